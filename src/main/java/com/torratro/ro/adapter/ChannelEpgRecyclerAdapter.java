package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.models.EPGModel;

import java.util.List;

/*
The `ChannelEpgRecyclerAdapter` class is an adapter for a RecyclerView that displays Electronic Program Guide (EPG)
information for channels. EPG provides details about the programs airing on a particular channel, including the program
title, description, and airing time.
 */

public class ChannelEpgRecyclerAdapter extends RecyclerView.Adapter<ChannelEpgRecyclerAdapter.ChannelEpgViewHolder> {


    Context context;
    List<EPGModel> epgModels;
    String channel_name;


    public ChannelEpgRecyclerAdapter(Context context, List<EPGModel> epgModels, String channel_name) {
        this.context = context;
        this.epgModels = epgModels;
        this.channel_name = channel_name;

    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty instead of failing.
        if (epgModels == null) return 0;
        return epgModels.size();

    }

    /*
    The onBindViewHolder method is responsible for binding data to the views within each item of the RecyclerView.
    This method is called for each item in the RecyclerView to set the data for that item.
      */
    @Override
    public void onBindViewHolder(@NonNull ChannelEpgViewHolder holder, int position) {

        // Holders are reused, so every field below must be set or reset here; none are cleared
        // beforehand.
        EPGModel epgModel = epgModels.get(position);

        // A null time empties txt_info, so a reused holder keeps none of its last programme.
        // Example: "20:00 | channel | title".
        if(epgModel.getProgramTime() != null) {
            holder.txt_info.setText(epgModel.getProgramTime() +" | " + channel_name + " | " + epgModel.getProgramme_title());
        } else {
            holder.txt_info.setText("");
        }

        // An empty or null description shows the no_information string.
        if(epgModel.getProgramme_desc() != null) {
            if (epgModel.getProgramme_desc().isEmpty()) {
                holder.txt_description.setText(R.string.no_information);
            } else {
                holder.txt_description.setText(epgModel.getProgramme_desc());
            }
        } else {
            holder.txt_description.setText(R.string.no_information);
        }

        // Only the first entry gets the highlight colour. Every other row is set back to grey so a
        // reused holder never keeps the highlight.
        if(position == 0) {
            holder.txt_info.setTextColor(context.getResources().getColor(R.color.button_vpn_end_color));
            holder.txt_description.setTextColor(context.getResources().getColor(R.color.button_vpn_end_color));
        } else {
            holder.txt_info.setTextColor(context.getResources().getColor(androidx.leanback.R.color.lb_grey));
            holder.txt_description.setTextColor(context.getResources().getColor(androidx.leanback.R.color.lb_grey));
        }

    }

    /*
     The onCreateViewHolder method is responsible for creating new ViewHolder objects when the RecyclerView needs to
     display a new item. This method inflates the layout for each item in the RecyclerView and creates a ViewHolder
     for it.
       */
    @Override
    public ChannelEpgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_list, parent, false);
        return new ChannelEpgViewHolder(view);

    }

    /*
    The ChannelEpgViewHolder class extends RecyclerView.ViewHolder and is used to represent each item in the
    RecyclerView. It holds references to the views within the item layout.
     */
    public class ChannelEpgViewHolder extends RecyclerView.ViewHolder {

        TextView txt_info, txt_description;

        public ChannelEpgViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_info = itemView.findViewById(R.id.txt_info);
            txt_description = itemView.findViewById(R.id.txt_description);

        }
    }
}
