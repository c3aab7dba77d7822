/*
 * Shows one content type at a time (live channels, movies or series) as a category list beside a
 * five-column item grid, starting on the type named by the intent's "main_type" extra. Live
 * channels come from the local Realm store and are filtered there. Movies and series are fetched
 * from the portal page by page through one shared Retrofit call, and each new request cancels it.
 * Category clicks, the two search fields, the sort dialog and the type buttons all lead into
 * setItemsToAdapter, searchModels or the two paged loaders, which refresh the matching adapter and
 * the category title. Categories whose lowercased name passes isXXX load only after the parental
 * PIN dialog confirms. On a television, dispatchKeyEvent moves D-pad focus between the back
 * button, category search, category list, header buttons and grid by turning focusability on and
 * off.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torratro.ro.R;
import com.torratro.ro.adapter.CategoryRecyclerAdapter;
import com.torratro.ro.adapter.ChannelGridRecyclerAdapter;
import com.torratro.ro.adapter.VodGridRecyclerAdapter;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.apps.FocusStatus;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.dialogfragment.HideSortDlgFragment;
import com.torratro.ro.dialogfragment.LiveSortDlgFragment;
import com.torratro.ro.dialogfragment.ParentControlDlgFragment;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.Movie;
import com.torratro.ro.models.MovieResponse;
import com.torratro.ro.remote.GetEpgData;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveVerticalGridView;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds three item grids and the category list. mainType decides which grid, which category filter
 * and which loader are used. selectedCategory is the category whose items are on screen; the
 * search, sort and load-more paths all read it.
 */
