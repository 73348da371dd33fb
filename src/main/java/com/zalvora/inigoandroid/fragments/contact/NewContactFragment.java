/*
 * Screen with five text fields and a toolbar whose home icon goes back and whose action text
 * saves. Control runs onClick to saveContact to doEvent: saveContact checks the names and fills
 * mNewContact, and doEvent consumes it, so one valid save sends one request. The views are looked
 * up in onViewCreated and dropped in onCleanUp, so the click paths need the view to be alive.
 */
package com.zalvora.inigoandroid.fragments.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.AddContactCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;

/**
 * Adds a contact by hand: first and last name, e-mail, phone and company. Save sends the contact
 * to contacts/add; AddContactCallBack stores it and replaces this screen with its preview.
 */
public class NewContactFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also the tag under which doEvent shows the progress dialog.
     */
    public static final String TAG = "NewContactFragment";

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mPhone;
    private EditText mCompany;

    /**
     * The contact built by save and not yet sent. doEvent sends it once and clears it.
     */
    private Contact mNewContact;

    public static NewContactFragment newInstance() {
        return new NewContactFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Field references are taken here, once the view exists; before onViewCreated they are
        // null.
        mFirstName = view.findViewById(R.id.first_name);
        mLastName = view.findViewById(R.id.last_name);
        mEmail = view.findViewById(R.id.et_email);
        mPhone = view.findViewById(R.id.et_share_phone);
        mCompany = view.findViewById(R.id.et_company);

        // The home icon becomes a white left arrow with equal padding on all four sides, and
        // clicking it acts like the back key.
        ImageView home = view.findViewById(R.id.iv_home);
        home.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        home.setLayoutParams(getToolbarIconLayoutParams());
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        home.setPadding(padding, padding, padding, padding);
        home.setOnClickListener(this);

        // Save reuses the toolbar's action text view; it is made visible and relabelled here and
        // shares this fragment's click listener.
        TextView save = view.findViewById(R.id.tv_action_card);
        save.setVisibility(View.VISIBLE);
        save.setText(getString(R.string.button_save));
        save.setLayoutParams(mToolbarIconTextLayoutParams);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two views given this listener arrive here; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
            case R.id.tv_action_card:
                saveContact();
                break;
        }
    }

    /**
     * A contact needs a first or a last name; without both, the first-name field shows the error
     * and nothing is sent.
     */
    private void saveContact() {
        // Both names are trimmed first, so a name of only spaces counts as empty: first "  " and
        // last "" show the error, while first "" and last "Lee" pass.
        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            mFirstName.setError(getString(R.string.add_contact_dialog_error_name));
            return;
        }
        // A fresh Contact per valid save, so edits made after one save never change a contact
        // already sent.
        mNewContact = new Contact();
        mNewContact.setPublicProfile(new PublicProfile(firstName, lastName,
                mCompany.getText().toString().trim(), "",
                mPhone.getText().toString().trim(), mEmail.getText().toString().trim(), null));
        // The keyboard is hidden before the progress dialog and the request start.
        KeyboardUtils.hideKeyboard(getActivity());
        doEvent();
    }

    public void doEvent() {
        // Does nothing without a pending contact or once the fragment has left its activity.
        if (mNewContact != null && getActivity() != null) {
            mUiController.showProgressDialog(TAG, false);
            // The token is read at send time, so each request carries the current one;
            // AddContactCallBack handles the answer, and the string names its error case.
            mRetrofit.create(RetrofitRequests.class).addContact("application/json",
                    InigoSettings.getInstance().getToken(), "Android", 248, mNewContact)
                    .enqueue(new AddContactCallBack(this, getContext(), mFragmentManager, this, "ADD_CONTACT_ERROR"));
            // Cleared right after enqueue, so a second doEvent without a new save sends nothing.
            mNewContact = null;
        }
    }

    @Override
    public void onCleanUp() {
        // Drops the field references so the views can be freed; onViewCreated sets them again when
        // a new view is built.
        mFirstName = mLastName = mEmail = mPhone = mCompany = null;
    }
}
