/*
 * Runs a sticky-note screen with four views chosen by showNoteView: 0 writes a new note, 1 lists
 * the user's notes, 2 lists the notes the user liked, and 3 shows one random note from others with
 * like and next buttons. A popup menu on the switch header picks the view. Every request goes
 * through HttpRestClient with this fragment as listener, and Success and Failed dispatch on the
 * message id. currentIndex records the view shown and decides which random-note replies update the
 * page, while randomNote, lovedNote and isLove together track the random note and its like state.
 */
package com.zallavan.todolist.acty;

import android.graphics.Rect;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.NoteListAdapter;
import com.zallavan.todolist.model.Note;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiDeleteNote;
import com.zallavan.todolist.net.api.ApiGetMyLoveNoteList;
import com.zallavan.todolist.net.api.ApiGetMyNoteList;
import com.zallavan.todolist.net.api.ApiGetOtherNoteList;
import com.zallavan.todolist.net.api.ApiLoveNote;
import com.zallavan.todolist.net.api.ApiNewNote;
import com.zallavan.todolist.net.api.ApiShareNote;
import com.zallavan.todolist.net.api.ApiUpdateNote;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.FontTextView;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

// 便贴页面
public class NoteFragment extends Fragment implements OnApiListener {
    protected View mRootView;
    private View mNoteSwitch;
    private FontTextView mNoteSwitchText;
    private FontTextView mNoteSwitchNum;
    private View mNoteAddLayout;
    private View mPage;
    private View mPage2;
    private View mPage3;
    /**
     * Holds the index of the view last passed to showNoteView, from 0 to 3. While showNoteView
     * runs, it still holds the previous view, which that method relies on to close the keyboard.
     */
    int currentIndex;
    private FontEdit pageInput;
    private FloatingActionButton btnSure;
    private FontTextView pageText;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Holds the note shown in view 3, taken from the last getOtherNoteList reply; it is null when
     * the server found none. Its id goes with the next random-note request.
     */
    private Note randomNote;

    private View loveLayout;
    private FontTextView loveNum;
    private FloatingActionButton btnNext;

    private View mNoteListLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView loadingView;
    /**
     * Becomes true once a like on the current randomNote succeeds, and then blocks further like
     * requests. Every random-note reply, success or failure, sets it back to false.
     */
    private boolean isLove;
    /**
     * Holds the note whose like request was sent last. It is compared by reference with randomNote
     * when the like reply arrives.
     */
    private Note lovedNote;

    /**
     * Each adapter callback turns into one API call. The replies come back through Success, where
     * a successful update or delete reloads the user's list.
     */
    private NoteListAdapter.OnNoteListListener onNoteListListener = new NoteListAdapter.OnNoteListListener() {

        @Override
        public void onNoteUpdate(Note note) {
            HttpRestClient.api(new ApiUpdateNote(note.getNoteId(), note.getNoteContent()), NoteFragment.this);
        }

        @Override
        public void onNoteShare(Note note) {
            HttpRestClient.api(new ApiShareNote(note.getNoteId()), NoteFragment.this);
        }

        @Override
        public void onNoteDelete(Note note) {
            HttpRestClient.api(new ApiDeleteNote(note.getNoteId()), NoteFragment.this);
        }

        @Override
        public void onNoteClick(Note note) {
        }
    };
    private NoteListAdapter noteListAdapter;

    public NoteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener wiring happen only on the first call. Later calls return the same
        // root view with its listeners and current view state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_note, container, false);

            mNoteSwitch = mRootView.findViewById(R.id.note_switch);
            mNoteSwitchText = (FontTextView) mRootView.findViewById(R.id.note_switch_text);
            mNoteSwitchNum = (FontTextView) mRootView.findViewById(R.id.note_switch_num);

            mNoteAddLayout = mRootView.findViewById(R.id.note_add_layout);
            mPage = mRootView.findViewById(R.id.page);
            mPage2 = mRootView.findViewById(R.id.page_2);
            mPage3 = mRootView.findViewById(R.id.page_3);
            pageInput = (FontEdit) mRootView.findViewById(R.id.page_input);
            pageText = (FontTextView) mRootView.findViewById(R.id.page_text);
            btnSure = (FloatingActionButton) mRootView.findViewById(R.id.btn_sure);

            loveLayout = mRootView.findViewById(R.id.love_layout);
            loveNum = (FontTextView) mRootView.findViewById(R.id.love_num);
            btnNext = (FloatingActionButton) mRootView.findViewById(R.id.btn_next);

