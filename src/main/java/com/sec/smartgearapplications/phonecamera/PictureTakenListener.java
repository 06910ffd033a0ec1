/*
 * Picture callback: clears capturing so takePicture accepts another shot, restarts the preview,
 * saves the bytes in a background task, and sends a thumbnail result.
 */
package com.sec.smartgearapplications.phonecamera;

import android.hardware.Camera;

class PictureTakenListener implements Camera.PictureCallback
{
	final CameraController owner;

	PictureTakenListener(final CameraController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera)
	{
		MainActivity.hasThumbnail = true;
		owner.settings.capturing = false;
		owner.preview.setFocused(false);
		owner.preview.startPreview(owner.camera);
		owner.new SaveImageTask().execute(data);
		CameraUtils.savePreference(owner.context, "type_videoorcamera", "camera");
		owner.sendPhotoResult(data);
	}
}
