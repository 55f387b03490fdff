package com.zallavan.todolist.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zallavan.todolist.SharedPre;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.p2p.P2pClient;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Link to a Huawei watch through WearEngine: permission, the bound device, its connection state
 * and the messages sent both ways. The bound watch is the first one paired with
 * the phone; without one, each call answers through its listener that there is no device.
 */
public class HmDeviceManager {

    // Shows the watch log lines on the to-do and watch screens.
    public static boolean HMLOGSWITCH = false;

    private static final String NO_DEVICE = "no wearable device";

    private static HmDeviceManager instance;

    // The bound watch's messages come to this receiver while it is registered.
    private P2pClient.Receiver receiver;
    private Device receiverDevice;
    // The connection state comes to this listener while it is registered.
    private MonitorClient monitorClient;
    private MonitorClient.MonitorListener monitorListener;

    private HmDeviceManager() {
    }

    public static HmDeviceManager instance() {
        if (instance == null) {
            synchronized (HmDeviceManager.class) {
                if (instance == null) {
                    instance = new HmDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * WearEngine is asked on every phone; what it finds comes back through the listeners.
     */
    public static boolean isHmUsing() {
        return true;
    }

    /**
     * Watch messages are limited by their size in bytes, not by their length in characters.
     */
    public static int getByteLength(String str) {
        if (str == null) {
            return 0;
        }
        return str.getBytes(StandardCharsets.UTF_8).length;
    }

    public boolean isAuthPermission() {
        return SharedPre.instance().getBoolean(SharedPre.HM_PERMISSION_MANAGE_GAIN);
    }

    public boolean isReceiveMessage() {
        return receiver != null;
    }

    /**
     * A Galileo watch is told by the model name of the bound watch, stored by getDevice.
     */
    public boolean isGalileoDevice() {
        String model = SharedPre.instance().getString(SharedPre.HM_DEVICE_MODEL);
        return model != null && model.toLowerCase(Locale.ROOT).contains("galileo");
    }

    private static Device bondedDevice(Context context) {
        List<Device> devices = new DeviceClient(context).getBondedDevices();
        return devices.isEmpty() ? null : devices.get(0);
    }

    public void hasAvailableDevices(Context context, OnHasAvailableListener listener) {
        listener.onSuccess(bondedDevice(context) != null);
    }

    /**
     * The answer is stored, so isAuthPermission reads it later.
     */
    public void authPermission(Context context, final OnAuthPermissionListener listener) {
        new AuthClient(context).requestPermission(new AuthClient.AuthCallback() {
            @Override
            public void onOk() {
                SharedPre.instance().setBoolean(SharedPre.HM_PERMISSION_MANAGE_GAIN, true);
                listener.onSuccess(true, "");
            }

            @Override
            public void onFail(String message) {
                SharedPre.instance().setBoolean(SharedPre.HM_PERMISSION_MANAGE_GAIN, false);
                listener.onSuccess(false, message);
            }
        });
    }

    public void checkPermission(Context context, OnCheckPermissionListener listener) {
        listener.onSuccess(new AuthClient(context).checkPermission());
    }

    public void getDevice(Context context, OnGetDeviceListener listener) {
        Device device = bondedDevice(context);
        if (device != null) {
            SharedPre.instance().setString(SharedPre.HM_DEVICE_MODEL, device.getModel());
        }
        listener.onDeviceGet(device != null, device);
    }

    /**
     * A watch that answers is online; its result code 200 says the watch app is not installed.
     */
    public void pingDevice(Context context, final OnPingDeviceListener listener) {
        Device device = bondedDevice(context);
        if (device == null) {
            listener.onFailure(NO_DEVICE);
            return;
        }
        new P2pClient(context).ping(device, new P2pClient.PingCallback() {
            @Override
            public void onPingResult(int resultCode) {
                listener.online(true, resultCode);
            }
        });
    }

    public void sendMessage(Context context, String message, final OnSendMessageListener listener) {
        Device device = bondedDevice(context);
        if (device == null) {
            listener.onNoneDevice();
            return;
        }
        new P2pClient(context).send(device, message.getBytes(StandardCharsets.UTF_8), new P2pClient.SendCallback() {
            @Override
            public void onSendProgress(long progress) {
                listener.onSendProgress(progress);
            }

            @Override
            public void onSendResult(int resultCode) {
                listener.onSendResult(resultCode);
            }
        });
    }

    /**
     * Each message is handed on as its text (the key) and, when it is a JSON object, as a
     * RegisterMessage; otherwise that is null.
     */
    public void receiveMessage(Context context, final OnReceiveMessageListener listener) {
        Device device = bondedDevice(context);
        if (device == null) {
            listener.onFailure(NO_DEVICE);
            return;
        }
        receiver = new P2pClient.Receiver() {
            @Override
            public void onReceiveMessage(byte[] message) {
                String text = new String(message, StandardCharsets.UTF_8);
                RegisterMessage registerMessage = null;
                try {
                    registerMessage = JSON.parseObject(text, RegisterMessage.class);
                } catch (JSONException e) {
                    // Not JSON: a plain key such as "fast_login_query".
                }
                listener.onReceiveMessage(text, registerMessage);
            }
        };
        receiverDevice = device;
        new P2pClient(context).registerReceiver(device, receiver);
        listener.onSuccess();
    }

    public void registerMonitorClient(Context context, final OnMonitorClientListener listener) {
        Device device = bondedDevice(context);
        if (device == null) {
            listener.registerFailure(NO_DEVICE);
            return;
        }
        monitorClient = new MonitorClient(context);
        monitorListener = new MonitorClient.MonitorListener() {
            @Override
            public void onChanged(int connectState) {
                listener.onChanged(connectState);
            }
        };
        monitorClient.register(device, monitorListener);
        listener.registerSuccess();
    }

    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            new P2pClient(context).unregisterReceiver(receiverDevice, receiver);
            receiver = null;
            receiverDevice = null;
        }
    }

    public void unregisterMonitorClient() {
        if (monitorListener != null) {
            monitorClient.unregister(monitorListener);
            monitorClient = null;
            monitorListener = null;
        }
    }

    /**
     * A message from the watch: "get_list" asks for the task list, "com_list" carries the ids of
     * the tasks completed on the watch.
     */
    public static class RegisterMessage {
        public String action;
        public List<Integer> comList;
    }

    public interface OnHasAvailableListener {
        void onSuccess(boolean hasAvailable);

        void onFailure(String message);
    }

    public interface OnAuthPermissionListener {
        void onSuccess(boolean bool, String errorMsg);

        void onCancel();
    }

    public interface OnCheckPermissionListener {
        void onSuccess(Boolean bool);

        void onFailure(String errorMsg);
    }

    public interface OnGetDeviceListener {
        void onDeviceGet(boolean haveDevice, Device bindDevice);

        void onFailure(String error);
    }

    public interface OnPingDeviceListener {
        void online(boolean isOnline, int resultCode);

        void onFailure(String errorMsg);
    }

    public interface OnSendMessageListener {
        void onNoneDevice();

        void onSendProgress(long progress);

        void onSendResult(int resultCode);

        void onSendError(String error);
    }

    public interface OnReceiveMessageListener {
        void onReceiveMessage(String key, RegisterMessage registerMessage);

        void onSuccess();

        void onFailure(String error);
    }

    public interface OnMonitorClientListener {
        void onChanged(int connectState);

        void registerSuccess();

        void registerFailure(String error);
    }
}
