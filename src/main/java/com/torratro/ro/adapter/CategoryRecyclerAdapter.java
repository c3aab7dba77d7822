/*
 * Lists the categories of one content type, chosen by FocusStatus, showing each category's name
 * and how many items it holds. Each bind asks RealmController for the live channels, movies or
 * series of that category and shows the size of the result; for Stalker movies and series the
 * count is hidden instead. selected_position marks the highlighted row: clicks move it and rebind
 * the old and new rows. setCategoryModels replaces the list, content type and selection at once.
 * Focus and click report through one callback whose Boolean is false on focus and true on click.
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
import com.torratro.ro.apps.FocusStatus;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.CategoryViewHolder> {

    List<CategoryModel> categoryModels;
    Context context;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Starts at 0 so the first category is highlighted; setCategoryModels may set any other index.
     */
    int selected_position = 0;
    /**
     * Previous selection, kept by the click listener only so that row can be rebound.
     */
    int old_pos = -1;

    //which content type (live, movies, series) the categories belong to
    FocusStatus focusStatus;
    /**
     * Read on every bind for the Stalker and M3U flags that shape the count queries.
     */
    SharedPreferenceHelper sharedPreferenceHelper;

    public CategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModels,
                                   FocusStatus focusStatus,
                                   Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.clickFunctionListener = clickFunctionListener;
        this.focusStatus = focusStatus;

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    @Override
    public int getItemCount() {
        return categoryModels == null ? 0 : categoryModels.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final CategoryModel category = categoryModels.get(position);

        // Stays 0 when the count is hidden, so the count text is still set while the view is gone.
        int size = 0;
        // A recycled row may have had its count hidden for Stalker movies or series.
        holder.txt_count.setVisibility(View.VISIBLE);
        // The count comes from running a full Realm query and taking its size on every bind, so
        // the cost grows with the number of items in the category.
        switch (focusStatus) {
            case first:
                //get live size
                size = RealmController.with().getLiveChannelsByCategory(category, 0, "",
                        sharedPreferenceHelper.getSharedPreferenceIsM3U()).size();
                break;
            case second:
                //get movie size
                if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                    // Stalker movie and series categories show no count, and size stays 0.
                    holder.txt_count.setVisibility(View.GONE);

                } else {
                    size = RealmController.with().getMovieModelsByCategory(category, "",
                            sharedPreferenceHelper.getSharedPreferenceIsM3U(), 0).size();
                }
                break;
            case third:
                //get series size
                if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                    holder.txt_count.setVisibility(View.GONE);

                } else {
                    size = RealmController.with().getSeriesModelsByCategory(category, "",
                            sharedPreferenceHelper.getSharedPreferenceIsM3U(), 0).size();
                }
                break;
        }
        // Names that contain the marker !@#% show only the part after its first occurrence; for
        // example "group!@#%Sports" displays Sports. Other names are shown as they are.
        String name = category.getName().contains("!@#%") ? category.getName().split("!@#%")[1] : category.getName();
        holder.txt_name.setText(name);
        holder.txt_count.setText(String.valueOf(size));

        // A click moves the highlight: the old and new rows are rebound before the callback runs.
        holder.itemView.setOnClickListener(view -> {
            old_pos = selected_position;
            selected_position = position;

            notifyItemChanged(old_pos);
            notifyItemChanged(selected_position);

            clickFunctionListener.invoke(category, position, true);

        });

        // Focus shows the selected background without changing selected_position; losing focus
        // clears it even on the selected row until that row is rebound.
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            if(b){
                clickFunctionListener.invoke(category, position, false);

                holder.itemView.setBackgroundResource(R.drawable.item_category_selected_bg);
            }else{
                holder.itemView.setBackgroundResource(R.color.trans_parent);
            }
        });

        // Both branches use the same text colour, so only the background marks the selected row;
        // setting it here also undoes a recycled row's old background.
        if (selected_position == position) {
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.txt_count.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.itemView.setBackgroundResource(R.drawable.item_category_selected_bg);

        } else {
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.txt_count.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.itemView.setBackgroundResource(R.color.trans_parent);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_count;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
            txt_count = itemView.findViewById(R.id.txt_count);
        }
    }


    /**
     * Swaps in a new list, content type and highlighted index together, then rebinds every row so
     * the counts are queried again for the new type; old_pos is left as it is.
     */
    public void setCategoryModels(List<CategoryModel> categoryModels, FocusStatus focusStatus, int selected_position) {
        this.categoryModels = categoryModels;
        this.focusStatus = focusStatus;
        this.selected_position = selected_position;
        notifyDataSetChanged();
    }

}
