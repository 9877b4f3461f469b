/*
 * When run, scrolls the list to an adapter position. On the next pass of the view's message queue,
 * it presses that row's view and unpresses it one second later.
 */
package com.android.launcher3.settings;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Brings a settings row into view and shows it pressed for a moment, for a link that names the row.
 */
public class PreferenceHighlighter implements Runnable {

    private static final long HIGHLIGHT_DURATION_MILLIS = 1000;

    private final RecyclerView mList;
    private final int mPosition;

    public PreferenceHighlighter(RecyclerView list, int position) {
        mList = list;
        mPosition = position;
    }

    @Override
    public void run() {
        mList.scrollToPosition(mPosition);
        // The holder is looked up in a post because the scroll has not been laid out yet. If the
        // row still has no view holder, nothing is highlighted.
        mList.post(() -> {
            RecyclerView.ViewHolder holder = mList.findViewHolderForAdapterPosition(mPosition);
            if (holder != null) {
                holder.itemView.setPressed(true);
                holder.itemView.postDelayed(() -> holder.itemView.setPressed(false), HIGHLIGHT_DURATION_MILLIS);
            }
        });
    }
}
