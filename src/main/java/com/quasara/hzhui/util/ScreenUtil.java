package com.quasara.hzhui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size conversions.
 */
public class ScreenUtil {

    /**
     * dip in pixels for the context's display.
     */
    public static int getSizeOfDip(Context context, int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
