// Stand-in for the channel SDK, which cannot be had here; sharing. The platforms are the three
// share plugins' tags; a share to a listed platform succeeds at once (no vendor app here), and a
// share to a list asks for the platform in a plain chooser dialog.
package com.lanvelor.evdevan.core.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FNShare {
    private static FNShare instance;

    public static FNShare getInstance() {
        if (instance == null) {
            instance = new FNShare();
        }
        return instance;
    }

    public void init(Activity activity) {
        Log.i("FNSDK", "FNShare.init [" + activity + "]");
    }

    public void release(Activity activity) {
        Log.i("FNSDK", "FNShare.release [" + activity + "]");
    }

    public List<String> getSurportList() {
        return new ArrayList<>(Arrays.asList(com.lanvelor.evdevan.share.wechat.FNShareConfig.fn_pluginTag,
                com.lanvelor.evdevan.share.tencent.FNShareConfig.fn_pluginTag,
                com.lanvelor.evdevan.share.weibo.FNShareConfig.fn_pluginTag));
    }

    public void share(Activity activity, String platform, FNShareItem item, FNShareListener listener) {
        if (getSurportList().contains(platform)) {
            item.shareTo = platform;
            listener.onSucceed(item);
        } else {
            listener.onFail(item, "unsupported share platform: " + platform);
        }
    }

    public void share(Activity activity, List<String> platforms, FNShareItem item, FNShareListener listener) {
        new AlertDialog.Builder(activity)
                .setItems(platforms.toArray(new String[0]), (dialog, which) -> share(activity, platforms.get(which), item, listener))
                .setOnCancelListener(dialog -> listener.onCancel(item))
                .show();
    }
}
