// Stand-in for HTextView's DisplayUtils (not served by any registry): dp to pixels.
package com.hanks.htextview.base;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
