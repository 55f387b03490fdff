// Stand-in for ZXingLite's CaptureActivity (its camera libraries are not served). The camera is
// the device's and is not rebuilt: the scanner closes at once with RESULT_CANCELED.
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
