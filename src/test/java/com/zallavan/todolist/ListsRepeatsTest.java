package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.flask.colorpicker.ColorPickerView;
import com.zallavan.todolist.widget.VipGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: lists in the drawer and its dialogs, repeating tasks and their groups, reminders in the calendar provider. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListsRepeatsTest {
    @Before
    public void newProcess() throws ReflectiveOperationException {
        I7.newProcess();
    }

    @After
    public void drain() throws InterruptedException {
        I7.drain();
    }

    /** Picks the popup menu's item with the given title (the list menus of the add and detail dialogs). */
    private static void pick(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (title.equals(menu.getMenu().getItem(i).getTitle().toString())) {
                menu.getMenu().performIdentifierAction(menu.getMenu().getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static Dialog addTaskDialog(Activity main, String title) {
        click(main, R.id.btn_sure);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.task_content_input)).setText(title);
        return add;
    }

    @Test
    public void listsAreCreatedInTheDrawerAndHoldTheTasksAssignedToThem() throws Exception {
        Activity main = I7.signIn(false);
        I7.addList(main, "Work", R.id.recommend_color_2);
        I7.addList(main, "Home", R.id.recommend_color_4);
        JSONArray lists = I7.serverLists();
        assertEquals("Work", lists.getJSONObject(0).getString("categoryName"));
        assertEquals("#ef655b", lists.getJSONObject(0).getString("categoryColor"));
        int work = lists.getJSONObject(0).getIntValue("categoryId"), home = lists.getJSONObject(1).getIntValue("categoryId");

        // From the add dialog's list menu.
        Dialog add = addTaskDialog(main, "Write report");
        add.findViewById(R.id.list_icon).performClick();
        pick("Work");
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> I7.task("Write report") != null);
        assertEquals(work, I7.task("Write report").getStandbyInt1());

        // From the detail dialog of a task with no list.
        addTaskDialog(main, "Buy milk").findViewById(R.id.btn_sure).performClick();
        Dialog detail = I7.openTask(main, "Buy milk");
        detail.findViewById(R.id.category_list_layout).performClick();
        pick("Home");
        detail.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> I7.task("Buy milk").getStandbyInt1() == home);

        // The drawer shows a list's tasks only.
        click(main, R.id.title_mode_layout);
        I7.find(I7.drawerLists(main), v -> v.getId() == R.id.list && I7.texts(v).contains("Work")).performClick();
        View listView = main.findViewById(R.id.recycler2);
        AppDriver.waitFor(() -> I7.texts(listView).contains("Write report"));
        assertFalse(I7.texts(listView).contains("Buy milk"));
        assertEquals("Work", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
    }

    /** The first row of the list manager (the lists in the server's order). */
    private static View manageRow(Dialog manage, int index) {
        RecyclerView rows = manage.findViewById(R.id.list_recycler);
        return rows.getLayoutManager().findViewByPosition(index);
    }

    private static void manageMenu(Dialog manage, int index, int item) {
        manageRow(manage, index).findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void listsAreRenamedRecolouredReorderedAndDeletedWithTheirTasksMoved() throws Exception {
        Activity main = I7.signIn(false);
        I7.addList(main, "Work", R.id.recommend_color_1);
        I7.addList(main, "Home", R.id.recommend_color_1);
        Dialog add = addTaskDialog(main, "Water plants");
        add.findViewById(R.id.list_icon).performClick();
        pick("Home");
        add.findViewById(R.id.btn_sure).performClick();

        click(main, R.id.title_mode_layout);
        click(main, R.id.list_all_set);
        Dialog manage = ShadowDialog.getLatestDialog();
        AppDriver.waitFor(() -> manageRow(manage, 1) != null);
        ((TextView) manageRow(manage, 0).findViewById(R.id.input_name)).setText("Office");
        manageRow(manage, 0).findViewById(R.id.submit_update).performClick();
        AppDriver.waitFor(() -> "Office".equals(I7.serverLists().getJSONObject(0).getString("categoryName")));

        manageRow(manage, 1).findViewById(R.id.category_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ColorPickerView) I7.find(picker.getWindow().getDecorView(), v -> v instanceof ColorPickerView)).setSelectedColor(0xff377cb6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> "#ff377cb6".equals(I7.serverLists().getJSONObject(1).getString("categoryColor")));

        manageMenu(manage, 0, R.id.item_cafe);
        AppDriver.waitFor(() -> "Home".equals(I7.serverLists().getJSONObject(0).getString("categoryName")));
        AppDriver.waitFor(() -> I7.texts(manageRow(manage, 0)).contains("Home"));

        manageMenu(manage, 0, R.id.item_ocean);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> I7.serverLists().size() == 1 && I7.task("Water plants").getStandbyInt1() == 0);
        AppDriver.waitFor(() -> !I7.texts(I7.drawerLists(main)).contains("Home"));
        assertTrue(I7.texts(I7.drawerLists(main)).contains("Office"));
    }

    @Test
    public void pastTheListLimitANonVipUserIsOfferedVip() throws Exception {
        Activity main = I7.signIn(false);
        for (String name : new String[]{"a", "b", "c"}) {
            I7.post("todoList/addCategoryList", "categoryName", name, "categoryColor", "#11abac");
        }
        click(main, R.id.title_mode_layout);
        I7.find(I7.drawerLists(main), v -> v.getId() == R.id.list && I7.texts(v).contains(main.getString(R.string.add2))).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.input_name)).setText("d");
        add.findViewById(R.id.btn_add).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(115)"));
        assertTrue(add.isShowing());
        assertEquals(3, I7.serverLists().size());
    }
}
