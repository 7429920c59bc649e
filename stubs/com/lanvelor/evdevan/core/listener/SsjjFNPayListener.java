// Stand-in for the channel SDK, which cannot be had here; the result of a payment.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();

    void onFailed(String errorMsg);

    void onCancel();
}
