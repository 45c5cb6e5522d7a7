/*
 * A callback taking a seek bar's progress, maximum and secondary progress as ints.
 */
package com.business.syndriaba.audiobook.interfacess;

public interface DemoUpdateSeekBar {
    void updateSeekBarProgress(int progress, int max, int secondaryProgress);
}
