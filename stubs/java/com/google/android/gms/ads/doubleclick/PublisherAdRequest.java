/** Stand-in for Google Mobile Ads' DFP PublisherAdRequest (not served by the registry): the request a DFP load is made with. */
package com.google.android.gms.ads.doubleclick;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlike the SDK class, this stub stores keywords and test devices but offers no getters and no
 * other builder options.
 */
public final class PublisherAdRequest {

    private final Set<String> keywords;
    private final Set<String> testDevices;

    private PublisherAdRequest(Builder builder) {
        keywords = Collections.unmodifiableSet(new LinkedHashSet<>(builder.keywords));
        testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.testDevices));
    }

    public static final class Builder {
        private final Set<String> keywords = new LinkedHashSet<>();
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
