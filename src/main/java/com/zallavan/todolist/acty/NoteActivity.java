package com.zallavan.todolist.acty;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.todolist.Application;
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
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.FontTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * Receives every API result through the OnApiListener callbacks Success and Failed rather than
 * through a callback for each request.
 */
public class NoteActivity extends Activity implements OnApiListener {

	private View mNoteSwitch;
	private FontTextView mNoteSwitchText;
	private FontTextView mNoteSwitchNum;
	private View mPage;
	private View mPage2;
	private View mPage3;
	private FontEdit pageInput;
	private FontTextView pageText;
	private FloatingActionButton btnSure;

	private View mNoteAddLayout;
	private View mNoteListLayout;

	private RecyclerView recyclerView;
	private LinearLayoutManager linearLayoutManager;
	private GridLayoutManager gridLayoutManager;
	private NoteListAdapter noteListAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private AVLoadingIndicatorView loadingView;

	private FloatingActionButton btnNext;
	private FloatingActionButton btnSwitchRandom;

	private View loveLayout;
	private FontTextView loveNum;

	/**
	 * The note on the random page at present; it is null until the first random load and can be
	 * null after a load that found nothing.
	 */
	private Note randomNote;
	/**
	 * Set after a like succeeds and cleared on each random load, so each loaded note can be liked
	 * at most once from this screen.
	 */
	private boolean isLove;
	/**
	 * The note a like request was sent for, compared with randomNote when the reply arrives.
	 */
	private Note lovedNote;
	private View mNoteTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView, or the inflated views would not use it.
		setTheme(Application.currentTheme);
		setContentView(R.layout.activity_note);

		Util.setStatusBarColor(this, R.color.grey_0);
		Util.setNavigationBarColor(this, R.color.grey_0);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mNoteSwitch = findViewById(R.id.note_switch);
		mNoteSwitchText = findViewById(R.id.note_switch_text);
		mNoteSwitchNum = findViewById(R.id.note_switch_num);
		mNoteAddLayout = findViewById(R.id.note_add_layout);

		mPage = findViewById(R.id.page);
		mPage2 = findViewById(R.id.page_2);
		mPage3 = findViewById(R.id.page_3);
		pageInput = findViewById(R.id.page_input);
		pageText = findViewById(R.id.page_text);
		btnSure = findViewById(R.id.btn_sure);

		loveLayout = findViewById(R.id.love_layout);
		loveNum = findViewById(R.id.love_num);

		btnNext = findViewById(R.id.btn_next);
		btnSwitchRandom = findViewById(R.id.btn_switch_random);
		mNoteTip = findViewById(R.id.note_tip);

		mNoteListLayout = findViewById(R.id.note_list_layout);
		swipeRefreshLayout = findViewById(R.id.recycler_refresh);
		recyclerView = findViewById(R.id.recycler);
		loadingView = findViewById(R.id.loading);
		loadingView.hide();

		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		gridLayoutManager = new GridLayoutManager(this, 2);

		btnSure.hide();
		// Sizes the three stacked page views from the screen width; see the worked example in the
		// method below.
		reViewPageSize();

		// The screen opens in add mode, which matches the default currentIndex of 0.
		showNoteView(0);

		mNoteSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(NoteActivity.this, mNoteSwitch);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(R.menu.menu_note_switch, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.item_add:
								showNoteView(0);
								// Only add mode makes the back page open my list when tapped; the
								// other menu choices remove that handler.
								mPage3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showNoteView(1);
									}
								});
								break;
							case R.id.item_my_list:
								showNoteView(1);
								mPage3.setOnClickListener(null);
								break;
							case R.id.item_my_love_list:
								showNoteView(2);
								mPage3.setOnClickListener(null);
								break;
							case R.id.item_view_other:
								showNoteView(3);
								mPage3.setOnClickListener(null);
								break;
							default:
								break;
						}
						return false;
					}
				});
				popupMenu.show();
			}
		});

		// Runs on every layout pass of the input, so the confirm button follows the soft keyboard
		// as it opens and closes.
		pageInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Smallest gap seen so far, taken as the space used by the system bars alone.
			private int baseGap = Integer.MAX_VALUE;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				// Height hidden below the visible frame beyond the smallest gap seen, e.g. root 2000
				// px and visible bottom 1200 px over a base of 0 gives 800 > 80. That is read as the
				// soft keyboard being open, and the confirm button is shown only then.
				int vd = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
				baseGap = Math.min(baseGap, vd);
				if (vd - baseGap > 80) {
					btnSure.show();
				} else {
					btnSure.hide();
				}
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = pageInput.getText().toString().trim();
				// A blank or whitespace-only note is refused with a shake and a toast, and no
				// request is sent.
				if (TextUtils.isEmpty(content)) {
					ViewUtil.shakeView(NoteActivity.this, pageInput);
					ToastHelper.show(NoteActivity.this, R.string.tip_cannot_empty);
					return;
				}
				ViewUtil.closeSoftKeyBoard(NoteActivity.this, pageInput);
				final String s = pageInput.getText().toString().trim();
				addNewNote(s);
				// The static flag is set as soon as the request is sent, before the server
				// replies.
				Application.tempNeedShowCommentGuide = true;
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageText.setVisibility(View.GONE);
				loveLayout.setVisibility(View.GONE);
				btnNext.hide();
				loadingView.show();
				// Sends the id of the note on screen, or 0 when none has loaded yet.
				getOtherNoteList(randomNote != null ? randomNote.getNoteId() : 0);
			}
		});

		btnSwitchRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoteView(3);
			}
		});

		mPage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoteView(1);
			}
		});

		loveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is null until a random note has loaded, so taps before then do nothing.
				if (v.getTag() == null) {
					return;
				}
				if (isLove) {
					return;
				}
				Note note = (Note) v.getTag();
				lovedNote = note;
				HttpRestClient.api(new ApiLoveNote(note.getNoteId()), NoteActivity.this);
			}
		});

		findViewById(R.id.note_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Here back only closes the keyboard in add mode; it does not leave the activity.
				if (currentIndex == 0) {
					ViewUtil.closeSoftKeyBoard(NoteActivity.this, pageInput);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Mode shown at present: 0 add, 1 my notes, 2 liked notes, 3 random note.
	 */
	int currentIndex;
	/**
	 * Shows the views for one mode and starts its data load; list modes show the loading view, and
	 * Success or Failed hide it again.
	 */
	private void showNoteView(int index) {
		switch (index) {
			case 0:
				mNoteSwitchText.setText(R.string.inspiration_note);
				mNoteAddLayout.setVisibility(View.VISIBLE);
				pageInput.setVisibility(View.VISIBLE);
				pageText.setVisibility(View.GONE);
				loveLayout.setVisibility(View.GONE);
				mNoteListLayout.setVisibility(View.GONE);
				mNoteTip.setVisibility(View.VISIBLE);
				btnNext.hide();
				btnSwitchRandom.show();
				loadingView.hide();
				break;
			case 1: // my
				mNoteSwitchText.setText(R.string.my_note);
				loadingView.show();
				mNoteAddLayout.setVisibility(View.GONE);
				mNoteListLayout.setVisibility(View.VISIBLE);
				mNoteTip.setVisibility(View.GONE);
				btnNext.hide();
				btnSwitchRandom.show();

				recyclerView.setLayoutManager(linearLayoutManager);

				// Modes 1 and 2 share one adapter, created on first use; setType tells it which
				// kind of list it holds.
				if (noteListAdapter == null) {
					noteListAdapter = new NoteListAdapter(this);
					noteListAdapter.setOnNoteListListener(onNoteListListener);
				}
				noteListAdapter.setType(0); // my note
				recyclerView.setAdapter(noteListAdapter);
				getMyNoteList();
				// The refresh listener is replaced on each switch so that pull-to-refresh reloads
				// the list now shown.
				swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getMyNoteList();
					}
				});
				break;
			case 2: // my like
				mNoteSwitchText.setText(R.string.my_liked);
				loadingView.show();
				mNoteAddLayout.setVisibility(View.GONE);
				mNoteListLayout.setVisibility(View.VISIBLE);
				mNoteTip.setVisibility(View.GONE);
				btnNext.hide();
				btnSwitchRandom.show();

				recyclerView.setLayoutManager(linearLayoutManager);

				if (noteListAdapter == null) {
					noteListAdapter = new NoteListAdapter(this);
					noteListAdapter.setOnNoteListListener(onNoteListListener);
				}
				noteListAdapter.setType(1); // like note
				recyclerView.setAdapter(noteListAdapter);
				getMyLoveNoteList();
				swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getMyLoveNoteList();
					}
				});
				break;
			case 3: // other
				mNoteSwitchText.setText(R.string.random_see_note);
				mNoteAddLayout.setVisibility(View.VISIBLE);
				pageInput.setVisibility(View.GONE);
				btnSure.hide();
				mNoteListLayout.setVisibility(View.GONE);
				mNoteTip.setVisibility(View.GONE);
				btnSwitchRandom.hide();
				// Runs the btnNext click handler, which hides the old text and requests a random
				// note, so entering this mode always fetches a new one.
				btnNext.callOnClick(); // triggers loading a random note
				break;
		}
		// Reads the old mode before it is overwritten, so the keyboard is closed whenever the user
		// leaves add mode.
		if (currentIndex == 0) {
			ViewUtil.closeSoftKeyBoard(this, pageInput);
		}
		currentIndex = index;
	}

	/**
	 * Each adapter action sends one request; update and delete reload my list when they succeed,
	 * and a click does nothing.
	 */
	private NoteListAdapter.OnNoteListListener onNoteListListener = new NoteListAdapter.OnNoteListListener() {
		@Override
		public void onNoteClick(Note note) {

		}

		@Override
		public void onNoteUpdate(Note note) {
			HttpRestClient.api(new ApiUpdateNote(note.getNoteId(), note.getNoteContent()), NoteActivity.this);
		}

		@Override
		public void onNoteShare(Note note) {
			HttpRestClient.api(new ApiShareNote(note.getNoteId()), NoteActivity.this);
		}

		@Override
		public void onNoteDelete(Note note) {
			HttpRestClient.api(new ApiDeleteNote(note.getNoteId()), NoteActivity.this);
		}
	};

	private void addNewNote(String text) {
		HttpRestClient.api(new ApiNewNote(text), this);
	}

	private void getMyNoteList() {
		HttpRestClient.api(new ApiGetMyNoteList(), this);
	}

	private void getMyLoveNoteList() {
		HttpRestClient.api(new ApiGetMyLoveNoteList(), this);
	}

	private void getOtherNoteList(int randomId) {
		HttpRestClient.api(new ApiGetOtherNoteList(randomId), NoteActivity.this);
	}

	private void reViewPageSize() {
		// Example with a width of 1000: size is 950 and margin is 47 (47.5 cut down). The pages
		// get 950 at top 0, 856 at top 141 and 762 at top 282, so each page is smaller and lower
		// than the last.
		int size = (int) (Global.windowsWidth * 0.95);
		int margin = (int) (size * 0.05);
		reViewPageSize(mPage, size, 0);
		reViewPageSize(mPage2, size - margin * 2, margin * 3);
		reViewPageSize(mPage3, size - margin * 4, margin * 6);
	}

	private void reViewPageSize(View view, int size, int top) {
		// The cast requires each page to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = size;
		params.height = size;
		params.topMargin = top;
		view.setLayoutParams(params);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the count label next to the mode title for 1000 ms after a note is added.
	 */
	private void addOneAnim() {
		mNoteSwitchNum.setVisibility(View.VISIBLE);
		mNoteSwitchNum.postDelayed(new Runnable() {
			@Override
			public void run() {
				mNoteSwitchNum.setVisibility(View.GONE);
			}
		}, 1000);
	}

	@Override
	public void Success(String api, Object object) {
		// These path strings have to match the ones the API classes report, or the reply is
		// ignored without notice.
		if (api.equals("todoList/newNote")) {
			pageInput.setText(null);
			addOneAnim();
			ToastHelper.show(this, R.string.tip_add_success);
		} else if (api.equals("todoList/getMyNoteList")) {
			swipeRefreshLayout.setRefreshing(false);
			loadingView.hide();
			List<Note> list = (List<Note>) object;
			// Both list replies pass their list to the same adapter through addList.
			noteListAdapter.addList(list);
		} else if (api.equals("todoList/updateNote")) {
			getMyNoteList();
		} else if (api.equals("todoList/shareNote")) {
			ToastHelper.show(this, R.string.already_open);
		} else if (api.equals("todoList/deleteNote")) {
			ToastHelper.show(this, R.string.have_delete);
			getMyNoteList();
		} else if (api.equals("todoList/getLoveNoteList")) {
			swipeRefreshLayout.setRefreshing(false);
			loadingView.hide();
			List<Note> list = (List<Note>) object;
			noteListAdapter.addList(list);
		} else if (api.equals("todoList/getOtherNoteList")) {
			// Reset on every random load so that the new note can be liked.
			isLove = false;
			randomNote = (Note) object;
			// The request can finish after the user has left mode 3. The note and like state are
			// still stored, but views change only while the random page is showing.
			if (currentIndex == 3) {
				btnNext.show();
				loadingView.hide();
				pageText.setVisibility(View.VISIBLE);
				if (randomNote != null) {
					loveLayout.setVisibility(View.VISIBLE);
					loveLayout.setTag(randomNote);
					// Offset added to the like count: 20 for ids up to 100, otherwise the id with
					// its first two digits removed. For example, 12345 gives 345 and 150 gives 0;
					// a parse failure keeps 20.
					int temp = 20;
					try {
						if (randomNote.getNoteId() > 100) {
							temp = Integer.valueOf(String.valueOf(randomNote.getNoteId()).substring(2));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The sum is worked out as int addition before "+" is joined on, so 3 likes
					// and id 12345 show "348+".
					loveNum.setText(randomNote.getNoteLoveList().size() + temp + "+");
					pageText.setText(randomNote.getNoteContent());
				} else {
					loveLayout.setVisibility(View.GONE);
					pageText.setText(R.string.unfound_appropriate_note);
				}
			}
		} else if (api.equals("todoList/loveNote")) {
			// The toast appears even when the liked note is no longer on screen.
			ToastHelper.show(this, R.string.tip_like_success);
			// Another note may have loaded since the like was sent; its state is left alone.
			if (randomNote != lovedNote) {
				return;
			}
			isLove = true;
			int temp = 20;
			try {
				if (randomNote.getNoteId() > 100) {
					temp = Integer.valueOf(String.valueOf(randomNote.getNoteId()).substring(2));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Adds one for the like just accepted, so the example above now shows "349+".
			loveNum.setText(randomNote.getNoteLoveList().size() + temp + 1 + "+");
		}
	}

	@Override
	public void Failed(String api, int code, String err) {
		// Failures with this one error message are dropped with no toast and no view change.
		if (!TextUtils.isEmpty(err) && err.equals("您已点赞")) {
			return;
		}
		// A code of -1 is shown without the code in parentheses; any other code is added after the
		// message.
		if (code != -1) {
			ToastHelper.show(this, err + " (" + code + ")");
		} else {
			ToastHelper.show(this, err);
		}
		if (api.equals("todoList/getMyNoteList")) {
			swipeRefreshLayout.setRefreshing(false);
			loadingView.hide();
		} else if (api.equals("todoList/getLoveNoteList")) {
			swipeRefreshLayout.setRefreshing(false);
			loadingView.hide();
		} else if (api.equals("todoList/getOtherNoteList")) {
			// After a failed random load the next button and the like area come back, so the user
			// can try again.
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
