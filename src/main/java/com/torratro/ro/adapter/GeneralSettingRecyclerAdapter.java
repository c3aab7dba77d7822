/*
 * Shows a list of general-setting options, each as a name with a check or uncheck icon, and flips
 * an option's checked flag when its row is clicked. The adapter changes the items of the caller's
 * list in place, so the caller sees the new flag. After each flip it rebinds that row and then
 * calls the callback with the row index.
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
import com.torratro.ro.apps.GeneralSettingMenu;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class GeneralSettingRecyclerAdapter extends RecyclerView.Adapter<GeneralSettingRecyclerAdapter.GeneralSettingViewHolder> {


    Context context;
    List<GeneralSettingMenu> generalSettingModels;
    /**
     * Called after each toggle with the clicked index and a flag that is always true from this
     * adapter. The Unit result is ignored.
     */
    Function2<Integer, Boolean, Unit> clickFunctionListener;
    public GeneralSettingRecyclerAdapter(Context context,List<GeneralSettingMenu> generalSettingModels,
                                         Function2<Integer, Boolean, Unit> clickFunctionListener
    ) {

        this.context = context;
        this.generalSettingModels = generalSettingModels;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn instead of the call failing.
        return generalSettingModels == null ? 0 : generalSettingModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralSettingViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txt_name.setText(generalSettingModels.get(position).getName());

        // The icon is set in both branches because holders are reused, and a recycled row would
        // otherwise keep the previous item's icon.
        if (generalSettingModels.get(position).getChecked()){
            holder.image_check.setImageResource(R.drawable.image_check);
        }else {
            holder.image_check.setImageResource(R.drawable.image_uncheck);
        }



        // The listener captures the position from this bind, and each rebind replaces it.
        holder.itemView.setOnClickListener(v -> {
            generalSettingModels.get(position).setChecked(!generalSettingModels.get(position).getChecked());
            // Rebinding only this row makes onBindViewHolder swap the icon to the new flag before
            // the callback runs.
            notifyItemChanged(position);
            clickFunctionListener.invoke(position,true);
        });
    }


    @NonNull
    @Override
    public GeneralSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item_general = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_general_setting, parent, false);
        return new GeneralSettingViewHolder(item_general);
    }

    public class GeneralSettingViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image_check;

        public GeneralSettingViewHolder(View view) {
            super(view);
            image_check = view.findViewById(R.id.image_check);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }


}
