/*
 * Single no-argument callback that runs when some step completes.
 */
package com.lz.localgamejylxly.interfac;

/**
 * 完成回调
 */
public interface IOnSuccess {
    void onSuccess();
}
