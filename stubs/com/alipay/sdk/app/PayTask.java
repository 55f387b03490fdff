// Stand-in for Alipay's PayTask (not served by any registry). Billing is not rebuilt: no payment
// can be made here, so every payment answers unpaid, as a cancelled one.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers the result of a payment the user did not complete (resultStatus 6001). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
