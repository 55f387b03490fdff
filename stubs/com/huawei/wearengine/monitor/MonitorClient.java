// Stand-in for Huawei WearEngine's MonitorClient (not served by any registry): the connection
// state of a paired watch. The watch is a device and is not rebuilt: a paired stand-in watch
// stays connected, which it reports once, when a listener registers (2: connected); the watch
// keeps its registered listeners until they are unregistered.
package com.huawei.wearengine.monitor;

import android.content.Context;

import com.huawei.wearengine.device.Device;

public class MonitorClient {

    private Device device;

    public MonitorClient(Context context) {
    }

    public void register(Device device, MonitorListener listener) {
        this.device = device;
        device.monitors().add(listener);
        listener.onChanged(2);
    }

    public void unregister(MonitorListener listener) {
        device.monitors().remove(listener);
    }

    public interface MonitorListener {
        void onChanged(int connectState);
    }
}
