/*
 * Passes the three seek-bar ints together with the AudioBookAdapter row holder, its list position
 * and the SimpleExoPlayer.
 */
package com.business.syndriaba.audiobook.interfacess;

import com.business.syndriaba.audiobook.Adapters.AudioBookAdapter;
import com.google.android.exoplayer2.SimpleExoPlayer;

public interface UpdateSeekBar {
    void updateSeekBarProgress(int progress, int max, int secondaryProgress, AudioBookAdapter.MyViewHolder holder, int position, SimpleExoPlayer player);
}
