/*
 * Lists the seasons of a series as "Season1", "Season2" and so on. The selected row and any
 * focused row get the selected background, and the others get the plain one. A click records the
 * row as selected through setSelectedItem, which rebinds the previous and new rows, then passes
 * the season model, its index and true to the callback. Focus changes only swap the background;
 * they leave the selection alone and do not call the callback.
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
import com.torratro.ro.models.SeasonMiddlewareModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonStalkerRecyclerAdapter extends RecyclerView.Adapter<SeasonStalkerRecyclerAdapter.VodStalkerHolder> {
    List<SeasonMiddlewareModel> datas;
    Context context;
    Function3<SeasonMiddlewareModel, Integer, Boolean, Unit> clickListenerFunction;
    int selected_pos = 0;

    public SeasonStalkerRecyclerAdapter(Context context, List<SeasonMiddlewareModel> datas, Function3<SeasonMiddlewareModel, Integer, Boolean, Unit> clickListenerFunction) {
        this.datas = datas;
        this.context = context;
        this.clickListenerFunction = clickListenerFunction;
    }

    /**
     * Returns the adapter's own list field. Changes made through it are drawn only after a notify
     * call.
     */
    public List<SeasonMiddlewareModel> getData() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(SeasonStalkerRecyclerAdapter.VodStalkerHolder holder, @SuppressLint("RecyclerView") int position) {

        // The label uses only the index: position 0 shows "Season1".
        holder.txt_name.setText("Season" + (position + 1));
        holder.itemView.setOnClickListener(v -> {
            setSelectedItem(position);
            clickListenerFunction.invoke(datas.get(position), position, true);


        });
        // Focus swaps the background at once. On losing focus the row gets the plain background
        // even if it is the selected row, until it is bound again.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) ->{
            if (hasFocus){
                holder.itemView.setBackgroundResource(R.drawable.item_season_selected_bg);
            }else{
                holder.itemView.setBackgroundResource(R.drawable.item_season_bg);
            }
        });
        // The background at bind time follows the stored selection. It is set in both branches
        // because holders are reused.
        if (position == selected_pos) {
            holder.itemView.setBackgroundResource(R.drawable.item_season_selected_bg);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_season_bg);
        }


    }

    @NonNull
    @Override
    public SeasonStalkerRecyclerAdapter.VodStalkerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item_season = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false);
        return new SeasonStalkerRecyclerAdapter.VodStalkerHolder(item_season);
    }

    public class VodStalkerHolder extends RecyclerView.ViewHolder {
        TextView txt_name;


        public VodStalkerHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }

    /**
     * Rebinds the previous row and then the new one. The NO_POSITION check skips an unset previous
     * index.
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
