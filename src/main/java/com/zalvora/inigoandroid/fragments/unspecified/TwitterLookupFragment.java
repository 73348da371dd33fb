/*
 * Edits the Twitter lookup handle stored in mBaseAccountDetail. onViewCreated fills the text field
 * with the current handle and sets up the toolbar with a back arrow and a Save action that stays
 * disabled until the field is edited to hold text. Save copies the text into mBaseAccountDetail
 * and enqueues an update-account request with UpdateAccountCallBack. The back arrow leaves through
 * the activity's back handling, and onCleanUp releases the view bindings.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateAccountCallBack;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

public class TwitterLookupFragment extends BaseFragment {

    private static final String TAG = "TwitterLookupFragment";

    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.tv_action_card)
    TextView mSave;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_twitter_lookup_handle)
    EditText mEtHandle;

    private Unbinder mUnbinder;

    public static TwitterLookupFragment newInstance() {
        return new TwitterLookupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_twitter_lookup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        mToolbar.setTitle(getString(R.string.twitter_lookup_account_title));
        // The field is prefilled before the watcher below is added, so this setText does not
        // trigger it and cannot enable Save.
        mEtHandle.setText(mBaseAccountDetail.getTwitterLookupAccount());

        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);

        mSave.setVisibility(View.VISIBLE);
        mSave.setText(getString(R.string.button_save));
        // Save starts disabled even when a handle is prefilled, and only an edit that leaves text
        // in the field enables it.
        mSave.setEnabled(false);
        mSave.setLayoutParams(mToolbarIconTextLayoutParams);

        mEtHandle.addTextChangedListener(new AbcTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After every change, Save is enabled exactly when the field holds text; for
                // example, deleting the last character disables it.
                if (!InigoTextUtils.isEmpty(s)) {
                    mSave.setEnabled(true);
                } else {
                    mSave.setEnabled(false);
                }
            }
        });
    }

    @OnClick({
            R.id.iv_home,
            R.id.tv_action_card
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
            case R.id.tv_action_card:
                String twitterLookupHandle = mEtHandle.getText().toString();
                // The new handle is stored on the shared account detail before the request is
                // sent, so the local object holds it whatever the response turns out to be.
                mBaseAccountDetail.setTwitterLookupAccount(twitterLookupHandle);

                // The whole account detail goes in the request, carrying the new handle, and the
                // callback gets this fragment, the context, the fragment manager and the same
                // detail object.
                mRetrofit.create(RetrofitRequests.class)
                        .getUpdateAccount("application/json",
                                InigoSettings.getInstance().getToken(),
                                "Android",
                                248,
                                mBaseAccountDetail)
                        .enqueue(new UpdateAccountCallBack(
                                this,
                                getContext(),
                                mFragmentManager,
                                this,
                                mBaseAccountDetail,
                                "UPDATE_ACCOUNT_ERROR"));
                break;
        }
    }

    @Override
    public void onCleanUp() {
        mUnbinder.unbind();
    }
}
