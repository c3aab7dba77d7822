/*
 * Displays movies as a grid of fixed-size poster cards, loading each poster with Glide. Focus,
 * click, long press and favourite taps are reported through one four-argument callback. A scroll
 * listener attached in the constructor forwards load-more requests to the registered
 * OnLoadMoreListener. The caller passes each fetched page to setMovieData, which strips null
 * placeholder entries before appending to or replacing the list. Card size is recomputed on every
 * bind from the app-wide screen width, so that five cards share seventy percent of the screen.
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
import com.torratro.ro.helper.RecyclerOnScrollListener;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.Movie;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveVerticalGridView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class VodGridRecyclerAdapter extends RecyclerView.Adapter<VodGridRecyclerAdapter.VodStalkerHolder> {
  private List<Movie> datas;
  private Context context;
  private boolean is_movie = true;
  int width = 0, height = 0;
  /**
   * Called with (movie, position, false, false) on focus gain, (…, true, false) on click, and (…,
   * false, true) on a long press or a tap on the favourite button.
   */
  private Function4<Movie, Integer, Boolean, Boolean, Unit> clickListenerFunction;


  /**
   * When true, bound cards hide their title; it is toggled by setHideOrShowName.
   */
  boolean is_hide = false;


  public VodGridRecyclerAdapter(Context context, List<Movie> movies, LiveVerticalGridView recyclerView, boolean is_movie,
      Function4<Movie, Integer, Boolean, Boolean, Unit> function) {
    this.datas = movies;
    this.context = context;
    this.is_movie = is_movie;
    this.clickListenerFunction = function;

    // recyclerOnScrollListener is set by a field initializer, so it already exists when the
    // constructor body runs this call.
    lastItemViewDetector(recyclerView);
  }

  private void lastItemViewDetector(LiveVerticalGridView recyclerView) {
    // instanceof is false for a null layout manager, so the scroll listener is attached only if a
    // layout manager was set before construction.
    if (recyclerView.getLayoutManager() instanceof RecyclerView.LayoutManager) {
      recyclerView.addOnScrollListener(recyclerOnScrollListener);
    }
  }

  private void setMovies(List<Movie> list, boolean append) {
    if (append) {
      // Appending writes into the current list, which may be the very list passed to the
      // constructor; replacing copies the input, so later appends leave the caller's list
      // untouched.
      this.datas.addAll(new ArrayList<>(list));
    } else {
      this.datas = new ArrayList<>(list);
    }
    notifyDataSetChanged();
  }


  public List<Movie> getData() {
    return datas;
  }

  @Override
  public int getItemCount() {
    return datas == null ? 0 : datas.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public void initRecyclerScrollListener() {
    // Exposes the private scroll listener's initPrevTotal to callers.
    recyclerOnScrollListener.initPrevTotal();
  }

  private RecyclerOnScrollListener recyclerOnScrollListener = new RecyclerOnScrollListener() {
    @Override
    public void onLoadMore(int page) {
      // onLoadMoreListener must be registered before the first load-more trigger, because it is
      // called without a check.
      onLoadMoreListener.onLoadMore(page);
    }
  };

  @Override
  public void onBindViewHolder(@NonNull VodStalkerHolder holder, int position) {
    Movie movie = datas.get(position);

    if ((movie.getScreenshot_uri() != null) && !movie.getScreenshot_uri().equals("")) {
      // A path starting with "/" is relative to the server, so the host URL stored in shared
      // preferences is prefixed; for example, "/img/a.jpg" becomes host_url + "/img/a.jpg".
      if (movie.getScreenshot_uri().startsWith("/")) {
        String host_url = new SharedPreferenceHelper(context).getSharedPreferenceHostUrl();
        String url = host_url + movie.getScreenshot_uri();
        Glide.with(context).load(url).error(R.drawable.default_movie).into(holder.image_vod);
      } else {
        Glide.with(context)
            .load(movie.getScreenshot_uri())
            .error(R.drawable.default_movie)
            .into(holder.image_vod);
      }

    } else {
      // A null or empty screenshot loads the placeholder directly instead of making a request.
      Glide.with(context)
          .load(R.drawable.default_movie)
          .error(R.drawable.default_movie)
          .into(holder.image_vod);
    }

    if (movie.getFav() == 1) {
      holder.image_fav.setImageResource(R.drawable.ic_fav_selected);
    } else {
      holder.image_fav.setImageResource(R.drawable.ic_fav);
    }
    holder.txt_name.setText(movie.getName());
    holder.txt_name.setVisibility(is_hide ? View.GONE : View.VISIBLE);
    holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
      if (hasFocus) {
        clickListenerFunction.invoke(movie, position, false, false);
        holder.itemView.setBackgroundResource(R.drawable.round_white_corner);
        holder.txt_name.setSelected(true);

      } else {
        // Alpha 00 makes this colour fully transparent, which clears the white rounded frame drawn
        // on focus.
        holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        holder.txt_name.setSelected(false);

      }
    });
    holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(movie, position, true, false));
    holder.itemView.setOnLongClickListener(view -> {
      clickListenerFunction.invoke(movie, position, false, true);
      return true;
    });

    // The favourite button sends the same flags as a long press, so the callback receives
    // identical arguments for both.
    holder.image_fav.setOnClickListener(view -> clickListenerFunction.invoke(movie, position, false, true));

    float fl_width;
    // Worked case: with SCREEN_WIDTH 1920 and dp2px(70) returning 70, fl_width is 1344, width is
    // (1344 - 70) / 5 = 254 after truncation, and height is 330.
    fl_width = (GioTVApp.SCREEN_WIDTH) * 7.0f / 10.0f;

    width = (int) ((fl_width - Utils.dp2px(context, 70)) / 5.0f);
    height = (int) (width * 1.3);

    ViewGroup.LayoutParams lp = holder.main_lay.getLayoutParams();
    // Reuses the existing params when present, so the type supplied by the parent layout is kept;
    // only a view without params gets plain ViewGroup.LayoutParams.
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
  public VodStalkerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new VodStalkerHolder(inflater.inflate(R.layout.item_movie_grid, parent, false));
  }

  /**
   * Rebinds every card so that the title visibility change also reaches rows already on screen.
   */
  public void setHideOrShowName(boolean is_hide) {
    this.is_hide = is_hide;
    notifyDataSetChanged();
  }

  public void setLoaded() {
    // getItemCount is re-read on each pass, so the loop bound shrinks as null entries are removed.
    for (int i = 0; i < getItemCount(); i++) {
      if (datas.get(i) == null) {
        datas.remove(i);
        notifyItemRemoved(i);
        // recheck the element that moved into this slot
        i--;
      }
    }
  }

  public void setMovieData(List<Movie> list, boolean append) {
    setLoaded();
    // The count is taken after the null placeholders are gone, so the new rows are reported right
    // after the last real item; for example, 19 real movies plus a page of 20 reports 20 rows
    // inserted at 19.
    int cat_size = getItemCount();
    int list_size = list.size();
    setMovies(list, append);
    notifyItemRangeInserted(cat_size, list_size);
  }


  // Interface for loading more data when scroll to bottom of recyclerview
  public interface OnLoadMoreListener {
    void onLoadMore(int page);
  }

  private OnLoadMoreListener onLoadMoreListener;

  public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    this.onLoadMoreListener = loadMoreListener;
  }

  public class VodStalkerHolder extends RecyclerView.ViewHolder {
    TextView txt_name;
    RoundedImageView image_vod;
    ImageButton image_fav;
    ConstraintLayout main_lay;

    public VodStalkerHolder(@NonNull View itemView) {
      super(itemView);
      txt_name = itemView.findViewById(R.id.txt_name);
      image_vod = itemView.findViewById(R.id.image_vod);
      image_fav = itemView.findViewById(R.id.image_fav);
      main_lay = itemView.findViewById(R.id.ly_main);
    }
  }
}
