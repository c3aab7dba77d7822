/*
 * Shows series as a grid of poster cards, reusing the movie card layout and the movie grid's
 * sizing. Focus, click, long press and favourite taps are reported through one four-argument
 * callback. Posters come from each model's stream icon via Glide, with a bundled placeholder when
 * the icon is missing or fails to load. setSeriesModels swaps in a new list and redraws every
 * card.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torratro.ro.R;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.models.SeriesModel;
import com.torratro.ro.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class XCSeriesGridRecyclerAdapter extends RecyclerView.Adapter<XCSeriesGridRecyclerAdapter.XCSeriesViewHolder> {
    Context context;
    List<SeriesModel> seriesModels;
    /**
     * Gets (series, position, false, false) on focus gain, (…, true, false) on click, (…, true,
     * true) on long press and (…, false, true) on a favourite tap.
     */
    Function4<SeriesModel, Integer, Boolean, Boolean, Unit> clickFunctionListener;



    public XCSeriesGridRecyclerAdapter(Context context, List<SeriesModel> seriesModelList, Function4<SeriesModel, Integer, Boolean, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.seriesModels = seriesModelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public int getItemCount() {
        return seriesModels == null ? 0 : seriesModels.size();
    }

    /**
     * Recomputed on every bind from the screen width, so these hold the size from the latest bind.
     */
    int width = 0, height = 0;

    @Override
    public void onBindViewHolder(@NonNull XCSeriesViewHolder holder, int position) {
        SeriesModel model = seriesModels.get(position);

        // A null or empty icon skips the network request and loads the placeholder directly.
        if (model.getStream_icon() != null && !model.getStream_icon().isEmpty()) {
            Glide.with(context)
                    .load(model.getStream_icon())
                    .error(R.drawable.default_movie)
                    .into(holder.image_vod);
        } else {
            Glide.with(context)
                    .load(R.drawable.default_movie)
                    .error(R.drawable.default_movie)
                    .into(holder.image_vod);
        }
        holder.txt_name.setText(model.getName());
        if (model.isIs_favorite()) {
            holder.image_fav.setImageResource(R.drawable.ic_fav_selected);
        } else {
            holder.image_fav.setImageResource(R.drawable.ic_fav);
        }

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(model, position,false, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
                holder.txt_name.setSelected(true);
            } else {
                // Alpha 00 gives a fully transparent colour, which removes the focused frame.
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.txt_name.setSelected(false);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(model, position,true, false);
        });

        holder.itemView.setOnLongClickListener(view -> {
            // Long press sets both flags, which keeps it distinct from a favourite tap, which sets
            // only the last flag.
            clickFunctionListener.invoke(model, position,true, true);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });

        holder.image_fav.setOnClickListener(view -> clickFunctionListener.invoke(model, position,false, true));

        float fl_width;
        // Seventy percent of the screen, minus 70dp of spacing, is split across five cards, with
        // height 1.3 times width; at SCREEN_WIDTH 1280 and a density where 70dp is 105px, width is
        // (896 - 105) / 5 = 158 and height is 205.
        fl_width = (GioTVApp.SCREEN_WIDTH) * 7.0f / 10.0f;

        width = (int) ((fl_width - Utils.dp2px(context, 70)) / 5.0f);
        height = (int) (width * 1.3);

        ViewGroup.LayoutParams lp = holder.main_lay.getLayoutParams();
        // Existing params are edited in place so the subclass supplied by the parent layout is
        // kept; a new base params object is created only when none exist.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        } else {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        holder.main_lay.setLayoutParams(lp);
    }

    @NonNull
    @Override
    public XCSeriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_movie_grid, parent, false);
        return new XCSeriesViewHolder(view);
    }

    public class XCSeriesViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        RoundedImageView image_vod;
        ImageButton image_fav;
        ConstraintLayout main_lay;


        public XCSeriesViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_vod = itemView.findViewById(R.id.image_vod);
            image_fav = itemView.findViewById(R.id.image_fav);
            main_lay = itemView.findViewById(R.id.ly_main);
        }
    }



    /**
     * The new list is used by reference and every card is rebound.
     */
    public void setSeriesModels(List<SeriesModel> seriesModeList) {
        this.seriesModels = seriesModeList;
        notifyDataSetChanged();
    }
}
