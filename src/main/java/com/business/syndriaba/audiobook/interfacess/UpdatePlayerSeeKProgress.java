/*
 * A callback taking one long value for a media-player seek.
 */
package com.business.syndriaba.audiobook.interfacess;

public interface UpdatePlayerSeeKProgress {
    void mediaPlayerSeek(long progress);
}
