/*
 * Handles a tap on the thumbnail by opening the last capture at CameraController.imagePath, either
 * in an image viewer or in the app's video player.
 */
package com.sec.smartgearapplications.phonecamera;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class PreviewClickListener implements View.OnClickListener
{
	final MainActivity owner;

	PreviewClickListener(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		File file = new File(CameraController.imagePath);
		owner.fileSize = file.length();
		// File.length gives 0 for a missing file, so a missing or empty capture only shows the
		// toast.
		if (!MainActivity.hasThumbnail || owner.fileSize<=0)
		{
			Toast.makeText(owner.getApplicationContext(), "No Data", Toast.LENGTH_LONG).show();
			return;
		}
		MainActivity.isViewingMedia = true;
		// Any path that isVideoFile rejects is treated as an image.
		if (!owner.isVideoFile(CameraController.imagePath))
		{
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(CameraController.imagePath)), "image/*");
			owner.startActivity(intent);
		}
		else
		{
			owner.openVideoPlayer();
			Log.d("anhduc", " Error show image preview: " );
		}
	}
}
