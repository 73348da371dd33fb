/*
 * Handles the response to posting a comment on a contact. The returned comment is appended to a
 * copy of the contact's comments, and that list is passed to the listener. The comment is then
 * stored on a background thread, keyed by the contact id. The contact's own comment array is left
 * unchanged, and the progress dialog is hidden after every response and failure.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetCommentRequestListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddCommentCallBack extends ErrorCallBack<Comment> {

    private String TAG = AddCommentCallBack.class.getSimpleName();

    private final SoftReference<String> mActionError;
    private final SoftReference<Contact> mContact;
    private final SoftReference<GetCommentRequestListener> mListener;

    public AddCommentCallBack(DialogFragmentListener dialogFragmentListener, GetCommentRequestListener getCommentRequestListener, Context context, Contact contact, String error) {
        super(dialogFragmentListener, context);
        this.mListener = new SoftReference<>(getCommentRequestListener);
        this.mActionError = new SoftReference<>(error);
        this.mContact = new SoftReference<>(contact);
    }

    @Override
    public void onResponse(Call<Comment> call, Response<Comment> response) {
        super.onResponse(call, response);
        // The contact is read before the status check because both the listener update and the
        // insert need it.
        final Contact contact = mContact.get();
        final Context context = getContext();
        if (response.isSuccessful()) {
            final Comment body = response.body();
            // A cleared contact reference is logged the same way as an empty body, and nothing is
            // shown or stored.
            if (body != null && contact != null) {

                Comment[] m_Comments = contact.getComments();
                List<Comment> comments;
                // A null comment array is treated as empty; for example, two existing comments
                // give the listener a list of three, with the new one last.
                if (m_Comments != null) {
                    comments = new ArrayList<>(Arrays.asList(m_Comments));
                } else {
                    comments = new ArrayList<>();
                }
                comments.add(body);

                GetCommentRequestListener requestListener = mListener.get();
                if (requestListener != null) {
                    // The listener receives the list before the insert thread starts, so the
                    // display does not wait for storage.
                    requestListener.setCommentData(comments);
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The context was captured before the thread started and is checked again
                        // here, so a null context skips only the insert.
                        if (context != null) {
                            Comment.insertComment(context, body, contact.getId());
                        }
                    }
                }).start();
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));

            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Comment> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
