/*
 * Draws a circular progress indicator. The constructor reads sizes, colours and text from the
 * ProgressWheel styleable attributes, falling back to the field defaults, and sets up five Paint
 * objects once. onDraw layers a filled circle, the rim, an optional contour and the progress arc
 * inside the padded bounds, then centres the text. setProgress, incrementProgress and setText only
 * change state and call postInvalidate, so they may be called from a non-UI thread, and the next
 * draw picks up the values.
 */
package com.minevik.privotor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, counted in degrees (0 to 360), with a text in
 * its middle. Its look comes from the ProgressWheel attributes.
 */
public class ProgressWheel extends View {
	private int barColor = 0xAA000000;
	private int rimColor = 0xAADDDDDD;
	private int circleColor = 0x00000000;
	private int contourColor = 0xAA000000;
	private int textColor = 0xFF000000;
	private int barWidth = 20;
	private int rimWidth = 20;
	private int textSize = 20;
	private float contourSize = 0;
	/**
	 * Package-visible and read by onDraw as the sweep angle in degrees from the top; setProgress
	 * does not clamp it, only incrementProgress caps it at 360.
	 */
	int progress = 0;
	private String text = "";

	private final Paint barPaint = new Paint();
	private final Paint rimPaint = new Paint();
	private final Paint circlePaint = new Paint();
	private final Paint contourPaint = new Paint();
	private final Paint textPaint = new Paint();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
		rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
		textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
		contourSize = a.getDimension(R.styleable.ProgressWheel_contourSize, contourSize);
		barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
		rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
		circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
		contourColor = a.getColor(R.styleable.ProgressWheel_contourColor, contourColor);
		textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
		if (a.hasValue(R.styleable.ProgressWheel_text))
			text = a.getString(R.styleable.ProgressWheel_text);
		// The TypedArray must not be read after recycle, so every attribute is read first.
		a.recycle();
		setupPaint(barPaint, barColor, Style.STROKE, barWidth);
		setupPaint(rimPaint, rimColor, Style.STROKE, rimWidth);
		setupPaint(circlePaint, circleColor, Style.FILL, 0);
		setupPaint(contourPaint, contourColor, Style.STROKE, contourSize);
		setupPaint(textPaint, textColor, Style.FILL, 0);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	private static void setupPaint(Paint p, int color, Style style, float width) {
		p.setColor(color);
		p.setAntiAlias(true);
		p.setStyle(style);
		p.setStrokeWidth(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Strokes are centred on the path, so the oval is pulled in by half the wider stroke plus
		// the contour width to keep the rings inside the view; for example barWidth 20, rimWidth
		// 30 and contourSize 2 give an inset of 17 on every side.
		float inset = Math.max(barWidth, rimWidth) / 2f + contourSize;
		RectF bounds = new RectF(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(bounds, 360, 360, false, circlePaint);
		canvas.drawArc(bounds, 360, 360, false, rimPaint);
		if (contourSize > 0)
			canvas.drawArc(bounds, 360, 360, false, contourPaint);
		// A start angle of -90 begins at twelve o'clock, so a progress of 90 fills the top-right
		// quarter clockwise.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
		// Ascent is negative and descent positive, so subtracting their average from the vertical
		// centre puts the middle of the glyphs at the middle of the view.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}

	/** Sets the filled part of the ring, in degrees. */
	public void setProgress(int degrees) {
		progress = degrees;
		postInvalidate();
	}

	/** Moves the ring forward to the given degrees; the timers pass the degrees run so far. */
	public void incrementProgress(int degrees) {
		setProgress(Math.min(360, degrees));
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public String getText() {return text;}
}
