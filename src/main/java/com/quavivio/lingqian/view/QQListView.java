/*
 * An ExpandableListView that draws one extra header view over its rows to pin the current group's
 * header. The list is its own scroll listener, so each scroll and each layout pass call
 * configureHeaderView with the first visible flat position; that asks the adapter, when it
 * implements FormItemListener, for a state, has it bind the header, then places the header.
 * dispatchDraw paints the header over the rows only while the last state was 1 or 2. Nothing is
 * drawn until setHeaderView has been called.
 */
package com.quavivio.lingqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group header stays pinned at the top while its rows scroll, and
 * is pushed up by the next group's header. The adapter (a FormItemListener) says the header's
 * state and draws it into the view given to setHeaderView.
 */
public class QQListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private View headerView;
	private boolean headerVisible;
	private FormItemListener listener;

	public QQListView(Context context) {
		super(context);
		// Registering itself means a later setOnScrollListener call from outside replaces this
		// listener and stops the header updates on scroll.
		setOnScrollListener(this);
	}

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public QQListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that is not a FormItemListener leaves listener null, and configureHeaderView
		// then returns before showing anything.
		listener = adapter instanceof FormItemListener ? (FormItemListener) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is never added as a child, so it has to be measured here for
			// getMeasuredHeight to be non-zero.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after super so it lies over the rows.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	/** Shows, hides or pushes the header for the row at flat position firstVisible. */
	void configureHeaderView(int firstVisible) {
		if (headerView == null || listener == null || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(firstVisible);
		// A NULL packed type gives group -1; child is -1 when the first visible row is a group
		// row.
		int group = getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL ? -1 : getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		int height = headerView.getMeasuredHeight();
		switch (listener.getHeaderState(group, child)) {
		case 1:
			listener.bindGroupHeader(headerView, group, child, 255);
			headerView.layout(0, 0, headerView.getMeasuredWidth(), height);
			headerVisible = true;
			break;
		case 2:
			int bottom = getChildAt(0).getBottom();
			// With height 40: a first row ending at 25 gives y = -15, so the header spans -15 to
			// 25 and slides up with the row, alpha 255 * 25 / 40 = 159; a row ending at 60 gives y
			// = 0 and alpha 255.
			int y = bottom < height ? bottom - height : 0;
			// Math.max avoids dividing by zero when the header has no measured height yet.
			listener.bindGroupHeader(headerView, group, child, 255 * (height + y) / Math.max(height, 1));
			headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
			headerVisible = true;
			break;
		default:
			headerVisible = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
