// Stand-in for LikeButton (com.like): only the members the app calls.
package com.like;

/**
 * Told when the button is turned on (liked) or off (unLiked) by a tap.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
