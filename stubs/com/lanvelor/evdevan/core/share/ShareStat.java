// Stand-in for the channel SDK, which cannot be had here; share statistics, which only
// log the call and its values (tag FNSDK).
package com.lanvelor.evdevan.core.share;

import android.app.Activity;
import android.util.Log;

public class ShareStat {
    private static ShareStat instance;

    public static ShareStat getInstance() {
        if (instance == null) {
            instance = new ShareStat();
        }
        return instance;
    }

    public void shareStat(Activity activity, FNShareItem item, int status) {
        Log.i("FNSDK", "shareStat [" + activity + ", type=" + item.shareType + ", title=" + item.title
                + ", desc=" + item.desc + ", link=" + item.link + ", path=" + item.thumbPath + ", uid=" + item.uid
                + ", roleId=" + item.roleId + ", roleName=" + item.roleName + ", serverId=" + item.serverId
                + ", shareScene=" + item.shareScene + ", action=" + item.action + ", status=" + status + "]");
    }
}
