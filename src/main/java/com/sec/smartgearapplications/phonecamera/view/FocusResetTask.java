/*
 * CameraPreview posts this 1.5 s after showing focus; it stops the DrawingView animation and
 * redraws the view empty.
 */
package com.sec.smartgearapplications.phonecamera.view;

import android.graphics.Rect;

class FocusResetTask implements Runnable {
	final CameraPreview cameraView;
	FocusResetTask(CameraPreview cameraView) {
		this.cameraView = cameraView;
	}
	@Override
	public void run() {
		// Hide focus
		cameraView.focusView.showFocus(false, new Rect(0, 0, 0, 0));
		cameraView.focusView.invalidate();
	}
}
