/*
 * Turns camera preview frames into messages for the service. At most one frame per 100 ms is
 * compressed from YUV to JPEG, then rotated and Base64-encoded by CameraPreview.encodeFrame. The
 * result is queued with the battery level through putSetting and sent by flushData.
 */
package com.sec.smartgearapplications.phonecamera.view;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.sec.smartgearapplications.phonecamera.provider.CameraControllerAccessoryProviderService;

import java.io.ByteArrayOutputStream;

class PreviewFrameCallback implements Camera.PreviewCallback {

	final CameraPreview cameraView;
	ByteArrayOutputStream jpegStream;
	Rect previewRect;
	YuvImage yuvImage;
	Camera.Parameters params;
	String encoded;
	
	PreviewFrameCallback(CameraPreview cameraView) {
		this.cameraView = cameraView;
		jpegStream = new ByteArrayOutputStream();
		// The frame size is fixed here from the parameters that startPreview sets, so startPreview
		// must run before this constructor.
		previewRect = new Rect(0, 0, cameraView.parameters.getPreviewSize().width,
				cameraView.parameters.getPreviewSize().height);
	}

	@Override
	public void onPreviewFrame(byte[] frameBuffer, Camera camera) {
		cameraView.currentTime = System.currentTimeMillis();
		if (cameraView.currentTime - cameraView.lastProcessTime > 100) {
			// Convert from YUV to JPEG + ROTATE
			params = camera.getParameters();
			yuvImage = new YuvImage(frameBuffer, params.getPreviewFormat(),
					previewRect.width(), previewRect.height(), null);
			yuvImage.compressToJpeg(previewRect, 50,
					jpegStream);
			// Encode in BASE64
			encoded = cameraView.encodeFrame(jpegStream.toByteArray(),
					previewRect.width(), previewRect.height());
			// Add data to message
			if (encoded.length() > 0) {
				CameraPreview.putSetting("image-real-time", encoded + "___base");
				CameraPreview.putSetting("phone-batery",
						CameraControllerAccessoryProviderService.batteryLevel);

				// Send message
				cameraView.flushData();
				cameraView.imageSent = true;
			}
			// The stream is reused, so it is emptied here to keep the next frame's JPEG from being
			// appended to this one. The timestamp advances even when encoding gave an empty
			// string.
			jpegStream.reset();
			cameraView.lastProcessTime = cameraView.currentTime;
		}
	}
}
