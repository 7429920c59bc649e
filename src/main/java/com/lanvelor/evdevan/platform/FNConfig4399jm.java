/*
 * Public, reassignable static settings for the 4399jm platform: client credentials plus the
 * platform id and tag.
 */
package com.lanvelor.evdevan.platform;

public class FNConfig4399jm {
    public static String CLIENT_ID = "YOUR_CLIENT_ID";
    public static String CLIENT_KEY = "YOUR_CLIENT_KEY";
    /**
     * Copies CLIENT_ID once during class initialization, so reassigning CLIENT_ID later leaves
     * this field unchanged.
     */
    public static String fn_gameId = CLIENT_ID;
    public static String fn_platformId = "274";
    public static String fn_platformTag = "4399jm";
}
