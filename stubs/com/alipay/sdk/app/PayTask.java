// Stand-in for Alipay's PayTask (not served by any registry). Billing is not rebuilt: no payment
// can be made here, so every payment answers unpaid: the order was not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers the result of an order that was not paid (resultStatus 4000, not 9000). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝在此不可用，订单未支付");
        return result;
    }
}
