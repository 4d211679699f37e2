/*
 * Stand-in for Twitter Kit's TweetTimelineListAdapter (com.twitter.sdk.android.tweetui), not the
 * real library. A list adapter that keeps the timeline it is built with and lists no tweets: it
 * loads nothing, so its count is always 0 and refresh(...) has nothing to reload.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TweetTimelineListAdapter extends BaseAdapter {

    /** Completion callback type for refresh. Never called here: there is nothing to load. */
    public interface Callback {
    }

    private final SearchTimeline timeline;

    private TweetTimelineListAdapter(SearchTimeline timeline) {
        this.timeline = timeline;
    }

    /** Reloads nothing, since the stand-in has no tweets; a null callback is allowed. */
    public void refresh(Callback callback) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        throw new IndexOutOfBoundsException("No tweets: position " + position);
    }

    @Override
    public long getItemId(int position) {
        throw new IndexOutOfBoundsException("No tweets: position " + position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new IndexOutOfBoundsException("No tweets: position " + position);
    }

    public static class Builder {

        private SearchTimeline timeline;

        public Builder(Context context) {
        }

        public Builder setTimeline(SearchTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public Builder setViewStyle(int styleResId) {
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(timeline);
        }
    }
}