public class ItemActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * recyclerItems shows live channels, recycler_vod movies and recycler_series series. The type
     * switches make one of them VISIBLE and the other two GONE, and the key handling checks
     * visibility to find the grid in use.
     */
    LiveVerticalGridView recyclerCategory, recyclerItems, recycler_vod,recycler_series;

    CategoryRecyclerAdapter categoryAdapter;
    ChannelGridRecyclerAdapter channelAdapter;
    /**
     * One adapter class serves both grids. The boolean passed at construction is true for the
     * movie grid and false for the series grid.
     */
    VodGridRecyclerAdapter vodGridAdapter,seriesGridAdapter;
    ImageButton btn_menu, btn_search;
    LinearLayout ly_back, ly_live, ly_movie, ly_series;
    TextView txt_category, txt_movie;
    EditText et_search, et_item_search;
    ProgressBar progressBar;

    LiveSortDlgFragment sortDlgFragment;
    ParentControlDlgFragment parentDlgFragment;
    HideSortDlgFragment hideSortDlgFragment;

    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Movie and series loading share this call, so starting a page request of either kind cancels
     * whichever call is still pending.
     */
    Call<MovieResponse> movieResponseCall;

    RealmResults<EPGChannel> channelModels;
    List<CategoryModel> categoryModels;
    CategoryModel selectedCategory;

    /**
     * Current content type: first is live, second is movies, third is series, as mapped in
     * getMainType.
     */
    FocusStatus mainType = FocusStatus.first;
    /**
     * pre_category_pos and pre_item_pos hold the positions last reported by the category and item
     * adapters' non-click callbacks, and dispatchKeyEvent uses them for its edge checks.
     * onFailed_count limits first-page movie retries.
     */
    int pre_category_pos = 0, pre_item_pos = 0, onFailed_count = 0, item_pos;
    /**
     * Item count from the latest movie or series response that had items. A response with no items
     * leaves it unchanged. The load-more listeners use it to bound the page number.
     */
    long total_items = 0;
    /**
     * Query values sent with every movie and series request. The sort dialog switches sort_by
     * between "added" and "last_ended". category_id is overwritten at the start of each request.
     */
    String abc = "*", sort_by = "added", genre = "*", category_id, years = "*", key = "";
    /**
     * fav becomes 1 only when the favourites category is requested, and that request also sends
     * category_id "all". hd and not_ended stay 0 in this class.
     */
    int fav = 0, not_ended = 0, hd = 0;

    /**
     * Maps the intent's type string to a FocusStatus. Any value other than "movie" or "series"
     * falls back to live.
     */
    private FocusStatus getMainType(String stringExtra) {
        switch (stringExtra) {
            case "live":
                return FocusStatus.first;
            case "movie":
                return FocusStatus.second;
            case "series":
                return FocusStatus.third;
            default:
                return FocusStatus.first;
        }
    }

    /**
     * Requests one page of movies for a category, with an optional search key, and fills
     * vodGridAdapter and the title from the answer. isLoad marks a load-more page: it is passed to
     * setMovieData, and it picks the retry rule used on failure.
     */
    private void getMovieModelsByPage(CategoryModel category_model, int page, boolean isLoad, String key) {
        // The progress bar doubles as the in-flight flag. A load-more made while it is visible is
        // dropped, not queued. A first page (new category, search or sort) cancels the load below.
        if (isLoad && progressBar.getVisibility() == View.VISIBLE)
            return;

        // Shown before the request starts. It blocks further load-more calls until onResponse, or
        // an onFailure for a call that was not cancelled, hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // The favourites category is sent as category "all" with fav=1. Any other category sends
        // its own id with fav=0. Both fields are shared with the series loader.
        if (category_model.getId().equalsIgnoreCase(Constants.fav_id)) {
            category_id = "all";
            fav = 1;
        } else {
            category_id = category_model.getId();
            fav = 0;
        }

        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        // The saved token goes out as a Bearer authorization header value on each portal request.
        String authorization = "Bearer " + token;
        // Cookie-style string sent with each portal request: the device MAC, language en and the
        // app's time zone.
        String macaddress = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;

        // Cancelling first means a response for an older category or query cannot overwrite the
        // grid after the user has moved on. The cancelled call's onFailure sees isCanceled and
        // returns.
        if (movieResponseCall != null) {
            movieResponseCall.cancel();
        }

        // Portals flagged as Stalker HTML use the /stalker_portal referer and the html endpoint,
        // and the others use the /c/ referer and the plain endpoint. Both receive the same filter,
        // page and header arguments.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            movieResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_movie_models_html(category_id, sort_by, fav, hd, not_ended, abc, genre, years, key, page, authorization, referer, macaddress);
        } else {
            String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            movieResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_movie_models(category_id, sort_by, fav, hd, not_ended, abc, genre, years, key, page, authorization, referer, macaddress);
        }

        movieResponseCall.enqueue(new Callback<MovieResponse>() {
            @Override
            public void onResponse(Call<MovieResponse> call, Response<MovieResponse> response) {
                // Any response, even an empty one, resets the first-page retry counter.
                onFailed_count = 0;
                // Only a body whose total_items is above zero is shown. A null body, null data or
                // zero items all clear the grid and show a count of 0.
                if (response.body() != null && response.body().getVodData() != null && response.body().getVodData().getTotal_items() > 0) {
                    total_items = response.body().getVodData().getTotal_items();
                    vodGridAdapter.setMovieData(response.body().getVodData().getData(), isLoad);
                    // Page 1 is a new list, so the selection returns to the first cell. Later
                    // pages keep the current selection.
                    if (page == 1) {
                        recycler_vod.setSelectedPosition(0);
                    }

                    // The title shows the category name and the server total, for example
                    // "Action(42)" when total_items is 42.
                    txt_category.setText(category_model.getName() + "(" + total_items + ")");
                } else {
                    txt_category.setText(category_model.getName() + "(" + 0 + ")");
                    vodGridAdapter.setMovieData(new ArrayList<>(), isLoad);
                    Log.e("error", "response_null");
                }
                // Hiding the bar here ends the in-flight state, so the next load-more request can
                // go out.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MovieResponse> call, Throwable t) {
                // A call cancelled for a newer one is neither shown nor retried.
                if (call.isCanceled())
                    return;
                progressBar.setVisibility(View.GONE);
                // A failed load-more retries the same page straight away, with no count limit. A
                // failed first page retries while onFailed_count is below 5, so at most five
                // retries follow the first attempt, and the grid keeps its old contents. Only
                // onResponse resets the counter, so once the five retries are spent, later
                // first-page failures are not retried until some response arrives.
                if (isLoad) {
                    getMovieModelsByPage(category_model, page, true, key);
                } else {
                    if (onFailed_count < 5) {
                        onFailed_count = onFailed_count + 1;
                        getMovieModelsByPage(category_model, page, false, key);
                    }
                }

                Log.e("error", "onFailure");
            }
        });
    }

    /**
     * Reruns the Constants filter for the type with the stored set of hidden categories, then
     * returns that type's list held on GioTVApp. The caller gets that shared list object, not a
     * list built here.
     */
    private List<CategoryModel> getCategoryModelsByType(FocusStatus mainType) {
        List<CategoryModel> categoryModels;
        switch (mainType) {
            case second:
                Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), this);
                categoryModels = GioTVApp.vod_categories_filter;
                break;
            case third:
                Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), this);
                categoryModels = GioTVApp.series_categories_filter;
                break;
            case first:
            default:
                Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
                categoryModels = GioTVApp.live_categories_filter;
        }

        return categoryModels;
    }

    /**
     * Series counterpart of getMovieModelsByPage. It has the same in-flight guard, favourites
     * mapping, headers and cancellation of the shared call, but it fills seriesGridAdapter and
     * recycler_series.
     */
    private void getSeriesByPage(CategoryModel category_model, int page, boolean isLoad, String key) {
        if (isLoad && progressBar.getVisibility() == View.VISIBLE)
            return;

        progressBar.setVisibility(View.VISIBLE);
        if (category_model.getId().equalsIgnoreCase(Constants.fav_id)) {
            category_id = "all";
            fav = 1;
        } else {
            category_id = category_model.getId();
            fav = 0;
        }

        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String authorization = "Bearer " + token;
        String macaddress = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        if (movieResponseCall != null) {
            movieResponseCall.cancel();
        }

        // Same choice of endpoint and referer as the movie loader, applied to the series
        // endpoints.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            movieResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_models_html(category_id, sort_by, fav, hd, not_ended, abc, genre, years, key, page, authorization, referer, macaddress);
        } else {
            String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            movieResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_models(category_id, sort_by, fav, hd, not_ended, abc, genre, years, key, page, authorization, referer, macaddress);
        }

        movieResponseCall.enqueue(new Callback<MovieResponse>() {
            @Override
            public void onResponse(Call<MovieResponse> call, Response<MovieResponse> response) {
                // Same rule as for movies: only a body with more than zero items is shown, and
                // anything else clears the series grid and shows a count of 0. onFailed_count is
                // not touched on this path.
                if (response.body() != null && response.body().getVodData() != null && response.body().getVodData().getTotal_items() > 0) {
                    total_items = response.body().getVodData().getTotal_items();
                    seriesGridAdapter.setMovieData(response.body().getVodData().getData(), isLoad);
                    txt_category.setText(category_model.getName() + "(" + total_items + ")");
                    // Only a first page resets the selection to the first series.
                    if (page == 1) {
                        recycler_series.setSelectedPosition(0);
                    }
                } else {
                    txt_category.setText(category_model.getName() + "(" + 0 + ")");
                    seriesGridAdapter.setMovieData(new ArrayList<>(), isLoad);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MovieResponse> call, Throwable t) {
                if (call.isCanceled())
                    return;
                progressBar.setVisibility(View.GONE);
                // Unlike the movie loader, only a failed load-more is retried here. A failed first
                // page leaves the grid and the title as they were.
                if (isLoad) {
                    getSeriesByPage(category_model, page, true, key);
                }
            }
        });
    }

    /**
     * Binds the views and the listeners. Only the header controls get the scaling focus listener;
     * the grids and the two search fields do not. On a television the leanback grids are set up
     * directly, and elsewhere standard layout managers with the same column counts are set.
     */
    private void initView() {
        ly_back = findViewById(R.id.ly_back);
        ly_live = findViewById(R.id.ly_live);
        ly_movie = findViewById(R.id.ly_movie);
        ly_series = findViewById(R.id.ly_series);
        btn_search = findViewById(R.id.btn_search);
        btn_menu = findViewById(R.id.btn_menu);
        et_search = findViewById(R.id.et_search);
        et_item_search = findViewById(R.id.et_item_search);
        recyclerCategory = findViewById(R.id.recyclerCategory);
        recyclerItems = findViewById(R.id.recycler_items);
        recycler_vod = findViewById(R.id.recycler_vod);
        recycler_series = findViewById(R.id.recycler_series);
        txt_category = findViewById(R.id.txt_category);
        txt_movie = findViewById(R.id.txt_movie);
        progressBar = findViewById(R.id.progress_bar);

        // The header controls and the category search field send clicks to onClick, which switches
        // on the view id.
        et_search.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        ly_live.setOnClickListener(this);
        ly_movie.setOnClickListener(this);
        ly_series.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_menu.setOnClickListener(this);

        ly_back.setOnFocusChangeListener(this);
        ly_live.setOnFocusChangeListener(this);
        ly_movie.setOnFocusChangeListener(this);
        ly_series.setOnFocusChangeListener(this);
        btn_search.setOnFocusChangeListener(this);
        btn_menu.setOnFocusChangeListener(this);

        // Television path: the category list has one column and each item grid has five, which
        // matches the "< 5" and "% 5" checks in dispatchKeyEvent.
        if (Utils.checkIsTelevision(this)) {
            recyclerCategory.setNumColumns(1);
            recyclerCategory.setPreserveFocusAfterLayout(true);
            // A one-element array gives the anonymous listener a mutable slot for the last
            // selected row view, since captured locals must be effectively final. Each selection
            // clears the old view's selected state before marking the new one, so at most one row
            // looks selected.
            View[] previousSelectedView = {null};
            recyclerCategory.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(false);
                    }
                    previousSelectedView[0] = child != null ? child.itemView : null;
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(true);
                    }
                }
            });
            // Same single-selection tracking as the category list, applied to the live channel
            // grid.
            recyclerItems.setNumColumns(5);
            recyclerItems.setPreserveFocusAfterLayout(true);
            View[] previousSelectedView1 = {null};
            recyclerItems.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView1[0] != null) {
                        previousSelectedView1[0].setSelected(false);
                    }
                    previousSelectedView1[0] = child != null ? child.itemView : null;
                    if (previousSelectedView1[0] != null) {
                        previousSelectedView1[0].setSelected(true);
                    }
                }
            });
            // Same single-selection tracking, applied to the movie grid.
            recycler_vod.setNumColumns(5);
            recycler_vod.setPreserveFocusAfterLayout(true);
            View[] previousSelectedView2 = {null};
            recycler_vod.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView2[0] != null) {
                        previousSelectedView2[0].setSelected(false);
                    }
                    previousSelectedView2[0] = child != null ? child.itemView : null;
                    if (previousSelectedView2[0] != null) {
                        previousSelectedView2[0].setSelected(true);
                    }
                }
            });
            // Same single-selection tracking, applied to the series grid.
            recycler_series.setNumColumns(5);
            recycler_series.setPreserveFocusAfterLayout(true);
            View[] previousSelectedView3 = {null};
            recycler_series.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView3[0] != null) {
                        previousSelectedView3[0].setSelected(false);
                    }
                    previousSelectedView3[0] = child != null ? child.itemView : null;
                    if (previousSelectedView3[0] != null) {
                        previousSelectedView3[0].setSelected(true);
                    }
                }
            });
        } else {
            // The non-television path uses a LinearLayoutManager for categories and a 5-column
            // GridLayoutManager for each item grid, the column count the key handling assumes.
            recyclerCategory.setLayoutManager(new LinearLayoutManager(this));
            recyclerCategory.setHasFixedSize(true);
            recyclerItems.setLayoutManager(new GridLayoutManager(this, 5));
            recycler_vod.setLayoutManager(new GridLayoutManager(this, 5));
            recycler_series.setLayoutManager(new GridLayoutManager(this, 5));
        }

        // Item search: each change reruns searchModels for the type on screen. The check before
        // the call skips the search when selectedCategory is not in the current type's list.
        et_item_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text searches too, so deleting the query or closing the field reloads the
                // full list. Only a category of the shown type is searched.
                if (categoryModels.contains(selectedCategory)) {
                    searchModels(s.toString());
                }
            }
        });

        // Category search filters the left list locally on each change, with no network call.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with item search, an empty query runs too, so clearing this field brings back
                // the full category list.
                searchCategory(s.toString());
            }
        });
    }

    /**
     * Callers pass an already lowercased name. The test is a plain substring match, so any name
     * containing one of the three words goes through the PIN dialog.
     */
    private boolean isXXX(String name) {
        return name.contains("xxx") || name.contains("adult") || name.contains("porn");
    }

    /**
     * The match is a case-insensitive substring test on the full category list. The -1 marks no
     * item as selected in the filtered list; an empty filter gives the full list with the shown
     * category selected.
     */
    private void searchCategory(String filter) {
        List<CategoryModel> filter_categories = new ArrayList<>();
        for (CategoryModel item : categoryModels) {
            if (item.getName().toLowerCase().contains(filter.toLowerCase())) {
                filter_categories.add(item);
            }
        }
        // Example: with categories [News, Sports] and filter "spo", the list becomes [Sports] with
        // no selection. With filter "" it becomes the full list, and selectedCategory's index is
        // selected.
        categoryAdapter.setCategoryModels(filter_categories, mainType, filter.isEmpty() ? categoryModels.indexOf(selectedCategory) : -1);
    }

    /**
     * Live channels are filtered in the local Realm query using the saved sort position. Movies
     * and series start again from page 1 on the server, with the filter sent as the search key.
     */
    private void searchModels(String filter) {
        switch (mainType) {
            case first:
                channelModels = RealmController.with().getLiveChannelsByCategory(selectedCategory, sharedPreferenceHelper.getSharedPreferenceSortPosition(), filter, sharedPreferenceHelper.getSharedPreferenceIsM3U());
                channelAdapter.setChannelData(channelModels);
                // Selection and scroll go back to the top, because the filtered list may be
                // shorter than the old position.
                recyclerItems.setSelectedPosition(0);
                recyclerItems.scrollToPosition(0);
                break;
            case second:
                // Any exception from resetting the adapter's scroll listener is swallowed, so the
                // page-1 request below still runs.
                try {
                    vodGridAdapter.initRecyclerScrollListener();
                } catch (Exception e) {

                }
                // isLoad is false, so this request cancels any pending page and replaces the grid
                // contents.
                getMovieModelsByPage(selectedCategory, 1, false, filter);
                recycler_vod.scrollToPosition(0);
                break;
            case third:
                try {
                    seriesGridAdapter.initRecyclerScrollListener();
                } catch (Exception e) {

                }
                getSeriesByPage(selectedCategory, 1, false, filter);
                recycler_series.scrollToPosition(0);
                break;
        }
    }

    /**
     * Builds a GET URL on the portal's load.php or portal.php with type=vod, the action and the
     * video id. It sends the URL through GetEpgData with the same token, referer and cookie string
     * as page loads. The JSON reply is only logged; the caller has already changed the item's
     * favourite flag.
     */
    private void sendFavorite(String movie_id, String action) {
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String url;
        String macaddress = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        String referer;

        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/server/load.php?type=vod&action=" + action + "&video_id=" + movie_id + "&JsHttpRequest=1-xml";
        } else {
            referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/portal.php?type=vod&action=" + action + "&video_id=" + movie_id + "&JsHttpRequest=1-xml";
        }

        // A new GetEpgData is made for each toggle, and its result listener is attached after the
        // request is started.
        GetEpgData addFav = new GetEpgData(this);
        addFav.getEpgData(url, token, referer, macaddress);
        addFav.onGetEpgResultsData(new GetEpgData.OnGetEpgResultsData() {
            @Override
            public void OnGetEpgResults(JSONObject response) {
                if (response != null) {
                    Log.e("token_response", response.toString());
                }
            }
        });
    }

    /**
     * Same request as sendFavorite, but with type=series in the URL.
     */
    private void sendSeriesFavorite(String series_id, String action) {
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String url;
        String macaddress = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        String referer;

        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/server/load.php?type=series&action=" + action + "&video_id=" + series_id + "&JsHttpRequest=1-xml";
        } else {
            referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/portal.php?type=series&action=" + action + "&video_id=" + series_id + "&JsHttpRequest=1-xml";
        }

        GetEpgData addFav = new GetEpgData(this);
        addFav.getEpgData(url, token, referer, macaddress);
        addFav.onGetEpgResultsData(new GetEpgData.OnGetEpgResultsData() {
            @Override
            public void OnGetEpgResults(JSONObject response) {
                if (response != null) {
                    Log.e("token_response", response.toString());
                }
            }
        });
    }

    /**
     * Loads a category into the grid for the given type: live channels come straight from Realm,
     * and movies and series start with a page-1 request. isAutoPlay is true only for the first
     * category loaded from onCreate, and then the matching header button is also marked selected.
     */
    private void setItemsToAdapter(FocusStatus type, CategoryModel category, boolean isAutoPlay) {
        switch (type) {
            case first:
                // The live title shows only the name. Movie and series titles get their count when
                // the response arrives.
                txt_category.setText(category.getName());
                channelModels = RealmController.with().getLiveChannelsByCategory(category, sharedPreferenceHelper.getSharedPreferenceSortPosition(), "", sharedPreferenceHelper.getSharedPreferenceIsM3U());
                channelAdapter.setChannelData(channelModels);
                // Exactly one grid is made visible per type. The key handling relies on this to
                // know where focus can go.
                recyclerItems.setVisibility(View.VISIBLE);
                recycler_vod.setVisibility(View.GONE);
                recycler_series.setVisibility(View.GONE);
                break;
            case second:
                try {
                    vodGridAdapter.initRecyclerScrollListener();
                } catch (Exception e) {
                }
                recyclerItems.setVisibility(View.GONE);
                recycler_vod.setVisibility(View.VISIBLE);
                recycler_series.setVisibility(View.GONE);
                // An empty key loads the whole category. Any item search text is dropped just
                // below.
                getMovieModelsByPage(category, 1, false, "");
                break;
            case third:
                try {
                    seriesGridAdapter.initRecyclerScrollListener();
                } catch (Exception e) {
                }
                recyclerItems.setVisibility(View.GONE);
                recycler_vod.setVisibility(View.GONE);
                recycler_series.setVisibility(View.VISIBLE);
                getSeriesByPage(category, 1, false, "");
                break;
        }

        // The text is cleared before hiding, and clearing it fires afterTextChanged with an empty
        // string, so the watcher loads this category's full list once more.
        if (et_item_search.getVisibility() == View.VISIBLE) {
            et_item_search.setText("");
            et_item_search.setVisibility(View.GONE);
            btn_search.setImageResource(R.drawable.image_search);
        }

        if (isAutoPlay) {
            ly_live.setSelected(type == FocusStatus.first);
            ly_movie.setSelected(type == FocusStatus.second);
            ly_series.setSelected(type == FocusStatus.third);
        }
    }

    /**
     * While a dialog with this tag exists, the method returns without showing a second one. The
     * hide toggle is saved and applied to the live grid at once. The movie and series adapters
     * read the saved value only when onCreate creates them. The sort button opens the sort dialog.
     */
    private void showHideSortDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_hide_sort");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        hideSortDlgFragment = HideSortDlgFragment.newInstance(this, sharedPreferenceHelper.getSharedPreferenceHideChannelName());
        hideSortDlgFragment.setOnButtonsClickListener(new HideSortDlgFragment.OnButtonsClickListener() {
            @Override
            public void OnHideShowButtonClick(boolean isHide) {
                sharedPreferenceHelper.setSharedPreferenceHideChannelName(isHide);
                channelAdapter.setHideOrShowName(isHide);
            }

            @Override
            public void OnSortButtonClick() {
                showSortDlgFragment();
            }
        });

        hideSortDlgFragment.show(fm, "fragment_hide_sort");
    }

    /**
     * Shows the PIN dialog for a restricted category, guarded by its tag the same way as the other
     * dialogs. Only a correct PIN makes the category selected and loads it. A wrong PIN leaves the
     * previous category on screen and shows a toast.
     */
    private void showParentalControlDlg(CategoryModel category, boolean isAutoPlay) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_parent");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        parentDlgFragment = new ParentControlDlgFragment();
        parentDlgFragment.setAvailablePinCode(new ParentControlDlgFragment.OnPinCodeAvailableCheckListener() {
            @Override
            public void onAvailablePinCode(boolean isAvailable) {
                if (isAvailable) {
                    selectedCategory = category;
                    setItemsToAdapter(mainType, category, isAutoPlay);
                } else {
                    Toast.makeText(ItemActivity.this, "Your PinCode is incorrect.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        parentDlgFragment.show(fm, "fragment_parent");
    }

    /**
     * Each sort choice is saved before it is applied, so later live queries that read the saved
     * position use it too. The other two adapters are emptied in each branch.
     */
    private void showSortDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_sort");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        sortDlgFragment = LiveSortDlgFragment.newInstance(this, sharedPreferenceHelper.getSharedPreferenceSortPosition());
        sortDlgFragment.setOnSelectedItemListener(sort_pos -> {
            sharedPreferenceHelper.setSharedPreferenceSortPosition(sort_pos);
            switch (mainType) {
                case first:
                    // Live sorting happens in the Realm query itself, and the channel adapter is
                    // set on the grid again.
                    channelModels = RealmController.with().getLiveChannelsByCategory(selectedCategory, sort_pos, "", sharedPreferenceHelper.getSharedPreferenceIsM3U());
                    channelAdapter.setChannelData(channelModels);
                    vodGridAdapter.setMovieData(new ArrayList<>(),false);
                    seriesGridAdapter.setMovieData(new ArrayList<>(),false);
                    recyclerItems.setAdapter(channelAdapter);
                    break;

                case second:
                  // For movies and series only positions 0 and 1 map to server sort keys, and any
                  // other position falls back to "added". For example, sort_pos 2 sends "added".
                  switch (sort_pos){
                      case 0:
                          sort_by = "added";
                          break;
                      case 1:
                          sort_by = "last_ended";
                          break;
                      default:
                             sort_by = "added";
                  }
                    channelAdapter.setChannelData(new ArrayList<>());
                    seriesGridAdapter.setMovieData(new ArrayList<>(),false);
                    try {
                        vodGridAdapter.initRecyclerScrollListener();
                    } catch (Exception e) {

                    }
                    // The new sort_by is read by the loader, and page 1 replaces the grid.
                    getMovieModelsByPage(selectedCategory, 1, false, "");
                    break;
                case third:
                    // Same position-to-key mapping as the movie case.
                    switch (sort_pos){
                        case 0:
                            sort_by = "added";
                            break;
                        case 1:
                            sort_by = "last_ended";
                            break;
                        default:
                            sort_by = "added";
                    }
                    channelAdapter.setChannelData(new ArrayList<>());
                    vodGridAdapter.setMovieData(new ArrayList<>(),false);
                    try {
                        seriesGridAdapter.initRecyclerScrollListener();
                    } catch (Exception e) {
                    }
                    getSeriesByPage(selectedCategory, 1, false, "");
                    break;
            }
        });
        sortDlgFragment.show(fm, "fragment_sort");
    }

    /**
     * Toggles a live channel's favourite state in Realm. Once Realm reports completion it redraws
     * that cell and saves all favourite channel names to preferences. Nothing happens when the
     * position holds no channel or when the restricted category is shown.
     */
    private void controlLiveFav(int position) {
        if (channelModels.get(position) == null)
            return;

        if (Constants.xxx_category_id.equalsIgnoreCase(selectedCategory.getId())) //for xxx category
            return;

        RealmController.with().addToFavChannels(channelModels.get(position).getName(), !channelModels.get(position).isIs_favorite(), () -> {
            channelAdapter.notifyItemChanged(position);
            sharedPreferenceHelper.setSharedPreferenceFavoriteChannels(RealmController.with().getFavChannelNames());
        });
    }

    /**
     * The local flag flips and the cell redraws at once. The server request goes out without
     * waiting for its reply. A flag of 1 sends del_fav, and any other value sends set_fav.
     */
    private void controlMovieFav(Movie movie, int position) {
        if (movie.getFav() == 1) {
            movie.setFav(0);
            sendFavorite(movie.getId(), "del_fav");
        } else {
            movie.setFav(1);
            sendFavorite(movie.getId(), "set_fav");
        }

        vodGridAdapter.notifyItemChanged(position);
    }

    /**
     * Series counterpart of controlMovieFav, using sendSeriesFavorite and the series grid.
     */
    private void controlSeriesFav(Movie series, int position) {
        if (series.getFav() == 1) {
            series.setFav(0);
            sendSeriesFavorite(series.getId(), "del_fav");
        } else {
            series.setFav(1);
            sendSeriesFavorite(series.getId(), "set_fav");
        }
        seriesGridAdapter.notifyItemChanged(position);
    }

    /**
     * Finds the selected category in the shown list by a case-insensitive id match. Returns 0 when
     * it is not found.
     */
    private int getCategoryPos() {
        for (int i = 0; i < categoryModels.size(); i++) {
            if (selectedCategory.getId().equalsIgnoreCase(categoryModels.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Called on televisions at the end of onCreate, so no header control takes focus at start.
     * dispatchKeyEvent makes each one focusable only as focus moves onto it.
     */
    private void setAllFocusFalse() {
        ly_back.setFocusable(false);
        ly_live.setFocusable(false);
        ly_movie.setFocusable(false);
        ly_series.setFocusable(false);
        btn_menu.setFocusable(false);
        btn_search.setFocusable(false);
        et_search.setFocusable(false);
    }

    /**
     * Turns the five header-row controls on or off together. ly_back and et_search are handled one
     * by one in the key code.
     */
    private void setButtonsFocus(boolean isFocus) {
        btn_search.setFocusable(isFocus);
        btn_menu.setFocusable(isFocus);
        ly_live.setFocusable(isFocus);
        ly_movie.setFocusable(isFocus);
        ly_series.setFocusable(isFocus);
    }

    /**
     * True when any of those five header controls has focus.
     */
    private boolean getButtonsFocus() {
        boolean isAvailable = false;
        if (btn_menu.hasFocus() || btn_search.hasFocus() || ly_live.hasFocus() ||
                ly_movie.hasFocus() || ly_series.hasFocus()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Handles only key-down D-pad events at the edges of each area, and returns true when it has
     * moved focus itself. Every other event goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // At the first category, up moves to the category search field. From there, up
                    // goes to the back button. Each step makes the target focusable and the
                    // control it left unfocusable.
                    if (recyclerCategory.hasFocus() && pre_category_pos == 0) {
                        et_search.setFocusable(true);
                        et_search.requestFocus();
                        return true;
                    } else if (et_search.hasFocus()) {
                        et_search.setFocusable(false);
                        ly_back.setFocusable(true);
                        ly_back.requestFocus();

                        return true;
                    } else if (recyclerItems.getVisibility() == View.VISIBLE && recyclerItems.hasFocus() && pre_item_pos < 5) {
                        setButtonsFocus(true);
                        ly_movie.requestFocus();
                        return true;
                    } else if (recycler_vod.getVisibility() == View.VISIBLE && recycler_vod.hasFocus() && pre_item_pos < 5) {
                        setButtonsFocus(true);
                        ly_movie.requestFocus();
                        return true;
                    } else if (recycler_series.getVisibility() == View.VISIBLE && recycler_series.hasFocus() && pre_item_pos < 5) {
                        setButtonsFocus(true);
                        ly_movie.requestFocus();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down walks back from the back button to category search and then to the
                    // category list, turning focusability off again behind it.
                    if (ly_back.hasFocus()) {
                        ly_back.setFocusable(false);
                        et_search.setFocusable(true);
                        et_search.requestFocus();
                        return true;
                    } else if (et_search.hasFocus()) {
                        et_search.setFocusable(false);
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (getButtonsFocus()) {
                        // The header buttons lose focusability again once focus goes down into the
                        // visible grid.
                        setButtonsFocus(false);
                        if (recyclerItems.getVisibility() == View.VISIBLE) {
                            recyclerItems.requestFocus();
                        } else if (recycler_vod.getVisibility() == View.VISIBLE) {
                            recycler_vod.requestFocus();
                        } else if (recycler_series.getVisibility() == View.VISIBLE) {
                            recycler_series.requestFocus();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // pre_item_pos % 5 == 0 is the leftmost column, for example positions 0, 5 or
                    // 10. Left then returns focus to the category list.
                    if (recyclerItems.getVisibility() == View.VISIBLE && recyclerItems.hasFocus() && pre_item_pos % 5 == 0) {
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (recycler_vod.getVisibility() == View.VISIBLE && recycler_vod.hasFocus() && pre_item_pos % 5 == 0) {
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (recycler_series.getVisibility() == View.VISIBLE && recycler_series.hasFocus() && pre_item_pos % 5 == 0) {
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (ly_live.hasFocus()) {
                        // Left from ly_live leaves the header row, so the header controls become
                        // unfocusable again.
                        setButtonsFocus(false);
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (btn_search.hasFocus()) {
                        // Left from the search button goes to the item search field when it is
                        // open. Otherwise it goes to the series button when that is shown, or to
                        // the movie button when series is hidden.
                        if (et_item_search.getVisibility() == View.VISIBLE) {
                            et_item_search.requestFocus();
                        } else {
                            if(ly_series.getVisibility()==View.VISIBLE){
                                ly_series.requestFocus();
                            }else {
                                ly_movie.requestFocus();
                            }
                        }
                        return true;
                    } else if (et_item_search.hasFocus()) {
                        if(ly_series.getVisibility()==View.VISIBLE){
                            ly_series.requestFocus();
                        }else {
                            ly_movie.requestFocus();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the category list enters whichever grid is visible. The key is
                    // consumed even when none is visible.
                    if (recyclerCategory.hasFocus()) {
                        if (recyclerItems.getVisibility() == View.VISIBLE) {
                            recyclerItems.requestFocus();
                        } else if (recycler_vod.getVisibility() == View.VISIBLE) {
                            recycler_vod.requestFocus();
                        } else if (recycler_series.getVisibility() == View.VISIBLE) {
                            recycler_series.requestFocus();
                        }
                        return true;
                    } else if (et_search.hasFocus() || ly_back.hasFocus()) {
                        et_search.setFocusable(false);
                        ly_back.setFocusable(false);
                        setButtonsFocus(true);
                        ly_live.requestFocus();
                        return true;
                    } else if (ly_series.hasFocus()) {
                        if (et_item_search.getVisibility() == View.VISIBLE) {
                            et_item_search.requestFocus();
                        } else {
                            btn_search.requestFocus();
                        }
                        return true;
                    } else if (ly_movie.hasFocus() && ly_series.getVisibility() == View.GONE) {
                        if (et_item_search.getVisibility() == View.VISIBLE) {
                            et_item_search.requestFocus();
                        } else {
                            btn_search.requestFocus();
                        }

                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The type buttons act only when switching to a different type; clicking the type already
        // shown does nothing.
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.btn_menu:
                showHideSortDlgFragment();
                break;
            case R.id.btn_search:
                // Closing the item search field clears it, and through its watcher the full list
                // loads again. The icon switches between search and close.
                if (et_item_search.getVisibility() == View.VISIBLE) {
                    et_item_search.setVisibility(View.GONE);
                    et_item_search.setText("");
                    btn_search.setImageResource(R.drawable.image_search);
                } else {
                    et_item_search.setVisibility(View.VISIBLE);
                    btn_search.setImageResource(R.drawable.image_close);
                }
                break;
            case R.id.ly_live:
                // Switching type resets the category list to the new type's list with position 0
                // selected. It also clears both search fields; clearing et_search refilters the
                // category list through its watcher.
                if (mainType != FocusStatus.first) {
                    mainType = FocusStatus.first;
                    categoryModels = getCategoryModelsByType(mainType);
                    categoryAdapter.setCategoryModels(categoryModels, FocusStatus.first,0);
                    recyclerCategory.setSelectedPosition(0);

                    selectedCategory = categoryModels.get(0);
                    txt_category.setText(selectedCategory.getName());
                    // Live channels load directly from Realm with the saved sort, and the other
                    // two adapters are emptied.
                    channelModels = RealmController.with().getLiveChannelsByCategory(selectedCategory, sharedPreferenceHelper.getSharedPreferenceSortPosition(), "", sharedPreferenceHelper.getSharedPreferenceIsM3U());
                    channelAdapter.setChannelData(channelModels);
                    recyclerItems.setAdapter(channelAdapter);

                    recyclerItems.setVisibility(View.VISIBLE);
                    vodGridAdapter.setMovieData(new ArrayList<>(),false);
                    seriesGridAdapter.setMovieData(new ArrayList<>(),false);
                    recycler_vod.setVisibility(View.GONE);
                    recycler_series.setVisibility(View.GONE);
                    if (et_item_search.getVisibility() == View.VISIBLE) {
                        et_item_search.setText("");
                        et_item_search.setVisibility(View.GONE);
                        btn_search.setImageResource(R.drawable.image_search);
                    }
                    et_search.setText("");

                    ly_live.setSelected(true);
                    ly_movie.setSelected(false);
                    ly_series.setSelected(false);
                }
                break;
            case R.id.ly_movie:
                if (mainType != FocusStatus.second) {
                    mainType = FocusStatus.second;
                    categoryModels = getCategoryModelsByType(mainType);
                    categoryAdapter.setCategoryModels(categoryModels, FocusStatus.second,0);
                    recyclerCategory.setSelectedPosition(0);

                    // With no movie categories the grids are emptied and a toast is shown, and
                    // selectedCategory keeps its old value.
                    if (categoryModels.size() > 0) {
                        selectedCategory = categoryModels.get(0);
                        // The adapter is set on the grid again, and its scroll listener is reset
                        // before page 1 is requested.
                        recycler_vod.setAdapter(vodGridAdapter);
                        try {
                            vodGridAdapter.initRecyclerScrollListener();
                        } catch (Exception e) {

                        }
                        channelAdapter.setChannelData(new ArrayList<>());
                        seriesGridAdapter.setMovieData(new ArrayList<>(),false);

                        recyclerItems.setVisibility(View.GONE);
                        recycler_vod.setVisibility(View.VISIBLE);
                        recycler_series.setVisibility(View.GONE);
                        getMovieModelsByPage(selectedCategory, 1, false, "");
                    } else {
                        channelAdapter.setChannelData(new ArrayList<>());
                        seriesGridAdapter.setMovieData(new ArrayList<>(),false);
                        vodGridAdapter.setMovieData(new ArrayList<>(),false);
                        Toast.makeText(this, "No Movies", Toast.LENGTH_SHORT).show();
                    }

                    if (et_item_search.getVisibility() == View.VISIBLE) {
                        et_item_search.setText("");
                        et_item_search.setVisibility(View.GONE);
                        btn_search.setImageResource(R.drawable.image_search);
                    }
                    et_search.setText("");

                    ly_live.setSelected(false);
                    ly_movie.setSelected(true);
                    ly_series.setSelected(false);
                }
                break;
            case R.id.ly_series:
                if (mainType != FocusStatus.third) {
                    mainType = FocusStatus.third;
                    categoryModels = getCategoryModelsByType(mainType);
                    categoryAdapter.setCategoryModels(categoryModels, FocusStatus.third,0);
                    recyclerCategory.setSelectedPosition(0);

                    // Same handling as movies: series load only when the type has categories, and
                    // otherwise a toast is shown.
                    if (categoryModels.size() > 0) {
                        selectedCategory = categoryModels.get(0);
                        recycler_series.setAdapter(seriesGridAdapter);
                        channelAdapter.setChannelData(new ArrayList<>());
                        vodGridAdapter.setMovieData(new ArrayList<>(),false);

                        recyclerItems.setVisibility(View.GONE);
                        recycler_vod.setVisibility(View.GONE);
                        recycler_series.setVisibility(View.VISIBLE);
                        try {
                            seriesGridAdapter.initRecyclerScrollListener();
                        } catch (Exception e) {
                        }
                        getSeriesByPage(selectedCategory, 1, false, "");
                    } else {
                        channelAdapter.setChannelData(new ArrayList<>());
                        seriesGridAdapter.setMovieData(new ArrayList<>(),false);
                        vodGridAdapter.setMovieData(new ArrayList<>(),false);
                        Toast.makeText(ItemActivity.this, "No Series", Toast.LENGTH_SHORT).show();
                    }

                    if (et_item_search.getVisibility() == View.VISIBLE) {
                        et_item_search.setText("");
                        et_item_search.setVisibility(View.GONE);
                        btn_search.setImageResource(R.drawable.image_search);
                    }
                    et_search.setText("");

                    ly_live.setSelected(false);
                    ly_movie.setSelected(false);
                    ly_series.setSelected(true);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Views and preferences exist before categories are read, the adapters are
        // built before the first category loads, and on televisions the header controls lose focus
        // last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        Utils.FullScreen(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();

        mainType = getMainType(getIntent().getStringExtra("main_type"));
        categoryModels = getCategoryModelsByType(mainType);

        // Category callback: a click loads the category, going through the PIN dialog for
        // restricted names. A non-click report only records the position for key handling. The
        // callback expects a return value, so it returns null.
        categoryAdapter = new CategoryRecyclerAdapter(this, categoryModels, mainType, (category, position, isClick) -> {
            if (isClick) {
                if (categoryModels.size() > 0) {
                    if (isXXX(category.getName().toLowerCase())) {
                        showParentalControlDlg(category, false);
                    } else {
                        selectedCategory = category;
                        setItemsToAdapter(mainType, category, false);
                    }
                }
            } else {
                pre_category_pos = position;
            }
            return null;
        });

        recyclerCategory.setAdapter(categoryAdapter);
        recyclerCategory.setSelectedPosition(0);
        recyclerCategory.requestFocus();

        // An item click opens the live player with the selected category's index. A non-click
        // report either toggles a favourite or records the position for key handling.
        channelAdapter = new ChannelGridRecyclerAdapter(this, new ArrayList<>(), (channel, position, isClick, isFav) -> {
            if (isClick) {
                item_pos = position;
                Intent intent = new Intent(this, LivePlayActivity.class);
                intent.putExtra("category_pos", getCategoryPos());
                // The player lists the whole category, so the channel's index there is passed, not
                // its position among the item search results.
                intent.putExtra("channel_pos", RealmController.with().getLiveChannelsByCategory(selectedCategory, sharedPreferenceHelper.getSharedPreferenceSortPosition(), "", sharedPreferenceHelper.getSharedPreferenceIsM3U()).indexOf(channel));
                startActivity(intent);
            } else {
                if (isFav) {
                    controlLiveFav(position);
                } else {
                    pre_item_pos = position;
                }
            }
            return null;
        });
        // Each grid starts with the saved choice for hiding names.
        channelAdapter.setHideOrShowName(sharedPreferenceHelper.getSharedPreferenceHideChannelName());
        recyclerItems.setAdapter(channelAdapter);

        // A movie whose is_series is "1" opens the series page; any other movie opens the movie
        // page. The model goes along as Gson JSON, together with its category id.
        vodGridAdapter = new VodGridRecyclerAdapter(this, new ArrayList<>(),recycler_vod,true, (movie_model, position, isClick, isFav) -> {
            if (isClick) {
                item_pos = position;
                Gson gson = new Gson();
                Intent intent;
                if (movie_model.getIs_series().equalsIgnoreCase("1")) {
                    intent = new Intent(this, SeriesInfoActivity.class);
                    intent.putExtra("series", gson.toJson(movie_model));
                } else {
                    intent = new Intent(this, MovieInfoActivity.class);
                    intent.putExtra("movie", gson.toJson(movie_model));
                }

                intent.putExtra("category_id", movie_model.getCategory_id());
                startActivity(intent);
            } else {
                if (isFav) {
                    controlMovieFav(movie_model, position);
                } else {
                    pre_item_pos = position;
                }
            }
            return null;
        });

        vodGridAdapter.setHideOrShowName(sharedPreferenceHelper.getSharedPreferenceHideChannelName());
        vodGridAdapter.setOnLoadMoreListener(new VodGridRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {

                // Pages are requested only while page <= total_items / 14 + 1, using integer
                // division. For example, 30 items allow pages 1 to 3, and 28 items also allow page
                // 3. The search key is sent only while the item search field is open.
                if (page <= total_items / 14L+1) {
                    getMovieModelsByPage(selectedCategory, page, true, et_item_search.getVisibility() == View.VISIBLE ? et_item_search.getText().toString().trim() : "");
                }
            }
        });

        recycler_vod.setAdapter(vodGridAdapter);

        // Series items always open the series page, with the model as Gson JSON and its category
        // id.
        seriesGridAdapter = new VodGridRecyclerAdapter(this, new ArrayList<>(),recycler_series,false, (series_model, position, isClick, isFav) -> {
            if (isClick) {
                item_pos = position;
                Gson gson = new Gson();
                Intent intent = new Intent(this, SeriesInfoActivity.class);
                intent.putExtra("series", gson.toJson(series_model));
                intent.putExtra("category_id", series_model.getCategory_id());
                startActivity(intent);
            } else {
                if (isFav) {
                    controlSeriesFav(series_model, position);
                } else {
                    pre_item_pos = position;
                }
            }

            return null;
        });

        seriesGridAdapter.setHideOrShowName(sharedPreferenceHelper.getSharedPreferenceHideChannelName());
        seriesGridAdapter.setOnLoadMoreListener(new VodGridRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Same page bound and search-key rule as the movie grid, and the same shared
                // total_items.
                if (page <= total_items / 14L+1) {
                    getSeriesByPage(selectedCategory, page, true, et_item_search.getVisibility() == View.VISIBLE ? et_item_search.getText().toString().trim() : "");
                }
            }
        });
        recycler_series.setAdapter(seriesGridAdapter);
        // On Stalker HTML portals the series button is hidden and the movie button is labelled for
        // both kinds. The key handling checks this visibility when it moves along the header row.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            ly_series.setVisibility(View.GONE);
            txt_movie.setText("Movies & Series");
        } else {
            txt_movie.setText("Movies");
            ly_series.setVisibility(View.VISIBLE);
        }


        // The first category of the chosen type loads at start, through the PIN dialog when its
        // name is restricted. With no categories, nothing loads.
        if (categoryModels.size() > 0) {
            if (isXXX(categoryModels.get(0).getName().toLowerCase())) {
                showParentalControlDlg(categoryModels.get(0), true);
            } else {
                selectedCategory = categoryModels.get(0);
                setItemsToAdapter(mainType, categoryModels.get(0), true);
            }

        }

        // Done after loading, so that only the category list, which requested focus earlier, can
        // hold focus when the screen opens.
        if (Utils.checkIsTelevision(ItemActivity.this)) {
            setAllFocusFalse();
        }
    }

    /**
     * Focused header controls show at full size and unfocused ones at 90%, so the focused control
     * stands out.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setScaleY(1);
            view.setScaleX(1);
        } else {
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        }
    }
}
