package ru.norrotia.vegan.core;

import android.content.Context;

/**
 * The first comments under a single post, in the same rows as the full comment list.
 */
public class SinglePostCommentAdapter extends CommentRecyclerAdapter {

    public SinglePostCommentAdapter(Context context) {
        super(context);
    }
}
