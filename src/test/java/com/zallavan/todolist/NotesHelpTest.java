/*
 * Drives the app end to end under Robolectric against the shared StubServer backend. Each test
 * signs up a fresh, uniquely named account through the HTTP API, signs it in through the login
 * screen, then taps through notes, feedback, help pages, snow points, badges and articles,
 * checking toasts, started intents and the server's own records. fromTodoMenu and AppDriver.next
 * move between screens, switchNotes and noteMenu pick popup and dialog entries through Robolectric
 * shadows, and AppDriver.waitFor polls until asynchronous server calls have landed. The server
 * keeps every test's data, so helpers such as nextUntil search for a known note rather than rely
 * on list order.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static com.zallavan.todolist.AppDriver.texts;
import static com.zallavan.todolist.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zallavan.todolist.acty.Chart2Fragment;
import com.zallavan.todolist.acty.FeedbackRecordActivity;
import com.zallavan.todolist.acty.HelpActivity;
import com.zallavan.todolist.acty.NoteActivity;
import com.zallavan.todolist.acty.SetSnowActivity;
import com.zallavan.todolist.acty.Vip3Activity;
import com.zallavan.todolist.acty.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import backendstub.StubServer;

/** Notes, feedback, help pages, snow points, badges and articles, from the app's start against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class NotesHelpTest {

    /**
     * Appends System.nanoTime in base 36 so each call gives a new account name on the shared
     * server; for example prefix "nia" with a nanoTime of 1000000 gives "nialfls".
     */
    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** A new account made the way another device makes one; returns its userId and token. */
    private static JSONObject signUp(String account) throws Exception {
        // Uses a device id other than the app's, so the account exists on the server before the
        // app ever sees it; only the response's data object is kept.
        return AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234",
                "deviceId", "other", "deviceType", "t").getJSONObject("data");
    }

    /** Signs the account in through the login screen; returns the main screen. */
    private static Activity signIn(String account) {
        return AppDriver.signIn(account, "pw1234");
    }

    /** Opens the to-do tab's menu and taps a button of its header row. */
    private static Activity fromTodoMenu(Activity main, int headerButton) {
        // Child 0 of the opened menu is its header row; the click starts a new activity, which
        // AppDriver.next picks up as the screen after main.
        TaskSteps.openTodoMenu(main).getChildAt(0).findViewById(headerButton).performClick();
        return AppDriver.next(main);
    }

    /**
     * Opens the list switcher, then calls the popup's registered item listener with the menu item
     * found by id, as a tap on that row would; idle runs the list load it queues.
     */
    private static void switchNotes(Activity notes, int item) {
        click(notes, R.id.note_switch);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        AppDriver.idle();
    }

    /** Taps "more" on the first note of the list and picks the menu entry. */
    private static void noteMenu(Activity notes, String entry) {
        // The list loads asynchronously, so this waits until a more button exists; findViewById
        // returns the first match in the tree, which is the first row's.
        AppDriver.waitFor(() -> notes.findViewById(R.id.note_more) != null);
        click(notes, R.id.note_more);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(menu).getItems();
        // Every item whose label equals entry is clicked; an entry missing from the dialog clicks
        // nothing, and the caller's next wait is what then fails.
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(entry)) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        AppDriver.idle();
    }

    /** Taps "next" on others' notes until the one with the text shows (the stand-in holds other tests' notes too). */
    private static void nextUntil(Activity notes, String text) {
        // The page view is looked up once and reused by every poll below.
        View page = notes.findViewById(R.id.page_text);
        AppDriver.waitFor(() -> {
            // Each poll taps next only while a page is showing and it holds some other note, so
            // polling stops as soon as the wanted note is on screen.
            if (page.getVisibility() == View.VISIBLE && !texts(page).contains(text)) {
                click(notes, R.id.btn_next);
            }
            return texts(page).contains(text);
        });
    }

    /**
     * Presses the positive button of the newest dialog, such as the prompt after share or delete,
     * then runs the main-thread work that press queued.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void notes_writeListEditShareDelete_andOthersSharedNoteIsLiked() throws Exception {
        String account = unique("nia");
        signUp(account);
        Activity notes = fromTodoMenu(signIn(account), R.id.first_item_note);
        assertEquals(NoteActivity.class, notes.getClass());

        // Write a note (the confirm button shows with the keyboard, which a test has not).
        type(notes, R.id.page_input, "  ");
        // Two spaces alone count as empty: submitting them gives the cannot-empty toast and adds
        // nothing.
        click(notes, R.id.btn_sure);
        assertEquals(notes.getString(R.string.tip_cannot_empty), ShadowToast.getTextOfLatestToast());
        type(notes, R.id.page_input, "first idea");
        click(notes, R.id.btn_sure);
        // Saving is a server round trip, so the success toast is awaited rather than checked at
        // once.
        AppDriver.waitFor(() -> notes.getString(R.string.tip_add_success).equals(ShadowToast.getTextOfLatestToast()));

        switchNotes(notes, R.id.item_my_list);
        AppDriver.waitFor(() -> texts(notes).contains("first idea"));
        // This menu entry opens a dialog whose view is an EditText; its positive button saves the
        // replacement text.
        noteMenu(notes, "修改");
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("better idea");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> texts(notes).contains("better idea"));
        noteMenu(notes, "设为匿名公开");
        confirm();
        AppDriver.waitFor(() -> notes.getString(R.string.already_open).equals(ShadowToast.getTextOfLatestToast()));
        // The server's list confirms both the share flag and the edited text; the userId and token
        // are read from SharedPre, where the app stored them on sign-in, and index 0 is the
        // account's only note.
        JSONObject mine = AppDriver.post("todoList/getMyNoteList", "userId", "" + SharedPre.instance().getInt("userId"),
                "token", SharedPre.instance().getString("token")).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertTrue(mine.getBooleanValue("share"));
        assertEquals("better idea", mine.getString("noteContent"));
        // Deletion is checked on screen: after the toast, the note's text must leave the list.
        noteMenu(notes, "删除");
        confirm();
        AppDriver.waitFor(() -> notes.getString(R.string.have_delete).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> !texts(notes).contains("better idea"));

        // A second user shares a note; it shows among others' notes, is liked, and the liked list holds it.
        JSONObject other = signUp(unique("oto"));
        String uid = other.getString("userId"), token = other.getString("token");
        // The second account creates and shares its note straight through the API, so it reaches
        // the first user only through the shared list.
        int noteId = AppDriver.post("todoList/newNote", "userId", uid, "token", token, "noteContent", "shared by another")
                .getJSONObject("data").getIntValue("noteId");
        AppDriver.post("todoList/shareNote", "userId", uid, "token", token, "noteId", "" + noteId);

        // Others' shared notes are shown one page at a time, so nextUntil pages until this note
        // appears before it is liked.
        switchNotes(notes, R.id.item_view_other);
        nextUntil(notes, "shared by another");
        click(notes, R.id.love_layout);
        AppDriver.waitFor(() -> notes.getString(R.string.tip_like_success).equals(ShadowToast.getTextOfLatestToast()));
        // The liked list must now hold the other user's note, while the notes screen stays open
        // throughout.
        switchNotes(notes, R.id.item_my_love_list);
        AppDriver.waitFor(() -> texts(notes).contains("shared by another"));
        assertFalse(notes.isFinishing());
    }

    @Test
    public void aLikeCountsOncePerUser() throws Exception {
        String account = unique("lia");
        signUp(account);
        JSONObject other = signUp(unique("lio"));
        String uid = other.getString("userId"), token = other.getString("token");
        int noteId = AppDriver.post("todoList/newNote", "userId", uid, "token", token, "noteContent", "only one")
                .getJSONObject("data").getIntValue("noteId");
        AppDriver.post("todoList/shareNote", "userId", uid, "token", token, "noteId", "" + noteId);
        Activity notes = fromTodoMenu(signIn(account), R.id.first_item_note);
        // This button shows others' shared notes, the same view that nextUntil pages through.
        click(notes, R.id.btn_switch_random);
        nextUntil(notes, "only one");
        click(notes, R.id.love_layout);
        AppDriver.waitFor(() -> notes.getString(R.string.tip_like_success).equals(ShadowToast.getTextOfLatestToast()));

        // "Next" comes round to the same note again, and a second like is refused quietly.
        click(notes, R.id.btn_next);
        nextUntil(notes, "only one");
        // The toast count before and after the second tap must match: a repeated like shows no
        // toast at all.
        int toasts = ShadowToast.shownToastCount();
        click(notes, R.id.love_layout);
        AppDriver.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The owner's own list has just this one note at index 0, and its like count stays at 1
        // after two taps by the same user.
        assertEquals(1, AppDriver.post("todoList/getMyNoteList", "userId", uid, "token", token)
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("loveNum"));
    }

    @Test
    public void feedback_sentFromHelp_listedInRecords_emptyRefused() throws Exception {
        String account = unique("fea");
        JSONObject user = signUp(account);
        Activity main = signIn(account);
        click(main, R.id.tab_me);
        click(main, R.id.set_feecback_layout);
        Activity help = AppDriver.next(main);
        // Help opens above the main screen and stays open beneath the feedback form, which is why
        // it is reused further down.
        click(help, R.id.go_feedback);
        Activity feedback = AppDriver.next(help);

        // Submitting with no text is refused with the cannot-empty toast, and the server's
        // feedback list stays empty.
        click(feedback, R.id.btn_submit);
        assertEquals(feedback.getString(R.string.tip_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(feedList(user).isEmpty());

        // The second radio button sets the feedback type, which the server later reports as 2.
        click(feedback, R.id.rd_2);
        type(feedback, R.id.input_feedback, "the widget is slow");
        type(feedback, R.id.input_contact, "me@mail.example");
        click(feedback, R.id.btn_submit);
        // On success the form finishes itself; the thank-you toast and the server's single record
        // are checked after that.
        AppDriver.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.tip_submit_success_thx), ShadowToast.getTextOfLatestToast());
        JSONObject sent = feedList(user).getJSONObject(0);
        assertEquals(2, sent.getIntValue("type"));
        assertEquals("the widget is slow", sent.getString("text"));
        assertEquals("me@mail.example", sent.getString("contact"));

        // Help is still open beneath, so the form is opened again from it to reach the records
        // screen.
        click(help, R.id.go_feedback);
        Activity again = AppDriver.next(help);
        click(again, R.id.my_feedback_list);
        Activity records = AppDriver.next(again);
        assertEquals(FeedbackRecordActivity.class, records.getClass());
        AppDriver.waitFor(() -> texts(records).contains("the widget is slow"));
        // Records list the sent text together with the app's default reply string.
        assertTrue(texts(records).contains(records.getString(R.string.default_feedback_godreply)));
    }

    /**
     * Reads the account's feedback straight from the server; index 0 is the only item after a
     * single submission.
     */
    private static com.alibaba.fastjson.JSONArray feedList(JSONObject user) throws Exception {
        return AppDriver.post("todoList/getMyFeedList", "userId", user.getString("userId"), "token", user.getString("token"))
                .getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void helpPagesAndTheAgreementOpenInWebActivity() throws Exception {
        String account = unique("hea");
        signUp(account);
        Activity main = signIn(account);
        Activity help = fromTodoMenu(main, R.id.first_item_feed);
        assertEquals(HelpActivity.class, help.getClass());
        // rows and pages are parallel arrays: tapping rows[i] must load the help site URL with
        // pages[i] appended, and the empty last suffix means the site root.
        int[] rows = {R.id.getting_stared, R.id.function_manual, R.id.time_management_methodology, R.id.common_problem,
                R.id.go_eve_school};
        String[] pages = {"?cat=7", "?cat=8", "?p=143", "?cat=9", ""};
        for (int i = 0; i < rows.length; i++) {
            click(help, rows[i]);
            assertEquals("https://www.helpsite.example/" + pages[i], loadedUrl(AppDriver.next(help)));
        }

        click(main, R.id.tab_me);
        click(main, R.id.set_agreement_layout);
        Activity agreement = AppDriver.next(main);
        assertEquals("file:///android_asset/privacy_agreement.html", loadedUrl(agreement));
        // Opening the asset throws an IOException if privacy_agreement.html is missing from the
        // app's assets, so this checks the file the URL points at.
        agreement.getAssets().open("privacy_agreement.html").close();
        // The back button finishes the web screen rather than navigating inside it.
        click(agreement, R.id.back);
        assertTrue(agreement.isFinishing());
    }

    /**
     * Fails unless the screen is a WebActivity, then returns the last URL its WebView was asked to
     * load, as the Robolectric shadow records it.
     */
    private static String loadedUrl(Activity web) {
        assertEquals(WebActivity.class, web.getClass());
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void snowPoints_fromTheWeeklyReport_showBalanceAndLog() throws Exception {
        String account = unique("sna");
        JSONObject user = signUp(account);
        // Another device syncs a completed task, which earns a snow point.
        AppDriver.post("todoList/syncPushData", "userId", user.getString("userId"), "token", user.getString("token"),
                "tasksJson", "[{\"taskId\":\"t1\",\"complete\":true,\"taskContent\":\"done\"}]");
        Activity main = signIn(account);
        click(main, R.id.tab_chart);
        click(main, R.id.start_analyse);
        // The report tab builds its header asynchronously, so the switch is awaited before being
        // clicked.
        AppDriver.waitFor(() -> main.findViewById(R.id.report_switch_3) != null);
        click(main, R.id.report_switch_3);
        View report = null;
        // Looks through all attached fragments for the report tab; its root view holds the card
        // list.
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof Chart2Fragment) {
                report = f.getView();
            }
        }
        // The weekly report card for the one synced completed task opens the snow points screen.
        tapText(main, report.findViewById(R.id.recycler), "本周共获得1片雪花");
        Activity snow = AppDriver.next(main);
        assertEquals(SetSnowActivity.class, snow.getClass());
        // The balance shows the single point earned.
        assertEquals("1", ((TextView) snow.findViewById(R.id.snow_num)).getText().toString());
        click(snow, R.id.snow_notes_layout);
        Activity log = AppDriver.next(snow);
        // The points log loads from the server; it must show the +1 entry with the task-completion
        // reason.
        AppDriver.waitFor(() -> texts(log).contains("+1"));
        assertTrue(texts(log).contains(log.getString(R.string.get_by_task_complete)));
    }

    /** Scrolls the list down until the text shows, then taps the nearest view around it that takes clicks. */
    private static void tapText(Activity activity, RecyclerView list, String text) {
        // Each poll scrolls 300 px further down, so cards below the fold get bound and their texts
        // become visible.
        AppDriver.waitFor(() -> {
            list.scrollBy(0, 300);
            return texts(activity).contains(text);
        });
        // Matches a TextView whose text equals the wanted string exactly, not one that merely
        // contains it.
        View v = TaskSteps.find(activity.getWindow().getDecorView(), x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        // Climbs from the text to the first ancestor with a click listener, which is the card or
        // row that handles the tap.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void badges_fromSettings_withTheVipUpsellForANonVipUser() throws Exception {
        String account = unique("baa");
        JSONObject user = signUp(account);
        // One note is created through the API, so the note-count badge shows progress of 1 of 10.
        AppDriver.post("todoList/newNote", "userId", user.getString("userId"), "token", user.getString("token"),
                "noteContent", "an idea");
        Activity main = signIn(account);
        click(main, R.id.tab_me);
        click(main, R.id.badge_layout2);
        Activity badges = AppDriver.next(main);
        AppDriver.waitFor(() -> texts(badges).contains("记录10条灵感（已记录1条）"));
        // A non-VIP account shows the grey VIP badge icon.
        assertEquals(R.mipmap.icon_badge_vip_grey, drawableRes(badges, R.id.badge_vip_image));
        click(badges, R.id.badge_vip);
        // Tapping the badge starts the membership screen with a rechargeFrom extra of 25;
        // Robolectric records the intent instead of starting it.
        Intent upsell = shadowOf(badges).getNextStartedActivity();
        assertEquals(Vip3Activity.class.getName(), upsell.getComponent().getClassName());
        assertEquals(25, upsell.getIntExtra("rechargeFrom", 0));
    }

    @Test
    public void aVipUsersBadgeIsEarnedAndOffersNoPurchase() throws Exception {
        String account = unique("bav");
        signUp(account);
        // Made VIP on the server before sign-in, so the app loads the VIP state at start.
        StubServer.shared().setVip(StubServer.shared().userIdOf(account), true);
        Activity main = signIn(account);
        click(main, R.id.tab_me);
        click(main, R.id.badge_layout2);
        Activity badges = AppDriver.next(main);
        // Waits for the coloured icon, which appears only after the VIP state has loaded.
        AppDriver.waitFor(() -> drawableRes(badges, R.id.badge_vip_image) == R.mipmap.icon_badge_vip);
        click(badges, R.id.badge_vip);
        // Null means the tap started no activity, so no purchase is offered.
        assertNull(shadowOf(badges).getNextStartedActivity());
    }

    private static int drawableRes(Activity activity, int id) {
        // Robolectric's shadow records which resource id the drawable was created from, so the
        // icon is compared by id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articles_onTheSettingsTab_openAndCountAView() throws Exception {
        String account = unique("ara");
        signUp(account);
        Activity main = signIn(account);
        click(main, R.id.tab_me);
        // The articles block appears only after its list loads.
        AppDriver.waitFor(() -> main.findViewById(R.id.school_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(main).contains("用清单整理任务"));
        // Read before the tap, so the count is checked to rise by exactly one.
        int before = views(2);
        click(main, R.id.school_2);
        assertEquals(StubServer.shared().baseUrl() + "school/2", loadedUrl(AppDriver.next(main)));
        // Opening an article reports the view to the server asynchronously, hence the wait.
        AppDriver.waitFor(() -> views(2) == before + 1);
    }

    /** The views the stand-in counted for an article, as the list answers them. */
    private static int views(int schoolId) {
        // List index is schoolId - 1, for example article 2 at index 1; checked exceptions are
        // wrapped so this can run inside a waitFor lambda.
        try {
            return AppDriver.post("todoList/getSchoolList").getJSONObject("data").getJSONArray("list")
                    .getJSONObject(schoolId - 1).getIntValue("pvFromApp");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void articlesTurnedOffInBasicSettingsStayHiddenAtTheNextStart() throws Exception {
        String account = unique("aro");
        signUp(account);
        Activity main = signIn(account);
        click(main, R.id.tab_me);
        click(main, R.id.set_basic_layout);
        Activity set = AppDriver.next(main);
        click(set, R.id.set_basic);
        Activity basic = AppDriver.next(set);
        // One tap toggles the articles block off; the setting has to survive a restart.
        click(basic, R.id.set_school_layout);

        // A fresh app start, so what is checked is the stored setting, not the state of the old
        // screen.
        Activity again = AppDriver.start();
        click(again, R.id.tab_me);
        AppDriver.settle();
        // The block stays GONE even after settle has let the tab's loading finish.
        assertEquals(View.GONE, again.findViewById(R.id.school_layout).getVisibility());
    }
}
