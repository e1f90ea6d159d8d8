/*
 * A ListView that draws the current section's header over the top of the list. The header is
 * pushed upward when the next header reaches it. A touch that starts on the drawn header goes to
 * the header view for the whole gesture, and a header tap the header does not take is reported as
 * a section click. It works only with a SectionedBaseAdapter and this class's own click listener
 * type.
 */
package ht.sview.assembly.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 分区标题固定在顶部的列表（配合 SectionedBaseAdapter）：当前分区的标题画在列表顶端，
 * 下一个标题上来时把它推上去。落在固定标题上的触摸交给标题视图自己处理，
 * 标题没有接收的点按算作分区点击。
 */
public class PinnedHeaderListView extends ListView {
	/**
	 * The header view is passed back to the adapter as convertView on every draw, so it is reused.
	 */
	private View pinnedHeader;
	/**
	 * This is -1 only before the first pinned draw.
	 */
	private int pinnedSection = -1;
	private int pinnedTop;
	private boolean pinnedShown;
	private boolean touchOnHeader;
	private boolean headerTookTouch;
	private OnItemClickListener clickListener;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The listener is kept so header taps can reach onSectionClick, and super also gets it so row
	 * clicks work.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
		super.setOnItemClickListener(listener);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// This is cleared on every draw, so the touch code never hits a header that was not drawn
		// in the last frame.
		pinnedShown = false;
		if (!(getAdapter() instanceof SectionedBaseAdapter) || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		// 首行就是完整显示的标题时不用另画
		if (adapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
			return;
		}
		pinnedSection = adapter.getSectionForPosition(first);
		pinnedHeader = adapter.getSectionHeaderView(pinnedSection, pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The width is exact, without padding, and the height is unspecified so the header takes
		// its natural height.
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, height);
		pinnedTop = 0;
		// Only the first header below the top matters. For example, with header height 40 and the
		// next header's top at 25, pinnedTop becomes -15, pushing the pinned header up 15 pixels.
		for (int i = 1; i < getChildCount(); i++) {
			if (adapter.isSectionHeader(first + i)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < height) {
					pinnedTop = nextTop - height;
				}
				break;
			}
		}
		pinnedShown = true;
		canvas.save();
		canvas.translate(getPaddingLeft(), pinnedTop);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// The hit test runs only on ACTION_DOWN, and its result routes the rest of the gesture
			// even if the finger leaves the header.
			touchOnHeader = pinnedShown && ev.getY() >= pinnedTop
					&& ev.getY() < pinnedTop + pinnedHeader.getHeight();
		}
		if (!touchOnHeader) {
			return super.dispatchTouchEvent(ev);
		}
		// The event is moved into header coordinates and then moved back, because the same event
		// object may be used further on.
		ev.offsetLocation(-getPaddingLeft(), -pinnedTop);
		boolean handled = pinnedHeader.dispatchTouchEvent(ev);
		ev.offsetLocation(getPaddingLeft(), pinnedTop);
		if (action == MotionEvent.ACTION_DOWN) {
			// The header's answer to the down event decides whether the later up counts as a
			// section click.
			headerTookTouch = handled;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchOnHeader = false;
			if (action == MotionEvent.ACTION_UP && !headerTookTouch && clickListener != null) {
				// A pinned header has no list row, so it is reported with id -1.
				clickListener.onSectionClick(this, pinnedHeader, pinnedSection, -1);
			}
		}
		// Header gestures are consumed so the list underneath never scrolls or clicks during them.
		return true;
	}

	/**
	 * 按（分区，行）回调的点击监听：数据行调用 onItemClick，标题行调用 onSectionClick。
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			// The adapter must be a SectionedBaseAdapter or this cast throws. A row at position -1
			// inside its section is a header row.
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) parent.getAdapter();
			int section = adapter.getSectionForPosition(rawPosition);
			int position = adapter.getPositionInSectionForPosition(rawPosition);
			if (position < 0) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, position, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}
}
