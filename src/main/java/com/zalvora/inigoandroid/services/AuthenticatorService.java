package com.zalvora.inigoandroid.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvora.inigoandroid.application.InigoAuthenticator;

/*
* Service that returns an object of InigoAuthenticator to the AccountManager whenever it executes an IBinder interaction.
*/
public class AuthenticatorService extends Service {

    /**
     * Every bind creates a new InigoAuthenticator for this service and returns its binder, so the
     * account framework talks to that instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Get an instance of the InigoAuthenticator and from that Object return the corresponding binder object to interact with the authenticator.
        InigoAuthenticator abstractAuthenticator = new InigoAuthenticator(this);
        return abstractAuthenticator.getIBinder();
    }
}
