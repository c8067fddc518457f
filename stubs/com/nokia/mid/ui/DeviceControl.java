/*
 * Stand-in for the phone's Nokia UI API DeviceControl. The desktop has no backlight or
 * vibrator: the calls are accepted and do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int light, int level) {
    }

    public static void startVibra(int frequency, long duration) {
    }

    public static void stopVibra() {
    }
}
