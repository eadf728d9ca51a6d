/*
 * Single no-argument callback that runs when a payment succeeds.
 */
package com.lz.localgamejylxly.interfac;

/**
 * 支付成功回调
 */
public interface IOnPaySuccess {
    void onSuccess();
}
