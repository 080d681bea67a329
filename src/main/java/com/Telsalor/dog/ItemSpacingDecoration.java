/*
 * Gives every item half the spacing on each side, so two neighbours together sit a full spacing
 * apart, while the outer edges get only half.
 */
package com.Telsalor.dog;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Keeps the given number of dp between the items of a list or grid. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public ItemSpacingDecoration(Context context, float dp) {
        // Example: 4 dp at density 2.0 is 8 px, which halves and rounds to 4 px per side.
        halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
