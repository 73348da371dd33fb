/*
 * Seeds the app's content provider through the resolver with two contacts, their public profiles,
 * two cards without a contact (one team card, one not), contact elements, a comment and a team
 * footer, then checks what each special URI answers and how the plain table URIs use the caller's
 * selection. row() turns key–value pairs into one insert, and column() drains a cursor into the
 * strings of one column. In the second test the delete of c1 must run before the contacts query,
 * which then expects c2 alone.
 */
package com.zalvora.inigoandroid.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InigoContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void twoContactsAndTwoOwnCards() {
        // The Robolectric application's resolver, so the inserts and queries below reach the
        // provider the app registers.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // row() stores every value as String.valueOf, so CreatedOnOrder 1 is stored as the text
        // "1".
        row(InigoContentProvider.URI_CONTACTS, "_id", "c1", "ContactPersonDisplayName", "Bob Stone", "CreatedOnOrder", 1);
        row(InigoContentProvider.URI_CONTACTS, "_id", "c2", "ContactPersonDisplayName", "Ada Lovelace", "CreatedOnOrder", 2);
        row(InigoContentProvider.URI_PUBLIC_PROFILE, "_id", "p1", "PublicProfileId", "p1", "ContactId", "c1", "ProfileTitle", "Builder");
        row(InigoContentProvider.URI_PUBLIC_PROFILE, "_id", "p2", "PublicProfileId", "p2", "ContactId", "c2", "ProfileTitle", "Analyst");
        // t1 and m1 have no ContactId and share ProfileAccessory 2. Only t1 has ProfileIsTeamCard
        // 1, and the full-profile query is expected to return t1's footer and no row for m1.
        row(InigoContentProvider.URI_PUBLIC_PROFILE, "_id", "t1", "PublicProfileId", "t1", "ProfileIsTeamCard", 1, "ProfileAccessory", 2);
        row(InigoContentProvider.URI_PUBLIC_PROFILE, "_id", "m1", "PublicProfileId", "m1", "ProfileIsTeamCard", 0, "ProfileAccessory", 2);
        row(InigoContentProvider.URI_ELEMENTS, "_id", "e1", "ContactId", "c1", "ElementValue", "+15550100");
        row(InigoContentProvider.URI_ELEMENTS, "_id", "e2", "ContactId", "c1", "ElementValue", "bob@example.org");
        // This row has no _id and is linked to c2 only by CommentContactId. The LIKE search for
        // "fair" finds c2 through this text alone.
        row(InigoContentProvider.URI_COMMENTS, "CommentContactId", "c2", "CommentText", "Met at the fair");
        row(InigoContentProvider.URI_FOOTER, "_id", "f1", "FooterPublicProfileId", "t1", "FooterColText1", "Team footer");
    }

    @Test
    public void contactPathsRunTheirOwnQueries() {
        // Contact: the caller's sort order closes the paged subquery, as the contacts list sends it.
        assertEquals(List.of("Ada Lovelace", "Bob Stone"), column(resolver.query(InigoContentProvider.URI_CONTACTS, null, null, null,
                " ORDER BY ContactPersonDisplayName ASC LIMIT 0,100) ORDER BY ContactPersonDisplayName ASC"), "ContactPersonDisplayName"));
        // ContactSEARCH_CONTACT: one contact, bound by the argument whatever the selection text says.
        assertEquals(List.of("c2"), column(resolver.query(InigoContentProvider.URI_CONTACT, null, "ignored", new String[]{"c2"}, null), "Contact_Id"));
        // ContactSEARCH: four LIKE arguments over name, description, title and comments, ignoring case.
        assertEquals(List.of("c2"), column(resolver.query(InigoContentProvider.URI_SEARCH_CONTACT, null, null, like("fair"), null), "Contact_Id"));
        // The joins give one row per element of the contact found.
        assertEquals(List.of("c1", "c1"), column(resolver.query(InigoContentProvider.URI_SEARCH_CONTACT, null, null, like("BUILD"), null), "Contact_Id"));
        // ContactALLCONTACTS: one row per contact and element, a contact without elements once.
        assertEquals(Arrays.asList("+15550100", "bob@example.org", null), column(resolver.query(InigoContentProvider.URI_ALL_CONTACTS,
                null, null, null, " ORDER BY Contact_Id, ElementValue"), "ElementValue"));
        // PublicProfilePROFILE: own team cards only, with their footer.
        assertEquals(List.of("Team footer"), column(resolver.query(InigoContentProvider.URI_FULL_PROFILE, null, null, null, null), "FooterColText1"));
    }

    @Test
    public void tablePathsTakeTheSelectionAndUnknownPathsFail() {
        // The elements table URI applies the caller's selection as given, so ContactId=c1 matches
        // e1 and e2.
        assertEquals(2, column(resolver.query(InigoContentProvider.URI_ELEMENTS, null, "ContactId=?", new String[]{"c1"}, null), "_id").size());
        // A delete through the all-contacts URI uses the given selection and reports one row
        // removed for _id c1.
        assertEquals(1, resolver.delete(InigoContentProvider.URI_ALL_CONTACTS, "_id=?", new String[]{"c1"}));
        // A sort order of ")" only closes the paged subquery, with no ORDER BY or LIMIT. After the
        // delete above, c2 is the only contact left.
        assertEquals(List.of("c2"), column(resolver.query(InigoContentProvider.URI_CONTACTS, null, null, null, ")"), "_id"));
        // A path the provider does not match must throw IllegalArgumentException, so the empty
        // catch is the passing case.
        try {
            resolver.query(Uri.parse("content://com.zalvora.inigoandroid.database.provider/Reminder"), null, null, null, null);
            fail("an unknown path is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Wraps the text in % for a substring match. The search query binds four placeholders, so the
     * same pattern is sent four times.
     */
    private static String[] like(String text) {
        String arg = "%" + text + "%";
        return new String[]{arg, arg, arg, arg};
    }

    /**
     * kv alternates column name and value. An odd count throws ArrayIndexOutOfBoundsException at
     * kv[i + 1], and a null value is stored as the text "null".
     */
    private void row(Uri uri, Object... kv) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) values.put((String) kv[i], String.valueOf(kv[i + 1]));
        resolver.insert(uri, values);
    }

    /**
     * Reads the named column from every row in cursor order. getColumnIndexOrThrow throws
     * IllegalArgumentException for a column the result lacks, and a NULL field becomes a null
     * entry, as in the all-contacts check.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> out = new ArrayList<>();
        while (cursor.moveToNext()) out.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        // The cursor is closed here, so callers can pass query results inline without closing
        // them.
        cursor.close();
        return out;
    }
}
