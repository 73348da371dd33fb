/*
 * Serves the app's SQLite tables through one content authority. A static UriMatcher maps each path
 * to an int code, and query, insert, bulkInsert, delete and update switch on that code to pick a
 * table, throwing IllegalArgumentException for any unmatched uri. onCreate opens one writable
 * database for all operations and caches its version in a static field that SplashController
 * compares with a stored setting. Every write notifies observers of the uri it was given, and
 * query registers its cursor on its own uri, so a loader refreshes only after writes through that
 * same uri. Five query paths run raw SQL from ProviderConst instead of a plain table query.
 */
package com.zalvora.inigoandroid.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvora.inigoandroid.constants.ProviderConst;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Feature;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Footer;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Locks;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

import java.io.File;

public class InigoContentProvider extends ContentProvider {

    /**
     * Opened once in onCreate and used by every method here; all calls run on this single
     * connection.
     */
    private SQLiteDatabase mDatabase;

    private String TAG = InigoContentProvider.class.getSimpleName();

    /**
     * Static so getDBVersion works without a provider instance; it holds 0, the Java default,
     * until onCreate runs.
     */
    private static int sVersion;

    private static final String AUTHORITY = "com.zalvora.inigoandroid.database.provider";
    private static final String CONTENT_URI = "content://" + AUTHORITY;

    /**
     * Unknown paths match NO_MATCH, which reaches the default branch of every switch below and
     * throws.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes only need to be distinct among the registered paths; the numbers carry no other
     * meaning here.
     */
    private static final int ELEMENTS = 0;
    private static final int PUBLIC_PROFILE = 1;
    private static final int CONTACTS = 2;
    private static final int FEATURE = 5;
    private static final int PICTURE = 6;
    private static final int LABEL = 8;
    private static final int COMMENT = 9;
    private static final int FOOTER = 10;
    private static final int CONTACT = 11;
    private static final int LOCKS = 12;
    private static final int ALL_CONTACTS = 13;
    private static final int SEARCH_CONTACT = 20;
    private static final int FULL_PUBLIC_PROFILE = 21;


    public static final Uri URI_ELEMENTS = Uri.parse(CONTENT_URI + File.separator + Element.TABLE_NAME);
    public static final Uri URI_PUBLIC_PROFILE = Uri.parse(CONTENT_URI + File.separator + PublicProfile.TABLE_NAME);

    /**
     * The three Contact variants join a suffix directly to the table name with no separator, so
     * each is a single path segment that the matcher tells apart, yet all read or write the one
     * Contact table.
     */
    public static final Uri URI_ALL_CONTACTS = Uri.parse(CONTENT_URI + File.separator + Contact.TABLE_NAME + "ALLCONTACTS");
    public static final Uri URI_CONTACTS = Uri.parse(CONTENT_URI + File.separator + Contact.TABLE_NAME);
    public static final Uri URI_CONTACT = Uri.parse(CONTENT_URI + File.separator + Contact.TABLE_NAME + "SEARCH_CONTACT");

    public static final Uri URI_FEATURE = Uri.parse(CONTENT_URI + File.separator + Feature.TABLE_NAME);
    public static final Uri URI_PICTURE = Uri.parse(CONTENT_URI + File.separator + Picture.TABLE_NAME);
    public static final Uri URI_LABELS = Uri.parse(CONTENT_URI + File.separator + Label.TABLE_NAME);
    public static final Uri URI_COMMENTS = Uri.parse(CONTENT_URI + File.separator + Comment.TABLE_NAME);
    public static final Uri URI_FOOTER = Uri.parse(CONTENT_URI + File.separator + Footer.TABLE_NAME);
    public static final Uri URI_LOCKS = Uri.parse(CONTENT_URI + File.separator + Locks.TABLE_NAME);

    /**
     * Query-only paths: they map to raw queries in getCursor and are absent from insert,
     * bulkInsert, delete and update, which throw for them.
     */
    public static final Uri URI_SEARCH_CONTACT = Uri.parse(CONTENT_URI + File.separator + Contact.TABLE_NAME + "SEARCH");
    public static final Uri URI_FULL_PROFILE = Uri.parse(CONTENT_URI + File.separator + PublicProfile.TABLE_NAME + "PROFILE");


