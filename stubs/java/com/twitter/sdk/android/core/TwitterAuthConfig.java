/*
 * Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android.core), not the real
 * library. It keeps the consumer key and secret it is handed; nothing reads them.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
