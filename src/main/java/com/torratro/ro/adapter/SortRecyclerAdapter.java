/*
 * Shows sort options as text rows with a radio-style circle: a double circle on the selected
 * option and a single circle on the others. The caller supplies the starting selection. A click
 * moves it, rebinds the old and new rows, then passes the option text, its index and true to the
 * callback. Focus tints the circle and text yellow and sets them back to the normal color on blur,
 * apart from selection.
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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SortRecyclerAdapter extends RecyclerView.Adapter<SortRecyclerAdapter.SortViewHolder> {
    Context context;
    List<String> sortList;
    /**
     * Index of the option drawn with the double circle. The constructor argument replaces the
     * default.
     */
    int selected_position = 0;
    Function3<String, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Holds the previous selection during a click so that its row can be rebound.
     */
    int old_position=-1;


    public SortRecyclerAdapter(Context context, List<String> sortList, int selected_position,
                               Function3<String, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.sortList = sortList;
        this.selected_position = selected_position;
        this.clickFunctionListener = clickFunctionListener;
    }



    @Override
    public int getItemCount() {
        return sortList == null ? 0 : sortList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txt_name.setText(sortList.get(position));

        // Both icons are set because holders are reused.
        if (selected_position==position){
            holder.image_circle.setImageResource(R.drawable.image_two_circle);
        }else{
            holder.image_circle.setImageResource(R.drawable.image_circle);
        }

        // Focus changes only colors; the circle shape still follows selected_position.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                holder.image_circle.setColorFilter(context.getResources().getColor(R.color.yellow));
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.yellow));
            }else {
                holder.image_circle.setColorFilter(context.getResources().getColor(R.color.text_color));
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        });

        holder.itemView.setOnClickListener(v -> {

            // Example: with option 0 selected, clicking option 2 sets old_position to 0 and
            // selected_position to 2, rebinds rows 0 and 2, then reports 2. Clicking the row that
            // is already selected rebinds it twice and still calls back.
            old_position = selected_position;
            selected_position = position;
            notifyItemChanged(old_position);
            notifyItemChanged(selected_position);
            clickFunctionListener.invoke(sortList.get(position), position, true);
        });
    }


    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item_sort = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false);
        return new SortViewHolder(item_sort);
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        ImageView image_circle;
        TextView txt_name;

        public SortViewHolder(View view) {
            super(view);
            image_circle = view.findViewById(R.id.image_circle);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }
}
