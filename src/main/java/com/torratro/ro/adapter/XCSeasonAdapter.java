/*
 * Lists a series' seasons as text rows, numbered by position, with the selected row coloured
 * yellow. A click moves the selection through setSelectedItem, which redraws the old and new rows.
 * It then reports the season, its position and true to the callback.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.models.SeasonModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class XCSeasonAdapter extends RecyclerView.Adapter<XCSeasonAdapter.SeasonViewHolder> {
    Context context;
    Function3<SeasonModel, Integer,Boolean, Unit> clickFunctionListener;
    List<SeasonModel> seasonList;
    /**
     * Starts at 0, so the first season is highlighted before any click.
     */
    int selected_pos = 0;

    public XCSeasonAdapter(Context context, List<SeasonModel> seasonlist, Function3<SeasonModel, Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.seasonList= seasonlist;
    }

    @Override
    public int getItemCount() {
        return seasonList == null ? 0 : seasonList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonViewHolder holder, int position) {
        // The label comes from the position, not the model: index 0 shows "Season1", with no
        // space.
        holder.txt_season.setText("Season" + (position + 1));
       holder.itemView.setOnClickListener(view -> {
           // The selection is updated before the callback, so both rows are already queued for
           // redraw when the caller reacts.
           setSelectedItem(position);
            clickFunctionListener.invoke(seasonList.get(position),position, true);
        });

        if (position == selected_pos) {
            holder.txt_season.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            holder.txt_season.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    @NonNull
    @Override
    public SeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_season, parent, false);
        return new SeasonViewHolder(view);
    }

    public class SeasonViewHolder extends RecyclerView.ViewHolder {

        TextView txt_season;
        public SeasonViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_season = itemView.findViewById(R.id.txt_name);

        }
    }

    public void setSelectedItem(int pos) {
        int old_pos;
        old_pos = selected_pos;
        selected_pos = pos;
        // An old value of -1 has no row to redraw, so only the new row is refreshed.
        if (old_pos !=-1) {
            notifyItemChanged(old_pos);
        }

        notifyItemChanged(selected_pos);
    }



}
