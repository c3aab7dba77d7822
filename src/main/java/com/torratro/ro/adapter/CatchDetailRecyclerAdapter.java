/*
 * Lists the EPG entries of one catch-up channel. Each row shows the title decoded by
 * Utils.decode64String, the start and end times formatted as hours and minutes, and a clock icon
 * when the entry has an archive. selected_pos starts at 0, so the first entry is highlighted
 * before any click. A click moves the selection and rebinds the old and new rows. Focus and click
 * report through one callback whose Boolean is false on focus and true on click.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.models.CatchUpEpg;
import com.torratro.ro.utils.Utils;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class CatchDetailRecyclerAdapter extends RecyclerView.Adapter<CatchDetailRecyclerAdapter.CatchDetailViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows.
     */
    List<CatchUpEpg> catchUpEpgList;
    Context context;

    /**
     * Row highlighted on bind; 0 means the first entry counts as selected from the start.
     */
    int selected_pos = 0;
    /**
     * Previous selection, written by the click listener just before rebinding; it is -1 only until
     * the first click.
     */
    int old_pos = -1;

    Function3<CatchUpEpg, Integer, Boolean, Unit> clickFunctionListener;

    public CatchDetailRecyclerAdapter(Context context, List<CatchUpEpg> catchUpEpgList,
                                      Function3<CatchUpEpg, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.catchUpEpgList = catchUpEpgList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public int getItemCount() {
        return catchUpEpgList == null ? 0 : catchUpEpgList.size();
    }

    @Override
    public void onBindViewHolder(CatchDetailViewHolder holder, int position) {
        CatchUpEpg catchUpEpg = catchUpEpgList.get(position);
        holder.txt_name.setText(Utils.decode64String(catchUpEpg.getTitle()));

        // Start and end must both match the pattern yyyy-MM-dd HH:mm:ss, because the resulting
        // Dates are read at once to build the time range.
        Date start_date = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", catchUpEpg.getStart());
        Date end_date = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", catchUpEpg.getEnd());
        // Constants.SEVER_OFFSET is added to each millisecond value before formatting, so both
        // ends of the shown HH:mm range shift by the same amount.
        holder.txt_time.setText(Utils.getDateFromMillisecond("HH:mm", start_date.getTime() + Constants.SEVER_OFFSET)
                + " ~ " + Utils.getDateFromMillisecond("HH:mm", end_date.getTime() + Constants.SEVER_OFFSET));

        //check archived
        if(catchUpEpg.getHas_archive() == 1){
            // Only a has_archive value of exactly 1 shows the clock; any other value hides it,
            // which also clears the icon on recycled rows.
            holder.image_clock.setVisibility(View.VISIBLE);
        }else{
            holder.image_clock.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener((view, b) -> {
            if(b){
                // Focus only recolours the row and previews through the callback; selected_pos is
                // left unchanged.
                clickFunctionListener.invoke(catchUpEpg, position, false);

                holder.txt_time.setTextColor(context.getResources().getColor(R.color.white));
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.white));
                holder.image_clock.setColorFilter(context.getResources().getColor(R.color.white));
            }else{
                holder.txt_time.setTextColor(context.getResources().getColor(R.color.text_tint_color));
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_tint_color));
                holder.image_clock.setColorFilter(context.getResources().getColor(R.color.text_tint_color));
            }
        });

        // Unlike the channel list, this callback fires before selected_pos moves.
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(catchUpEpg, position, true);
            old_pos = selected_pos;
            selected_pos = position;

            // old_pos is copied from selected_pos, which starts at 0, so it is never -1 here;
            // clicking the row that is already selected rebinds it twice.
            notifyItemChanged(old_pos);
            notifyItemChanged(selected_pos);
        });

        // Applies white or tint to all three views on every bind, so recycled rows drop the
        // previous row's highlight.
        if(selected_pos == position){
            holder.txt_time.setTextColor(context.getResources().getColor(R.color.white));
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.image_clock.setColorFilter(context.getResources().getColor(R.color.white));
        }else{
            holder.txt_time.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            holder.image_clock.setColorFilter(context.getResources().getColor(R.color.text_tint_color));        }

    }

    @NonNull
    @Override
    public CatchDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_catch_detail, parent, false);
        return new CatchDetailViewHolder(view);
    }

    public class CatchDetailViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_time;
        ImageView image_clock;

        public CatchDetailViewHolder(View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
            txt_time = itemView.findViewById(R.id.txt_time);
            image_clock = itemView.findViewById(R.id.image_clock);
        }
    }
}
