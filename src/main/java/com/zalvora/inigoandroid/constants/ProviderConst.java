/*
 * Raw SQLite query strings that join the contact table to its profile, element, comment and label
 * tables, plus one profile query joined to footers and labels. Each string is built from the model
 * classes' table names, and whoever runs it must bind its ? placeholders. Because these are LEFT
 * JOINs, one contact yields a row per combination of its child rows: a contact with 2 elements and
 * 3 comments comes back as 6 rows, and a contact with no child rows still yields one row whose
 * child columns are null.
 */
package com.zalvora.inigoandroid.constants;

import android.provider.BaseColumns;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Footer;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

/**
 * Several joined tables share the _id column name, so the leading aliases such as Contact_Id and
 * Label_Id give each id a distinct name ahead of the ,* columns. The search query has four ?
 * placeholders, one per LIKE, and all four must be bound. Its WHERE tests only profile and comment
 * columns, so a contact with no profile row can match only through a comment. ONE_CONTACT takes
 * one argument and compares the id with LIKE, so an argument without wildcards matches just that
 * id.
 */
public interface ProviderConst {
    //query for full join tables
    String CONTACT_SEARCH_QUARE = "SELECT "
            + Contact.TABLE_NAME + "." + BaseColumns._ID + " AS Contact_Id,"
            + PublicProfile.TABLE_NAME + ".PublicProfileId AS PublicProfile_Id,"
            + Element.TABLE_NAME + ".ElementId AS Element_Id,"
            + Comment.TABLE_NAME + "." + BaseColumns._ID + " AS Comment_Id,"
            + Label.TABLE_NAME + "." + BaseColumns._ID + " AS Label_Id"
            + ",* FROM " + Contact.TABLE_NAME
            + " LEFT JOIN " + PublicProfile.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + PublicProfile.TABLE_NAME + ".ContactId"
            + " LEFT JOIN " + Element.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Element.TABLE_NAME + ".ContactId"
            + " LEFT JOIN " + Comment.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Comment.TABLE_NAME + ".CommentContactId"
            + " LEFT JOIN " + Label.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Label.TABLE_NAME + ".ContactId"
            + " WHERE " + PublicProfile.TABLE_NAME + ".ProfilePersonDisplayName LIKE ?"
            + " OR " + PublicProfile.TABLE_NAME + ".ProfileDescription LIKE ?"
            + " OR " + PublicProfile.TABLE_NAME + ".ProfileTitle LIKE ?"
            + " OR " + Comment.TABLE_NAME + ".CommentText LIKE ?";
    // left open: the caller closes the subquery
    String CONTACT_LIMIT_LOAD = "SELECT * FROM (SELECT *"
            + " FROM " + Contact.TABLE_NAME
            + " LEFT JOIN " + PublicProfile.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + PublicProfile.TABLE_NAME + ".ContactId"
            + " LEFT JOIN " + Comment.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Comment.TABLE_NAME + ".CommentContactId"
            + " LEFT JOIN " + Label.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Label.TABLE_NAME + ".ContactId";
    //query for one contact by id
    String ONE_CONTACT = "SELECT "
            + Contact.TABLE_NAME + "." + BaseColumns._ID + " AS Contact_Id,"
            + PublicProfile.TABLE_NAME + ".PublicProfileId AS PublicProfile_Id,"
            + Element.TABLE_NAME + ".ElementId AS Element_Id,"
            + Comment.TABLE_NAME + "." + BaseColumns._ID + " AS Comment_Id,"
            + Label.TABLE_NAME + "." + BaseColumns._ID + " AS Label_Id"
            + ",* FROM " + Contact.TABLE_NAME
            + " LEFT JOIN " + PublicProfile.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + PublicProfile.TABLE_NAME + ".ContactId"
            + " LEFT JOIN " + Element.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Element.TABLE_NAME + ".ContactId"
            + " LEFT JOIN " + Comment.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Comment.TABLE_NAME + ".CommentContactId"
            + " LEFT JOIN " + Label.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Label.TABLE_NAME + ".ContactId"
            + " WHERE " + Contact.TABLE_NAME + "." + BaseColumns._ID + " LIKE ?";
    /**
     * The literals 1 and 2 are concatenated into the text rather than bound, so this query takes
     * no arguments. Footer and label rows both join on PublicProfileId, so a profile with several
     * of either repeats across rows.
     */
    String PROFILE_FULL = "SELECT * FROM " + PublicProfile.TABLE_NAME
            + " LEFT OUTER JOIN " + Footer.TABLE_NAME + " ON " + PublicProfile.TABLE_NAME + ".PublicProfileId=" + Footer.TABLE_NAME + ".FooterPublicProfileId"
            + " LEFT OUTER JOIN " + Label.TABLE_NAME + " ON " + PublicProfile.TABLE_NAME + ".PublicProfileId=" + Label.TABLE_NAME + ".PublicProfileId"
            + " WHERE " + PublicProfile.TABLE_NAME + ".ProfileIsTeamCard LIKE " + 1
            + " AND " + PublicProfile.TABLE_NAME + ".ProfileAccessory LIKE " + 2;
    /**
     * Uses the same profile and element joins and aliases as the full contact query but leaves out
     * comments and labels, and has no WHERE clause, so as written it returns every contact.
     */
    String CONTACT_END_ELEMS = "SELECT "
            + Contact.TABLE_NAME + "." + BaseColumns._ID + " AS Contact_Id,"
            + PublicProfile.TABLE_NAME + ".PublicProfileId AS PublicProfile_Id,"
            + Element.TABLE_NAME + ".ElementId AS Element_Id"
            + ",* FROM " + Contact.TABLE_NAME
            + " LEFT JOIN " + PublicProfile.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + PublicProfile.TABLE_NAME + ".ContactId"
            + " LEFT JOIN " + Element.TABLE_NAME + " ON " + Contact.TABLE_NAME + "." + BaseColumns._ID + "=" + Element.TABLE_NAME + ".ContactId";
}
