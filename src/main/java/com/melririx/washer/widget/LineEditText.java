/*
 * An EditText that draws a grey horizontal rule under each text line, across its full width. It
 * draws at least as many rules as fit in its height, even when there are fewer text lines.
 */
package com.melririx.washer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

	private Paint linePaint = new Paint();

	private int paperColor;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.rgb(102, 102, 102));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int line_height = getLineHeight();

		// For example, a height of 100 with a line height of 30 gives 100/30+1 = 4 rules, so an
		// empty field is still ruled.
		int count = height / line_height + 1;
		int lineCount = getLineCount();
		if (lineCount < count)
			lineCount = count;
		int distance_with_btm = (int) (getLineHeight() - getTextSize());
		for (int i = 0; i < lineCount; i++) {
			// Each rule sits one line height below the previous one, shifted by the fixed 15 and
			// by the gap between line height and text size.
			int lineY = (i + 1) * line_height + 15 - distance_with_btm;
			canvas.drawLine(0, lineY, getWidth(), lineY, linePaint);// 从左到右都画上横线
		}
	}
}
