/*
 * Lays a standard ProgressBar on its side. Measuring swaps the two specs and the two results, size
 * changes are passed on swapped, and drawing rotates the canvas, so the framework always works in
 * its horizontal frame.
 */
package com.melririx.washer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal-style progress bar turned on its side: it fills from the top downwards. Width and
 * height are swapped for the framework's measuring and drawing, and the canvas is rotated by 90
 * degrees before the bar is drawn.
 */
public class VerticalProgressBar extends ProgressBar {

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent measures as if height were width; swapping the results back gives a tall
		// view. For example, a 20x200 request comes back 20 wide and 200 high.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The parent sizes its drawable to the swapped dimensions so that, after the rotation, the
		// bar fits the view.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// A 90-degree rotation turns the bar's left-to-right axis into top-to-bottom. The
		// translate by -getWidth() moves the drawing back into the view's bounds.
		canvas.rotate(90);
		canvas.translate(0, -getWidth());
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Keeps the drawable bounds in the swapped orientation.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