            mNoteListLayout = mRootView.findViewById(R.id.note_list_layout);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.recycler_refresh);
            recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);
            loadingView = (AVLoadingIndicatorView) mRootView.findViewById(R.id.loading);

            // These start hidden. The loading indicator appears only while a request is pending,
            // and the save button only while the keyboard is open, as set by the layout listener
            // below.
            loadingView.hide();

            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);

            btnSure.hide();

            // Must run after mPage, mPage2 and mPage3 are bound, because it rewrites their layout
            // params.
            reViewPageSize();

            // The screen opens in the add view.
            showNoteView(0);


            mNoteSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // 创建弹出式菜单对象（最低版本11）
                    PopupMenu popup = new PopupMenu(getActivity(), mNoteSwitch);//第二个参数是绑定的那个view
                    //获取菜单填充器
                    MenuInflater inflater = popup.getMenuInflater();
                    //填充菜单
                    inflater.inflate(R.menu.menu_note_switch, popup.getMenu());

                    //绑定菜单项的点击事件
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Choosing add restores the mPage3 tap that jumps to the user's
                                // list, and the other choices clear it, so that shortcut works
                                // only while the add view is chosen.
                                case R.id.item_add:
                                    // 添加便贴
                                    showNoteView(0);
                                    mPage3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 跳到我的便贴列表页面
                                            showNoteView(1);
                                        }
                                    });
                                    break;

                                case R.id.item_my_list:
                                    // 我的便贴列表
                                    showNoteView(1);
                                    mPage3.setOnClickListener(null);
                                    break;

                                case R.id.item_my_love_list:
                                    // 我的点赞列表
                                    showNoteView(2);
                                    mPage3.setOnClickListener(null);
                                    break;

                                case R.id.item_view_other:
                                    // 查看他人便贴
                                    showNoteView(3);
                                    mPage3.setOnClickListener(null);
                                    break;

                            }
                            // Returning false reports the item as not consumed; the view switch
                            // has already been made.
                            return false;
                        }
                    });
                    popup.show();
                }
            });

            // on EditText ctrl monitor
            pageInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    //r will be populated with the coordinates of your view that area still visible.
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                    // With a root height of 1920 and a navigation bar of 126, a closed keyboard
                    // leaves r.bottom at 1794 and a diff of 126, so the button stays hidden. An
                    // open keyboard with r.bottom at 1100 gives a diff of 820, so the button
                    // shows.
                    int heightDiff = getActivity().getWindow().getDecorView().getRootView().getHeight() - r.bottom;

                    // A visible navigation bar also lies below the visible frame, so only a larger
                    // difference means the keyboard is open.
                    int navBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    int navBarHeight = navBarId > 0 ? getResources().getDimensionPixelSize(navBarId) : 0;
                    if (heightDiff > navBarHeight) {
                        btnSure.show();
                    } else {
                        btnSure.hide();
                    }
                }
            });

            // 确定按钮 添加便贴
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input shakes the field and shows a toast instead of
                    // sending anything. Only the trimmed text is saved.
                    if (TextUtils.isEmpty(pageInput.getText().toString().trim())) {
                        ViewUtil.shakeView(getActivity(), pageInput);
                        ToastHelper.show(getActivity(), "不能为空");
                        return;
                    }
                    ViewUtil.closeSoftKeyBoard(getActivity(), pageInput);
                    String newNoteContent = pageInput.getText().toString().trim();
                    addNewNote(newNoteContent);
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the current note and shows loading until the next random-note reply.
                    // Success or Failed shows this button again, but only while view 3 is active.
                    pageText.setVisibility(View.GONE);
                    loveLayout.setVisibility(View.GONE);
                    btnNext.hide();
                    loadingView.show();
                    // Sends the id of the note now shown, or 0 before any note has loaded.
                    getOtherNoteList(randomNote != null ? randomNote.getNoteId() : 0);
                }
            });

            mPage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳到我的便贴列表页面
                    showNoteView(1);
                }
            });

            loveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set to randomNote on each random-note reply. If there is no tag,
                    // or the current note is already liked, nothing is sent.
                    if (v.getTag() == null) {
                        return;
                    }

                    if (isLove) {
                        return;
                    }
                    Note note = (Note)v.getTag();
                    // Kept so that the like reply can check whether the same note is still shown.
                    lovedNote = note;
                    HttpRestClient.api(new ApiLoveNote(note.getNoteId()), NoteFragment.this);
                }
            });

            mRootView.findViewById(R.id.note_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed here only while the add view is active.
                    if (currentIndex == 0) {
                        ViewUtil.closeSoftKeyBoard(getActivity(), pageInput);
                    }
                }
            });
        }
        return mRootView;
    }

    /**
     * Switches the page to one of the four views and starts that view's loading request. Any other
     * value changes no views but is still stored in currentIndex.
     */
    private void showNoteView(int type) {
        switch (type) {
            case 0:
                //添加便贴
                mNoteSwitchText.setText("灵感便贴");
                mNoteAddLayout.setVisibility(View.VISIBLE);
                pageInput.setVisibility(View.VISIBLE);
                pageText.setVisibility(View.GONE);
                loveLayout.setVisibility(View.GONE);
                mNoteListLayout.setVisibility(View.GONE);
                btnNext.hide();
                loadingView.hide();
                break;

            case 1:
                //我的便贴列表
                mNoteSwitchText.setText("我的便贴");
                loadingView.show();
                mNoteAddLayout.setVisibility(View.GONE);
                mNoteListLayout.setVisibility(View.VISIBLE);
                btnNext.hide();
                // Both list views share one adapter, created on first use. setType chooses how it
                // shows notes: 0 for the user's own notes and 1 for liked notes.
                recyclerView.setLayoutManager(linearLayoutManager);
                if (noteListAdapter == null) {
                    noteListAdapter = new NoteListAdapter(getActivity());
                    noteListAdapter.setOnNoteListListener(onNoteListListener);
                }
                noteListAdapter.setType(0);
                recyclerView.setAdapter(noteListAdapter);

                getMyNoteList();
                // The refresh listener is replaced on each switch, so pull-to-refresh reloads the
                // list now shown.
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getMyNoteList();
                    }
                });
                break;

            case 2:
                //我点赞的便贴
                mNoteSwitchText.setText("我点赞的");
                loadingView.show();
                mNoteAddLayout.setVisibility(View.GONE);
                mNoteListLayout.setVisibility(View.VISIBLE);
                btnNext.hide();
                if (noteListAdapter == null) {
                    noteListAdapter = new NoteListAdapter(getActivity());
                    noteListAdapter.setOnNoteListListener(onNoteListListener);
                }
                noteListAdapter.setType(1);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(noteListAdapter);

                getMyLoveNoteList();
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getMyLoveNoteList();
                    }
                });
                break;

            case 3:
                //查看他人便贴
                mNoteSwitchText.setText("随机看帖");
                mNoteAddLayout.setVisibility(View.VISIBLE);
                // Reuses the add layout with the input hidden. The note text and the like row
                // appear once a reply arrives.
                pageInput.setVisibility(View.GONE);
                mNoteListLayout.setVisibility(View.GONE);
                // Runs the next-button handler directly. That hides the old note, shows loading
                // and requests a random note.
                btnNext.callOnClick();
                break;
        }

        // currentIndex still holds the previous view here, so the keyboard closes when leaving the
        // add view or reopening it.
        if (currentIndex == 0) {
            ViewUtil.closeSoftKeyBoard(getActivity(), pageInput);
        }
        // This is set after the switch. The random-note reply checks currentIndex == 3 before it
        // changes the page.
        currentIndex = type;
    }

    private void addNewNote(String newNoteContent) {
        HttpRestClient.api(new ApiNewNote(newNoteContent), NoteFragment.this);
    }

    private void getMyNoteList() {
        HttpRestClient.api(new ApiGetMyNoteList(), NoteFragment.this);
    }

    private void getMyLoveNoteList() {
        HttpRestClient.api(new ApiGetMyLoveNoteList(), NoteFragment.this);
    }

    private void getOtherNoteList(int noteId) {
        HttpRestClient.api(new ApiGetOtherNoteList(noteId), NoteFragment.this);
    }

    /**
     * With windowsWidth 1080, pageWidth is 1026 and pageSpacing is 51. mPage becomes 1026 square
     * with margin 0, mPage2 becomes 924 with margin 153, and mPage3 becomes 822 with margin 306,
     * which gives a stacked, shrinking look.
     */
    private void reViewPageSize() {
        int pageWidth = (int) (Global.windowsWidth * 0.95);
        int pageSpacing = (int) (pageWidth * 0.05);

        reViewPageSize(mPage, pageWidth, 0);

        reViewPageSize(mPage2, pageWidth - pageSpacing * 2, pageSpacing * 3);

        reViewPageSize(mPage3, pageWidth - pageSpacing * 4, pageSpacing * 6);

    }

    /**
     * Makes the view a square of side w with the given top margin. The cast needs the view's
     * parent to be a RelativeLayout; otherwise it throws ClassCastException.
     */
    private void reViewPageSize(View view, int w, int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = w;
        params.height = w;
        params.topMargin = margin;
        view.setLayoutParams(params);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports page start to TCAgent under the class's simple name; onPause sends the matching
        // page end.
        TCAgent.onPageStart(getActivity(), this.getClass().getSimpleName());

    }


    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the counter badge on the switch header for 1000 ms after a note is saved. Each call
     * posts its own hide, so the earliest pending hide ends the display.
     */
    private void addOneAnim() {
        //显示出来
        mNoteSwitchNum.setVisibility(View.VISIBLE);
        //1s后隐藏这个动画
        mNoteSwitchNum.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNoteSwitchNum.setVisibility(View.GONE);
            }
        },1000);
    }

    @Override
    public void Success(String MsgId, Object data) {
        if (MsgId.equals("todoList/newNote")) {
            // Clears the input so the next note starts empty, and the badge confirms the save.
            pageInput.setText(null);
            addOneAnim();
            ToastHelper.show(getActivity(), "添加成功");
        }
        else if (MsgId.equals("todoList/getMyNoteList")) {
            // Both list replies stop the refresh spinner and the loading indicator, then hand the
            // list to the shared adapter through addList.
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
            List<Note> noteList = (List<Note>)data;
            noteListAdapter.addList(noteList);
        }
        else if (MsgId.equals("todoList/updateNote")) {
            // A successful edit reloads the user's list from the server, so the rows show the
            // saved text.
            getMyNoteList();
        }
        else if (MsgId.equals("todoList/shareNote")) {
            ToastHelper.show(getActivity(), "已公开");
        }
        else if (MsgId.equals("todoList/deleteNote")) {
            ToastHelper.show(getActivity(), "已删除");
            getMyNoteList();
        }
        else if (MsgId.equals("todoList/getLoveNoteList")) {
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
            List<Note> noteList = (List<Note>)data;
            noteListAdapter.addList(noteList);
        }
        else if (MsgId.equals("todoList/getOtherNoteList")) {
            // The like flag is reset even if the user has left view 3. The next button and the
            // page itself are only updated while view 3 is showing.
            isLove = false;
            randomNote = (Note) data;
            // The like row carries the new note, or null when none was found, which makes its tap
            // do nothing.
            loveLayout.setTag(randomNote);
            if (currentIndex == 3) {
                btnNext.show();
                loadingView.hide();
                pageText.setVisibility(View.VISIBLE);
                if (randomNote != null) {
                    loveLayout.setVisibility(View.VISIBLE);
                    loveLayout.setTag(randomNote);
                    // The count is the size of the note's like list followed by a plus sign, so 4
                    // likes show as 4+.
                    loveNum.setText(randomNote.getNoteLoveList().size()+"+");
                    pageText.setText(randomNote.getNoteContent());
                }
                else {
                    loveLayout.setVisibility(View.GONE);
                    // No note was found, so the like row is hidden and a placeholder text is shown
                    // instead.
                    pageText.setText("暂时没有找到合适的便贴");
                }
            }
        }
        else if (MsgId.equals("todoList/loveNote")) {
            ToastHelper.show(getActivity(), "点赞成功");
            // Another note may have loaded since the like was sent; its state is left alone.
            if (randomNote != lovedNote) {
                return;
            }
            isLove = true;
            // Shows one more than the loaded count, because randomNote's like list is not updated
            // here. The addition runs before the concatenation, so 4 likes become 5+.
            loveNum.setText(randomNote.getNoteLoveList().size() + 1 +"+");
        }
    }

    @Override
    public void Failed(String MsgId, int errorCode, String errorMsg) {
        // An errorCode of -1 shows only the message. Any other code is appended in parentheses,
        // for example "msg (500)".
        if (errorCode != -1) {
            ToastHelper.show(getActivity(), errorMsg + " (" + errorCode + ")");
        }
        else {
            ToastHelper.show(getActivity(), errorMsg);
        }

        // A failed list load only stops the spinners; the adapter keeps the items it already had.
        if (MsgId.equals("todoList/getMyNoteList")) {
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
        }
        else if (MsgId.equals("todoList/getLoveNoteList")) {
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
        }
        else if (MsgId.equals("todoList/getOtherNoteList")) {
            // A failed random-note load clears the like flag. In view 3 it restores the next
            // button, the text and the like row so another attempt can be made; randomNote and the
            // tag keep their previous values.
            isLove = false;
            if (currentIndex == 3) {
                btnNext.show();
                loadingView.hide();
                pageText.setVisibility(View.VISIBLE);
                loveLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
