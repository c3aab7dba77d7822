package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shows a list of episode numbers, each as a tile with a fixed icon.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    Context context;
    List<Integer> episodes;
    Function2<Integer, Boolean, Unit> clickFunctionListener;

    public EpisodeAdapter(Context context, List<Integer> episodes, Function2<Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.episodes = episodes;
        this.clickFunctionListener = clickFunctionListener;
    }
    @Override
    public int getItemCount() {

        // A null list counts as zero items.
        if (episodes == null) return 0;
        return episodes.size();

    }

    /*
    The onBindViewHolder method is responsible for binding data to the views within each item of the RecyclerView.
    This method is called for each item in the RecyclerView to set the data for that item.
      */
    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {

        holder.image_logo.setImageResource(R.drawable.episode_icon);
        // The label is built from the number, e.g. 3 gives "Episode 3".
        holder.txt_name.setText("Episode " + episodes.get(position));

        // The callback gets the list position, not the episode number. Focus passes false and a
        // click passes true.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(position, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
            }  else {
                // Losing focus restores the transparent background, because the white frame is set
                // only on focus.
                holder.itemView.setBackgroundResource(R.color.trans_parent);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(position, true);
        });

    }
    /*
    The onCreateViewHolder method is responsible for creating new ViewHolder objects when the RecyclerView needs to
    display a new item. This method inflates the layout for each item in the RecyclerView and creates a ViewHolder
    for it.
      */
    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);
        return new EpisodeViewHolder(view);
    }

    /*
    The EpisodeViewHolder class extends RecyclerView.ViewHolder and is used to represent each item in the
    RecyclerView. It holds references to the views within the item layout.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        RoundedImageView image_logo;

        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);

            image_logo = itemView.findViewById(R.id.image_logo);
            txt_name = itemView.findViewById(R.id.txt_name);



        }
    }
}
