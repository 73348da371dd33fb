/*
 * Opens the local SQLite database and builds its schema from the nine table-creation statements
 * held on the response model classes. When the stored schema version is older than the one passed
 * to the framework, every listed table is dropped and rebuilt from scratch, so cached rows are
 * thrown away rather than migrated. The table list in onCreate and the drop list in onUpgrade name
 * the same classes in the same order, and the two must be kept in step.
 */
package com.zalvora.inigoandroid.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Feature;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Footer;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Locks;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

public class InigoDBHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int VERSON = 48;
    private static final String DB_APPS = "InigoAccount.db";

    public static final String BD_VERSION = "BD_VERSION";

    private String TAG = InigoDBHelper.class.getSimpleName();

    /**
     * Passes a null cursor factory, so queries use the default cursor.
     */
    InigoDBHelper(Context context) {
        super(context, DB_APPS, null, VERSON);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Element.TABLE_CREATOR);
        db.execSQL(PublicProfile.TABLE_CREATOR);
        db.execSQL(Contact.TABLE_CREATOR);
        db.execSQL(Feature.TABLE_CREATOR);
        db.execSQL(Picture.TABLE_CREATOR);
        db.execSQL(Label.TABLE_CREATOR);
        db.execSQL(Comment.TABLE_CREATOR);
        db.execSQL(Footer.TABLE_CREATOR);
        db.execSQL(Locks.TABLE_CREATOR);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Element.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PublicProfile.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Contact.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Feature.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Picture.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Label.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Comment.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Footer.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Locks.TABLE_NAME);

        onCreate(db);
    }
}
