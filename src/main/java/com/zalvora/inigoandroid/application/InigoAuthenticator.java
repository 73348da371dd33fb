package com.zalvora.inigoandroid.application;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.zalvora.inigoandroid.R;

/**
 * Authenticator of the app's own device account. The account only owns the phone contacts that
 * SaveContactService writes; it holds no tokens, so the token and credential calls are not
 * supported.
 */
public class InigoAuthenticator extends AbstractAccountAuthenticator {

    public InigoAuthenticator(Context context) {
        super(context);
    }

    /**
     * Adds the account named by R.string.ACCOUNT_NAME of type R.string.ACCOUNT_TYPE, the pair
     * SaveContactService files its raw contacts under.
     */
    public static void createAccountInigo(Context context, String password) {
        Account account = new Account(context.getString(R.string.ACCOUNT_NAME), context.getString(R.string.ACCOUNT_TYPE));
        // Returns false and changes nothing when the account already exists.
        AccountManager.get(context).addAccountExplicitly(account, password, null);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    /**
     * The account is created by the app itself (createAccountInigo), not from the system settings.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
