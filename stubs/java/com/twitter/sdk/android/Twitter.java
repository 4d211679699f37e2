/*
 * Stand-in for Twitter Kit 1.x's Twitter kit (com.twitter.sdk.android), not the real library. A
 * kit for Fabric.with that keeps its auth config and connects to nothing.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
