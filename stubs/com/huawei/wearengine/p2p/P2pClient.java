// Stand-in for Huawei WearEngine's P2pClient (not served by any registry): messages between the
// app and its side on a paired watch. The watch is a device and is not rebuilt: the stand-in
// watch (Device) keeps what it is sent, answers a ping, and hands what a test sends from it to
// the receivers registered for it.
package com.huawei.wearengine.p2p;

import android.content.Context;

import com.huawei.wearengine.device.Device;

import java.nio.charset.StandardCharsets;

public class P2pClient {

    public P2pClient(Context context) {
    }

    /** The stand-in watch answers 202: it is reached and the app's side runs on it (200: not installed). */
    public void ping(Device device, PingCallback callback) {
        callback.onPingResult(202);
    }

    /** The whole message reaches the watch at once (100%), with result 0. */
    public void send(Device device, byte[] message, SendCallback callback) {
        device.received().add(new String(message, StandardCharsets.UTF_8));
        callback.onSendProgress(100);
        callback.onSendResult(0);
    }

    public void registerReceiver(Device device, Receiver receiver) {
        device.receivers().add(receiver);
    }

    public void unregisterReceiver(Device device, Receiver receiver) {
        device.receivers().remove(receiver);
    }

    public interface PingCallback {
        void onPingResult(int resultCode);
    }

    public interface SendCallback {
        void onSendProgress(long progress);

        void onSendResult(int resultCode);
    }

    public interface Receiver {
        void onReceiveMessage(byte[] message);
    }
}
