// Stand-in for Huawei WearEngine's AuthClient (not served by any registry): the user's grant that
// lets the app reach a paired watch. The grant is given on the phone for a paired watch, which is
// a device and is not rebuilt: it is given while a watch is paired and refused when none is.
package com.huawei.wearengine.auth;

import android.content.Context;

import com.huawei.wearengine.device.DeviceClient;

public class AuthClient {

    private static boolean granted;

    private final Context context;

    public AuthClient(Context context) {
        this.context = context;
    }

    public void requestPermission(AuthCallback callback) {
        granted = !new DeviceClient(context).getBondedDevices().isEmpty();
        if (granted) {
            callback.onOk();
        } else {
            callback.onFail("no paired watch");
        }
    }

    public boolean checkPermission() {
        return granted;
    }

    public interface AuthCallback {
        void onOk();

        void onFail(String message);
    }
}
