package com.torratro.ro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torratro.ro.R;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.EPGModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/*
The `ChannelListRecyclerAdapter` is an adapter for a RecyclerView that displays a list of channels. This class is
responsible for binding channel data to views in the RecyclerView.
*/

public class ChannelListRecyclerAdapter extends RecyclerView.Adapter<ChannelListRecyclerAdapter.ChannelHolder> {

    List<EPGChannel> channels;
    Context context;
    /**
     * The arguments are channel, position, and whether it was a click (true) or a focus change
     * (false).
     */
    Function3<EPGChannel, Integer, Boolean, Unit> clickFunctionListener;
    boolean is_full_epg;
    SharedPreferenceHelper sharedPreferenceHelper;

    int selected_pos = -1;


    public ChannelListRecyclerAdapter(Context context, List<EPGChannel> channels, boolean is_full_epg, Function3<EPGChannel, Integer, Boolean, Unit> clickFunctionListener) {
        this.channels = channels;
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.is_full_epg = is_full_epg;

        // The preference helper is created once per adapter and read on every bind in full EPG
        // mode.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);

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
        holder.channel_num.setText(String.valueOf(channel.getNum()));

        // Program name and progress are shown only in full EPG mode. Otherwise both are GONE, so
        // they take no space.
        if (is_full_epg) {

            holder.channel_progress.setVisibility(View.VISIBLE);
            holder.channel_program.setVisibility(View.VISIBLE);

            EPGModel epgModel;

            // Stalker mode looks up EPG by the stream id as a string. Otherwise it uses
            // epg_channel_id.
            if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                epgModel = RealmController.with().getEpgModel(String.valueOf(channel.getStream_id()));
            } else {
                epgModel = RealmController.with().getEpgModel(channel.getEpg_channel_id());
            }

            // A missing model, or a null or empty title, shows no_information and resets progress
            // to 0 so a reused row shows no stale value.
            if (epgModel == null || epgModel.getProgramme_title() == null || epgModel.getProgramme_title().isEmpty()) {
                holder.channel_program.setText(R.string.no_information);
                holder.channel_progress.setProgress(0);
            } else {
                holder.channel_program.setText(epgModel.getProgramme_title());
                // The progress value is passed straight to the bar, so its meaning depends on the
                // bar's max (100 unless the layout sets another).
                holder.channel_progress.setProgress(epgModel.getProgress());
            }
        } else {
            holder.channel_progress.setVisibility(View.GONE);
            holder.channel_program.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {

                clickFunctionListener.invoke(channel, position, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
                holder.channel_name.setSelected(true);

            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.channel_name.setSelected(false);


            }
        });

        // The previous row is refreshed only when one was selected. Then the new row is refreshed
        // and the callback gets true.
        holder.itemView.setOnClickListener(view -> {
            int last_pos = selected_pos;
            selected_pos = position;
            if (last_pos != -1) notifyItemChanged(last_pos);
            notifyItemChanged(selected_pos);
            clickFunctionListener.invoke(channel, position, true);
        });

        // Binding the selected row requests focus. That fires the focus listener, which calls the
        // callback with false.
        if (position == selected_pos) holder.itemView.requestFocus();

    }
    /*
   The onCreateViewHolder method is responsible for creating new ViewHolder objects when the RecyclerView needs to
   display a new item. This method inflates the layout for each item in the RecyclerView and creates a ViewHolder
   for it.
     */

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, parent, false);
        return new ChannelHolder(view);
    }
    /*
   The ChannelHolder class extends RecyclerView.ViewHolder and is used to represent each item in the
   RecyclerView. It holds references to the views within the item layout.
    */

    public class ChannelHolder extends RecyclerView.ViewHolder {

        TextView channel_name;
        ImageView channel_image;

        TextView channel_num;

        TextView channel_program;
        ProgressBar channel_progress;


        public ChannelHolder(@NonNull View itemView) {
            super(itemView);

            channel_name = itemView.findViewById(R.id.txt_name);
            channel_image = itemView.findViewById(R.id.image_channel);
            channel_num = itemView.findViewById(R.id.txt_num);
            channel_program = itemView.findViewById(R.id.txt_program_name);
            channel_progress = itemView.findViewById(R.id.progress_live);


        }
    }

    public void setChannelData(List<EPGChannel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    /**
     * Changes the selection without calling the click listener.
     */
    public void setSelectedItem(int selected_pos) {
        int last_pos = this.selected_pos;
        this.selected_pos = selected_pos;
        if (last_pos != -1) notifyItemChanged(last_pos);
        notifyItemChanged(this.selected_pos);
    }
}
