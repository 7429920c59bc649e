// Stand-in for the channel SDK, which cannot be had here; the WeChat callback activity. There is
// no WeChat here, so it finishes at once.
package com.lanvelor.evdevan.share.wechat;

import android.app.Activity;
import android.os.Bundle;

public class FNWXHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
