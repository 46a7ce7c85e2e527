package com.solrodor.libs.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal strip of font previews on the text screen.
 */
@SuppressWarnings("deprecation")
public class HscView extends Gallery {

	public HscView(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one used when the view is inflated from a layout.
	 */
	public HscView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
