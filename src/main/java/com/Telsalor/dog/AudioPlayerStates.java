/*
 * Paused.name() is the string that the receiver test puts into a broadcast's extra.
 */
package com.Telsalor.dog;

/** States the audio player's service broadcasts. */
public final class AudioPlayerStates {

    public enum PlayerState {
        Paused
    }

    private AudioPlayerStates() {
    }
}
