/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer), which no registry here serves: only the
 * members that the app calls.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    int STATE_IDLE = Player.STATE_IDLE;
    int STATE_BUFFERING = Player.STATE_BUFFERING;
    int STATE_READY = Player.STATE_READY;
    int STATE_ENDED = Player.STATE_ENDED;

    interface EventListener extends Player.EventListener {
    }

    void prepare(MediaSource mediaSource);
}
