/*
 * Shows notes in a RecyclerView and turns taps on a row or its more button into calls on an
 * OnNoteListListener. Rows and their click listeners are created once in onCreateViewHolder.
 * onBindViewHolder fills each row and stores the bound Note as the tag of the row and of the more
 * button, and the listeners read that tag. So a recycled row always acts on the note it currently
 * shows. Shared notes show a love count and up to three avatars loaded with Picasso, while other
 * notes show the onlySee view. The type field decides whether the more button is offered.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.model.Note;
import com.zallavan.todolist.model.NoteLove;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.ViewHolder> {
    private static final int ITEM_TASK_TIP = 0;
    private static final int ITEM_NOTE = 1;
    private Context context;
    private List<Note> list;
    private OnNoteListListener onNoteListListener;
    /**
     * Zero, the default, shows the more button on every row, and any other value set through
     * setType hides it. setType does not refresh rows that are already bound.
     */
    private int type = 0;

    public NoteListAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces the contents rather than appending. A null argument is ignored and leaves the
     * current rows in place, while an empty list clears them. The elements are copied into the
     * adapter's own ArrayList, so later changes to the caller's list object are not seen until
     * addList is called again.
     */
    public void addList(List<Note> noteList) {
        if (noteList == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(noteList);
        // Redraws every row, because the contents may have changed completely.
        notifyDataSetChanged();
        LogHelper.i(getClass(), getClass().getSimpleName() + " list.size = " + list.size());
    }

    public void setOnNoteListListener(OnNoteListListener onNoteListListener) {
        this.onNoteListListener = onNoteListListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only ITEM_NOTE is handled here, and getItemViewType returns that for every position.
        ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_NOTE:
                View noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_note, parent, false);
                viewHolder = new ViewHolder(noteView);
                viewHolder.cellView = noteView.findViewById(R.id.root_layout);
                viewHolder.noteContent = (FontTextView) noteView.findViewById(R.id.note_content);
                viewHolder.loveLayout = noteView.findViewById(R.id.love_layout);
                viewHolder.loveNum = (FontTextView) noteView.findViewById(R.id.love_num);
                viewHolder.loveHead1 = (CircleImageView) noteView.findViewById(R.id.love_head_1);
                viewHolder.loveHead2 = (CircleImageView) noteView.findViewById(R.id.love_head_2);
                viewHolder.loveHead3 = (CircleImageView) noteView.findViewById(R.id.love_head_3);
                viewHolder.noteMoreOp = noteView.findViewById(R.id.note_more);
                viewHolder.onlySee = noteView.findViewById(R.id.only_see);
                // Listeners are attached once per created holder, not once per bind. They find the
                // note through the view tag set in onBindViewHolder, and a view that has no tag
                // yet ignores the click.
                viewHolder.cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null) {
                            return;
                        }
                        Note note = (Note) v.getTag();
                        if (onNoteListListener != null) {
                            onNoteListListener.onNoteClick(note);
                        }
                    }
                });
                viewHolder.noteMoreOp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null) {
                            return;
                        }
                        Note note = (Note) v.getTag();
                        String[] dialogItems;
                        // Shared notes offer only the delete entry, and other notes offer delete,
                        // edit and share. The entry index alone picks the action below, so delete
                        // stays at index 0 in both arrays.
                        if (note.isShare()) {
                            dialogItems = new String[]{"删除"};
                        } else {
                            dialogItems = new String[]{"删除", "修改", "设为匿名公开"};
                        }
                        ViewUtil.showMenuDialog(context, dialogItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // onNoteDelete is called only from the confirm button's
                                        // listener, so choosing the entry alone deletes nothing.
                                        ViewUtil.showConfirmDialog(context, context.getString(R.string.sure_delete_note),
                                                context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (onNoteListListener != null) {
                                                            onNoteListListener.onNoteDelete(note);
                                                        }
                                                    }
                                                });
                                        break;
                                    case 1:
                                        ViewUtil.showEditDialog(context, context.getString(R.string.edit_note),
                                                note.getNoteContent(), context.getString(R.string.sure_edit),
                                                new ViewUtil.OnEditDialogListener() {
                                                    @Override
                                                    public void onEdit(String text) {
                                                        // An empty result is dropped. The note is changed in
                                                        // place before the listener is told, and the adapter
                                                        // does not rebind the row itself. The new text
                                                        // therefore appears on the next bind or addList.
                                                        if (onNoteListListener != null && !TextUtils.isEmpty(text)) {
                                                            note.setNoteContent(text);
                                                            onNoteListListener.onNoteUpdate(note);
                                                        }
                                                    }
                                                });
                                        break;
                                    // Reachable only for notes that are not shared, since the menu
                                    // for shared notes has a single entry.
                                    case 2:
                                        ViewUtil.showConfirmDialog(context, "匿名公开后，其他用户会随机看到这张便贴。",
                                                context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (onNoteListListener != null) {
                                                            onNoteListListener.onNoteShare(note);
                                                        }
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Holds the subviews looked up in onCreateViewHolder so that binding does not search the
     * layout again. cellView and noteMoreOp also carry the bound Note as their tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        FontTextView noteContent;
        View loveLayout;
        FontTextView loveNum;
        CircleImageView loveHead1;
        CircleImageView loveHead2;
        CircleImageView loveHead3;
        View noteMoreOp;
        View onlySee;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_NOTE:
                // The first row gets a top margin of 70 density-scaled pixels, for example 210 px
                // when Global.density is 3. Every other row is reset to 0 because a holder can be
                // reused at a different position.
                if (position == 0) {
                    ViewUtil.reTopMarginRelativeLayout(holder.cellView, (int) (Global.density * 70.0F));
                } else {
                    ViewUtil.reTopMarginRelativeLayout(holder.cellView, 0);
                }
                // Sets the content width to Global.windowsWidth with wrap-content height, so the
                // text wraps at that width.
                ViewUtil.reSizeRelativeLayout(holder.noteContent, Global.windowsWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                final Note note = list.get(position);
                // The click listeners created in onCreateViewHolder read these tags. They must be
                // set again on every bind so that a recycled row acts on its current note.
                holder.cellView.setTag(note);
                holder.noteMoreOp.setTag(note);
                holder.noteContent.setText(note.getNoteContent());
                // Every visibility in both branches is set explicitly, because a reused holder
                // keeps whatever the previously bound note left.
                if (note.isShare()) {
                    holder.onlySee.setVisibility(View.GONE);
                    List<NoteLove> noteLoves = note.getNoteLoveList();
                    if (noteLoves != null && noteLoves.size() > 0) {
                        holder.loveLayout.setVisibility(View.VISIBLE);
                        holder.loveHead1.setVisibility(View.VISIBLE);
                        // The shown number is the love list size plus an offset. The offset is 20
                        // by default, or, for ids above 100, the id's decimal digits after the
                        // first two. For id 12345 with 2 loves that is 2 + 345, shown as 347+. If
                        // parsing throws, the catch keeps 20.
                        int num = 20;
                        try {
                            if (note.getNoteId() > 100) {
                                String idStr = String.valueOf(note.getNoteId());
                                num = Integer.valueOf(idStr.substring(2));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.loveNum.setText(noteLoves.size() + num + "+");
                        // Each avatar follows the same rule: load the user's head image, with the
                        // default icon as placeholder and error image. When no image is given, any
                        // pending Picasso load on that view is cancelled first, so a late result
                        // from an earlier bound note cannot replace the default icon.
                        if (!TextUtils.isEmpty(noteLoves.get(0).getLoveUserHead())) {
                            Picasso.get().load(noteLoves.get(0).getLoveUserHead())
                                    .placeholder(R.mipmap.icon_circle_user)
                                    .error(R.mipmap.icon_circle_user).into(holder.loveHead1);
                        } else {
                            Picasso.get().cancelRequest(holder.loveHead1);
                            holder.loveHead1.setImageResource(R.mipmap.icon_circle_user);
                        }
                        // The second and third avatars appear only when the list has at least two
                        // or three entries. Entries beyond three add to the number but are not
                        // drawn.
                        if (noteLoves.size() > 1) {
                            holder.loveHead2.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(noteLoves.get(1).getLoveUserHead())) {
                                Picasso.get().load(noteLoves.get(1).getLoveUserHead())
                                        .placeholder(R.mipmap.icon_circle_user)
                                        .error(R.mipmap.icon_circle_user).into(holder.loveHead2);
                            } else {
                                Picasso.get().cancelRequest(holder.loveHead2);
                                holder.loveHead2.setImageResource(R.mipmap.icon_circle_user);
                            }
                            if (noteLoves.size() > 2) {
                                holder.loveHead3.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(noteLoves.get(2).getLoveUserHead())) {
                                    Picasso.get().load(noteLoves.get(2).getLoveUserHead())
                                            .placeholder(R.mipmap.icon_circle_user)
                                            .error(R.mipmap.icon_circle_user).into(holder.loveHead3);
                                } else {
                                    Picasso.get().cancelRequest(holder.loveHead3);
                                    holder.loveHead3.setImageResource(R.mipmap.icon_circle_user);
                                }
                            } else {
                                holder.loveHead3.setVisibility(View.GONE);
                            }
                        } else {
                            holder.loveHead2.setVisibility(View.GONE);
                            holder.loveHead3.setVisibility(View.GONE);
                        }
                    } else {
                        holder.loveLayout.setVisibility(View.GONE);
                        holder.loveHead1.setVisibility(View.GONE);
                        holder.loveHead2.setVisibility(View.GONE);
                        holder.loveHead3.setVisibility(View.GONE);
                    }
                } else {
                    // Notes that are not shared hide the love area and show the onlySee view
                    // instead.
                    holder.loveLayout.setVisibility(View.GONE);
                    holder.onlySee.setVisibility(View.VISIBLE);
                }
                if (type == 0) {
                    holder.noteMoreOp.setVisibility(View.VISIBLE);
                } else {
                    holder.noteMoreOp.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Zero until addList has received a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the note layout, so onCreateViewHolder and onBindViewHolder always
        // take their ITEM_NOTE branch.
        return ITEM_NOTE;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Each call hands over the Note taken from the row's tag. The adapter itself performs no
     * deletion, sharing or saving. Every call is guarded by a null check, so actions are dropped
     * while no listener is set.
     */
    public interface OnNoteListListener {
        void onNoteClick(Note note);

        void onNoteShare(Note note);

        void onNoteUpdate(Note note);

        void onNoteDelete(Note note);
    }
}
