/*
 * Callback through which the game hears of a logout, with a message.
 */
package com.elbeto.sdk.union.api;

/**
 * The game's listener for a logout, asked by the game or made from the channel's side.
 */
public interface OnLogoutListener {
    void onLogout(String msg);
}
