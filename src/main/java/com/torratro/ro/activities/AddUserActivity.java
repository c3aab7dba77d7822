/*
 * Lets the user pick one of three account kinds (m3u, portal or xc) and opens EditPortalActivity
 * with that choice. onCreate inflates the layout, and initView then makes this activity both the
 * focus and the click listener of the three tiles. Focus changes repaint the tile backgrounds so
 * the focused tile looks highlighted. A click stores the matching type string and passes it on as
 * the "type" extra.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torratro.ro.R;
import com.torratro.ro.utils.Utils;

public class AddUserActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    ImageView image_m3u;
    ImageView image_portal;
    ImageView image_xc;
    ConstraintLayout ly_m3u;
    ConstraintLayout ly_portal;
    LinearLayout ly_txt_info;
    ConstraintLayout ly_xc;
    TextView txt_m3u;
    TextView txt_xc;
    /**
     * Set only in onClick, from the id of the clicked tile, and null until the first click.
     */
    String type;

    /**
     * Must run after setContentView because every lookup reads the inflated layout. Registering
     * this activity on each tile sends both focus changes and clicks to the two callbacks below.
     */
    private void initView() {
        this.ly_m3u = (ConstraintLayout) findViewById(R.id.ly_m3u);
        this.ly_xc = (ConstraintLayout) findViewById(R.id.ly_xc);
        this.ly_portal = (ConstraintLayout) findViewById(R.id.ly_portal);
        this.image_m3u = (ImageView) findViewById(R.id.image_m3u);
        this.image_portal = (ImageView) findViewById(R.id.image_portal);
        this.image_xc = (ImageView) findViewById(R.id.image_xc);
        this.txt_m3u = (TextView) findViewById(R.id.txt_m3u);
        this.txt_xc = (TextView) findViewById(R.id.txt_xc);
        this.ly_txt_info = (LinearLayout) findViewById(R.id.ly_txt_info);
        this.ly_m3u.setOnFocusChangeListener(this);
        this.ly_xc.setOnFocusChangeListener(this);
        this.ly_portal.setOnFocusChangeListener(this);
        this.ly_portal.setOnClickListener(this);
        this.ly_m3u.setOnClickListener(this);
        this.ly_xc.setOnClickListener(this);
    }

    /**
     * Each setFocus method gives its own tile the focused background and the other tiles' views
     * the plain one, so only one tile looks highlighted. For the portal tile the text area is
     * ly_txt_info, so it is painted together with image_portal.
     */
    private void setFocusM3U() {
        this.txt_m3u.setBackgroundResource(R.drawable.item_user_focused_bg);
        this.image_m3u.setBackgroundResource(R.drawable.item_user_focused_bg);
        this.txt_xc.setBackgroundResource(R.drawable.item_user_bg);
        this.image_xc.setBackgroundResource(R.drawable.item_user_bg);
        this.image_portal.setBackgroundResource(R.drawable.item_user_bg);
        this.ly_txt_info.setBackgroundResource(R.drawable.item_user_bg);
    }

    private void setFocusPortal() {
        this.image_portal.setBackgroundResource(R.drawable.item_user_focused_bg);
        this.ly_txt_info.setBackgroundResource(R.drawable.item_user_focused_bg);
        this.txt_xc.setBackgroundResource(R.drawable.item_user_bg);
        this.image_xc.setBackgroundResource(R.drawable.item_user_bg);
        this.txt_m3u.setBackgroundResource(R.drawable.item_user_bg);
        this.image_m3u.setBackgroundResource(R.drawable.item_user_bg);
    }

    private void setFocusXC() {
        this.txt_xc.setBackgroundResource(R.drawable.item_user_focused_bg);
        this.image_xc.setBackgroundResource(R.drawable.item_user_focused_bg);
        this.txt_m3u.setBackgroundResource(R.drawable.item_user_bg);
        this.image_m3u.setBackgroundResource(R.drawable.item_user_bg);
        this.image_portal.setBackgroundResource(R.drawable.item_user_bg);
        this.ly_txt_info.setBackgroundResource(R.drawable.item_user_bg);
    }

    @Override
    public void onClick(View view) {
        // Only the three tiles have this listener, so one of the cases always matches and type is
        // set before the intent is built.
        switch (view.getId()) {
            case R.id.ly_m3u:
                this.type = "m3u";
                break;
            case R.id.ly_portal:
                this.type = "portal";
                break;
            case R.id.ly_xc:
                this.type = "xc";
                break;
        }
        // The activity finishes after launching, so Back from EditPortalActivity does not return
        // to this chooser.
        Intent intent = new Intent(this, EditPortalActivity.class);
        intent.putExtra("type", this.type);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_user);
        Utils.FullScreen(this);
        initView();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus repaints nothing. The tile that gains focus next resets the others, so the
        // highlight follows the d-pad.
        switch (view.getId()) {
            case R.id.ly_m3u:
                if (hasFocus) {
                    setFocusM3U();
                    return;
                }
                return;
            case R.id.ly_portal:
                if (hasFocus) {
                    setFocusPortal();
                    return;
                }
                return;
            case R.id.ly_xc:
                if (hasFocus) {
                    setFocusXC();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