    static {
        // Filled once at class load with exact paths and no wildcards, so a uri carrying an
        // appended row id, like the ones insert returns, matches no code and is rejected by every
        // method.
        URI_MATCHER.addURI(AUTHORITY, Element.TABLE_NAME, ELEMENTS);
        URI_MATCHER.addURI(AUTHORITY, PublicProfile.TABLE_NAME, PUBLIC_PROFILE);

        URI_MATCHER.addURI(AUTHORITY, Contact.TABLE_NAME + "ALLCONTACTS", ALL_CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, Contact.TABLE_NAME, CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, Contact.TABLE_NAME + "SEARCH_CONTACT", CONTACT);

        URI_MATCHER.addURI(AUTHORITY, Feature.TABLE_NAME, FEATURE);

        URI_MATCHER.addURI(AUTHORITY, Picture.TABLE_NAME, PICTURE);
        URI_MATCHER.addURI(AUTHORITY, Label.TABLE_NAME, LABEL);
        URI_MATCHER.addURI(AUTHORITY, Comment.TABLE_NAME, COMMENT);
        URI_MATCHER.addURI(AUTHORITY, Footer.TABLE_NAME, FOOTER);
        URI_MATCHER.addURI(AUTHORITY, Locks.TABLE_NAME, LOCKS);

        URI_MATCHER.addURI(AUTHORITY, Contact.TABLE_NAME + "SEARCH", SEARCH_CONTACT);
        URI_MATCHER.addURI(AUTHORITY, PublicProfile.TABLE_NAME + "PROFILE", FULL_PUBLIC_PROFILE);
    }

    public InigoContentProvider() {

    }

    /**
     * The version is read right after the helper opens the database, so getDBVersion reports the
     * version of the schema actually in use.
     */
    @Override
    public boolean onCreate() {
        mDatabase = new InigoDBHelper(getContext()).getWritableDatabase();
        sVersion = mDatabase.getVersion();
        return mDatabase != null;
    }

    public static int getDBVersion() {
        return sVersion;
    }

    /**
     * Every plain table query passes null columns, so the caller's projection is ignored and all
     * columns come back; selection and sortOrder go straight to SQLiteDatabase.query.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {

            case ELEMENTS: {
                cursor = mDatabase.query(Element.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }

            case PUBLIC_PROFILE: {
                cursor = mDatabase.query(PublicProfile.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }

            // These five paths need custom SQL; the uri is matched again to pass its code to
            // getCursor.
            case FULL_PUBLIC_PROFILE:
            case ALL_CONTACTS:
            case CONTACTS:
            case SEARCH_CONTACT:
            case CONTACT: {
                cursor = getCursor(URI_MATCHER.match(uri), mDatabase, selection, selectionArgs, sortOrder);
                break;
            }
            case LOCKS: {
                cursor = mDatabase.query(Locks.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }

            case FEATURE: {
                cursor = mDatabase.query(Feature.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }

            case PICTURE: {
                cursor = mDatabase.query(Picture.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }

            case LABEL: {
                cursor = mDatabase.query(Label.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            case COMMENT: {
                cursor = mDatabase.query(Comment.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            case FOOTER: {
                cursor = mDatabase.query(Footer.TABLE_NAME, null, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }

            default: {
                throw new IllegalArgumentException("Wrong URI: " + uri);
            }
        }

        // The cursor watches this exact uri; a write through URI_CONTACTS does not refresh a
        // cursor opened on URI_ALL_CONTACTS, since their paths differ even though both use the
        // Contact table.
        if (getContext() != null)
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Runs the ProviderConst SQL for the query-only and contact paths, binding selectionArgs to
     * its placeholders; selection is ignored in every case. For ALL_CONTACTS and CONTACTS the
     * sortOrder text is appended straight to the SQL, so callers must pass a complete tail or an
     * empty string, and a null sortOrder is appended as the literal text null. The other three
     * cases ignore sortOrder.
     */
    private Cursor getCursor(int pCase, SQLiteDatabase pSqLiteDatabase, String selection, String[] selectionArgs, String sortOrder) {

        switch (pCase) {
            case ALL_CONTACTS: {
                return pSqLiteDatabase.rawQuery(ProviderConst.CONTACT_END_ELEMS + sortOrder, selectionArgs);
            }
            case CONTACTS: {
                return pSqLiteDatabase.rawQuery(ProviderConst.CONTACT_LIMIT_LOAD + sortOrder, selectionArgs);
            }
            case CONTACT: {
                return pSqLiteDatabase.rawQuery(ProviderConst.ONE_CONTACT, selectionArgs);
            }
            case SEARCH_CONTACT: {
                return pSqLiteDatabase.rawQuery(ProviderConst.CONTACT_SEARCH_QUARE, selectionArgs);
            }
            case FULL_PUBLIC_PROFILE: {
                return pSqLiteDatabase.rawQuery(ProviderConst.PROFILE_FULL, selectionArgs);
            }

            default:
                return null;
        }
    }

