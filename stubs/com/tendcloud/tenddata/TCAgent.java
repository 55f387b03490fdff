// Stand-in for TalkingData's TCAgent (not served by any registry): page analytics. It sends
// nothing anywhere; it only logs each page's visit time to the device log.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TCAgent {

    private static final Map<String, Long> PAGE_STARTS = new HashMap<>();

    public static synchronized void onPageStart(Context context, String pageName) {
        PAGE_STARTS.put(pageName, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = PAGE_STARTS.remove(pageName);
        if (start != null) {
            Log.d("TCAgent", pageName + " shown for " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
