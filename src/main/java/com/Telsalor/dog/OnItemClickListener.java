/*
 * The gallery's implementation opens the photo screen at the tapped position, as PhotoScreenTest's
 * tap shows.
 */
package com.Telsalor.dog;

/** Receives a tap on the item at a position of a list or grid. */
public interface OnItemClickListener {
    void openDetail(int position);
}
