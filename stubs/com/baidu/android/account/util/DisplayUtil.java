package com.baidu.android.account.util;

import android.content.Context;

/**
 * Stand-in for the wallet SDK's display helper: dp to px.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
