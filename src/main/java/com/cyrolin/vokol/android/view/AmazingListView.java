package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the topmost section pinned over its first row. The header
 * view comes from setPinnedHeaderView and is filled by the AmazingAdapter's
 * configurePinnedHeader; the next section's first row pushes it up.
 */
public class AmazingListView extends ListView {

    private View pinnedHeader;
    private AmazingAdapter adapter;

    /**
     * Used when the list is inflated from XML.
     */
    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view is not added as a child: the list measures and draws it itself.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        invalidate();
    }

    /**
     * Only an AmazingAdapter gets a pinned header; any other adapter shows a plain list.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter instanceof AmazingAdapter ? (AmazingAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * Runs on every frame, so the header follows scrolling and data changes without a scroll
     * listener.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader == null || adapter == null || getChildCount() == 0) {
            return;
        }
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        int state = adapter.getPinnedHeaderState(position);
        if (state == AmazingAdapter.PINNED_HEADER_GONE) {
            return;
        }

        // While pushed up, the first row is the last of its section, and the header's bottom edge
        // follows that row's bottom. alpha uses the height measured on the previous frame; the
        // section, and so the text and height, stay the same while it is pushed.
        int pushedBottom = state == AmazingAdapter.PINNED_HEADER_PUSHED_UP
                ? getChildAt(0).getBottom() - getPaddingTop() : Integer.MAX_VALUE;
        int lastHeight = pinnedHeader.getMeasuredHeight();
        int alpha = lastHeight > 0 && pushedBottom < lastHeight ? 255 * Math.max(0, pushedBottom) / lastHeight : 255;
        adapter.configurePinnedHeader(pinnedHeader, position, alpha);

        // Measured after configuring, because the text decides the height.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, width, height);
        int top = Math.min(0, pushedBottom - height);

        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + top);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
