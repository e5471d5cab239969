/*
 * Stand-in for the banner ad library's AdRequest (the ad service is not rebuilt here): a request
 * that holds the test devices it was built with.
 */
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    final Set<String> testDevices;

    AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        final Set<String> testDevices = new LinkedHashSet<>();

        /** Adds a test device. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest(new LinkedHashSet<>(testDevices));
        }
    }
}
