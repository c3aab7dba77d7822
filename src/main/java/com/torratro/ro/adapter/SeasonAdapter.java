/*
 * Lists seasons by index as "Season1", "Season2" and so on, with one selected row in yellow and
 * the rest in the normal text color. A click moves the selection through setSelectedItem, which
 * rebinds the old and new rows. It then hands the clicked season, its index and true to the
 * callback.
 */
package com.torratro.ro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.models.SeasonStalker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {

    Context context;
    List<SeasonStalker> seasonList;
    Function3<SeasonStalker, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first season is highlighted before any
     * click.
     */
    int selected_pos = 0;

    public SeasonAdapter(Context context, List<SeasonStalker> seasonList,
                         Function3<SeasonStalker, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.seasonList = seasonList;
    }

    @Override
    public int getItemCount() {
        return seasonList == null ? 0 : seasonList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The label comes from the index, not the model: position 2 shows "Season3", with no
        // space.
        holder.txt_season.setText("Season" + (position + 1));
        holder.itemView.setOnClickListener(v -> {
            setSelectedItem(position);
            clickFunctionListener.invoke(seasonList.get(position), position, true);
        });

        // Both colors are set because holders are reused.
        if (position == selected_pos) {
            holder.txt_season.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            holder.txt_season.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }


    @NonNull
    @Override
    public SeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item_season = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false);
        return new SeasonViewHolder(item_season);
    }

    public class SeasonViewHolder extends RecyclerView.ViewHolder {
        TextView txt_season;

        public SeasonViewHolder(View itemView) {
            super(itemView);
            txt_season = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Rebinds the old row and then the new one so that only one row stays highlighted. The
     * NO_POSITION (-1) check skips the notify for an unset old index. If pos already equals the
     * selection, that row is notified twice.
     */
    public void setSelectedItem(int pos) {
        int old_selected = selected_pos;
        selected_pos = pos;
        if (old_selected != RecyclerView.NO_POSITION) {
            notifyItemChanged(old_selected);
        }
        notifyItemChanged(selected_pos);
    }
}
