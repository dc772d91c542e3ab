// Stand-in for the Facebook Audience Network SDK: test devices are accepted and ignored.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceId) {
    }
}
