/*
 * The drawer's layout depends only on direction, the two offsets and the expanded flag. onMeasure
 * and onLayout place the two children from these values. open/close flip the flag and request a
 * new layout, and the animate variants add a slide on opening only.
 */
package com.melririx.washer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melririx.washer.R;

/**
 * A drawer made of a handle and a content view, both direct children found by the ids given in
 * app:handle and app:content. Closed, only the handle shows, at the edge the drawer opens from;
 * opened, the handle moves to the far side (less topOffset) and the content fills the rest.
 * A tap on the handle toggles the drawer when allowSingleTap is set (the default).
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/** Values of the app:direction enum. */
	public static final int DIRECTION_RIGHT_TO_LEFT = 0;
	/**
	 * These constants must stay equal to the app:direction enum values in the styleable, since the
	 * raw int is read from the attributes.
	 */
	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
	public static final int DIRECTION_LEFT_TO_RIGHT = 2;
	public static final int DIRECTION_TOP_TO_BOTTOM = 3;

	/**
	 * Slide-in duration in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 300;

	private int handleId;
	private int contentId;
	private View handle;
	private View content;

	private int direction;
	private boolean vertical;
	private int topOffset;
	private int bottomOffset;
	private boolean allowSingleTap;
	private boolean animateOnClick;

	/**
	 * The one piece of open state; every layout position and the touch result come from it.
	 */
	private boolean expanded = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		// Only bottom-to-top and top-to-bottom are vertical. Every other value, including an
		// unknown one, is laid out horizontally in onMeasure. In onLayout an unknown value falls
		// to the bottom-to-top case.
		vertical = direction == DIRECTION_BOTTOM_TO_TOP || direction == DIRECTION_TOP_TO_BOTTOM;
		bottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		topOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		allowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		animateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		// Both ids must name views inside this drawer: onFinishInflate and every later method use
		// handle and content without a null check.
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		// The drawer starts closed, so content is hidden until open() runs.
		content.setVisibility(View.GONE);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With allowSingleTap off, handle taps do nothing and the drawer opens only from
				// code.
				if (!allowSingleTap)
					return;
				if (animateOnClick)
					animateToggle();
				else
					toggle();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The handle gets the parent's own specs; the content is then forced to exactly the space
		// the handle and topOffset leave.
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			// Example: height 800, handle 60 and topOffset 100 give content 640 high; the clamp
			// keeps it at 0 when the handle and offset exceed the height.
			int contentHeight = Math.max(0, height - handleHeight() - topOffset);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		} else {
			int contentWidth = Math.max(0, width - handleWidth() - topOffset);
			content.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int hw = handleWidth();
		int hh = handleHeight();
		int handleLeft;
		int handleTop;
		int contentLeft = 0;
		int contentTop = 0;
		// Closed, the handle sits at the opening edge, pushed further out by bottomOffset. Open,
		// it sits topOffset from the far edge, and the content fills the span between the handle
		// and that edge.
		switch (direction) {
		case DIRECTION_TOP_TO_BOTTOM:
			handleLeft = (width - hw) / 2;
			// Example, height 800, hh 60, topOffset 100: open gives handleTop 640 and contentTop
			// 0, so the content covers 0..640 above the handle; closed gives handleTop
			// -bottomOffset.
			handleTop = expanded ? height - topOffset - hh : -bottomOffset;
			contentTop = handleTop - content.getMeasuredHeight();
			break;
		case DIRECTION_LEFT_TO_RIGHT:
			handleTop = (height - hh) / 2;
			handleLeft = expanded ? width - topOffset - hw : -bottomOffset;
			contentLeft = handleLeft - content.getMeasuredWidth();
			break;
		case DIRECTION_RIGHT_TO_LEFT:
			handleTop = (height - hh) / 2;
			// Example, width 480, hw 40, bottomOffset 0: closed puts the handle at 440 and the
			// content at 480, just off screen. Open puts the handle at topOffset.
			handleLeft = expanded ? topOffset : width - hw + bottomOffset;
			contentLeft = handleLeft + hw;
			break;
		default: // DIRECTION_BOTTOM_TO_TOP
			handleLeft = (width - hw) / 2;
			// Example, height 800, hh 60, topOffset 100: open gives handle at 100 and content from
			// 160 to 800; closed gives handle at 740 and content starting at 800.
			handleTop = expanded ? topOffset : height - hh + bottomOffset;
			contentTop = handleTop + hh;
			break;
		}
		// The content is laid out even when closed, off the visible area; it is GONE then, so it
		// is not drawn.
		handle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
		content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(),
				contentTop + content.getMeasuredHeight());
	}

	private int handleWidth() {
		// A GONE handle takes no space, so the content grows into the space the handle would have
		// used.
		return handle.getVisibility() == View.GONE ? 0 : handle.getMeasuredWidth();
	}

	private int handleHeight() {
		return handle.getVisibility() == View.GONE ? 0 : handle.getMeasuredHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Opened, the drawer keeps touches from reaching the views below it; closed, it lets
		// them through.
		return expanded;
	}

	public boolean isOpened() {
		return expanded;
	}

	/**
	 * Setting VISIBLE before requestLayout makes the next layout place and draw the content at its
	 * open position.
	 */
	public void open() {
		if (expanded)
			return;
		expanded = true;
		content.setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
	}

	public void close() {
		if (!expanded)
			return;
		expanded = false;
		// Stops a slide still running from animateOpen, so the content is hidden at once.
		content.clearAnimation();
		content.setVisibility(View.GONE);
		requestLayout();
		invalidate();
	}

	public void toggle() {
		if (expanded)
			close();
		else
			open();
	}

	/** Opens at once and slides the content in from the closed edge. */
	public void animateOpen() {
		if (expanded)
			return;
		// open() runs first, so the view is already in its final place; the animation only offsets
		// its drawing, starting one full drawer size away on the closed side.
		open();
		float fromX = 0, fromY = 0;
		int width = getWidth();
		int height = getHeight();
		switch (direction) {
		case DIRECTION_TOP_TO_BOTTOM:
			// Example: a 600-high drawer opening downward starts the content 600 px above its
			// place and slides it to 0.
			fromY = -height;
			break;
		case DIRECTION_LEFT_TO_RIGHT:
			fromX = -width;
			break;
		case DIRECTION_RIGHT_TO_LEFT:
			fromX = width;
			break;
		default:
			fromY = height;
			break;
		}
		Animation animation = new TranslateAnimation(fromX, 0, fromY, 0);
		animation.setDuration(ANIMATION_DURATION);
		content.startAnimation(animation);
	}

	/** Closes at once; the content is hidden right away. */
	public void animateClose() {
		close();
	}

	public void animateToggle() {
		if (expanded)
			animateClose();
		else
			animateOpen();
	}
}
