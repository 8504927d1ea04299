/**
 * Stand-in for Google Cloud Messaging's GcmPubSub (not served by the registry): topic
 * subscriptions are kept in this process only, in a set that getSubscribedTopics() shows. A
 * subscription starts GcmDelivery, which delivers the backend stand-in's pushes for these topics
 * and the registration token.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class GcmPubSub {

    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");
    private static final Set<String> topics = new LinkedHashSet<>();
    private static GcmPubSub instance;
    private static Context context;

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        GcmPubSub.context = context;
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        check(registrationToken, topic);
        synchronized (topics) {
            topics.add(topic);
        }
        GcmDelivery.listen(context, registrationToken);
    }

    public void unsubscribe(String registrationToken, String topic) throws IOException {
        check(registrationToken, topic);
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    /** The topics subscribed so far in this process, in subscription order. */
    public static Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }

    private static void check(String registrationToken, String topic) {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
    }
}
