// Stand-in for the channel SDK, which cannot be had here; the WeChat pay result activity. There
// is no WeChat here, so like the share handler it finishes at once.
package com.ssjjsy.sdk.wxapi;

import com.lanvelor.evdevan.share.wechat.FNWXHandlerActivity;

public class WXPayEventHandlerActivity extends FNWXHandlerActivity {
}
