// Stand-in for Huawei WearEngine's DeviceClient (not served by any registry): the watches paired
// with this phone. A watch is a device and is not rebuilt: none is paired, as on this machine,
// unless a test pairs a stand-in watch (bond).
package com.huawei.wearengine.device;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class DeviceClient {

    private static Device bonded;

    public DeviceClient(Context context) {
    }

    public List<Device> getBondedDevices() {
        return bonded == null ? Collections.<Device>emptyList() : Collections.singletonList(bonded);
    }

    /** A test pairs a watch of the given model with the phone. */
    public static Device bond(String model) {
        bonded = new Device(model);
        return bonded;
    }
}
