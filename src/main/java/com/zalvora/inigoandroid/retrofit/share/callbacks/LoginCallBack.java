/*
 * Handles the Token reply to a LoginRequest. On a 2xx reply whose token string is non-null, the
 * token is saved in InigoSettings and a UiController context gets onUpdateUi(4); a null token
 * string is passed to showErrorDialog as "Empty Token". On an error status the error body is
 * parsed as JSON, and its message field picks an OldLoginActivity callback. The activation case
 * also saves the request's user name and returns before the progress dialog is hidden; every other
 * path ends by hiding it.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.activitys.OldLoginActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.login.LoginRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Token;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginCallBack extends ErrorCallBack<Token> {
    public static final String LAUNCH = "launch";
    /**
     * ACTIVATION, PIN and INVALID are matched, ignoring case, against the message field of an
     * error body.
     */
    public static final String ACTIVATION = "activation";
    public static final String INVALID = "Invalid";
    public static final String PIN = "PIN";
    /**
     * Soft references; the context or request may be cleared before the reply returns, and each
     * read is checked.
     */
    private final SoftReference<Context> mContext;
    private final SoftReference<LoginRequest> mLoginRequest;
    private static final String MESSAGE = "message";
    private static final String TAG = PhantomCallBack.class.getSimpleName();

    public LoginCallBack(DialogFragmentListener listener, Context context,
                         LoginRequest loginRequest,
                         String actionError) {
        super(listener, context);
        this.mContext = new SoftReference<>(context);
        this.mLoginRequest = new SoftReference<>(loginRequest);
    }

    @Override
    public void onResponse(Call<Token> call, Response<Token> response) {
        super.onResponse(call, response);
        Context context = mContext.get();
        if (response.isSuccessful()) {
            Token token = response.body();

            if (context != null && token != null) {
                // A 2xx reply can still hold a Token whose value is null; that case is reported as
                // an error instead of being saved.
                if (token.getToken() == null) {
                    showErrorDialog("Empty Token", call);
                } else {
                    InigoSettings.getInstance().setTokenId(token.getToken());
                    if (context instanceof UiController) {
                        ((UiController) context).onUpdateUi(4);
                    }
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            if (context != null) {
                // A failed read of the error body, or text that is not valid JSON, is caught below
                // and falls through to the logging; a JSON body without a message field matches no
                // case.
                try {
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    if (jsonObject.has(MESSAGE)) {
                        // Example: an error body {"message":"Activation"} matches ACTIVATION
                        // because the comparison ignores case.
                        if (jsonObject.getString(MESSAGE).equalsIgnoreCase(ACTIVATION)) {
                            Logger.e(TAG, "ACTIVATION -------------- ");
                            LoginRequest loginRequest = mLoginRequest.get();
                            if (loginRequest != null) {
                                // In this case setTokenId receives the user name rather than a
                                // token.
                                InigoSettings.getInstance().setTokenId(loginRequest.getUserName());
                            }
                            if (context instanceof OldLoginActivity) {
                                ((OldLoginActivity)context).onNotValidatedDevice();
                            }
                            // Leaves at once, skipping the error logging and the progress-dialog
                            // step below.
                            return;
                        } else if (jsonObject.getString(MESSAGE).equalsIgnoreCase(PIN)) {
                            Logger.e(TAG, "PIN --------------------- ");
                            // PIN and INVALID both call onPinValidatedDevice, with false and true
                            // respectively, then fall through to the logging and progress step.
                            if (context instanceof OldLoginActivity) {
                                ((OldLoginActivity)context).onPinValidatedDevice(false);
                            }
                        } else if (jsonObject.getString(MESSAGE).equalsIgnoreCase(INVALID)) {
                            Logger.e(TAG, "INVALID ----------------- ");
                            if (context instanceof OldLoginActivity) {
                                ((OldLoginActivity)context).onPinValidatedDevice(true);
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Token> call, Throwable t) {
        // Failure saves nothing; it logs and hides the progress dialog.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
