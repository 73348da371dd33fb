/*
 * Registers an Android Beam push callback as soon as the fragment is created and loads the NFC tap
 * image once its view exists. onCreate restores the profile, adds the back-stack listener and
 * calls initNfcAdapter. That call sets the callback on API 14 and above and asks the user to turn
 * NFC on when it is off. The finish button and the dialog's negative button both remove the
 * fragment through FragmentRouter. onDestroy clears the callback only when the fragment is being
 * removed, and onCleanUp drops the listener and bindings.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

/**
 * Shows the NFC tap image and registers an Android Beam message carrying the passed profile's URL,
 * or the account's default one when none was passed. The window uses the default card colour.
 */
public class NFCFragment extends BaseFragment
{
    protected static final String PROFILE_ITEM = "PROFILE_ITEM";

    @BindView(R.id.iv_bg_nfc) ImageView mBg;

    private String mScannedURI;
    private PublicProfile mPublicProfile;
    private Unbinder mUnbinder;

    public static final String TAG = NFCFragment.class.getSimpleName();

    /**
     * Re-themes when a back-stack change leaves this fragment visible.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            if (isVisible()) {
                // The lookup by TAG finds whichever NFCFragment was added under that tag, and the
                // theme is reapplied only while that one is shown.
                NFCFragment myFragment = (NFCFragment) getFragmentManager().findFragmentByTag(TAG);
                if (myFragment != null && myFragment.isVisible()) changeTheme();
            }
        }
    };

    /**
     * Unlike the profile fragment, this uses the default card colour, so it needs no profile. The
     * cast requires the host to be a MainActivity.
     */
    @Override
    public void changeTheme() {
        if(getActivity() != null && getActivity().getWindow() != null)
            ColorHelper.applyTheme(TAG,
                getActivity().getWindow(),
                ((MainActivity) getActivity()).getDefaultCardColor(), null, null);
    }

    public static NFCFragment newInstance(PublicProfile pPublicProfile) {

        Bundle args = new Bundle();

        args.putParcelable(PROFILE_ITEM, pPublicProfile);

        NFCFragment fragment = new NFCFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile is optional here, because the beam falls back to the account's default
        // profile. A fresh start reads and clears the arguments, while recreation reads the saved
        // bundle, which holds the key only if a profile was set.
        if (savedInstanceState == null) {
            if(getArguments() != null) {
                if (getArguments().containsKey(PROFILE_ITEM)) {
                    mPublicProfile = getArguments().getParcelable(PROFILE_ITEM);
                }
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(PROFILE_ITEM)) {
                mPublicProfile = savedInstanceState.getParcelable(PROFILE_ITEM);
            }
            savedInstanceState.clear();
        }

        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);

        // The callback is tied to the activity, so it can be set before the view exists.
        initNfcAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_nfc, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        ImageUtility.load(getActivity(), "https://images.example/images/android_nfc_tap_sm.png", mBg);
    }

    @OnClick(R.id.btn_nfc_finish)
    public void onClick(View view) {
        if (view.getId() == R.id.btn_nfc_finish) {
            // Removing the fragment makes isRemoving true in onDestroy, which then clears the push
            // callback.
            FragmentRouter.removeFragmentFromStack(mFragmentManager, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboard(getActivity());
        // Runs on every resume, including when the user comes back from the settings screen opened
        // by the dialog.
        ColorHelper.resetTheme(TAG, getActivity().getWindow(), getDefaultCardColor());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written for a missing profile, and onCreate's containsKey check handles that
        // case.
        if (mPublicProfile != null) outState.putParcelable(PROFILE_ITEM, mPublicProfile);
    }

    @Override
    public void onDestroy() {
        // Only a removal while the activity lives needs this; a destroyed activity's NFC state is
        // dropped with it, and the adapter refuses calls for it.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        if (nfcAdapter != null && Build.VERSION.SDK_INT >= 14 && isRemoving())
            nfcAdapter.setNdefPushMessageCallback(null, getActivity());
        super.onDestroy();
    }

    @Override
    public void onCleanUp() {
        Logger.e(TAG, "onCleanUp");
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);

        ImageUtility.cleanUp(getContext());
        mUnbinder.unbind();
    }

    /**
     * Lets the user deal with a switched-off adapter: the positive button opens a settings screen
     * and the negative one leaves this fragment.
     */
    private void changeNFCState() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(R.string.NFCTitltDialog);

        alertDialogBuilder
                .setMessage(getString(R.string.nfc_status_on))
                .setPositiveButton(R.string.TurnOnOffNFC, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // The dedicated NFC settings action exists from API 16, so older devices
                        // get the general wireless settings.
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            Intent nfcIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
                            startActivity(nfcIntent);
                        }
                        else {
                            Intent wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(wirelessSettingsIntent);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_exit_program_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        FragmentRouter.removeFragmentFromStack(mFragmentManager, NFCFragment.this);
                    }
                });

        alertDialogBuilder.show();
    }

    private void initNfcAdapter() {

        // A null adapter means the device has no NFC, so no callback is set and no dialog is
        // shown.
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

        if (mNfcAdapter != null) {

            // Push callbacks exist from API 14, so older devices skip registration but still get
            // the dialog if NFC is off.
            if (Build.VERSION.SDK_INT >= 14) {
                setNFCPushMessage(mNfcAdapter);
                Log.e(TAG, "initNfcAdapter = true");
            }

            // With NFC switched off, nothing can be beamed until the user turns it on.
            if (!mNfcAdapter.isEnabled()) changeNFCState();
        }
    }

    @TargetApi(16)
    private void setNFCPushMessage(NfcAdapter mNfcAdapter) {

        // The message is built when a Beam actually starts, from the passed profile or else the
        // default profile current at that moment.
        mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {

            @Override
            public NdefMessage createNdefMessage(NfcEvent event) {

                // With no profile passed, the account's default profile must be non-null here, or
                // the call throws.
                String profileCode = (mPublicProfile != null ? mPublicProfile : mBaseAccountDetail.getDefaultPublicProfile()).getPublicProfileCode();
                // The URL is the prefix string resource followed directly by the profile code,
                // with no separator added.
                String publicProfileURL = getString(R.string.inigo_public_profile_prefix) + profileCode;

                // Two records: the URL's bytes under the app's own MIME type, then an Android
                // Application Record that makes the receiving device open this package.
                return new NdefMessage(new NdefRecord[]{
                        NdefRecord.createMime("application/vnd.com.zalvora.android.beam", publicProfileURL.getBytes()),
                        NdefRecord.createApplicationRecord("com.zalvora.inigoandroid")
                });
            }
        }, getActivity());
    }

    /**
     * Errors and plain messages look the same, since both go to a snackbar.
     */
    public void displayError(String pError) {
        ViewUtility.showSnackBar(getActivity(), pError);
    }

    public void displayMessage(String pMessage) {
        ViewUtility.showSnackBar(getActivity(), pMessage);
    }

    private void registerPublicProfileScan(String pScanURI, String pPublicProfileID) {

        // Shows the no-connection message when the network is unavailable.
        if (!InigoContext.isNetworkAvailable(getActivity()))
            displayError(getString(R.string.notification_no_internet_connection));
    }
}
