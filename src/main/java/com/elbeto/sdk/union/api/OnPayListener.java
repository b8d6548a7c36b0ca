/*
 * Callback giving the game a pay's outcome: success or a failure message.
 */
package com.elbeto.sdk.union.api;

/**
 * The game's listener for the result of a pay.
 */
public interface OnPayListener {
    void onPaySuccess();

    void onPayFailed(String msg);
}
