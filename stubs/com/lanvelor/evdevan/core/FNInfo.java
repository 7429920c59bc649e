// Stand-in for the channel SDK, which cannot be had here; the channel ids, read from the
// platform config.
package com.lanvelor.evdevan.core;

import com.lanvelor.evdevan.platform.FNConfig4399jm;

public class FNInfo {
    public static String getFNChannel() {
        return FNConfig4399jm.fn_platformTag;
    }

    public static String getSYChannel() {
        return FNConfig4399jm.fn_platformId;
    }
}
