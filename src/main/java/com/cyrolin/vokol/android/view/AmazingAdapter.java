package com.cyrolin.vokol.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter for an AmazingListView: rows are grouped into the sections of the SectionIndexer, the
 * first row of each section shows the section header, and the list pins the header of the section
 * at the top.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    /** No pinned header, e.g. for an empty list. */
    public static final int PINNED_HEADER_GONE = 0;
    /** The pinned header is drawn in full at the top. */
    public static final int PINNED_HEADER_VISIBLE = 1;
    /** The row is the last of its section, so the next section's header pushes the pinned one up. */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Rows come from getAmazingView; the header inside each row is then shown only for the first
     * row of its section.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = getAmazingView(position, convertView, parent);
        bindSectionHeader(row, position, getPositionForSection(getSectionForPosition(position)) == position);
        return row;
    }

    /**
     * How the list draws the pinned header while position is the first visible row.
     */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
        if (nextSectionPosition > 0 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * Paging hook kept for subclasses. The lists here load all their rows at once, so nothing
     * requests a page.
     */
    protected abstract void onNextPageRequested(int page);

    /**
     * Shows the section header inside the row when displaySectionHeader is true, hides it
     * otherwise.
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * Builds the row itself, in place of getView.
     */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Sets the pinned header for the section of position. alpha runs from 255 (fully shown) down
     * to 0 while the header is pushed up.
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
