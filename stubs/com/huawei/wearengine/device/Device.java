// Stand-in for Huawei WearEngine's Device (not served by any registry): a paired watch, which
// is a device and is not rebuilt. It holds the model name it is given. Its watch side is driven
// by a test: it keeps what the phone sent it (received) and hands a message of its own to the
// receivers the phone registered for it (sendToPhone).
package com.huawei.wearengine.device;

import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.p2p.P2pClient;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Device {

    private final String model;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<P2pClient.Receiver> receivers = new CopyOnWriteArrayList<>();
    private final List<MonitorClient.MonitorListener> monitors = new CopyOnWriteArrayList<>();

    public Device(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    /** The phone's messages as the watch read them, oldest first. */
    public List<String> received() {
        return received;
    }

    public List<P2pClient.Receiver> receivers() {
        return receivers;
    }

    public List<MonitorClient.MonitorListener> monitors() {
        return monitors;
    }

    /** The watch sends a message to the phone. */
    public void sendToPhone(String message) {
        for (P2pClient.Receiver receiver : receivers) {
            receiver.onReceiveMessage(message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
