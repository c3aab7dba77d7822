/*
 * Shows catch-up channels as a RecyclerView list. Each row holds the channel logo, number and
 * name, plus the title and progress of the current programme read from Realm through
 * RealmController. selected_pos tracks the single selected row. Clicks and setSelectedItem move it
 * and rebind only the old and new rows, and onBindViewHolder repaints the highlight from that
 * field. Focus and click both report to the owner through one three-argument callback, whose
 * Boolean is false for focus and true for click, so the host can preview on focus and act on
 * click.
 */
package com.torratro.ro.adapter;

import android.content.Context;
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

public class CatchChannelListRecyclerAdapter extends RecyclerView.Adapter<CatchChannelListRecyclerAdapter.ChannelHolder> {

    /**
     * Backing list read on every bind; it may be null, which getItemCount reports as zero rows.
     */
    List<EPGChannel> channels;
    Context context;
    /**
     * Receives (channel, adapter position, wasClick): false when a row gains focus, true when it
     * is clicked.
     */
    Function3<EPGChannel, Integer, Boolean, Unit> clickFunctionListener;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Adapter position of the highlighted row, or -1 when none is selected; -1 is skipped when the
     * old row is notified.
     */
    int selected_pos = -1;


    public CatchChannelListRecyclerAdapter(Context context, List<EPGChannel> channels, Function3<EPGChannel, Integer, Boolean, Unit> clickFunctionListener) {
        this.channels = channels;
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;

        // Read during each bind to choose which id the EPG lookup uses.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, final int position) {
        final EPGChannel channel = channels.get(position);

        //set image
        if(channel.getStream_icon() != null && !channel.getStream_icon().isEmpty()){
            // A null or empty icon URL loads the bundled default logo directly instead of asking
            // Glide for a blank address; the same drawable is also the fallback when a download
            // fails.
            Glide.with(context)
                    .load(channel.getStream_icon())
                    .error(R.drawable.default_live)
                    .into(holder.channel_image);
        }else{
            Glide.with(context)
                    .load(R.drawable.default_live)
                    .error(R.drawable.default_live)
                    .into(holder.channel_image);
        }
        //set title
        holder.channel_name.setText(channel.getName());
        //set num
        holder.channel_num.setText(String.valueOf(channel.getNum()));

        //set program name and live progress bar
        EPGModel epgModel;
        // Stalker accounts key the EPG by the numeric stream id turned into text, other accounts
        // by the channel's EPG channel id; for example a Stalker channel with stream id 42 is
        // looked up as "42".
        if(sharedPreferenceHelper.getSharedPreferenceIsStalker()){
            epgModel = RealmController.with().getEpgModel(String.valueOf(channel.getStream_id()));
        }else{
            epgModel = RealmController.with().getEpgModel(channel.getEpg_channel_id());
        }
        // Missing EPG data, or a null or empty title, shows the placeholder text and an empty bar,
        // so a recycled row never keeps another channel's programme.
        if (epgModel == null || epgModel.getProgramme_title() == null || epgModel.getProgramme_title().isEmpty()){
            holder.channel_program.setText(R.string.no_information);
            holder.channel_progress.setProgress(0);
        }else{
            holder.channel_program.setText(epgModel.getProgramme_title());
            // getProgress goes straight to the ProgressBar, which clamps it to the bar's range.
            holder.channel_progress.setProgress(epgModel.getProgress());
        }
        //hover / highlight event
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            // Focus applies the same look as a selected row but leaves selected_pos alone; only
            // clicks and setSelectedItem move the selection.
            if(b){
                //if getting focus, notify to parent and change hover view
                clickFunctionListener.invoke(channel, position, false);

                holder.hover_view.setVisibility(View.GONE);
                holder.channel_name.setSelected(true);

                holder.channel_name.setTextColor(context.getResources().getColor(R.color.white));
                holder.channel_num.setTextColor(context.getResources().getColor(R.color.white));
                holder.channel_program.setTextColor(context.getResources().getColor(R.color.white));
                holder.image_right.setColorFilter(context.getResources().getColor(R.color.white));
            }else{
                // Losing focus restores the plain look even on the selected row; the selected
                // styling returns the next time that row is rebound.
                holder.hover_view.setVisibility(View.VISIBLE);
                holder.channel_name.setSelected(false);

                holder.channel_name.setTextColor(context.getResources().getColor(R.color.text_tint_color));
                holder.channel_num.setTextColor(context.getResources().getColor(R.color.text_tint_color));
                holder.channel_num.setTextColor(context.getResources().getColor(R.color.text_tint_color));
                holder.image_right.setColorFilter(context.getResources().getColor(R.color.text_tint_color));
                holder.channel_program.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            }
        });

        // click event for channels
        holder.itemView.setOnClickListener(view -> {
            // The old position is kept so that both the previously selected row and the new one
            // are rebound and repainted by the block below. With no earlier selection, only the
            // new row is refreshed. Example: with selected_pos 3, a click on row 7 rebinds row 3
            // and then row 7.
            int old_pos = selected_pos;
            selected_pos = position;

            if(old_pos != -1){
                notifyItemChanged(old_pos);
            }
            notifyItemChanged(selected_pos);

            // The callback runs after the notifications are queued, so the owner already sees the
            // new selected_pos.
            clickFunctionListener.invoke(channel, position, true);
        });

        //highlight the selected item
        if(position == selected_pos){
            // Both branches set every styled view, because a recycled holder keeps the colours of
            // whatever row it showed last.
            holder.hover_view.setVisibility(View.GONE);
            holder.channel_name.setSelected(true);

            holder.channel_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.channel_num.setTextColor(context.getResources().getColor(R.color.white));
            holder.channel_program.setTextColor(context.getResources().getColor(R.color.white));
            holder.image_right.setColorFilter(context.getResources().getColor(R.color.white));
        }else{
            holder.hover_view.setVisibility(View.VISIBLE);
            holder.channel_name.setSelected(false);
            holder.channel_name.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            holder.channel_num.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            holder.image_right.setColorFilter(context.getResources().getColor(R.color.text_tint_color));
            holder.channel_program.setTextColor(context.getResources().getColor(R.color.text_tint_color));

        }

    }


    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.item_catch_channel, parent, false);
        return new ChannelHolder(view);
    }

    /**
     * Looks up the row's child views once per holder, so binding does not repeat the lookups.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder{

        TextView channel_num, channel_name, channel_program;
        ImageView channel_image, image_right;
        ProgressBar channel_progress;
        View hover_view;

        public ChannelHolder(View itemView) {
            super(itemView);

            channel_name = (TextView)itemView.findViewById(R.id.txt_name);
            channel_image = (ImageView) itemView.findViewById(R.id.image_channel);
            channel_num = (TextView) itemView.findViewById(R.id.txt_num);
            channel_program = itemView.findViewById(R.id.txt_program_name);
            channel_progress = itemView.findViewById(R.id.progress_live);
            hover_view = itemView.findViewById(R.id.hover_view);
            image_right = itemView.findViewById(R.id.image_right);
        }
    }

    // set new items
    public void setChannelData(List<EPGChannel> channelModels){
        // Replaces the list without touching selected_pos, so the same index stays highlighted in
        // the new data.
        this.channels = channelModels;
        this.notifyDataSetChanged();
    }

    /**
     * Selects a row from code with the same old/new refresh as a click, but without invoking the
     * callback.
     */
    public void setSelectedItem(int index){
        int old_pos = selected_pos;
        selected_pos = index;

        if(old_pos != -1){
            notifyItemChanged(old_pos);
        }
        notifyItemChanged(selected_pos);
    }
}
