/*
 * Shows catch-up TV in one RecyclerView with two modes: a two-column grid of live categories that
 * have catch-up channels and, after a category is clicked, a single-column list of that category's
 * catch-up channels. The is_channel flag records the mode. Back and the ly_back button leave
 * channel mode by restoring the category adapter and grid, or finish the activity from the grid.
 * Both adapters report focus and clicks through callbacks that update focused_pos or navigate.
 * dispatchKeyEvent uses focused_pos and is_channel to move d-pad focus between the list and the
 * header controls.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.adapter.CatchChannelListRecyclerAdapter;
import com.torratro.ro.adapter.CatchUpCategoryAdapter;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.utils.Utils;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class CatchUpActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {
    CatchUpCategoryAdapter adapter;
    ImageButton btn_menu;
    ImageButton btn_search;
    CatchChannelListRecyclerAdapter channelAdapter;
    /**
     * Realm result for the category opened last, replaced each time a category is opened.
     */
    RealmResults<EPGChannel> channels;
    LinearLayout ly_back;
    List<CategoryModel> categoryModelList;
    RecyclerView recycler_catch;
    SharedPreferenceHelper sharedPreferenceHelper;
    TextView tx_system_time;
    TextView txt_header;
    /**
     * Adapter position of the item that last reported focus, in either mode. Only item focus
     * events change it, so switching modes keeps the old value until a new item reports focus.
     */
    int focused_pos = 0;
    /**
     * True while the list shows one category's channels, false while it shows the category grid.
     */
    boolean is_channel = false;

    /**
     * Keeps only the categories from GioTVApp.live_categories_filter whose catch-up channel count
     * is above zero, copying id and name into a new CategoryModel that also carries the count. For
     * example, a category with 4 such channels is kept with catch_size 4 and one with 0 is
     * dropped. Input order is kept, and an empty filter gives an empty list.
     */
    private List<CategoryModel> getCatchUpCategoryModels() {
        ArrayList arrayList = new ArrayList();
        for (CategoryModel categoryModel : GioTVApp.live_categories_filter) {
            int size = RealmController.with().getLiveCatchupChannelsByCategory(categoryModel).size();
            if (size > 0) {
                CategoryModel catchUpCategory = new CategoryModel(categoryModel.getId(), categoryModel.getName());
                catchUpCategory.setCatch_size(size);
                arrayList.add(catchUpCategory);
            }
        }
        return arrayList;
    }

    /**
     * Switches to channel mode. The same RecyclerView gets the channel adapter and a vertical
     * LinearLayoutManager, so dispatchKeyEvent then treats it as one column.
     */
    private void showCatchChannels(CategoryModel categoryModel) {
        this.is_channel = true;
        this.txt_header.setText(getString(R.string.catch_up_live));
        this.channels = RealmController.with().getLiveCatchupChannelsByCategory(categoryModel);
        this.channelAdapter.setChannelData(this.channels);
        this.recycler_catch.setAdapter(this.channelAdapter);
        this.recycler_catch.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only key-down events are handled here. Key-up events and any key not consumed below go
        // to the default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                        // In the grid the even positions (0, 2, 4 and so on) form the left column,
                        // so Left there is swallowed to keep focus inside the list, while at
                        // position 3 it passes through. In channel mode Left is always swallowed.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.recycler_catch.hasFocus()) {
                            if (this.is_channel) {
                                return true;
                            }
                            if (this.focused_pos % 2 == 0) {
                                return true;
                            }
                        }
                    } else if (this.ly_back.hasFocus() || this.btn_search.hasFocus() || this.btn_menu.hasFocus()) {
                        // Down from any header control moves focus into the list and makes the
                        // header controls unfocusable, so the default focus search cannot pick
                        // them while the list is in use.
                        this.ly_back.setFocusable(false);
                        this.btn_search.setFocusable(false);
                        this.btn_menu.setFocusable(false);
                        this.recycler_catch.requestFocus();
                        return true;
                    }
                } else if (this.recycler_catch.hasFocus()) {
                    if (!this.is_channel) {
                        // Positions 0 and 1 form the top row of the two-column grid, so Up from
                        // there re-enables the header controls and focuses ly_back. In channel
                        // mode only position 0 is the top row.
                        if (this.focused_pos < 2) {
                            this.ly_back.setFocusable(true);
                            this.btn_search.setFocusable(true);
                            this.btn_menu.setFocusable(true);
                            this.ly_back.requestFocus();
                            return true;
                        }
                    } else if (this.focused_pos == 0) {
                        this.ly_back.setFocusable(true);
                        this.btn_search.setFocusable(true);
                        this.btn_menu.setFocusable(true);
                        this.ly_back.requestFocus();
                        return true;
                    }
                }
            } else {
                // Back in channel mode returns to the category grid, builds a new two-column
                // GridLayoutManager and consumes the key. From the grid it finishes the activity.
                if (this.is_channel) {
                    this.is_channel = false;
                    this.txt_header.setText(getString(R.string.catch_up));
                    this.recycler_catch.setAdapter(this.adapter);
                    this.recycler_catch.setLayoutManager(new GridLayoutManager(this, 2));
                    this.recycler_catch.requestFocus();
                    return true;
                }
                finish();
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onClick(View view) {
        // Uses the same exit rule as Back in dispatchKeyEvent. Clicks on the search and menu
        // buttons also reach this method but do nothing.
        if (view.getId() == R.id.ly_back) {
            if (this.is_channel) {
                this.is_channel = false;
                this.txt_header.setText(getString(R.string.catch_up));
                this.recycler_catch.setAdapter(this.adapter);
                this.recycler_catch.setLayoutManager(new GridLayoutManager(this, 2));
                this.recycler_catch.requestFocus();
                return;
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_catch_up);
        Utils.FullScreen(this);
        this.sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Runs before getCatchUpCategoryModels, which reads GioTVApp.live_categories_filter, and
        // is given the stored invisible live category setting.
        Constants.getLiveFilter(this.sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
        this.categoryModelList = getCatchUpCategoryModels();
        this.recycler_catch = (RecyclerView) findViewById(R.id.recycler_category);
        this.ly_back = (LinearLayout) findViewById(R.id.ly_back);
        this.btn_search = (ImageButton) findViewById(R.id.btn_search);
        this.btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        this.txt_header = (TextView) findViewById(R.id.txt_header);
        this.tx_system_time = (TextView) findViewById(R.id.tx_system_time);
        // Written once here and never refreshed. HH is the 24-hour hour, so the a marker follows
        // it, giving text such as 14:05 PM.
        this.tx_system_time.setText(new SimpleDateFormat("HH:mm a | MMM dd yyyy").format(new Date()));
        this.ly_back.setOnFocusChangeListener(this);
        this.btn_menu.setOnFocusChangeListener(this);
        this.btn_search.setOnFocusChangeListener(this);
        this.ly_back.setOnClickListener(this);
        this.btn_menu.setOnClickListener(this);
        this.btn_search.setOnClickListener(this);
        this.txt_header.setText(getString(R.string.catch_up));
        // The channel adapter starts with an empty list and gets its data in showCatchChannels.
        // Both adapters are built once and swapped onto the same RecyclerView.
        this.channelAdapter = new CatchChannelListRecyclerAdapter(this, new ArrayList<>(),
                (channel, position, isClicked) -> onChannelItemEvent(channel, position, isClicked));
        this.adapter = new CatchUpCategoryAdapter(this, this.categoryModelList,
                (model, position, isClicked) -> onCategoryItemEvent(model, position, isClicked));
        this.recycler_catch.setAdapter(this.adapter);
        this.recycler_catch.setLayoutManager(new GridLayoutManager(this, 2));
        this.recycler_catch.requestFocus();
    }

    // A click opens the catch-up detail screen; otherwise the focused position is remembered.
    private Unit onChannelItemEvent(EPGChannel channel, int position, boolean isClicked) {
        // The stored stalker flag opens CatchUpDetailActivity, otherwise XCCatchUpDetailActivity
        // opens. Both receive the channel's stream_id.
        if (isClicked) {
            if (this.sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                Intent intent = new Intent(this, CatchUpDetailActivity.class);
                intent.putExtra("stream_id", channel.getStream_id());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, XCCatchUpDetailActivity.class);
                intent.putExtra("stream_id", channel.getStream_id());
                startActivity(intent);
            }
        } else {
            this.focused_pos = position;
        }
        // The callback type returns Unit, so null is given back as its result.
        return null;
    }

    private Unit onCategoryItemEvent(CategoryModel model, int position, boolean isClicked) {
        if (isClicked) {
            showCatchChannels(model);
        } else {
            this.focused_pos = position;
        }
        return null;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A focused header control is shown at full size and an unfocused one is shrunk to 90
        // percent.
        if (hasFocus) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            return;
        }
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
    }
}
