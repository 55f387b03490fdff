/*
 * Pairs a watch through DeviceClient.bond before signing in, then walks the app's prompt to link
 * it. Once linked, the watch's messages drive the app through HmDeviceManager. A get_list message
 * makes the app send back a task list with short keys, and a com_list message with a task id marks
 * that task complete locally. The completion is then synced to the server, where serverTask reads
 * it as a second device would. HMLOGSWITCH must be set before the get_list is sent, because the
 * test waits on the on-screen log to know when the answer has gone out.
 */
package com.zallavan.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.service.HmDeviceManager;
import com.zallavan.todolist.widget.AddTaskDialog;
import com.zallavan.todolist.widget.FindHMDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A paired watch (the WearEngine stand-in) linked from the app's prompt: its list and its ticks. */
@RunWith(AppTestRunner.class)
public class WatchTest {

    /**
     * Scans only the signed-in user's tasks, by the userId in SharedPre. Returns null when no
     * content matches.
     */
    private static Task task(String content) {
        for (Task t : AppDatabase.getInstance(RuntimeEnvironment.getApplication()).taskDao()
                .queryAllTasks(SharedPre.instance().getInt("userId"))) {
            if (content.equals(t.getTaskContent())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Logs in as another device and runs a first full sync (isFirst true, syncNum 0) to read the
     * account's server-side task list. Checked exceptions are wrapped so the method can be used
     * inside waitFor lambdas.
     */
    private static JSONObject serverTask(String account, String content) {
        try {
            JSONObject user = AppDriver.post("todoList/loginByAccount", "userAccount", account, "userPassword", "pw1234",
                    "deviceId", "other", "deviceType", "t").getJSONObject("data");
            for (Object t : AppDriver.post("todoList/syncGetData", "userId", user.getString("userId"), "token",
                    user.getString("token"), "isFirst", "true", "syncNum", "0").getJSONObject("data").getJSONArray("list")) {
                if (content.equals(((JSONObject) t).getString("taskContent"))) {
                    return (JSONObject) t;
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void linkedWatchGetsTheUpcomingTasks_andCompletesTheOnesTickedOnIt() {
        // Bonded before sign-in so that the paired device is already present when the app later
        // offers to link it.
        Device watch = DeviceClient.bond("WATCH");
        String account = "w" + Long.toString(System.nanoTime(), 36);
        Activity main = AppDriver.signIn(account, "pw1234");
        main.findViewById(R.id.btn_sure).performClick();
        AppDriver.idle();
        Dialog add = AppDriver.dialog(AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("water the plants");
        add.findViewById(R.id.btn_sure).performClick();

        // After the first sync, agreeing to the welcome offers to link the paired watch.
        AppDriver.agreeWelcome();
        // The link offer appears only after the first sync and the welcome, so the test waits for
        // FindHMDialog.
        AppDriver.waitFor(() -> AppDriver.dialog(FindHMDialog.class) != null);
        AppDriver.dialog(FindHMDialog.class).findViewById(R.id.agree).performClick();
        Activity link = AppDriver.next(main);
        TextView state = link.findViewById(R.id.link_state);
        AppDriver.waitFor(() -> link.getString(R.string.connected).equals(state.getText().toString()));
        AppDriver.click(link, R.id.back);
        // Resuming the main screen after the link screen closes lets it pick up the new link.
        AppDriver.pauseAndResume(main);

        // The to-do screen's watch log (shown with HMLOGSWITCH) tells when the answer is sent.
        HmDeviceManager.HMLOGSWITCH = true;
        TextView log = main.findViewById(R.id.hm_msg);
        // The app's answer is the last message the watch received, read once the log shows the
        // send result.
        watch.sendToPhone("{\"action\":\"get_list\"}");
        AppDriver.waitFor(() -> log.getText().toString().contains("sendMessage 传输结果"));
        JSONObject sent = JSON.parseObject(watch.received().get(watch.received().size() - 1));
        Integer id = null;
        // Each entry uses short keys: c holds the content, i the id used for ticking, and m is
        // compared with a fixed string for this task.
        for (JSONObject t : sent.getJSONArray("taskList").toJavaList(JSONObject.class)) {
            if ("water the plants".equals(t.getString("c"))) {
                id = t.getInteger("i");
                assertEquals("今天", t.getString("m"));
            }
        }
        assertNotNull(id);

        // The tick is sent only once Application.isSyncTask is false, that is, when no sync is
        // running.
        AppDriver.waitFor(() -> !Application.isSyncTask);
        watch.sendToPhone("{\"action\":\"com_list\",\"comList\":[" + id + "]}");
        AppDriver.waitFor(() -> task("water the plants").isComplete());
        // The completion is synced: the account's other devices read it from the server.
        AppDriver.waitFor(() -> serverTask(account, "water the plants").getBooleanValue("complete"));
    }
}
