/*
 * Shows catch-up categories, each labelled with its name followed by its catch size in
 * parentheses; for example a category "News" with size 5 reads News(5). selected_position marks
 * the highlighted row, starting at the first one. Clicking moves it and rebinds the old and new
 * rows, while focus only changes the look. The owner learns of focus and clicks through one
 * callback whose Boolean is false on focus and true on click.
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
import com.torratro.ro.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class CatchUpCategoryAdapter extends RecyclerView.Adapter<CatchUpCategoryAdapter.CatchUpViewHolder> {

    List<CategoryModel> catchCategoryModels;
    Context context;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Row drawn with the focused background and white tint; 0 highlights the first category before
     * any click.
     */
    int selected_position = 0;
    /**
     * Set from selected_position on each click so that the previously highlighted row can be
     * rebound.
     */
    int old_position = -1;

    public CatchUpCategoryAdapter(Context context, List<CategoryModel> models, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.catchCategoryModels = models;
        this.clickFunctionListener = clickFunctionListener;

    }

    @Override
    public int getItemCount() {
        return catchCategoryModels == null ? 0 : catchCategoryModels.size();
    }

    @Override
    public void onBindViewHolder(CatchUpViewHolder holder, int position) {
        final CategoryModel categoryModel = catchCategoryModels.get(position);
        // getCatch_size is joined into the label as plain text, with no number formatting.
        holder.txt_name.setText(categoryModel.getName() + "(" + categoryModel.getCatch_size() + ")");

        holder.itemView.setOnFocusChangeListener((view, b) -> {
            if(b){
                // The focus callback fires before the row restyles and does not move
                // selected_position.
                clickFunctionListener.invoke(categoryModel, position, false);

                holder.itemView.setBackgroundResource(R.drawable.item_user_focused_bg);
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.white));
                holder.image_catch_up.setColorFilter(context.getResources().getColor(R.color.white));
                holder.image_down.setColorFilter(context.getResources().getColor(R.color.white));

            }else{
                // On losing focus the row goes back to the normal background and text colour, even
                // when it is the selected row; a later rebind restores the selected look.
                holder.itemView.setBackgroundResource(R.drawable.item_user_bg);
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.image_catch_up.setColorFilter(context.getResources().getColor(R.color.text_color));
                holder.image_down.setColorFilter(context.getResources().getColor(R.color.text_color));
            }
        });

        holder.itemView.setOnClickListener(view -> {
            // The old row is rebound to drop its highlight and the new one to gain it; the
            // callback runs after both notifications are queued.
            old_position = selected_position;
            selected_position = position;
            notifyItemChanged(old_position);
            notifyItemChanged(selected_position);

            clickFunctionListener.invoke(categoryModel, position, true);
        });

        // Background, text and both icons are set in each branch, because a recycled holder keeps
        // the styling of the row it last showed.
        if(selected_position == position){
            holder.itemView.setBackgroundResource(R.drawable.item_user_focused_bg);
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.image_catch_up.setColorFilter(context.getResources().getColor(R.color.white));
            holder.image_down.setColorFilter(context.getResources().getColor(R.color.white));
        }else{
            holder.itemView.setBackgroundResource(R.drawable.item_user_bg);
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.image_catch_up.setColorFilter(context.getResources().getColor(R.color.text_color));
            holder.image_down.setColorFilter(context.getResources().getColor(R.color.text_color));
        }
    }

    @NonNull
    @Override
    public CatchUpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The parent is passed only for layout parameters; RecyclerView adds the view itself.
        View view = layoutInflater.inflate(R.layout.item_catch_up, parent, false);
        return new CatchUpViewHolder(view);
    }

    public class CatchUpViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image_catch_up, image_down;

        public CatchUpViewHolder(View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
            image_catch_up = itemView.findViewById(R.id.image_catch_up);
            image_down = itemView.findViewById(R.id.image_down);
        }
    }


}
