package com.zallavan.todolist.service;

import android.content.Context;

import com.zallavan.todolist.SharedPre;
import com.huawei.wearengine.device.Device;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Link to a Huawei watch through WearEngine: permission, the bound device, its connection state
 * and the messages sent both ways. The watch is a device reached through the WearEngine stand-in,
 * which finds none, so every call answers through its listener that no device or permission is
 * there.
 */
public class HmDeviceManager {

    // Shows the watch log lines on the to-do and watch screens.
    public static boolean HMLOGSWITCH = false;

    private static final String NO_DEVICE = "no wearable device";

    private static HmDeviceManager instance;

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
        // A receiver is registered only with a watch, and none is found.
        return false;
    }

    public boolean isGalileoDevice() {
        // No watch is ever bound, so none is a Galileo watch.
        return false;
    }

    public void hasAvailableDevices(Context context, OnHasAvailableListener listener) {
        listener.onSuccess(false);
    }

    /**
     * Without a watch to grant it, the permission stays refused and is stored as refused.
     */
    public void authPermission(Context context, OnAuthPermissionListener listener) {
        SharedPre.instance().setBoolean(SharedPre.HM_PERMISSION_MANAGE_GAIN, false);
        listener.onSuccess(false, NO_DEVICE);
    }

    public void checkPermission(Context context, OnCheckPermissionListener listener) {
        listener.onSuccess(false);
    }

    public void getDevice(Context context, OnGetDeviceListener listener) {
        listener.onDeviceGet(false, null);
    }

    public void pingDevice(Context context, OnPingDeviceListener listener) {
        listener.onFailure(NO_DEVICE);
    }

    public void sendMessage(Context context, String message, OnSendMessageListener listener) {
        listener.onNoneDevice();
    }

    public void receiveMessage(Context context, OnReceiveMessageListener listener) {
        listener.onFailure(NO_DEVICE);
    }

    public void registerMonitorClient(Context context, OnMonitorClientListener listener) {
        listener.registerFailure(NO_DEVICE);
    }

    public void unregisterReceiver(Context context) {
    }

    public void unregisterMonitorClient() {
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
