package com.torratro.ro.activities;

import android.view.View;
import android.widget.TextView;

import com.torratro.ro.R;

/**
 * Reveals the device key only when clicked. Passing 0 to setVisibility is View.VISIBLE.
 */
class AddPortalActivity$1 implements View.OnClickListener {
    final AddPortalActivity this$0;

    AddPortalActivity$1(AddPortalActivity addPortalActivity) {
        this.this$0 = addPortalActivity;
    }

    public void onClick(View view) {
        TextView textView = (TextView) this.this$0.findViewById(R.id.txt_device_key_value);
        textView.setText(this.this$0.deviceKey);
        textView.setVisibility(0);
    }
}
