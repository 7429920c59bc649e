// Stand-in for the channel SDK, which cannot be had here; the outcomes of a version check.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNUpdateListener {
    void onNotSDCard();

    void onNotNewVersion();

    void onNormalUpdateLoading();

    void onNetWorkError();

    void onForceUpdateLoading();

    void onException(String message);

    void onCheckVersionFailure();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();
}
