/*
 * Models a comment on a contact, decoded by Gson from the server and mirrored into a local Comment
 * table reached through InigoContentProvider.URI_COMMENTS. TABLE_CREATOR and the LB_ column names
 * define that table. The static insert and delete helpers turn objects into ContentValues keyed by
 * those names, and getCommentFromCursor rebuilds objects from query rows. The contact id comes
 * from the caller: it is either passed to the insert helper or stamped on each comment by
 * createFullComments before the overload without a contact id stores it.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

public class Comment implements Parcelable {

    public static final String TABLE_NAME = "Comment";

    public static final String LB_ID = "_id";
    /**
     * Evaluates to "Comment__id", with two underscores because LB_ID already starts with one.
     */
    public static final String LB_ID_JOIN = "Comment_" + LB_ID;

    public static final String LB_COMMENT_ID = "CommentId";
    public static final String LB_TEXT = "CommentText";
    public static final String LB_IS_ACTIVE = "CommentIsActive";
    public static final String LB_CREATED_ON = "CommentCreatedOn";
    public static final String LB_CREATED_BY = "CommentCreatedBy";
    public static final String LB_CONTACT_ID = "CommentContactId";
    public static final String LB_AVATAR_URL = "CommentAvatarUrl";
    public static final String LB_LOCKED = "CommentLocked";

    /**
     * LB_ID is a local autoincrement key, separate from the server id in LB_COMMENT_ID. That
     * column is not declared unique, so storing the same comment twice yields two rows. The flags
     * are declared BIT, which SQLite gives numeric affinity, so Booleans from ContentValues are
     * stored as 1 or 0.
     */
    public static final String TABLE_CREATOR =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    LB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    LB_COMMENT_ID + " TEXT, " +
                    LB_TEXT + " TEXT, " +
                    LB_AVATAR_URL + " TEXT, " +
                    LB_IS_ACTIVE + " BIT, " +
                    LB_LOCKED + " BIT, " +
                    LB_CREATED_ON + " TEXT, " +
                    LB_CREATED_BY + " TEXT, " +
                    LB_CONTACT_ID + " TEXT" +
                    ");";

    @SerializedName("id")
    private String mCommentId;
    @SerializedName("text")
    private String mText;
    @SerializedName("label")
    private Label mLabel;
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("createdBy")
    private String mCreatedBy;
    @SerializedName("createdOn")
    private String mCreatedOn;
    @SerializedName("creatorPictureURL")
    private String mAvatarUrl;

    /**
     * Both flags are boxed Booleans, so a flag absent from the JSON stays null and is written to
     * the table as NULL.
     */
    @SerializedName("isLocked")
    private Boolean isLocked;
    /**
     * Local link to the owning contact, filled by setContactId or from the LB_CONTACT_ID column.
     */
    private String mContactId;

    /**
     * Returns without doing anything if context is null. Otherwise it builds one ContentValues per
     * comment, using the given contactId in place of any id set on the comment, and sends them all
     * in one bulkInsert. Each label is inserted through Label.insertLable inside the loop, before
     * any comment row exists, so labels are already stored if the bulk insert fails. An empty list
     * sends an empty array; a null list throws NullPointerException.
     */
    public static void bulkInsertComment(Context context, List<Comment> comments, String contactId) {
        if (context == null) return;
        List<ContentValues> contentValues = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        for (Comment comment : comments) {
            ContentValues cv = new ContentValues();
            cv.put(Comment.LB_COMMENT_ID, comment.getCommentId());
            cv.put(Comment.LB_TEXT, comment.getText());
            cv.put(Comment.LB_IS_ACTIVE, comment.isActive());
            cv.put(Comment.LB_CREATED_ON, comment.getCreatedOn());
            cv.put(Comment.LB_CREATED_BY, comment.getCreatedBy());
            cv.put(Comment.LB_CONTACT_ID, contactId);
            cv.put(Comment.LB_AVATAR_URL, comment.getAvatarUrl());
            cv.put(Comment.LB_LOCKED, comment.isLocked());
            if (comment.getLabel() != null) {
                Label.insertLable(context, comment.getLabel(), contactId, 1);
            }
            contentValues.add(cv);
        }
        if (contentResolver != null) {
            // The array is sized to the list, which matches the number of ContentValues built, so
            // toArray fills it in place.
            contentResolver.bulkInsert(InigoContentProvider.URI_COMMENTS, contentValues.toArray(new ContentValues[comments.size()]));
        }
    }

    /**
     * Single-row counterpart of the contact-id overload, using insert instead of bulkInsert; the
     * label is likewise written before the comment row.
     */
    public static void insertComment(Context context, Comment comment, String contactId) {
        if (context == null) return;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(Comment.LB_COMMENT_ID, comment.getCommentId());
        cv.put(Comment.LB_TEXT, comment.getText());
        cv.put(Comment.LB_IS_ACTIVE, comment.isActive());
        cv.put(Comment.LB_CREATED_ON, comment.getCreatedOn());
        cv.put(Comment.LB_CREATED_BY, comment.getCreatedBy());
        cv.put(Comment.LB_CONTACT_ID, contactId);
        cv.put(Comment.LB_AVATAR_URL, comment.getAvatarUrl());
        cv.put(Comment.LB_LOCKED, comment.isLocked());
        if (comment.getLabel() != null) {
            Label.insertLable(context, comment.getLabel(), contactId, 1);
        }
        if(contentResolver != null){
            contentResolver.insert(InigoContentProvider.URI_COMMENTS, cv);
        }
    }

    /**
     * Mutates both inputs: each comment in fullComments gets contactId and is appended to
     * commentList, and that same list instance is returned. Calls for several contacts therefore
     * accumulate into one list, ready for the two-argument bulkInsertComment.
     */
    public static List<Comment> createFullComments(List<Comment> commentList, List<Comment> fullComments, String contactId) {
        for (Comment fullComment : fullComments) {
            fullComment.setContactId(contactId);
            commentList.add(fullComment);
        }
        return commentList;
    }

    /**
     * Unlike the three-argument overload, this stores each comment's own contact id, which is null
     * unless set beforehand, and writes no labels.
     */
    public static void bulkInsertComment(Context context, List<Comment> comments) {
        if (context == null) return;
        List<ContentValues> contentValues = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        for (Comment comment : comments) {
            ContentValues cv = new ContentValues();
            cv.put(Comment.LB_COMMENT_ID, comment.getCommentId());
            cv.put(Comment.LB_TEXT, comment.getText());
            cv.put(Comment.LB_IS_ACTIVE, comment.isActive());
            cv.put(Comment.LB_CREATED_ON, comment.getCreatedOn());
            cv.put(Comment.LB_CREATED_BY, comment.getCreatedBy());
            cv.put(Comment.LB_CONTACT_ID, comment.getContactId());
            cv.put(Comment.LB_AVATAR_URL, comment.getAvatarUrl());
            cv.put(Comment.LB_LOCKED, comment.isLocked());
            contentValues.add(cv);
        }
        if (contentResolver != null) {
            contentResolver.bulkInsert(InigoContentProvider.URI_COMMENTS, contentValues.toArray(new ContentValues[comments.size()]));
        }
    }

    /**
     * Deletes every row whose LB_COMMENT_ID equals this comment's id, duplicates included; no
     * other field is compared.
     */
    public static void deleteComment(Context context, Comment comment){
        if (context == null) return;
        ContentResolver contentResolver = context.getContentResolver();
        if(contentResolver != null){
            String where =  Comment.LB_COMMENT_ID + "=?";
            String args[] = {comment.getCommentId()};
            contentResolver.delete(InigoContentProvider.URI_COMMENTS, where, args);
        }
    }

    /**
     * Expects a non-null cursor. It rewinds with moveToFirst, so on an empty cursor isAfterLast is
     * true at once and the list stays empty; a closed cursor also yields an empty list. Either way
     * the cursor is passed to Utils.closeCursorSilently before the method returns. Labels are not
     * restored, so getLabel returns null on these objects.
     */
    public static List<Comment> getCommentFromCursor(Cursor cursor) {
        List<Comment> comments = new ArrayList<>();
        if (!cursor.isClosed()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Comment comment = new Comment();
                comment.setCommentId(cursor.getString(cursor.getColumnIndex(LB_COMMENT_ID)));
                comment.setContactId(cursor.getString(cursor.getColumnIndex(LB_CONTACT_ID)));
                comment.setCreatedBy(cursor.getString(cursor.getColumnIndex(LB_CREATED_BY)));
                comment.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
                comment.setAvatarUrl(cursor.getString(cursor.getColumnIndex(LB_AVATAR_URL)));
                comment.setText(cursor.getString(cursor.getColumnIndex(LB_TEXT)));
                // Any value getInt reports other than 1 becomes false, so the rebuilt flags are
                // never null.
                comment.setActive(cursor.getInt(cursor.getColumnIndex(LB_IS_ACTIVE)) == 1 ? Boolean.TRUE : Boolean.FALSE);
                comment.setLocked(cursor.getInt(cursor.getColumnIndex(LB_LOCKED)) == 1 ? Boolean.TRUE : Boolean.FALSE);
                comments.add(comment);
                cursor.moveToNext();
            }
        }
        Utils.closeCursorSilently(cursor);
        return comments;
    }

    public Comment() {
    }

    public Comment(String comment) {
        this.mText = comment;
    }

    public Comment(String commentID, String createdOn, String text) {
        mCommentId = commentID;
        mCreatedOn = createdOn;
        mText = text;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setLocked(Boolean lockedInput) {
        isLocked = lockedInput;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public Boolean isLocked() {
        return isLocked;
    }

    public void setCommentId(String commentId) {
        this.mCommentId = commentId;
    }

    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public String getContactId() {
        return mContactId;
    }

    /**
     * Turns both null and empty text into "", so callers get a usable string without a null check.
     */
    public String getText() {
        return TextUtils.isEmpty(mText) ? "" : mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public Label getLabel() {
        return mLabel;
    }

    public void setLabel(Label label) {
        this.mLabel = label;
    }

    public Boolean isActive() {
        return mIsActive;
    }

    public void setActive(Boolean isActive) {
        this.mIsActive = isActive;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.mCreatedBy = createdBy;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.mCreatedOn = createdOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the protected Parcel constructor. The label is nested with
     * writeParcelable, which records its class so readParcelable can rebuild it, or null, with
     * Label's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCommentId);
        dest.writeString(this.mText);
        dest.writeParcelable(this.mLabel, flags);
        dest.writeValue(this.mIsActive);
        dest.writeString(this.mCreatedBy);
        dest.writeString(this.mCreatedOn);
        dest.writeString(this.mAvatarUrl);
        dest.writeValue(this.isLocked);
        dest.writeString(this.mContactId);
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Protected, so subclasses can chain to it; reads fields in exactly the order writeToParcel
     * wrote them.
     */
    protected Comment(Parcel in) {
        this.mCommentId = in.readString();
        this.mText = in.readString();
        this.mLabel = in.readParcelable(Label.class.getClassLoader());
        this.mIsActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mCreatedBy = in.readString();
        this.mCreatedOn = in.readString();
        this.mAvatarUrl = in.readString();
        this.isLocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mContactId = in.readString();
    }
}
