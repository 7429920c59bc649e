/*
 * Declares no members; all its behavior is inherited unchanged from FNWXHandlerActivity.
 */
package com.brarorex.szw.wxapi;

import com.lanvelor.evdevan.share.wechat.FNWXHandlerActivity;

public class WXEntryActivity extends FNWXHandlerActivity {
}
