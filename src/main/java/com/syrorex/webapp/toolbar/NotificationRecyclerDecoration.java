/*
 * A RecyclerView item decoration that adds a fixed gap below every row and leaves the other three
 * offsets untouched.
 */
package com.syrorex.webapp.toolbar;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (in pixels) under each row.
 */
public class NotificationRecyclerDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public NotificationRecyclerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only bottom is set. With space 16, every row, the last one included, gets 16 px below
        // it.
        outRect.bottom = space;
    }
}
