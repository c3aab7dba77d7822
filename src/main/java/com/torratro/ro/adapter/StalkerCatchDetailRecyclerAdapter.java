/*
 * Lists catch-up programme entries, each with a name, a "start ~ end" time and a clock icon when
 * the entry is marked as archived. Focusing a row reports it to the callback with false and turns
 * it white. Clicking reports it with true, then moves the selection and rebinds the old and new
 * rows. At bind time the selected row is drawn white and the others in the tint color.
 * setProgramList replaces the list and rebinds every row without resetting the selection index.
 */
package com.torratro.ro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.models.StalkerEpgModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class StalkerCatchDetailRecyclerAdapter extends RecyclerView.Adapter<StalkerCatchDetailRecyclerAdapter.CatchDetailViewHolder> {

    Context context;
    List<StalkerEpgModel> catchUpEpgList;
    /**
     * Receives the entry, its index, and true for a click or false for a focus.
     */
    Function3<StalkerEpgModel, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Index drawn white at bind time. It starts at 0.
     */
    int selected_pos = 0;
    /**
     * Stays -1 until the first click. After that it holds the selection from before the most
     * recent click.
     */
    int old_pos = -1;
    //if focused, selectable click method will be triggered.

    public StalkerCatchDetailRecyclerAdapter(Context context, List<StalkerEpgModel> catchUpEpgList,
                                             Function3<StalkerEpgModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.catchUpEpgList = catchUpEpgList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public int getItemCount() {
        return catchUpEpgList == null ? 0 : catchUpEpgList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CatchDetailViewHolder holder, @SuppressLint("RecyclerView") int position) {
        StalkerEpgModel epg = catchUpEpgList.get(position);
        holder.txt_name.setText(epg.getName());
        // The two time values are joined with " ~ " and shown as the model gives them.
        holder.txt_time.setText(epg.getT_time() + " ~ " + epg.getTime_to());
        // Only a mark_archive of exactly 1 shows the clock. Any other value hides it with GONE, so
        // it takes no space.
        if (epg.getMark_archive() == 1) {
            holder.image_clock.setVisibility(View.VISIBLE);
        } else {
            holder.image_clock.setVisibility(View.GONE);
        }
        // Focus calls back with false before recoloring, so the caller can react to moving between
        // rows without a click.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(epg, position, false);
                holder.txt_time.setTextColor(context.getResources().getColor(R.color.white));
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.white));
                holder.image_clock.setColorFilter(context.getResources().getColor(R.color.white));

            } else {
                // On blur the row goes back to the tint color even if it is the selected row,
                // until the next bind makes it white again.
                holder.txt_time.setTextColor(context.getResources().getColor(R.color.text_tint_color));
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_tint_color));
                holder.image_clock.setColorFilter(context.getResources().getColor(R.color.text_tint_color));
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // The callback runs before the selection moves and the rows are rebound.
            clickFunctionListener.invoke(epg, position, true);
            old_pos = selected_pos;
            selected_pos = position;
            notifyItemChanged(old_pos);
            notifyItemChanged(selected_pos);
        });

        // Colors are set in both branches because holders are reused. This is also what makes the
        // selected row white again after a blur.
        if (selected_pos == position) {
            holder.txt_time.setTextColor(context.getResources().getColor(R.color.white));
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.image_clock.setColorFilter(context.getResources().getColor(R.color.white));
        } else {
            holder.txt_time.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            holder.image_clock.setColorFilter(context.getResources().getColor(R.color.text_tint_color));
        }
    }


    @NonNull
    @Override
    public CatchDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item_catch_detail = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catch_detail, parent, false);
        return new CatchDetailViewHolder(item_catch_detail);
    }

    public class CatchDetailViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_time;
        ImageView image_clock;

        public CatchDetailViewHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            txt_time = view.findViewById(R.id.txt_time);
            image_clock = view.findViewById(R.id.image_clock);
        }
    }

    /**
     * selected_pos and old_pos are kept, so the row at the old selected index in the new list is
     * drawn white.
     */
    public void setProgramList(List<StalkerEpgModel> catchUpEpgList) {
        this.catchUpEpgList = catchUpEpgList;
        notifyDataSetChanged();
    }
}
