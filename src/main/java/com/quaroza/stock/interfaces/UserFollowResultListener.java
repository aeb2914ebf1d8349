/*
 * Notified when a follow or unfollow request succeeds.
 */
package com.quaroza.stock.interfaces;

public interface UserFollowResultListener {

    void onFollowSuccess();

    void onUnfollowSuccess();
}
