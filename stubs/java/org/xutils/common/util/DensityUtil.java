// A small stand-in for xUtils3's DensityUtil (org.xutils.common.util), written for this app, with
// only the members the app calls.
package org.xutils.common.util;

import org.xutils.x;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** Converts dp to whole pixels with the density of the application given to x.Ext.init. */
    public static int dip2px(float dpValue) {
        float density = x.app().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
