/*
 * Applies one pixel offset, resolved once from a dimension resource at construction, to all four
 * sides of each item.
 */
package com.app.yourradioapp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same offset, read from a dimension resource, around every item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int itemOffset;

    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each get the offset, so the gap between two of them is twice the
        // offset, while the list's edges get it once.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
