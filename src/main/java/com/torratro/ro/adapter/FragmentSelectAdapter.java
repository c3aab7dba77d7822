/*
 * Lists side menu entries by name and reports a click on an entry to the callback, with the entry,
 * its position and true. selected_pos stays 0 in this code, so the first row asks for focus every
 * time it is bound. Focus changes keep the entry text white in both states.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.player.giobox.view.SideMenu;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class FragmentSelectAdapter extends RecyclerView.Adapter<FragmentSelectAdapter.CategoryListViewHolder> {

    Context context;
    private List<SideMenu> datas;
    Function3<SideMenu,Integer, Boolean, Unit> clickeListenerFunction;
    /**
     * The row at this position requests focus when bound; it is read only in onBindViewHolder.
     */
    private int selected_pos = 0;

    public FragmentSelectAdapter(Context context,  List<SideMenu> datas,  Function3<SideMenu, Integer,  Boolean, Unit> clickeListenerFunction) {

        this.context = context;
        this.datas = datas;
        this.clickeListenerFunction = clickeListenerFunction;
    }

    @Override
    public CategoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
        return new CategoryListViewHolder(view);

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(CategoryListViewHolder holder, int position) {

        holder.txt_name.setText(datas.get(position).getName());

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                holder.txt_name.setTextColor(Color.parseColor("#ffffff"));

            } else {
                holder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // The position is captured at bind time, and the callback gets the entry at that index in
        // datas.
        holder.itemView.setOnClickListener(view -> {
            clickeListenerFunction.invoke(datas.get(position), position, true);
        });

        // Because focus is requested during binding, it moves back to this row whenever the row is
        // rebound, for example when scrolled back into view.
        if (selected_pos == position) holder.itemView.requestFocus();

    }

    @Override
    public int getItemCount() {
        // datas must be non-null, since its size is read here without a check.
        return datas.size();
    }


    class CategoryListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout main_lay;
        private TextView txt_name;


        public CategoryListViewHolder(View view) {
            super(view);

            main_lay = view.findViewById(R.id.main_lay);
            txt_name = view.findViewById(R.id.txt_name);

        }
    }

}
