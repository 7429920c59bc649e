/*
 * Declares no members; all its behavior is inherited unchanged from WXPayEventHandlerActivity.
 */
package com.brarorex.szw.wxapi;

import com.ssjjsy.sdk.wxapi.WXPayEventHandlerActivity;

public class WXPayEntryActivity extends WXPayEventHandlerActivity {
}
