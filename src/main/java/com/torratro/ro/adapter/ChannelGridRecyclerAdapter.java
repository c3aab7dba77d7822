package com.torratro.ro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torratro.ro.R;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/*
The `ChannelGridRecyclerAdapter` class is an adapter for a RecyclerView that displays channel information in a grid
layout. This class provides a way to manage and display channel data, including their thumbnails, names, and favorite
status.
 */
public class ChannelGridRecyclerAdapter extends RecyclerView.Adapter<ChannelGridRecyclerAdapter.ChannelHolder> {


    /*
    A Function4 type variable named clickFunctionListener to handle click events for channels.
     It takes four parameters:
     EPGChannel (channel data), Integer (channel position), Boolean
     (a flag indicating whether it's a click), and Boolean (a flag indicating a long click or favorite button press).
      */
    Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener;
    List<EPGChannel> channels;
    Context context;

    /**
     * -1 means no item is selected. Click and setSelectedItem only refresh the previous row when
     * it is not -1.
     */
    int selected_pos = -1;
    int width = 0;
    int height = 0;
    boolean is_hide = false;



    public ChannelGridRecyclerAdapter(Context context, List<EPGChannel> channels, Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener) {
        this.channels = channels;
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
    }


    @Override
    public int getItemCount() {

        if (channels == null) return 0;
        return channels.size();

    }

    /*
    The onBindViewHolder method is responsible for binding data to the views within each item of the RecyclerView.
    This method is called for each item in the RecyclerView to set the data for that item.
      */
    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {

        EPGChannel channel = channels.get(position);

        // A null or empty icon URL loads the default drawable directly instead of a URL.
        if (channel.getStream_icon() != null && !channel.getStream_icon().isEmpty()) {
            Glide.with(context)
                    .load(channel.getStream_icon())
                    .error(R.drawable.default_live)
                    .into(holder.channel_image);
        } else {
            Glide.with(context)
                    .load(R.drawable.default_live)
                    .error(R.drawable.default_live)
                    .into(holder.channel_image);
        }

        holder.channel_name.setText(channel.getName());
        if (channel.isIs_favorite()) holder.fav_image.setImageResource(R.drawable.ic_fav_selected);
        else {
            holder.fav_image.setImageResource(R.drawable.ic_fav);
        }

        // The name visibility is set on every bind so reused holders follow the current flag.
        if (is_hide) holder.channel_name.setVisibility(View.GONE);
        else holder.channel_name.setVisibility(View.VISIBLE);

        // The listener flags are (clicked, secondary). Focus sends (false, false), a click sends
        // (true, false), and both long press and the favourite button send (false, true), so the
        // listener cannot tell those two apart.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(channel, position, false, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
                holder.channel_name.setSelected(true);

            } else {
                // "#00FFFFFF" has zero alpha, so the background is fully transparent.
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.channel_name.setSelected(false);
            }
        });

        // The old selection is redrawn first to drop its highlight, then the new one. The position
        // is the one captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            int last_pos = selected_pos;
            selected_pos = position;
            if (last_pos != -1) notifyItemChanged(last_pos);
            notifyItemChanged(selected_pos);
            clickFunctionListener.invoke(channel, position, true, false);

        });

        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(channel, position, false, true);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        });

        holder.fav_image.setOnClickListener(view -> {
            clickFunctionListener.invoke(channel, position, false, true);
        });

        // Tile width is (70% of screen width minus 70dp) / 5, and height is 80% of width. Example:
        // 1920px at 1.5 density gives (1344 - 105) / 5 = 247, so height is 197.
        width = (int) ((GioTVApp.SCREEN_WIDTH * 7.0F / 10.0F - Utils.dp2px(context, 70)) / 5.0F);
        height = (int) (width * 0.8);

        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();

        // If the item has no layout params yet, new ones are built with the same size.
        if (params != null) {
            params.width = width;
            params.height = height;
        } else params = new ViewGroup.LayoutParams(width, height);

        /*
         * Set the layout parameters for `holder.main_lay`. These parameters include the width and height of the UI element.
         * - `params.width`  Set the width of the UI element. This value represents the desired width in pixels.
         * - `params.height`  Set the height of the UI element. This value represents the desired height in pixels.
         * - `holder.main_lay`  The UI element that you want to apply these layout parameters to.
         */
        holder.main_lay.setLayoutParams(params);

        // The selection background is reapplied on every bind. A later focus change can still
        // replace it.
        if (position == selected_pos) {
            holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        }

    }

    /*
     The onCreateViewHolder method is responsible for creating new ViewHolder objects when the RecyclerView needs to
     display a new item. This method inflates the layout for each item in the RecyclerView and creates a ViewHolder
     for it.
       */
    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_grid, parent, false);
        return new ChannelHolder(view);
    }


    public class ChannelHolder extends RecyclerView.ViewHolder {

        ConstraintLayout main_lay;
        TextView channel_name;
        ImageView channel_image;
        ImageButton fav_image;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);

            main_lay = itemView.findViewById(R.id.ly_main);
            channel_name = itemView.findViewById(R.id.txt_name);
            channel_image = itemView.findViewById(R.id.image_channel);
            fav_image = itemView.findViewById(R.id.image_fav);

        }
    }

    public void setChannelData(List<EPGChannel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public void setHideOrShowName(boolean is_hide) {
        this.is_hide = is_hide;
        notifyDataSetChanged();
    }

    /**
     * Same refresh as a click, but the click listener is not called.
     */
    public void setSelectedItem(int selected_pos) {
        int last_pos = this.selected_pos;
        this.selected_pos = selected_pos;
        if (last_pos != -1) notifyItemChanged(last_pos);
        notifyItemChanged(this.selected_pos);
    }

}
