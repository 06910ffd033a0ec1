/*
 * Draws the tap-to-focus square and animates it on the main thread. showFocus starts a Handler
 * loop that calls run every 50 ms; run resizes the square and redraws it, and onDraw strokes it
 * while active. The loop keeps posting itself until showFocus(false, ...) clears active, which
 * FocusResetTask does.
 */
package com.sec.smartgearapplications.phonecamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DrawingView extends View implements Runnable {

	private final long frameDelay = 50;
	private Handler handler;
	private Rect focusRect;
	private Paint paint;
	private boolean active = false;
	private long elapsed = 0;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.handler = new Handler();
		this.paint = new Paint();
		this.paint.setColor(0xEED7D7D7);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(2);
		this.active = false;
	}
	
	public void showFocus(boolean active, Rect focusRect) {
		// Do nothing if already running
		if (this.active && active)return;
		this.active = active;
		this.focusRect = focusRect;
		// Show focus if active
		if (this.active) {
			elapsed = 0;
			// Removing pending posts first keeps only one loop running after a restart.
			handler.removeCallbacks(this);
			handler.postDelayed(this, frameDelay);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (active) {
			canvas.drawRect(focusRect.left, focusRect.top, focusRect.right,
					focusRect.bottom, paint);
		}
	}

	@Override
	public void run() {
		// This changes the caller's Rect in place. The square grows 5 px per side for five ticks
		// (elapsed 50 to 250) and shrinks for ten ticks (300 to 750), ending 25 px smaller per
		// side; after that it only redraws.
		elapsed += frameDelay;
		if (elapsed < 300) {
			focusRect.left -= 5;
			focusRect.top -= 5;
			focusRect.right += 5;
			focusRect.bottom += 5;
		}
		else if (elapsed < 800) {
			focusRect.left += 5;
			focusRect.top += 5;
			focusRect.right -= 5;
			focusRect.bottom -= 5;
		}
		invalidate();
		if (active) {
			handler.postDelayed(this, frameDelay);
		}
	}
	
	/**
	 * Sets the status of focusing
	 * 
	 * @param status
	 *            New status
	 */
	public void setStatusFocus(int status) {
		// Status 1: blue frame
		if (status == 1) {
			paint.setColor(Color.BLUE);
		}
		// Status 2: red frame
		else if (status == 2) {
			paint.setColor(Color.RED);
		}
	}
}
