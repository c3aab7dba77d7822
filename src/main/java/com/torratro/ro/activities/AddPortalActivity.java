package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torratro.ro.R;
import com.torratro.ro.utils.Utils;

/**
 * First screen when no playlist is saved, and the "add" screen of the user list. Four source tiles
 * (portal, xc, m3u, browser) pass the chosen type to EditPortalActivity under the "type" extra. Two
 * rows reveal the device key and the device id when clicked.
 */
public class AddPortalActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    String deviceKey;
    String deviceId;
    View ly_portal, ly_xc, ly_m3u, ly_browser, ly_device_key, ly_device_id;
    String type;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_portal);
        Utils.FullScreen(this);
        // The id is ANDROID_ID as "01:23:45:67:89:ab". The key is the portal-style MAC built from it:
        // the "00:1A:79" prefix EditPortalActivity uses, then the id's last three octets, so it stays
        // the same on every visit.
        deviceId = Utils.getDeviceId(this);
        deviceKey = "00:1A:79" + deviceId.substring(8).toUpperCase();
        initView();
        ly_portal.requestFocus();
    }

    /**
     * Must run after setContentView. Each tile uses this activity for both focus and click events.
     */
    private void initView() {
        ly_portal = findViewById(R.id.ly_portal);
        ly_xc = findViewById(R.id.ly_xc);
        ly_m3u = findViewById(R.id.ly_m3u);
        ly_browser = findViewById(R.id.ly_browser);
        ly_device_key = findViewById(R.id.ly_device_key);
        ly_device_id = findViewById(R.id.ly_device_id);
        ly_portal.setOnClickListener(this);
        ly_xc.setOnClickListener(this);
        ly_m3u.setOnClickListener(this);
        ly_browser.setOnClickListener(this);
        ly_portal.setOnFocusChangeListener(this);
        ly_xc.setOnFocusChangeListener(this);
        ly_m3u.setOnFocusChangeListener(this);
        ly_browser.setOnFocusChangeListener(this);
        // Reveals the device key only when clicked.
        ly_device_key.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextView textView = (TextView) findViewById(R.id.txt_device_key_value);
                textView.setText(deviceKey);
                textView.setVisibility(View.VISIBLE);
            }
        });
        // Reveals the device id only when clicked.
        ly_device_id.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextView textView = (TextView) findViewById(R.id.txt_device_id_value);
                textView.setText(deviceId);
                textView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the four tiles register this listener, so one of these cases always sets type.
        switch (view.getId()) {
            case R.id.ly_portal:
                this.type = "portal";
                break;
            case R.id.ly_xc:
                this.type = "xc";
                break;
            case R.id.ly_m3u:
                this.type = "m3u";
                break;
            case R.id.ly_browser:
                this.type = "browser";
                break;
        }
        Intent intent = new Intent(this, EditPortalActivity.class);
        intent.putExtra("type", this.type);
        startActivity(intent);
        // Removes the chooser from the back stack, as AddUserActivity does.
        finish();
    }

    /**
     * The focused tile gets the focused background, the others the plain one.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.setBackgroundResource(hasFocus ? R.drawable.item_user_focused_bg : R.drawable.item_user_bg);
    }
}
