/*
 * Lists a season's episodes, each with a thumbnail and a title. Focus and click are reported
 * through a callback that receives only the episode's position and whether the event was a click.
 * The caller swaps in another set of episodes with setEpisodes, which redraws every row.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torratro.ro.R;
import com.torratro.ro.models.EpisodeModel;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class XCEpisodeAdapter extends RecyclerView.Adapter<XCEpisodeAdapter.EpisodeViewHolder> {
    /**
     * Invoked with (position, false) when a row gains focus and with (position, true) when it is
     * clicked.
     */
    Function2<Integer, Boolean, Unit> clickFunctionListener;
    Context context;
    List<EpisodeModel> episodes;

    public XCEpisodeAdapter(Context context, List<EpisodeModel> episodes, Function2<Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.episodes = episodes;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        // Any exception while reading the episode's image path or starting the load falls back to
        // the bundled episode icon.
        try {
            Glide.with(context)
                    .load(episodes.get(position).getEpisodeInfoModel().getMovie_image())
                    .error(R.drawable.episode_icon)
                    .into(holder.image_logo);
        } catch (Exception e) {
            Glide.with(context)
                    .load(R.drawable.episode_icon)
                    .into(holder.image_logo);
        }

        holder.txt_name.setText(episodes.get(position).getTitle());

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Focus gain reports the position with the click flag false, so the caller can
                // tell it apart from a click.
                clickFunctionListener.invoke(position, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
            } else {
                // Uses the transparent colour resource to clear the white rounded frame set on
                // focus.
                holder.itemView.setBackgroundResource(R.color.trans_parent);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(position, true);
        });
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_episode, parent, false);
        return new EpisodeViewHolder(view);
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView image_logo;
        TextView txt_name;


        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            image_logo = itemView.findViewById(R.id.image_logo);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * The list is replaced by reference and every row is rebound.
     */
    public void setEpisodes(List<EpisodeModel> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }
}
