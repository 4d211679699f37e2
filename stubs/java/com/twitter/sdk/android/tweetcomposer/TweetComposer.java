/*
 * Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android.tweetcomposer), not the real
 * library. Builder.show() opens Twitter's web intent with the prefilled text:
 * ACTION_VIEW https://twitter.com/intent/tweet?text=<text, URL-encoded as UTF-8; "" if none>.
 * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {

        private static final String WEB_INTENT = "https://twitter.com/intent/tweet?text=";

        private final Context context;
        private String text;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            String encoded;
            try {
                encoded = URLEncoder.encode(text == null ? "" : text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e); // UTF-8 is always supported
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_INTENT + encoded));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
