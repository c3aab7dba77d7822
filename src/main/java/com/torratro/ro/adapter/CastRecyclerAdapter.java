package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torratro.ro.R;
import com.torratro.ro.models.CastModel;

import java.util.List;

/**
 * Row of TMDB cast members (item_cast): the actor's name and profile picture. The selected item is
 * marked by the caller through itemView.setSelected.
 */
public class CastRecyclerAdapter extends RecyclerView.Adapter<CastRecyclerAdapter.CastViewHolder> {
    // TMDB serves profile pictures under this base followed by profile_path, e.g. "/abc.jpg". The
    // setting "tmdb.image.base" (a Java system property, like RetroClass's "tmdb.base") replaces it.
    private static final String TMDB_IMAGE_URL = "https://image.tmdb.org/t/p/w185";

    Context context;
    List<CastModel> castModels;

    public CastRecyclerAdapter(Context context, List<CastModel> castModels) {
        this.context = context;
        this.castModels = castModels;
    }

    @Override
    public int getItemCount() {
        return castModels == null ? 0 : castModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CastViewHolder holder, int position) {
        CastModel model = castModels.get(position);
        holder.txt_name.setText(model.getName());

        // A missing picture goes straight to the placeholder.
        String profilePath = model.getProfile_path();
        if (profilePath != null && !profilePath.isEmpty()) {
            Glide.with(context)
                    .load(System.getProperty("tmdb.image.base", TMDB_IMAGE_URL) + profilePath)
                    .error(R.drawable.icon_user)
                    .into(holder.image_cast);
        } else {
            Glide.with(context)
                    .load(R.drawable.icon_user)
                    .into(holder.image_cast);
        }
    }

    @NonNull
    @Override
    public CastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast, parent, false);
        return new CastViewHolder(view);
    }

    public class CastViewHolder extends RecyclerView.ViewHolder {
        ImageView image_cast;
        TextView txt_name;

        public CastViewHolder(@NonNull View itemView) {
            super(itemView);
            image_cast = itemView.findViewById(R.id.ImgCast);
            txt_name = itemView.findViewById(R.id.txt_name);
            // focusable so the D-pad can move along the row on TV
            itemView.setFocusable(true);
        }
    }

    /**
     * Keeps the given list by reference (null shows an empty row) and rebinds every item.
     */
    public void setMovieData(List<CastModel> castModels) {
        this.castModels = castModels;
        notifyDataSetChanged();
    }
}
