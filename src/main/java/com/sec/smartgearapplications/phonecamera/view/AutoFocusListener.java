package com.sec.smartgearapplications.phonecamera.view;

import android.hardware.Camera;

/**
 * Turns autofocus results into a "result_focus" entry that goes out with the next sent frame.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {
	
	final CameraPreview cameraView;

	AutoFocusListener(CameraPreview cameraView) {
		this.cameraView = cameraView;
	}

	@Override
	public void onAutoFocus(boolean result, Camera camera) {
		// If autofocus executed successfully
		if (result) {
			// Success
			cameraView.focused = true;
			// Queue result for the next message
			CameraPreview.putSetting("result_focus", "true");
			cameraView.camera.cancelAutoFocus();
		} else {
			// Failed
			cameraView.focused = false;
			// Queue result for the next message
			CameraPreview.putSetting("result_focus", "false");
		}
	}
}
