/*
 * Stand-in for the phone's Nokia sound API Sound. The desktop has no phone speaker: the clip is
 * accepted, and playing, stopping and the gain do nothing.
 */
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
