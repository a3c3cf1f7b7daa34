/*
 * Forwards layout size changes to a single registered listener, replacing any earlier one.
 */
package com.minevik.kriyapostures;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports its size once it is laid out, so the posture frames can be scaled
 * to it.
 */
public class KriyaImageView extends ImageView {

	public interface OnImageViewSizeChanged {
		void invoke(ImageView view, int w, int h);
	}

	private OnImageViewSizeChanged onSizeChanged;

	public KriyaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnImageViewSizeChanged(OnImageViewSizeChanged listener) {
		onSizeChanged = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sizes of zero width are not passed on, and a listener set after the first layout only
		// hears of later changes.
		if (onSizeChanged != null && w > 0)
			onSizeChanged.invoke(this, w, h);
	}
}
