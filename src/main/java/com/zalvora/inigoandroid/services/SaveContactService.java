/*
 * Copies profiles from the app's content provider into the phone's address book, under the app's
 * own account type and name, and removes them again. Commands arrive as intent extras in
 * onStartCommand, where ORDER_SERVICE_TASK picks one of the ContactOrder values. ALL_SAVE starts a
 * CursorLoader whose result reaches onLoadComplete and then doTask, which deletes every app
 * contact and reinserts the loaded profiles. The delete and insert run on their own worker
 * threads, and each joins the thread previously stored in the other's field, so the two run one
 * after the other. The insert thread posts progress under FOREGROUND_ID and stops the service when
 * it ends, while mOrder, mStopThreadTask and the thread fields are shared between the main thread
 * and these workers.
 */
package com.zalvora.inigoandroid.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SaveContactService extends Service implements Loader.OnLoadCompleteListener<Cursor> {

    /**
     * Used for the foreground notification and for every progress or error notification from
     * raiseNotification, so each post replaces the one before.
     */
    public static final int FOREGROUND_ID = 1338;
    private final String TAG = SaveContactService.class.getSimpleName();
    private final static boolean DEBUG_MODE = false;
    /**
     * Static flag read by isActive; set on every onStartCommand and cleared in onDestroy.
     */
    private static AtomicBoolean serviceActive = new AtomicBoolean(false);

    /**
     * Each holds the most recently started worker of its kind; a new delete or insert reads the
     * other field before starting so it can join that thread.
     */
    private Thread mInsertUpdateThread;
    private Thread mDeleteThread;

    /**
     * Last command received; it is only overwritten when the extra is present, so it carries over
     * between starts and is also read by the worker threads.
     */
    @ContactOrder
    private int mOrder = ContactOrder.NONE;
    /**
     * Contact name for ONE_DELETE, kept between starts like mOrder.
     */
    private String mNameContact;
    private PublicProfile mPublicProfile;
    /**
     * Read by the insert thread before each profile; stopThreads sets it and startThreads clears
     * it.
     */
    private boolean mStopThreadTask;

    /**
     * Loader for ALL_SAVE; replaced on each ALL_SAVE start and torn down in onDestroy.
     */
    private CursorLoader mCursorLoader;

    public static final String INIGO_PUBLICK_PASSWORD = "INIGO PUBLICK PASSWORD";

    // All of commands
    public static final String ORDER_SERVICE_TASK = "ORDER_SERVICE_TASK";
    public static final String NAME_CONTACT = "NAME_CONTACT";
    public static final String SAVE_CONTACT = "SAVE_CONTACT";

    //binder for service
    public class LocalBinder extends Binder {

        public SaveContactService getService() {

            return SaveContactService.this;
        }
    }

    private final IBinder serviceBinder = new LocalBinder();
    private NotificationManager notificationManager;

    public static boolean isActive() {

        return serviceActive.get();
    }

    public SaveContactService() {
    }

    @Override
    public void onStart(Intent intent, int startid) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return serviceBinder.isBinderAlive();
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Clears both notification ids this service may have left behind, the one under
        // R.string.app_name and FOREGROUND_ID.
        notificationManager.cancel(R.string.app_name);
        notificationManager.cancel(FOREGROUND_ID);
        serviceActive.set(false);

        // The listener is unregistered first, so no load finishing after destruction reaches
        // doTask; cancelLoad is only called on API 16 and above.
        if (mCursorLoader != null) {
            mCursorLoader.unregisterListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCursorLoader.cancelLoad();
            }
            mCursorLoader.stopLoading();
            mCursorLoader.reset();
        }
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
        // Id 2 is the one passed to registerListener in onStartCommand; results under other ids
        // are ignored, and a null profile list skips doTask.
        if (loader.getId() == 2) {

            ArrayList<PublicProfile> publicProfiles = Contact.getFullPublicProfileEndElemsFromCursor(data);
            if (publicProfiles != null) {
                doTask(publicProfiles);
            }
        }
    }

    /**
     * Start of monitoring tasks
     */
    public void startThreads() {
        // Only clears the stop flag; no thread is started here.
        mStopThreadTask = false;
    }

    /**
     * Complete of monitoring tasks
     */
    public void stopThreads() {
        // The flag is set before the interrupts, so the insert loop stops at its next profile even
        // when the interrupt does not reach a blocking call.
        mStopThreadTask = true;

        notificationManager.cancel(FOREGROUND_ID);

        if (mInsertUpdateThread != null) {
            // An interrupt during join() raises InterruptedException, which the worker catches;
            // its finally block still runs. The fields are nulled so the next run has nothing to
            // join.
            mInsertUpdateThread.interrupt();
            mInsertUpdateThread = null;
        }

        if (mDeleteThread != null) {
            mDeleteThread.interrupt();
            mDeleteThread = null;
        }
    }

    @SuppressLint("SwitchIntDef")
    private void doTask(ArrayList<PublicProfile> publicProfiles) {

        // Only ALL_SAVE does work here; the other orders are handled directly in onStartCommand.
        switch (mOrder) {
            case ContactOrder.ALL_SAVE: {
                // The save setting is enabled even when the loaded list is empty and nothing is
                // written.
                InigoSettings.getInstance().setContactSaveEnable(true);
                if (publicProfiles != null && publicProfiles.size() > 0) {
                    // Removes all contacts of the app's account, then writes the loaded profiles.
                    // Each call starts its own worker thread; the delete waits for the previous
                    // run's insert, and the insert for the delete.
                    deleteContactsFromPhone(this);
                    insertUpdateContactsToPhone(this, publicProfiles);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        serviceActive.set(true);

        // The intent is null when the system restarts the service
        if (intent != null) {

            // A missing extra keeps the previous value. For example, after a ONE_SAVE start, a
            // start that carries only SAVE_CONTACT repeats ONE_SAVE with the new profile.
            if (intent.hasExtra(ORDER_SERVICE_TASK)) {
                mOrder = intent.getIntExtra(ORDER_SERVICE_TASK, ContactOrder.NONE);
                intent.removeExtra(ORDER_SERVICE_TASK);
            }
            if (intent.hasExtra(NAME_CONTACT)) {
                mNameContact = intent.getStringExtra(NAME_CONTACT);
                intent.removeExtra(NAME_CONTACT);
            }

            if (intent.hasExtra(SAVE_CONTACT)) {
                Bundle bundle = intent.getExtras();
                // getExtras is non-null here because hasExtra just returned true.
                mPublicProfile = bundle.getParcelable(SAVE_CONTACT);
                intent.removeExtra(SAVE_CONTACT);
            }

            if (mOrder != ContactOrder.NONE) {

                switch (mOrder) {
                    case ContactOrder.ALL_SAVE: {

                        // The old loader is detached and reset before a new one is made, so an
                        // earlier query finishing cannot run doTask a second time.
                        if (mCursorLoader != null) {
                            mCursorLoader.unregisterListener(this);
                            mCursorLoader.reset();
                        }

                        // get loader
                        mCursorLoader = new CursorLoader(getApplicationContext(),
                                InigoContentProvider.URI_ALL_CONTACTS,
                                null,
                                null,
                                null,
                                "");

                        // Specify what happens when load is complete
                        mCursorLoader.registerListener(2, this);

                        // Start query
                        mCursorLoader.startLoading();
                        break;
                    }
                    case ContactOrder.ALL_DELETE: {

                        // The delete thread stops the service in its finally block, because no
                        // insert follows for ALL_DELETE.
                        InigoSettings.getInstance().setContactSaveEnable(false);
                        deleteContactsFromPhone(this);
                        break;
                    }
                    case ContactOrder.ONE_DELETE: {

                        // Skipped when no name is set. After the delete, the service is stopped.
                        if (!InigoTextUtils.isEmpty(mNameContact)) {
                            // This delete runs synchronously on the calling thread, so the service
                            // is only stopped after it returns.
                            deleteContactFromPhone(this, mNameContact);
                            stopSelf();
                            stopForeground(true);
                        }
                        break;
                    }
                    case ContactOrder.ONE_SAVE: {

                        // Deleting by display name first makes a re-save replace the app's rows
                        // for that name instead of adding duplicates; the insert thread also joins
                        // any stored delete thread.
                        if (mPublicProfile != null && !InigoTextUtils.isEmpty(mPublicProfile.getPersonDisplayName())) {
                            deleteContactFromPhone(this, mPublicProfile.getPersonDisplayName());
                            insertUpdateContactsToPhone(this, new ArrayList<>(Collections.singletonList(mPublicProfile)));
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Only ALL_SAVE goes to the foreground; the insert thread ends it with
                // stopForeground when it finishes.
                if (mOrder == ContactOrder.ALL_SAVE) {
                    startForeground(FOREGROUND_ID, buildForegroundNotification(getString(R.string.check_permissions)));
                }
            }
        }
        // After a system restart the intent is null, so no command runs but the active flag is
        // still set.
        return Service.START_STICKY;
    }

    /**
     * The string given is used as the notification title.
     */
    private Notification buildForegroundNotification(String filename) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setAutoCancel(true)
                .setOngoing(false)
                .setContentTitle(filename)
                .setSmallIcon(R.mipmap.notification_image);

        return (notificationBuilder.build());
    }

    /**
     * With no exception this shows "count of total" progress, for example count 3 and total "10"
     * on the third profile of ten. With an exception it shows the error message and error icon
     * under the same id.
     */
    private void raiseNotification(String filename, int count, String total, Exception e) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        if (e == null) {
            notificationBuilder.setContentTitle(getString(R.string.notification_title_contact_service) + " " + filename)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentText(String.format(Locale.getDefault(), getString(R.string.notification_description_contact_service), Integer.toString(count), total))
                    .setSmallIcon(R.mipmap.notification_image);
        } else {
            notificationBuilder.setContentTitle(getString(R.string.notification_title_contact_service_error))
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentText(e.getMessage())
                    .setSmallIcon(android.R.drawable.stat_notify_error);
        }

        notificationManager.notify(FOREGROUND_ID, notificationBuilder.build());
    }

    private void deleteContactFromPhone(Context context, String nameContact) {

        if (context == null) {
            return;
        }

        // Matches the exact display name within the app's account only; every raw contact there
        // with that name is deleted.
        String SELECTION_DATA_REQUEST = ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ? and " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? and " + ContactsContract.RawContacts.ACCOUNT_NAME + " = ?";
        String[] ARGUMENT_DATA_REQUEST = new String[]{
                nameContact,
                context.getString(R.string.ACCOUNT_TYPE),
                context.getString(R.string.ACCOUNT_NAME)
        };

        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(SELECTION_DATA_REQUEST, ARGUMENT_DATA_REQUEST)
                .build());

        // Runs synchronously on the caller's thread, and failures are only printed.
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every raw contact of the app's account on a new thread. The thread is kept in
     * mDeleteThread so stopThreads can interrupt it. It first waits for the insert thread of the
     * previous run, so that run's rows are deleted too.
     */
    private void deleteContactsFromPhone(Context context) {

        if (context == null) {
            return;
        }

        // Both values are captured now, because the fields and mOrder may change before the thread
        // runs.
        Thread insertThread = mInsertUpdateThread;
        boolean insertFollows = mOrder == ContactOrder.ALL_SAVE;
        mDeleteThread = new Thread(new Runnable() {
            @Override
            public void run() {

                String SELECTION_DATA_REQUEST = ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? and " + ContactsContract.RawContacts.ACCOUNT_NAME + " = ?";
                String[] ARGUMENT_DATA_REQUEST = new String[]{
                        context.getString(R.string.ACCOUNT_TYPE),
                        context.getString(R.string.ACCOUNT_NAME)
                };

                ContentResolver contentResolver = context.getContentResolver();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                operations.add(ContentProviderOperation
                        .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection(SELECTION_DATA_REQUEST, ARGUMENT_DATA_REQUEST)
                        .build());

                try {
                    // Waits for the previous insert so its rows are in place before the delete; if
                    // interrupted, the delete is skipped but the finally block still runs.
                    if (insertThread != null) {
                        insertThread.join();
                    }
                    if (operations.size() > 0) {
                        contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
                    }
                } catch (RemoteException | OperationApplicationException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // When an insert follows (ALL_SAVE), that insert thread stops the service
                    // instead.
                    if (!insertFollows) {
                        stopSelf();
                        stopForeground(true);
                    }
                }
            }
        });
        mDeleteThread.start();
    }

    private void insertUpdateContactsToPhone(Context context, @NonNull List<PublicProfile> publicProfiles) {

        if (context == null) {
            return;
        }

        // For ALL_SAVE this is the delete thread that doTask has just started, so the insert waits
        // for the delete to finish.
        Thread deleteThread = mDeleteThread;
        mInsertUpdateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (deleteThread != null) {
                        deleteThread.join();
                    }
                    ArrayList<ContentProviderOperation> operations;
                    // The progress total below still uses the unfiltered list size. For example,
                    // with 5 profiles of which 1 is filtered out, the last notification reads 4 of
                    // 5.
                    List<PublicProfile> listContact = getValidPPContacts(publicProfiles);

                    int level = 0;

                    // Wallk on contact
                    for (PublicProfile currentProfile : listContact) {

                        // thread is stopped
                        if (mStopThreadTask) {
                            // Returning still runs the finally block, which cancels the
                            // notification and stops the service.
                            return;
                        }

                        // Each profile is applied as its own batch; a caught exception from
                        // applyBatch ends the loop, leaving earlier profiles saved.
                        operations = new ArrayList<>();
                        Element[] elements = currentProfile.getElements();

                        // Create new contact
                        int rawContactInsertIndex = operations.size();
                        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, context.getString(R.string.ACCOUNT_TYPE))
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, context.getString(R.string.ACCOUNT_NAME))
                                .build());

                        // create name of contact
                        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, currentProfile.getPersonDisplayName())
                                .build());

                        // create avatar of contact(if it exist)
                        if (!InigoTextUtils.isEmpty(currentProfile.getPictureURL())) {

                            // Stays empty if the image load throws, and the photo row is added
                            // only when bytes are present.
                            byte[] avatar = new byte[0];

                            try {
                                // The image is loaded synchronously on this worker thread.
                                avatar = FileUtility.toByteArray(ImageUtility.loadAsBitmap(context, currentProfile.getPictureURL()));
                            } catch (ExecutionException | InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (avatar != null && avatar.length > 0) {
                                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, rawContactInsertIndex)
                                        .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar)
                                        .build());
                            }
                        }

                        // Сompile list of contact methods
                        for (Element currentElem : elements) {
                            initInsertContentProviderOperation(context, operations, currentElem, rawContactInsertIndex);
                        }

                        // Save contact on phone AddressBook
                        if (operations.size() > 0) {
                            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);

                            // Progress is only shown for ALL_SAVE, so ONE_SAVE posts no
                            // notifications.
                            if (mOrder == ContactOrder.ALL_SAVE) {
                                level++;
                                raiseNotification(currentProfile.getPersonDisplayName(), level, Integer.toString(publicProfiles.size()), null);
                            }
                        }
                    }

                } catch (RemoteException | OperationApplicationException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the loop completed, returned on the stop flag, or ended on a
                    // caught exception.
                    notificationManager.cancel(FOREGROUND_ID);
                    stopSelf();
                    stopForeground(true);
                }
            }
        });
        mInsertUpdateThread.start();
    }

    private void initInsertContentProviderOperation(Context context, @NonNull ArrayList<ContentProviderOperation> operations, @NonNull Element currentElement, int rawContactInsertIndex) {

        if (context == null) {
            return;
        }

        // Map the element type to a contact data row
        switch (currentElement.getType()) {
            case "Phone": {
                if (!InigoTextUtils.isEmpty(currentElement.getValue())) {
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, currentElement.getValue())
                            .build());
                }
                break;
            }
            case "Note": {
                if (!InigoTextUtils.isEmpty(currentElement.getValue())) {
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Note.NOTE, currentElement.getValue())
                            .build());
                }

                break;
            }
            case "Email": {
                if (!InigoTextUtils.isEmpty(currentElement.getValue())) {
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.DATA, currentElement.getValue())
                            .build());
                }
                break;
            }
            case "Fax": {
                if (!InigoTextUtils.isEmpty(currentElement.getValue())) {
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, currentElement.getValue())
                            .build());
                }
                break;
            }
            case "URL": {
                if (!InigoTextUtils.isEmpty(currentElement.getValue())) {
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Website.URL, currentElement.getValue())
                            .build());
                }
                break;
            }
            case "Address": {
                if (!InigoTextUtils.isEmpty(currentElement.getValue())) {
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, currentElement.getValue())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER)
                            .build());
                }
                break;
            }
            default: {
                // Only elements with a non-empty value and group reach here. Video and Social
                // become website rows of profile type, Apps keeps only the Skype type as an IM
                // row, and every other group is dropped.
                if (!InigoTextUtils.isEmpty(currentElement.getValue())
                        && !InigoTextUtils.isEmpty(currentElement.getGroup())) {
                    switch (currentElement.getGroup()) {
                        case "Video":
                        case "Social": {
                            if (!InigoTextUtils.isEmpty(currentElement.getValue())) {
                                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                        .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_PROFILE)
                                        .withValue(ContactsContract.CommonDataKinds.Website.URL, currentElement.getValue())
                                        .build());
                            }
                            break;
                        }
                        case "Apps": {
                            switch (currentElement.getType()) {
                                case "Skype": {
                                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                            .withValue(ContactsContract.RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Im.DATA, currentElement.getValue())
                                            .build());
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    @NonNull
    private List<PublicProfile> getValidPPContacts(@NonNull List<PublicProfile> publicProfileList) {
        List<PublicProfile> rezultList = new ArrayList<>();
        for (PublicProfile temp : publicProfileList) {
            // Keeps profiles with at least one element and a non-empty name, and drops names equal
            // to the osr_progress string or "N/A".
            if (temp.getElements().length > 0 && !InigoTextUtils.isEmpty(temp.getPersonDisplayName()) && !temp.getPersonDisplayName().equals(getString(R.string.osr_progress)) && !temp.getPersonDisplayName().equals("N/A")) {
                rezultList.add(temp);
            }
        }

        return rezultList;
    }

    /**
     * Source-retained IntDef, so lint checks that only these values reach mOrder and the order
     * extra.
     */
    @IntDef({ContactOrder.NONE, ContactOrder.ALL_SAVE, ContactOrder.ALL_DELETE, ContactOrder.ONE_DELETE, ContactOrder.ONE_SAVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactOrder {
        int NONE = -1;
        int ALL_SAVE = 0;
        int ALL_DELETE = 1;
        int ONE_DELETE = 2;
        int ONE_SAVE = 3;
    }
}
