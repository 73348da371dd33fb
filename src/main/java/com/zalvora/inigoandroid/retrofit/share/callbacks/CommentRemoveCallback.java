/*
 * Handles the server reply to deleting a comment. On a true answer it removes the comment from the
 * caller's list, passes the updated list to the request listener, and calls Comment.deleteComment
 * on a background thread. The list and comment are the caller's own objects held by soft
 * reference, so the in-memory update is skipped if either has been collected. Every path ends by
 * hiding the progress dialog when the context is a UiController.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetCommentRequestListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommentRemoveCallback extends ErrorCallBack<Boolean> {

    private static final String TAG = CommentRemoveCallback.class.getSimpleName();

    private final SoftReference<GetCommentRequestListener> mListener;
    private final SoftReference<List<Comment>> mComments;
    private final SoftReference<Comment> mComment;
    private final SoftReference<String> mActionError;

    public CommentRemoveCallback(DialogFragmentListener listener,
                                 GetCommentRequestListener requestListener,
                                 Context context, List<Comment> comments, Comment comment,
                                 String actionError) {
        super(listener, context);
        mListener = new SoftReference<>(requestListener);
        mComments = new SoftReference<>(comments);
        mComment = new SoftReference<>(comment);
        mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        super.onResponse(call, response);
        final Context context = getContext();
        if (response.isSuccessful()) {
            Boolean isSuccess = response.body();
            // A null body and a false body both take the log-only branch.
            if (Boolean.TRUE.equals(isSuccess)) {

                List<Comment> comments = mComments.get();
                final Comment comment = mComment.get();
                if (comments != null && comment != null) {
                    // List.remove matches by equals, and the listener is notified only when an
                    // entry was actually removed. For example, a second reply for the same comment
                    // finds nothing and notifies no one.
                    if (comments.remove(comment)) {
                        GetCommentRequestListener listener = mListener.get();
                        if (listener != null) {
                            // The listener receives the same list instance that was just changed,
                            // not a copy.
                            listener.removeCommentData(comments);
                        }
                    }
                }
                // Started whether or not the list update above happened, so the stored comment is
                // deleted whenever the server confirms.
                Thread removeCommentThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Comment.deleteComment(context, comment);
                    }
                });
                removeCommentThread.start();

            } else {
                Logger.d(TAG, "Unknown error: ");
            }

        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // The action error is null if its soft reference was cleared.
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        // On failure the list and local data stay as they were.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        final Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
