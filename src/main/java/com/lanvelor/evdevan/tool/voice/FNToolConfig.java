/*
 * Public, reassignable static settings for the voice tool plugin: its id, tag, OAuth key and game
 * tag.
 */
package com.lanvelor.evdevan.tool.voice;

public class FNToolConfig {
    public static String fn_pluginId = "20";
    public static String fn_pluginTag = "voice";
    public static String oauthKey = "YOUR_OAUTH_KEY";
    public static String gameTag = "szw";
}
