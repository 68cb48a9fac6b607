/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): a small working wheel.
 * It draws the adapter's item views for the rows around the current item (the current one in the
 * middle) and is scrolled by a vertical drag: each whole row dragged moves the current item by one,
 * up for the following items and down for the previous ones. A drag fires the scrolling
 * started/finished listeners; every change of the current item fires the changing listeners.
 * There is no fling or animation; the interpolator is only kept.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractWheel extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 3;
	private boolean cyclic = false;
	private Interpolator interpolator;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** parent handed to the adapter when it inflates rows; the rows are never added to it */
	private LinearLayout itemsParent;
	/** item views by index, kept for the rows drawn last time */
	private Map<Integer, View> itemViews = new HashMap<Integer, View>();
	private int itemHeight;

	private int touchSlop;
	private boolean scrolling;
	private float anchorY;
	private int scrollOffset;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item. Out of range, a cyclic wheel wraps it round and any other wheel
	 * ignores the call. The changing listeners hear of every real change.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** The current item is kept as it is, even when the new adapter has fewer items. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// No data-set observer is registered here, so changes inside the adapter are not redrawn
		// until something else invalidates, whereas the library's wheel listens for them.
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** index of the row shown at current+offset, or -1 when there is none */
	private int itemAt(int offset) {
		int count = getItemsCount();
		int index = currentItem + offset;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private View itemView(int index, Map<Integer, View> old) {
		View view = old.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
		}
		return view;
	}

	/** measures view for the given width (0: as wide as it likes) and the row's own height */
	private void measureItem(View view, int width, int height) {
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		itemHeight = 0;
		if (getItemsCount() > 0) {
			int index = itemAt(0);
			View view = itemView(index < 0 ? 0 : index, itemViews);
			itemViews.put(index < 0 ? 0 : index, view);
			measureItem(view, 0, 0);
			width = view.getMeasuredWidth();
			itemHeight = view.getMeasuredHeight();
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	private int rowHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		int inner = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.max(1, inner / Math.max(1, visibleItems));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		int rowHeight = rowHeight();
		int firstTop = top + (height - rowHeight) / 2 + scrollOffset;
		int half = visibleItems / 2 + 1;

		Map<Integer, View> old = itemViews;
		itemViews = new HashMap<Integer, View>();
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		for (int i = -half; i <= half; i++) {
			int index = itemAt(i);
			if (index < 0) {
				continue;
			}
			View view = itemView(index, old);
			itemViews.put(index, view);
			measureItem(view, width, rowHeight);
			view.layout(0, 0, width, rowHeight);
			canvas.save();
			canvas.translate(left, firstTop + i * rowHeight);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			anchorY = event.getY();
			scrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				if (Math.abs(event.getY() - anchorY) < touchSlop) {
					return true;
				}
				scrolling = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			int rowHeight = rowHeight();
			// dragging up (y falls) brings the following items to the middle
			int rows = (int) ((anchorY - event.getY()) / rowHeight);
			if (rows != 0) {
				anchorY -= rows * rowHeight;
				int count = getItemsCount();
				int target = currentItem + rows;
				if (!cyclic) {
					target = Math.max(0, Math.min(count - 1, target));
				}
				setCurrentItem(target);
			}
			scrollOffset = (int) (event.getY() - anchorY);
			if (!cyclic && ((currentItem == 0 && scrollOffset > 0)
					|| (currentItem == getItemsCount() - 1 && scrollOffset < 0))) {
				scrollOffset = 0;
			}
			invalidate();
			return true;
		// The offset simply drops to 0 here, where the library flings on a fast release and
		// animates the wheel onto the nearest item.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				scrollOffset = 0;
				invalidate();
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return true;
	}
}
