/*
 * Receives comment lists from a request, either to set as the shown data or to remove.
 */
package com.zalvora.inigoandroid.interfaces.request;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;

import java.util.List;

public interface GetCommentRequestListener {
    void setCommentData(List<Comment> data);
    void removeCommentData(List<Comment> data);
}
