/*
 * Tells the listener how many comments the tab at tabIndex holds.
 */
package com.fennono.ui.comment;

public interface CommentCountListener {
    void onCommentCount(int tabIndex, int count);
}
