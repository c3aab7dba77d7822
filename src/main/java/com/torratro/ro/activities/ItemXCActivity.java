/*
 * Shows a two-pane browser for one of three content types (live channels, movies or series), with
 * a category list on the left and a five-column item grid on the right. The main_type intent extra
 * picks the starting type, and the top tabs switch it, reloading categories through
 * getCategoryModelsByType and items through RealmController queries. mainType, categoryModels and
 * category_pos are shared state read by the search watchers, the sort dialog, the favourite
 * toggles and the player launch, so each must be updated before anything re-queries. Categories
 * whose lowercased names pass isXXX need a PIN from ParentControlDlgFragment when opened first or
 * picked from the list. On a television, dispatchKeyEvent routes D-pad moves between the panes and
 * the top controls by toggling their focusability.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.torratro.ro.R;
import com.torratro.ro.adapter.CategoryRecyclerAdapter;
import com.torratro.ro.adapter.ChannelGridRecyclerAdapter;
import com.torratro.ro.adapter.XCSeriesGridRecyclerAdapter;
import com.torratro.ro.adapter.XCVodGridRecyclerAdapter;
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
import com.torratro.ro.models.MovieModel;
import com.torratro.ro.models.SeriesModel;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveVerticalGridView;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and focus listener; onClick dispatches on the view id.
 */
