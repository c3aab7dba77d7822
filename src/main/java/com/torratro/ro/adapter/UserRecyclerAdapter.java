/*
 * Shows saved playlist entries (name, domain, username) as RecyclerView rows. Row focus, click and
 * long press are reported through one four-argument callback, while the edit and delete buttons
 * report to a separate listener set after construction. The adapter tracks one selected row index,
 * which is drawn with the focused background and given focus on bind; a click moves that index and
 * redraws the old and new rows. After an item is removed, the caller hands over the new list
 * through setPlayListModels, which clears the selection and rebinds rows from the removed index
 * onward.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.models.PlayListModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.UserViewHolder> {
    Context context;
    List<PlayListModel> playListModels;
    /**
     * Receives the item, its position and two flags: a click passes (true, false), focus gain
     * (false, false) and long press (false, true).
     */
    Function4<PlayListModel, Integer, Boolean, Boolean, Unit> clickFunctionListener;



    /**
     * Index of the highlighted row, seeded from the constructor; setPlayListModels sets it to -1
     * so that no row matches.
     */
    int selected_pos;
    int old_pos =-1;

    public UserRecyclerAdapter(Context context, List<PlayListModel> playListModels, int pos, Function4<PlayListModel, Integer, Boolean, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.playListModels = playListModels;
        this.selected_pos = pos;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public int getItemCount() {
        return playListModels == null ? 0 : playListModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        PlayListModel playListModel = playListModels.get(position);
        holder.txt_name.setText(playListModel.getName());
        holder.txt_url.setText(playListModel.getDomain());
        holder.txt_username.setText(playListModel.getUsername());

        // Only the selected row asks for focus, so the pos given to the constructor decides which
        // row is focused once it is bound.
        if (selected_pos == position) {
            holder.itemView.requestFocus();
            holder.itemView.setBackgroundResource(R.drawable.item_user_focused_bg);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_user_bg);
        }

        holder.itemView.setOnClickListener(view -> {
            // Remembers the previous selection so that both it and the new row can be redrawn with
            // the right background.
            old_pos = selected_pos;
            selected_pos = position;
            notifyItemChanged(old_pos);
            notifyItemChanged(selected_pos);

            // This position is the one captured when the row was bound, while the focus and
            // long-press handlers read the holder's current absolute position.
            clickFunctionListener.invoke(playListModel,position,true,false);
        });

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(playListModels.get(position),holder.getAbsoluteAdapterPosition(),false,false);
                holder.itemView.setBackgroundResource(R.drawable.item_user_focused_bg);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.item_user_bg);
            }
        });

        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(playListModels.get(position),holder.getAbsoluteAdapterPosition(),false,true);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });

        // mButtonsClickListener must be set through setOnButtonsClickListener before either button
        // is tapped, since both handlers call it without a check.
        holder.btn_delete.setOnClickListener(view -> mButtonsClickListener.onDeleteButtonClick(playListModels.get(position),holder.getAbsoluteAdapterPosition()));

        holder.btn_edit.setOnClickListener(v -> {
            // Passes the entry's type along with the position, so the receiver knows which kind of
            // profile is being edited.
            mButtonsClickListener.onEditButtonClick(holder.getAbsoluteAdapterPosition(),playListModels.get(position).getType());
        });
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_user, parent, false);
        return new UserViewHolder(view);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_url, txt_username;
        ImageButton btn_edit, btn_delete;


        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_url = itemView.findViewById(R.id.txt_url);
            txt_username = itemView.findViewById(R.id.txt_username);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);

        }
    }


    public interface onButtonsClickListener {
        void onEditButtonClick(int position, String profile_type);

        void onDeleteButtonClick(PlayListModel playListModel, int position);
    }

    onButtonsClickListener mButtonsClickListener;
    public void setOnButtonsClickListener(onButtonsClickListener mButtonsClickListener) {
        this.mButtonsClickListener = mButtonsClickListener;
    }

    public void setPlayListModels(List<PlayListModel> playListModels, int position) {
        // Clears the selection so that no rebound row requests focus.
        selected_pos = -1;
        this.playListModels = playListModels;
        // Rebinds every row from position onward, which refreshes the positions their listeners
        // captured; for example, removing index 2 of 5 leaves 4 items, and the rows from index 2
        // on shift up and rebind.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.playListModels.size());
    }
}
