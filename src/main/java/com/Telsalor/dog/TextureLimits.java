/*
 * Mutable statics that start at 2048 px per side; the photo screen samples images down to fit
 * them, and tests lower them.
 */
package com.Telsalor.dog;

/** The largest bitmap the screen can draw, as MaxTextureSizeLinearLayout reads it. */
public final class TextureLimits {

    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
