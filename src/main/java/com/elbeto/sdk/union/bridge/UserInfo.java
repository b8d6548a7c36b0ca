/*
 * Holds the id of a user whose login the union verified; the game's login listener receives it.
 */
package com.elbeto.sdk.union.bridge;

/**
 * The user the game is told of after a login that the union's login-verify service accepted.
 */
public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