    /**
     * No MIME type is given for any uri.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * CONFLICT_REPLACE deletes any row that breaks a uniqueness constraint and inserts the new
     * one, so the returned uri holds the new row id. When the insert fails, insertWithOnConflict
     * returns -1 and that value is appended instead.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Uri resultUri;

        long rowID;
        switch (URI_MATCHER.match(uri)) {

            case ELEMENTS: {
                rowID = mDatabase.insertWithOnConflict(Element.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_ELEMENTS, rowID);
                break;
            }

            case PUBLIC_PROFILE: {
                rowID = mDatabase.insertWithOnConflict(PublicProfile.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_PUBLIC_PROFILE, rowID);
                break;
            }

            // ALL_CONTACTS, CONTACTS and CONTACT all write the Contact table; they differ only in
            // the base of the returned uri and in the uri that gets notified.
            case ALL_CONTACTS: {
                rowID = mDatabase.insertWithOnConflict(Contact.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_ALL_CONTACTS, rowID);
                break;
            }

            case CONTACTS: {
                rowID = mDatabase.insertWithOnConflict(Contact.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_CONTACTS, rowID);
                break;
            }

            case FEATURE: {
                rowID = mDatabase.insertWithOnConflict(Feature.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_FEATURE, rowID);
                break;
            }

            case PICTURE: {
                rowID = mDatabase.insertWithOnConflict(Picture.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_PICTURE, rowID);
                break;
            }

            case LABEL: {
                rowID = mDatabase.insertWithOnConflict(Label.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_LABELS, rowID);
                break;
            }

            case COMMENT: {
                rowID = mDatabase.insertWithOnConflict(Comment.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_COMMENTS, rowID);
                break;
            }

            case FOOTER: {
                rowID = mDatabase.insertWithOnConflict(Footer.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_FOOTER, rowID);
                break;
            }
            case LOCKS: {
                rowID = mDatabase.insertWithOnConflict(Locks.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_LOCKS, rowID);
                break;
            }

            case CONTACT: {
                rowID = mDatabase.insertWithOnConflict(Contact.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(URI_CONTACT, rowID);
                break;
            }

            default: {
                throw new IllegalArgumentException("Wrong URI: " + uri);
            }
        }
        // Notifies only after a successful insert; the exceptions above skip it.
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);
        return resultUri;
    }

    /**
     * Maps the uri to a table exactly as insert does, but writes every row inside one transaction
     * and sends a single notification at the end.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {

        String table;

        switch (URI_MATCHER.match(uri)) {

            case ELEMENTS: {
                table = Element.TABLE_NAME;
                break;
            }

            case PUBLIC_PROFILE: {
                table = PublicProfile.TABLE_NAME;
                break;
            }
            case CONTACTS: {
                table = Contact.TABLE_NAME;
                break;
            }

            case ALL_CONTACTS: {
                table = Contact.TABLE_NAME;
                break;
            }

            case FEATURE: {
                table = Feature.TABLE_NAME;
                break;
            }

            case PICTURE: {
                table = Picture.TABLE_NAME;
                break;
            }

            case LABEL: {
                table = Label.TABLE_NAME;
                break;
            }

            case COMMENT: {
                table = Comment.TABLE_NAME;
                break;
            }

            case FOOTER: {
                table = Footer.TABLE_NAME;
                break;
            }
            case CONTACT: {
                table = Contact.TABLE_NAME;
                break;
            }
            case LOCKS: {
                table = Locks.TABLE_NAME;
                break;
            }

            default: {
                throw new IllegalArgumentException("Wrong URI: " + uri);
            }
        }

        // One transaction makes the batch atomic and avoids a separate commit per row.
        mDatabase.beginTransaction();
        try {
            for (ContentValues value : values) {
                // Rows are replaced on conflict as in insert, and the result of each insert is not
                // checked.
                mDatabase.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
            }

            // Only marking success before endTransaction commits the rows; if any insert throws,
            // endTransaction runs without the mark and rolls back the whole batch.
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }

        // Observers are told once, after the commit, instead of once per row.
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        // Returns the number of values passed in, not the number of rows written; for example,
        // three values return 3 even if one insert returned -1.
        return values.length;
    }

    /**
     * Accepts the same paths as insert; a null selection deletes every row of the chosen table.
     * Returns the count of deleted rows from SQLiteDatabase.delete.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int result;
        switch (URI_MATCHER.match(uri)) {

            case ELEMENTS: {
                result = mDatabase.delete(Element.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case PUBLIC_PROFILE: {
                result = mDatabase.delete(PublicProfile.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case CONTACTS: {
                result = mDatabase.delete(Contact.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case FEATURE: {
                result = mDatabase.delete(Feature.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case PICTURE: {
                result = mDatabase.delete(Picture.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case LABEL: {
                result = mDatabase.delete(Label.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case COMMENT: {
                result = mDatabase.delete(Comment.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case FOOTER: {
                result = mDatabase.delete(Footer.TABLE_NAME, selection, selectionArgs);
                break;
            }
            case CONTACT: {
                result = mDatabase.delete(Contact.TABLE_NAME, selection, selectionArgs);
                break;
            }
            case LOCKS: {
                result = mDatabase.delete(Locks.TABLE_NAME, selection, selectionArgs);
                break;
            }
            // Deleting through ALL_CONTACTS clears rows from the same Contact table as CONTACTS
            // and CONTACT; only the notified uri differs.
            case ALL_CONTACTS: {
                result = mDatabase.delete(Contact.TABLE_NAME, selection, selectionArgs);
                break;
            }

            default: {
                throw new IllegalArgumentException("Wrong URI: " + uri);
            }
        }

        // Observers are notified even when no row was deleted.
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }

    /**
     * Accepts the same paths as insert and delete and returns the number of changed rows; a null
     * selection updates every row of the chosen table.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int result;

        switch (URI_MATCHER.match(uri)) {
            case ELEMENTS: {
                result = mDatabase.update(Element.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case PUBLIC_PROFILE: {
                result = mDatabase.update(PublicProfile.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            // All three contact paths update the Contact table; the path decides only which uri is
            // notified.
            case ALL_CONTACTS: {
                result = mDatabase.update(Contact.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case CONTACTS: {
                result = mDatabase.update(Contact.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case FEATURE: {
                result = mDatabase.update(Feature.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case PICTURE: {
                result = mDatabase.update(Picture.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case LABEL: {
                result = mDatabase.update(Label.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case COMMENT: {
                result = mDatabase.update(Comment.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case FOOTER: {
                result = mDatabase.update(Footer.TABLE_NAME, values, selection, selectionArgs);
                break;
            }
            case CONTACT: {
                result = mDatabase.update(Contact.TABLE_NAME, values, selection, selectionArgs);
                break;
            }
            case LOCKS: {
                result = mDatabase.update(Locks.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            default: {
                throw new IllegalArgumentException("Wrong URI: " + uri);
            }
        }

        // Notifies even when the update changed 0 rows, so watching cursors reload anyway.
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }

}
