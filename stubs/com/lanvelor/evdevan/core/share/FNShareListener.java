// Stand-in for the channel SDK, which cannot be had here; the result of a share.
package com.lanvelor.evdevan.core.share;

public interface FNShareListener {
    void onCancel(FNShareItem shareItem);

    void onFail(FNShareItem shareItem, String msg);

    void onSucceed(FNShareItem shareItem);
}
