package com.Telsalor.dog;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Records the maximum bitmap size of the hardware canvas on its first draw. */
public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this enables it so the limits can be read.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Only on a hardware-accelerated canvas may you get max texture size. */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isHardwareAccelerated exists only from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && canvas.isHardwareAccelerated()) {
            TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }
        // Drawing is turned off after the first pass, so a first draw without hardware
        // acceleration never records limits.
        setWillNotDraw(true);
    }
}
