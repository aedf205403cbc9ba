package com.zalnonia.android.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flash card's two sides, as flashcard_layout declares them.
 */
public class CustomViewFlipper extends ViewFlipper {

	public CustomViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
