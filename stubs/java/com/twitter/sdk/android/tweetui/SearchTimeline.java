/*
 * Stand-in for Twitter Kit's SearchTimeline (com.twitter.sdk.android.tweetui), not the real
 * library. It keeps the search query and page size it is built with and searches nothing.
 */
package com.twitter.sdk.android.tweetui;

public class SearchTimeline {

    private final String query;
    private final Integer maxItemsPerRequest;

    private SearchTimeline(String query, Integer maxItemsPerRequest) {
        this.query = query;
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    public static class Builder {

        private String query;
        private Integer maxItemsPerRequest;

        public Builder() {
        }

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder maxItemsPerRequest(Integer maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query, maxItemsPerRequest);
        }
    }
}
