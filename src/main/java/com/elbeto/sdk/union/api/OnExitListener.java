/*
 * Callback through which the game learns that it should now close.
 */
package com.elbeto.sdk.union.api;

/**
 * Told by the union SDK when the game is to close.
 */
public interface OnExitListener {
    void onExit();
}