public class ItemXCActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    LinearLayout ly_back, ly_live, ly_movie, ly_series;
    ImageButton btn_search, btn_menu;

    EditText et_search, et_item_search;
    LiveVerticalGridView recyclerCategory;
    LiveVerticalGridView recyclerItems;

    TextView txt_category;
    ProgressBar progressBar;

    /**
     * Current content type: getMainType maps "movie" to second, "series" to third and anything
     * else to first, and the switches on it pick live channels, movies or series.
     */
    FocusStatus mainType = FocusStatus.first;

    CategoryRecyclerAdapter categoryAdapter;
    ChannelGridRecyclerAdapter channelAdapter;
    XCVodGridRecyclerAdapter vodGridRecyclerAdapter;
    XCSeriesGridRecyclerAdapter seriesGridRecyclerAdapter;

    /**
     * Latest query results for each type. The favourite toggles index into them with the adapter
     * position, so they must be the same lists last handed to the adapters.
     */
    RealmResults<EPGChannel> channelModels;
    RealmResults<MovieModel> movieModels;
    RealmResults<SeriesModel> seriesModels;
    /**
     * Full category list for mainType, never the filtered subset built by searchCategory, so
     * indexes such as category_pos refer to it.
     */
    List<CategoryModel> categoryModels;

    /**
     * Index in categoryModels of the loaded category; search, sort, favourites and the player
     * launch all read it.
     */
    int category_pos = 0;
    /**
     * Last position the category adapter reported without play; 0 means the top row, which is the
     * only place DPAD_UP leaves the list.
     */
    int pre_category_pos = 0;
    /**
     * Last position an item adapter reported without play or favourite. With five columns, values
     * below 5 are the first row and multiples of 5 are the left column.
     */
    int pre_item_pos = 0;
    /**
     * Position of the item last played, used by getChannelPos as its fallback.
     */
    int item_pos;

    LiveSortDlgFragment sortDlgFragment;
    HideSortDlgFragment hideSortDlgFragment;
    ParentControlDlgFragment parentDlgFragment;

    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_xcactivity);

        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();

        // getStringExtra gives null when the extra is absent, and switching on a null String
        // throws, so callers must send main_type.
        mainType = getMainType(getIntent().getStringExtra("main_type"));
        categoryModels = getCategoryModelsByType(mainType);

        // On play, the index is looked up by name because the adapter may be showing a
        // searchCategory subset. Example: key "new" leaves only News at adapter position 0 while
        // News is index 4 in categoryModels, and getCategoryPosition returns 4.
        categoryAdapter = new CategoryRecyclerAdapter(this, categoryModels, mainType, (categoryModel, pos, isPlay) -> {
            if (isPlay) {
                if (categoryModels.size() > 0) {
                    int position = getCategoryPosition(categoryModel);

                    // isXXX expects a lowercased name. Matching categories need a correct PIN
                    // before any items load, and category_pos moves to them only then.
                    if (isXXX(categoryModels.get(position).getName().toLowerCase())) {
                        showParentalControlDlg(position, false);
                    } else {
                        setItemsToAdapter(mainType, position, false);
                    }
                }
            } else {
                // Non-play events only record the position for the D-pad handler.
                pre_category_pos = pos;
            }
            return null;
        });
        recyclerCategory.setAdapter(categoryAdapter);
        recyclerCategory.setSelectedPosition(0);
        // Focus starts in the category list; on a television the top controls are made unfocusable
        // below, so it stays there.
        recyclerCategory.requestFocus();

        // Play opens LivePlayActivity with the category index and the channel's index in the
        // unfiltered category list; a favourite event toggles the channel; anything else records
        // the position for the D-pad handler.
        channelAdapter = new ChannelGridRecyclerAdapter(this, new ArrayList<>(), (channelModel, pos, isPlay, isFav) -> {
            if (isPlay) {
                item_pos = pos;
                Intent intent = new Intent(this, LivePlayActivity.class);
                intent.putExtra("category_pos", category_pos);
                intent.putExtra("channel_pos", getChannelPos(channelModel.getName()));
                startActivity(intent);
            } else {
                if (isFav) controlLiveFav(pos);
                else {
                    pre_item_pos = pos;
                }
            }
            return null;
        });
        // Applies the saved hide-name preference up front, the same value the menu dialog later
        // changes.
        channelAdapter.setHideOrShowName(sharedPreferenceHelper.getSharedPreferenceHideChannelName());

        // Movies open XCMovieInfoActivity keyed by name and category name; the series callback
        // below passes only the name.
        vodGridRecyclerAdapter = new XCVodGridRecyclerAdapter(this, new ArrayList<>(), (movieModel, pos, isPlay, isFav) -> {
            if (isPlay) {
                item_pos = pos;

                Intent intent = new Intent(this, XCMovieInfoActivity.class);
                intent.putExtra("name", movieModel.getName());
                intent.putExtra("category_name", movieModel.getCategory_name());
                startActivity(intent);
            } else {
                if (isFav) controlMovieFav(pos);
                else {
                    pre_item_pos = pos;
                }
            }
            return null;
        });

        seriesGridRecyclerAdapter = new XCSeriesGridRecyclerAdapter(this, new ArrayList<>(), (seriesModel, pos, isPlay, isFav) -> {
            if (isPlay) {
                item_pos = pos;

                Intent intent = new Intent(this, XCSeriesInfoActivity.class);
                intent.putExtra("name", seriesModel.getName());
                startActivity(intent);
            } else {
                if (isFav) controlSeriesFav(pos);
                else {
                    pre_item_pos = pos;
                }
            }
            return null;
        });

        // Initial load uses category_pos 0. isFirst is true so the matching top tab is highlighted
        // as well. With an empty category list nothing is loaded.
        if (categoryModels.size() > 0) {
            if (isXXX(categoryModels.get(category_pos).getName().toLowerCase())) {
                // isFirst true makes a correct PIN also highlight the starting tab; with a wrong
                // PIN no items load and no tab is highlighted.
                showParentalControlDlg(category_pos, true);
            } else {
                setItemsToAdapter(mainType, category_pos, true);
            }
        }

        // On a television the top controls start unfocusable so D-pad focus stays in the category
        // list; dispatchKeyEvent makes them focusable again when the user moves up or right to
        // them.
        if (Utils.checkIsTelevision(this)) {
            setAllFocusFalse();
        }
    }

    private void setAllFocusFalse() {
        ly_back.setFocusable(false);
        ly_live.setFocusable(false);
        ly_movie.setFocusable(false);
        ly_series.setFocusable(false);
        btn_menu.setFocusable(false);
        btn_search.setFocusable(false);
        et_search.setFocusable(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // From the top category, UP goes to the category search field; UP again goes
                    // to the back button.
                    if (recyclerCategory.hasFocus() && pre_category_pos == 0) {
                        et_search.setFocusable(true);
                        et_search.requestFocus();
                        return true;
                    } else if (et_search.hasFocus()) {
                        et_search.setFocusable(false);
                        ly_back.setFocusable(true);
                        ly_back.requestFocus();
                        return true;
                    } else if (recyclerItems.hasFocus() && pre_item_pos < 5) { // move focus from recycler items to menu buttons
                        setButtonsFocus(true);
                        ly_movie.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN walks back the same path: back button to search field to category list,
                    // and any top-row button to the item grid, each time making the control it
                    // leaves unfocusable.
                    if (ly_back.hasFocus()) {
                        ly_back.setFocusable(false);
                        et_search.setFocusable(true);
                        et_search.requestFocus();
                        return true;
                    } else if (et_search.hasFocus()) {
                        et_search.setFocusable(false);
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (getButtonsFocus()) { // move focus from menu buttons to item grid
                        setButtonsFocus(false);
                        recyclerItems.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only left-column positions 0, 5, 10 and so on leave the grid.
                    if (recyclerItems.hasFocus() && pre_item_pos % 5 == 0) { // move focus from recycler items to recycler category
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (ly_live.hasFocus()) {
                        setButtonsFocus(false);
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (btn_search.hasFocus()) {
                        if (et_item_search.getVisibility() == View.VISIBLE) {
                            et_item_search.requestFocus();
                        } else {
                            ly_series.requestFocus();
                        }
                        return true;
                    } else if (et_item_search.hasFocus()) {
                        ly_series.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (recyclerCategory.hasFocus()) { // move focus from recycler category to recycler items
                        recyclerItems.requestFocus();
                        return true;
                    } else if (et_search.hasFocus() || ly_back.hasFocus()) { // move focus from search or back to menu buttons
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
                    } else if (et_item_search.hasFocus()) {
                        btn_search.requestFocus();
                        return true;
                    }
                    break;
                // BACK finishes the activity and still passes the event on to the superclass.
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.ly_live:
                if (mainType != FocusStatus.first) {
                    mainType = FocusStatus.first;
                    // mainType is set before categories and items load, because the text watchers
                    // fired further down query by mainType.
                    categoryModels = getCategoryModelsByType(mainType);
                    // Passes 0 as the selected position so the highlight matches category_pos,
                    // which is reset just below.
                    categoryAdapter.setCategoryModels(categoryModels, mainType, 0);
                    recyclerCategory.setSelectedPosition(0);

                    if (categoryModels.size() > 0) {
                        category_pos = 0;
                        // A name containing the marker string shows only its second segment:
                        // "A!@#%News" displays "News".
                        txt_category.setText(categoryModels.get(category_pos).getName().contains("!@#%") ? categoryModels.get(category_pos).getName().split("!@#%")[1] : categoryModels.get(category_pos).getName());

                        channelModels = RealmController.with().getLiveChannelsByCategory(categoryModels.get(category_pos), sharedPreferenceHelper.getSharedPreferenceSortPosition(), "", sharedPreferenceHelper.getSharedPreferenceIsM3U());
                        channelAdapter.setChannelData(channelModels);
                        recyclerItems.setAdapter(channelAdapter);
                    }

                    if (et_item_search.getVisibility() == View.VISIBLE) {
                        et_item_search.setText("");
                        et_item_search.setVisibility(View.GONE);
                        btn_search.setImageResource(R.drawable.image_search);
                    }
                    // Clearing text fires the TextWatchers: the item search runs again on the new
                    // category, and the category filter gives the full list back.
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
                    categoryAdapter.setCategoryModels(categoryModels, mainType, 0);
                    recyclerCategory.setSelectedPosition(0);

                    if (categoryModels.size() > 0) {
                        category_pos = 0;
                        txt_category.setText(categoryModels.get(category_pos).getName().contains("!@#%") ? categoryModels.get(category_pos).getName().split("!@#%")[1] : categoryModels.get(category_pos).getName());

                        // The movie and series queries take the key before the M3U flag and sort,
                        // unlike the live query, so keep each method's argument order.
                        movieModels = RealmController.with().getMovieModelsByCategory(categoryModels.get(category_pos), "", sharedPreferenceHelper.getSharedPreferenceIsM3U(), sharedPreferenceHelper.getSharedPreferenceSortPosition());
                        vodGridRecyclerAdapter.setVodModels(movieModels);
                        recyclerItems.setAdapter(vodGridRecyclerAdapter);
                    } else {
                        // Movies and series show a toast when the type has no categories; live
                        // shows nothing.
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
                    categoryAdapter.setCategoryModels(categoryModels, mainType, 0);
                    recyclerCategory.setSelectedPosition(0);

                    if (categoryModels.size() > 0) {
                        category_pos = 0;
                        txt_category.setText(categoryModels.get(category_pos).getName().contains("!@#%") ? categoryModels.get(category_pos).getName().split("!@#%")[1] : categoryModels.get(category_pos).getName());

                        seriesModels = RealmController.with().getSeriesModelsByCategory(categoryModels.get(category_pos), "", sharedPreferenceHelper.getSharedPreferenceIsM3U(), sharedPreferenceHelper.getSharedPreferenceSortPosition());
                        seriesGridRecyclerAdapter.setSeriesModels(seriesModels);
                        recyclerItems.setAdapter(seriesGridRecyclerAdapter);
                    } else {
                        Toast.makeText(this, "No Series", Toast.LENGTH_SHORT).show();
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
            case R.id.btn_search:
                // Closing hides the field before clearing it. The clear still fires the watcher,
                // so the grid returns to the whole category. Opening runs no query until text is
                // typed.
                if (et_item_search.getVisibility() == View.VISIBLE) {
                    et_item_search.setVisibility(View.GONE);
                    et_item_search.setText("");
                    btn_search.setImageResource(R.drawable.image_search);
                } else {
                    et_item_search.setVisibility(View.VISIBLE);
                    btn_search.setImageResource(R.drawable.image_close);
                }
                break;
            case R.id.btn_menu:
                showHideSortDlgFragment();
                break;
        }
    }

    /**
     * Filters case-insensitively on the current type's categories. categoryModels itself keeps the
     * full list; only the adapter gets the subset, passed with -1 as its position argument. An
     * empty key gives the full list back with category_pos selected.
     */
    private void searchCategory(String key) {
        List<CategoryModel> models = new ArrayList<>();
        for (CategoryModel categoryModel : categoryModels) {
            if (categoryModel.getName().toLowerCase().contains(key.toLowerCase())) {
                models.add(categoryModel);
            }
        }
        categoryAdapter.setCategoryModels(models, mainType, key.isEmpty() ? category_pos : -1);
    }

    /**
     * Re-queries the loaded category with key for the current type. categoryModels must be
     * non-empty, which the watcher checks before calling.
     */
    private void searchModels(String key) {
        switch (mainType) {
            case first:
                channelModels = RealmController.with().getLiveChannelsByCategory(categoryModels.get(category_pos), sharedPreferenceHelper.getSharedPreferenceSortPosition(), key, sharedPreferenceHelper.getSharedPreferenceIsM3U());
                channelAdapter.setChannelData(channelModels);
                break;
            case second:
                movieModels = RealmController.with().getMovieModelsByCategory(categoryModels.get(category_pos), key, sharedPreferenceHelper.getSharedPreferenceIsM3U(), sharedPreferenceHelper.getSharedPreferenceSortPosition());
                vodGridRecyclerAdapter.setVodModels(movieModels);
                break;
            case third:
                seriesModels = RealmController.with().getSeriesModelsByCategory(categoryModels.get(category_pos), key, sharedPreferenceHelper.getSharedPreferenceIsM3U(), sharedPreferenceHelper.getSharedPreferenceSortPosition());
                seriesGridRecyclerAdapter.setSeriesModels(seriesModels);
                break;
        }
        // Selection and scroll go back to the top so the grid starts at the first result, whatever
        // was selected before.
        recyclerItems.setSelectedPosition(0);
        recyclerItems.scrollToPosition(0);
    }

    /**
     * Binds views and listeners and sets up the layouts. On a television, LiveVerticalGridView
     * gets one and five columns; otherwise plain RecyclerView layout managers use the same counts.
     * dispatchKeyEvent's row and column checks assume five columns.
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
        txt_category = findViewById(R.id.txt_category);
        progressBar = findViewById(R.id.progress_bar);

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

        if (Utils.checkIsTelevision(this)) {
            recyclerCategory.setNumColumns(1);
            recyclerCategory.setPreserveFocusAfterLayout(true);
            // The listener unmarks the previously selected child and marks the new one. A
            // one-element array holds the previous view because the anonymous class can only
            // capture effectively final locals.
            final View[] previousSelectedView = {null};
            recyclerCategory.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(false);
                    }
                    // A null child, when the selection is cleared, leaves nothing marked.
                    previousSelectedView[0] = child != null ? child.itemView : null;
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(true);
                    }
                }
            });
            recyclerItems.setNumColumns(5);
            recyclerItems.setPreserveFocusAfterLayout(true);
            final View[] previousSelectedView2 = {null};
            recyclerItems.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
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
        } else {
            recyclerCategory.setLayoutManager(new LinearLayoutManager(this));
            recyclerCategory.setHasFixedSize(true);
            recyclerItems.setLayoutManager(new GridLayoutManager(this, 5));
            recyclerItems.setHasFixedSize(true);
        }

        et_item_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text queries too, so clearing or closing the field shows the whole category
                // again. With no category there is nothing to query.
                if (categoryModels.size() > 0) {
                    searchModels(s.toString());
                }
            }
        });

        // Filters categories on every edit, including the empty text set when a tab changes.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for categories: clearing the field brings back the full list.
                searchCategory(s.toString());
            }
        });
    }

    /**
     * Loads the items of category pos for the given type, rebinds the grid adapter and closes the
     * item search field. pos must be a valid index into categoryModels. It becomes category_pos,
     * which search, sort, favourites and the player read.
     */
    private void setItemsToAdapter(FocusStatus mainType, int pos, boolean isFirst) {
        // Set first so that the item search watcher, fired by the clear below, queries this
        // category.
        category_pos = pos;
        switch (mainType) {
            case first:
                // Uses the same marker rule as onClick for the header text.
                txt_category.setText(categoryModels.get(pos).getName().contains("!@#%") ? categoryModels.get(pos).getName().split("!@#%")[1] : categoryModels.get(pos).getName());

                channelModels = RealmController.with().getLiveChannelsByCategory(categoryModels.get(pos), sharedPreferenceHelper.getSharedPreferenceSortPosition(), "", sharedPreferenceHelper.getSharedPreferenceIsM3U());
                channelAdapter.setChannelData(channelModels);
                recyclerItems.setAdapter(channelAdapter);
                break;
            case second:
                txt_category.setText(categoryModels.get(pos).getName().contains("!@#%") ? categoryModels.get(pos).getName().split("!@#%")[1] : categoryModels.get(pos).getName());

                movieModels = RealmController.with().getMovieModelsByCategory(categoryModels.get(pos), "", sharedPreferenceHelper.getSharedPreferenceIsM3U(), sharedPreferenceHelper.getSharedPreferenceSortPosition());
                vodGridRecyclerAdapter.setVodModels(movieModels);
                recyclerItems.setAdapter(vodGridRecyclerAdapter);
                break;
            case third:
                txt_category.setText(categoryModels.get(pos).getName().contains("!@#%") ? categoryModels.get(pos).getName().split("!@#%")[1] : categoryModels.get(pos).getName());

                seriesModels = RealmController.with().getSeriesModelsByCategory(categoryModels.get(pos), "", sharedPreferenceHelper.getSharedPreferenceIsM3U(), sharedPreferenceHelper.getSharedPreferenceSortPosition());
                seriesGridRecyclerAdapter.setSeriesModels(seriesModels);
                recyclerItems.setAdapter(seriesGridRecyclerAdapter);
                break;
        }

        if (et_item_search.getVisibility() == View.VISIBLE) {
            et_item_search.setText("");
            et_item_search.setVisibility(View.GONE);
            btn_search.setImageResource(R.drawable.image_search);
        }

        if (isFirst) {
            ly_live.setSelected(mainType == FocusStatus.first);
            ly_movie.setSelected(mainType == FocusStatus.second);
            ly_series.setSelected(mainType == FocusStatus.third);
        }
    }

    /**
     * Returns the index of the first category whose name matches ignoring case; an unmatched name
     * falls back to 0, the first category.
     */
    private int getCategoryPosition(CategoryModel categoryModel) {
        for (int i = 0; i < categoryModels.size(); i++) {
            if (categoryModels.get(i).getName().equalsIgnoreCase(categoryModel.getName()))
                return i;
        }
        return 0;
    }

    /**
     * Re-runs the category query with an empty key under the current sort and returns the first
     * case-insensitive name match, so the index refers to the unfiltered list even while item
     * search narrows the grid. Example: searching "bb" shows a channel at grid position 0 that
     * sits at 12 in the full list, and 12 is sent. With no match it returns item_pos, the grid
     * position.
     */
    private int getChannelPos(String channel_name) {
        List<EPGChannel> channels = RealmController.with().getLiveChannelsByCategory(categoryModels.get(category_pos), sharedPreferenceHelper.getSharedPreferenceSortPosition(), "", sharedPreferenceHelper.getSharedPreferenceIsM3U());
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getName().equalsIgnoreCase(channel_name))
                return i;
        }
        return item_pos;
    }

    /**
     * The focused control is drawn at full size and the others at 90 percent; a view that has
     * never changed focus keeps the scale its layout gives it.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setScaleY(1.0f);
            view.setScaleX(1.0f);
        } else {
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        }
    }

    /**
     * Runs the type's Constants filter with the saved invisible-category setting and this context,
     * then returns the matching list held on GioTVApp rather than a value from the call. Any type
     * other than second or third falls to live.
     */
    private List<CategoryModel> getCategoryModelsByType(FocusStatus mainType) {
        switch (mainType) {
            case second:
                Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), this);
                return GioTVApp.vod_categories_filter;
            case third:
                Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), this);
                return GioTVApp.series_categories_filter;
            default:
                Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
                return GioTVApp.live_categories_filter;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Movie" opens live.
     */
    private FocusStatus getMainType(String main_type) {
        switch (main_type) {
            case "movie":
                return FocusStatus.second;
            case "series":
                return FocusStatus.third;
            default:
                return FocusStatus.first;
        }
    }

    /**
     * Toggles the whole top row together; the back button and category search field are handled
     * separately in dispatchKeyEvent.
     */
    private void setButtonsFocus(boolean focusable) {
        btn_search.setFocusable(focusable);
        btn_menu.setFocusable(focusable);
        ly_live.setFocusable(focusable);
        ly_movie.setFocusable(focusable);
        ly_series.setFocusable(focusable);
    }

    /**
     * True when any top-row control holds focus; DOWN uses this to send focus to the grid.
     */
    private boolean getButtonsFocus() {
        return (btn_menu.hasFocus() || btn_search.hasFocus() || ly_live.hasFocus() || ly_movie.hasFocus() || ly_series.hasFocus());
    }

    /**
     * If a dialog tagged fragment_sort already exists, returns without showing another. The chosen
     * sort is saved first; only the live type then re-queries at once, keeping the current item
     * search text. Movies and series read the saved sort on their next query.
     */
    private void showSortDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("fragment_sort");
        if (fragment != null) {
            ft.remove(fragment);
            ft.addToBackStack(null);
            return;
        }
        sortDlgFragment = LiveSortDlgFragment.newInstance(this, sharedPreferenceHelper.getSharedPreferenceSortPosition());
        sortDlgFragment.setOnSelectedItemListener(position -> {
            sharedPreferenceHelper.setSharedPreferenceSortPosition(position);

            switch (mainType) {
                case first:
                    // position is the newly chosen sort, the same value that was just saved.
                    channelModels = RealmController.with().getLiveChannelsByCategory(categoryModels.get(category_pos), position, et_item_search.getText().toString(), sharedPreferenceHelper.getSharedPreferenceIsM3U());
                    channelAdapter.setChannelData(channelModels);
                    recyclerItems.setAdapter(channelAdapter);
                    break;
            }
        });
        sortDlgFragment.show(fm, "fragment_sort");
    }

    /**
     * Opened from the menu button, with the same tag guard. Its sort button chains into
     * showSortDlgFragment. Its hide/show button saves the preference and updates only the channel
     * grid.
     */
    private void showHideSortDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("fragment_hide_sort");
        if (fragment != null) {
            ft.remove(fragment);
            ft.addToBackStack(null);
            return;
        }
        hideSortDlgFragment = HideSortDlgFragment.newInstance(this, sharedPreferenceHelper.getSharedPreferenceHideChannelName());
        hideSortDlgFragment.setOnButtonsClickListener(new HideSortDlgFragment.OnButtonsClickListener() {
            public void OnSortButtonClick() {
                showSortDlgFragment();
            }

            public void OnHideShowButtonClick(boolean hide) {
                sharedPreferenceHelper.setSharedPreferenceHideChannelName(hide);
                channelAdapter.setHideOrShowName(hide);
            }
        });
        hideSortDlgFragment.show(fm, "fragment_hide_sort");
    }

    /**
     * Substring test on an already lowercased name; callers lowercase first, so mixed-case names
     * still match.
     */
    private boolean isXXX(String name) {
        return (name.contains("xxx") || name.contains("adult") || name.contains("porn"));
    }

    /**
     * Uses the same tag guard as the other dialogs. pos and isFirst are captured, so a correct PIN
     * loads exactly that category. A wrong PIN only shows a toast, leaving category_pos and the
     * grid on the previous category.
     */
    private void showParentalControlDlg(int pos, boolean isFirst) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_parent");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        parentDlgFragment = new ParentControlDlgFragment();
        parentDlgFragment.setAvailablePinCode(isAvailable -> {
            if (isAvailable) {
                setItemsToAdapter(mainType, pos, isFirst);
            } else {
                Toast.makeText(this, "Your PinCode is incorrect.", Toast.LENGTH_SHORT).show();
            }
        });
        parentDlgFragment.show(fm, "fragment_parent");
    }

    /**
     * pos indexes channelModels, the list the channel adapter last received. Nothing happens when
     * the current category's id equals Constants.xxx_category_id. The new state is the negation of
     * the stored flag, and the callback refreshes that row and saves all favourite names to
     * preferences.
     */
    private void controlLiveFav(int pos) {
        if (channelModels.get(pos) != null && !(Constants.xxx_category_id.equalsIgnoreCase(categoryModels.get(category_pos).getId()))) {
            RealmController.with().addToFavChannels(channelModels.get(pos).getName(), !channelModels.get(pos).isIs_favorite(), () -> {
                channelAdapter.notifyItemChanged(pos);
                sharedPreferenceHelper.setSharedPreferenceFavoriteChannels(RealmController.with().getFavChannelNames());
            });
        }
    }

    /**
     * Same as controlLiveFav, with Constants.xxx_vod_category_id as the excluded category.
     */
    private void controlMovieFav(int pos) {
        if (movieModels.get(pos) != null && !(Constants.xxx_vod_category_id.equalsIgnoreCase(categoryModels.get(category_pos).getId()))) {
            RealmController.with().addToFavMovie(movieModels.get(pos).getName(), !movieModels.get(pos).isIs_favorite(), () -> {
                vodGridRecyclerAdapter.notifyItemChanged(pos);
                sharedPreferenceHelper.setSharedPreferenceFavoriteMovies(RealmController.with().getFavMovieNames());
            });
        }
    }

    /**
     * Same toggle for series, with no category excluded.
     */
    private void controlSeriesFav(int pos) {
        if (seriesModels.get(pos) != null) {
            RealmController.with().addToFavSeries(seriesModels.get(pos).getName(), !seriesModels.get(pos).isIs_favorite(), () -> {
                seriesGridRecyclerAdapter.notifyItemChanged(pos);
                sharedPreferenceHelper.setSharedPreferenceFavoriteSeries(RealmController.with().getFavSeriesNames());
            });
        }
    }
}
