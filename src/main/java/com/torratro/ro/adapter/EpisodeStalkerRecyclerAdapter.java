/*
 * Shows a paged list of episode names in a horizontal grid and reports focus and clicks on an
 * episode to a callback. A scroll listener attached in the constructor produces page numbers,
 * which are logged and forwarded to the listener set through setOnLoadMoreListener. The caller
 * hands each fetched page back through setMovieData, which first strips null entries, then appends
 * the page or replaces the list, and finally notifies the inserted range.
 * initRecyclerScrollListener calls initPrevTotal on that scroll listener.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.helper.EpisodeRecyclerOnScrollListener;
import com.torratro.ro.models.EpisodeMiddlewareModel;
import com.torratro.ro.view.LiveHorizontalGridView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class EpisodeStalkerRecyclerAdapter extends RecyclerView.Adapter<EpisodeStalkerRecyclerAdapter.VodStalkerHolder> {

    private Context context;
    private List<EpisodeMiddlewareModel> datas;
    private Function3<EpisodeMiddlewareModel, Integer, Boolean, Unit> clickListenerFunction;
    private OnLoadMoreListener onLoadMoreListener;

    public EpisodeStalkerRecyclerAdapter(Context context, List<EpisodeMiddlewareModel> datas, LiveHorizontalGridView recycler_view, Function3<EpisodeMiddlewareModel, Integer, Boolean, Unit> clickListenerFunction) {

        this.context = context;
        this.datas = datas;
        this.clickListenerFunction = clickListenerFunction;
        // The scroll listener is a field initializer, so it already exists when the constructor
        // body runs and can be registered here.
        lastItemViewDetector(recycler_view);

    }

    private void lastItemViewDetector(LiveHorizontalGridView recycler_view) {
        // The instanceof check is false when the grid has no layout manager yet, in which case no
        // load-more scrolling is ever reported.
        if (recycler_view.getLayoutManager() instanceof RecyclerView.LayoutManager) {
            recycler_view.addOnScrollListener(recyclerOnScrollListener);
        }
    }

    /**
     * Each page number it reports is passed straight on, so setOnLoadMoreListener has to be called
     * before the grid can scroll far enough to trigger it.
     */
    private EpisodeRecyclerOnScrollListener recyclerOnScrollListener = new EpisodeRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            Log.e("episode_page", String.valueOf(current_page));
            onLoadMoreListener.onLoadMore(current_page);
        }
    };

    /**
     * With is_next the page is appended after the current entries, otherwise a fresh copy replaces
     * them; for example 20 held plus 10 new gives 30 with is_next and 10 without.
     */
    private void setEpisodes(List<EpisodeMiddlewareModel> episodes, boolean is_next) {
        if (is_next) {
            List<EpisodeMiddlewareModel> newEpisodeMiddlewareModels = new ArrayList<>(episodes);
            datas.addAll(newEpisodeMiddlewareModels);
        } else {
            datas = new ArrayList<>(episodes);
        }
        notifyDataSetChanged();
    }

    public List<EpisodeMiddlewareModel> getData() {
        return datas;
    }

    @Override
    public int getItemCount() {

        if (datas == null) return 0;
        return datas.size();

    }


    /**
     * Ids are just positions, so an item's id changes whenever earlier entries are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public VodStalkerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VodStalkerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false));
    }


    @Override
    public void onBindViewHolder(VodStalkerHolder holder, int position) {

        EpisodeMiddlewareModel episodeModel = datas.get(position);

        holder.txt_name.setText(episodeModel.getName());

        // Focus sends false and a click sends true, which lets the one callback tell a highlight
        // from a selection.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickListenerFunction.invoke(episodeModel, position, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
            } else {
                holder.itemView.setBackgroundResource(R.color.trans_parent);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            clickListenerFunction.invoke(episodeModel, position, true);

        });

    }

    public void initRecyclerScrollListener() {
        recyclerOnScrollListener.initPrevTotal();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Walks the list by index and removes every null entry, notifying each removal so the grid
     * stays in step with datas.
     */
    public void setLoaded() {
        for (int i = 0; i < getItemCount(); i++) {
            if (datas.get(i) == null) {
                datas.remove(i);
                notifyItemRemoved(i);
                // recheck the element that moved into this slot
                i--;
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    /**
     * Nulls are removed first so oldSize counts only real entries; with 30 held and 10 new,
     * positions 30 to 39 are reported as inserted, after setEpisodes has already sent a full
     * refresh.
     */
    public void setMovieData(List<EpisodeMiddlewareModel> episodes, boolean is_next) {
        setLoaded();
        int oldSize = getItemCount();
        int addTimes = episodes.size();
        setEpisodes(episodes, is_next);
        notifyItemRangeInserted(oldSize, addTimes);
    }

    public class VodStalkerHolder extends RecyclerView.ViewHolder {

        RoundedImageView image_logo;
        TextView txt_name;

        public VodStalkerHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            image_logo = view.findViewById(R.id.image_logo);


        }
    }
}
