/*
 * Drives the app under Robolectric through four features: the main screen's QR scan for a desktop
 * sign-in, the share screen for the day's list, the share button that only a VIP sees, and
 * pictures on tasks. Each test starts with TaskSteps.newProcess and ends with TaskSteps.drain, so
 * that no singleton, provider or worker job carries over from one test into the next. Each test
 * signs in a new account on the shared StubServer, VIP or not, and taps through the UI with
 * AppDriver. It then checks the server's replies, the app's database, the rows of the test media
 * provider and the latest toast.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.PhotoViewActivity;
import com.zallavan.todolist.acty.ScanResultActivity;
import com.zallavan.todolist.acty.ShareAsWallpaperActivity;
import com.zallavan.todolist.acty.ShareTaskListActivity;
import com.zallavan.todolist.acty.TodoFragment;
import com.zallavan.todolist.widget.VipGuideDialog;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import org.junit.After;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backendstub.StubServer;

/** Pictures on a task (VIP), sharing the day's list, and the desktop client's QR login. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class TaskExtrasTest {
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // Clears the app's singletons that hold the last test's database and sync state, then
        // resets Picasso's singleton and registers its provider again, as a new process start
        // would.
        TaskSteps.newProcess();
    }

    @After
    public void drain() throws InterruptedException {
        // Runs three rounds, each queuing a latch countdown on the worker pool, waiting up to 15
        // seconds for it, then idling the main looper, so jobs queued behind earlier ones also
        // finish.
        TaskSteps.drain();
    }

    /** The scanner hands its result to the main screen under the to-do tab's request code. */
    private static void scanned(Activity main, String code) {
        // The request code must match the one the scanner is started with, which the camera test
        // checks, or the main screen would not treat the result as a scan.
        shadowOf(main).callOnActivityResult(TodoFragment.SCAN_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra(MainActivity.SCAN_RESULT, code));
    }

    @Test
    public void scanningTheDesktopCodeSignsTheDesktopInOnce() throws Exception {
        Activity main = TaskSteps.signIn(false);
        // getNextStartedActivity removes each queued intent, so this empties the queue and the
        // later peek sees only what the scan starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened before (none of them the result screen)
        }
        // The server registers the code once; the second scan of the same code tests that it can
        // be used only once.
        String code = StubServer.shared().newQrCode("windows");
        scanned(main, code);
        // peek does not remove the intent, so this polls until something starts, and
        // AppDriver.next then takes it.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ScanResultActivity.class, AppDriver.next(main).getClass());
        // TaskSteps.post adds the userId and token from SharedPre, so the device list is the
        // signed-in user's.
        JSONArray devices = TaskSteps.post("todoList/getDeviceList").getJSONObject("data").getJSONArray("list");
        assertTrue(devices.stream().anyMatch(d -> "windows".equals(((com.alibaba.fastjson.JSONObject) d).getString("deviceType"))));

        // A used code is refused and no result screen opens.
        scanned(main, code);
        // A toast whose text ends in "(400)" marks the server's refusal of the used code.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("(400)"));
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void grantingTheCameraFromTheMenuOpensTheScanner() throws Exception {
        Activity main = TaskSteps.signIn(false);
        // Row 9 (the header is row 0) is the one that asks for the camera permission read just
        // below.
        TaskSteps.todoMenu(main, 9);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The permission is granted on the application's shadow first, so a later permission check
        // also sees it, and then the activity's callback is sent with the same request code it
        // asked with.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The scanner is started for a result, so it is read from the for-result queue to check
        // its component and request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(new android.content.ComponentName(main, com.king.zxing.CaptureActivity.class), scanner.intent.getComponent());
        assertEquals(TodoFragment.SCAN_REQUEST, scanner.requestCode);
    }

    @Test
    public void theDaysListIsSavedAndSharedAsImageAndTextAndSetAsLockScreen() throws Exception {
        // Registered before sign-in under MediaStore's authority, so a saved picture becomes a row
        // in its rows map; the first row gets id 1.
        TaskSteps.MediaProvider media = TaskSteps.mediaProvider();
        // VIP, because without it the share button is hidden, as the next test shows.
        Activity main = TaskSteps.signIn(true);
        click(main, R.id.btn_sure);
        Dialog add = AppDriver.dialog(com.zallavan.todolist.widget.AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("Pack bags");
        add.findViewById(R.id.btn_sure).performClick();
        // The test polls the app's database until the new task appears in it.
        AppDriver.waitFor(() -> TaskSteps.task("Pack bags") != null);

        click(main, R.id.title_share);
        Activity share = AppDriver.next(main);
        assertEquals(ShareTaskListActivity.class, share.getClass());
        AppDriver.waitFor(() -> TaskSteps.texts(share.findViewById(R.id.list_view)).contains("Pack bags"));
        click(share, R.id.save_pic);
        assertEquals(share.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // rows is insertion-ordered, so the first key is the saved image's Uri, and
        // MediaProvider.file maps it to "media-1" in the cache directory.
        android.net.Uri saved = android.net.Uri.parse(media.rows.keySet().iterator().next());
        assertNotNull(android.graphics.BitmapFactory.decodeFile(media.file(saved).getPath()));

        click(share, R.id.share_pic);
        // The share buttons start an intent that carries the real send intent in EXTRA_INTENT, as
        // a chooser does.
        Intent image = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals(saved, image.getParcelableExtra(Intent.EXTRA_STREAM));
        click(share, R.id.share_text);
        Intent text = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Pack bags"));

        click(share, R.id.share_as_wallpaper);
        Activity wallpaper = AppDriver.next(share);
        assertEquals(ShareAsWallpaperActivity.class, wallpaper.getClass());
        click(wallpaper, R.id.set_lock_wallpaper);
        // The lock-screen wallpaper is read back and decoded; the try block closes its descriptor.
        try (android.os.ParcelFileDescriptor lock = WallpaperManager.getInstance(wallpaper).getWallpaperFile(WallpaperManager.FLAG_LOCK)) {
            assertNotNull(android.graphics.BitmapFactory.decodeFileDescriptor(lock.getFileDescriptor()));
        }
        assertEquals(wallpaper.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutVipTheShareButtonGivesWayToSync() throws Exception {
        Activity main = TaskSteps.signIn(false);
        // isShown is true only if the view and every ancestor are visible.
        assertFalse(main.findViewById(R.id.title_share).isShown());
        assertTrue(main.findViewById(R.id.title_sync).isShown());
    }

    /** The photo picker (a stand-in that answers cancel) stays open here, so the test can hand the pick in as the picker would. */
    @Implements(UTakePhoto.class)
    public static class OpenPicker {
        /**
         * Static, because Robolectric makes a shadow for each UTakePhoto object; it keeps the
         * callback of the latest build for the test to answer.
         */
        static ITakePhotoResult pending;

        @Implementation
        public void build(ITakePhotoResult result) {
            pending = result;
        }
    }

    /**
     * OpenPicker replaces UTakePhoto's build only in this test.
     */
    @Test
    @Config(shadows = OpenPicker.class)
    public void aVipPicksAPictureThatIsUploadedSavedOnTheTaskShownAndSavedToTheAlbum() throws Exception {
        TaskSteps.MediaProvider media = TaskSteps.mediaProvider();
        Activity main = TaskSteps.signIn(true);
        click(main, R.id.btn_sure);
        Dialog add = AppDriver.dialog(com.zallavan.todolist.widget.AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("Fix the bike");
        add.findViewById(R.id.task_pic).performClick();
        // Picks the first choice of the picture dialog, after which the picker's build stores its
        // callback in pending.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // A 40 by 30 red PNG in the cache directory is the picked file; its width of 40 is checked
        // after the upload comes back from the server.
        File picked = new File(main.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands in one file Uri as the picker's success result.
        OpenPicker.pending.takeSuccess(Collections.singletonList(Uri.fromFile(picked)));
        AppDriver.waitFor(() -> add.findViewById(R.id.pic_image_view).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> TaskSteps.task("Fix the bike") != null);
        // The task keeps its uploaded picture's URL in getStandbyStr3; the URL must lie under the
        // stub server's files/task_ path.
        String url = TaskSteps.task("Fix the bike").getStandbyStr3();
        assertTrue(url, url.startsWith(StubServer.shared().baseUrl() + "files/task_"));
        // Downloading the file and finding width 40 shows that the picked image's bytes reached
        // the server.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }

        // The row shows that the task has a picture; the detail opens it full screen, where it is saved.
        Dialog detail = TaskSteps.openTask(main, "Fix the bike");
        assertTrue(TaskSteps.find(main.findViewById(R.id.recycler), v -> v.getId() == R.id.pic_icon && v.isShown()) != null);
        detail.findViewById(R.id.task_pic).performClick();
        Activity photoView = AppDriver.next(main);
        assertEquals(PhotoViewActivity.class, photoView.getClass());
        // The picture loader hands its results over in timed batches.
        AppDriver.waitFor(() -> {
            // Each poll moves the main looper's clock on by 250 ms, so the loader's delayed
            // batches are delivered.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return photoView.findViewById(R.id.save_image).getVisibility() == View.VISIBLE;
        });
        click(photoView, R.id.save_image);
        assertEquals(photoView.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Only the save from the photo view adds a row; the picked file never went through the
        // media store.
        assertEquals(1, media.rows.size());
    }

    @Test
    public void picturesAreForVipOnly() throws Exception {
        Activity main = TaskSteps.signIn(false);
        click(main, R.id.btn_sure);
        // Without VIP, the picture button of the add dialog opens the VIP guide instead of the
        // picker.
        AppDriver.dialog(com.zallavan.todolist.widget.AddTaskDialog.class).findViewById(R.id.task_pic).performClick();
        assertTrue(AppDriver.dialog(VipGuideDialog.class) != null);
    }
}
