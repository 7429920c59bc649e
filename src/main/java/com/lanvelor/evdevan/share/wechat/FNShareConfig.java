/*
 * Public, reassignable static settings for the wechat share plugin: its id, tag and app key.
 */
package com.lanvelor.evdevan.share.wechat;

public class FNShareConfig {
    public static String fn_pluginId = "8";
    public static String fn_pluginTag = "wechat";
    public static String wxAppKey = "YOUR_WX_APP_ID";
}
