package com.torratro.ro.activities;

import android.view.View;
import android.widget.TextView;

import com.torratro.ro.R;

/**
 * Reveals the device id only when clicked. Passing 0 to setVisibility is View.VISIBLE.
 */
class AddPortalActivity$2 implements View.OnClickListener {
    final AddPortalActivity this$0;

    AddPortalActivity$2(AddPortalActivity addPortalActivity) {
        this.this$0 = addPortalActivity;
    }

    public void onClick(View view) {
        TextView textView = (TextView) this.this$0.findViewById(R.id.txt_device_id_value);
        textView.setText(this.this$0.deviceId);
        textView.setVisibility(0);
    }
}
