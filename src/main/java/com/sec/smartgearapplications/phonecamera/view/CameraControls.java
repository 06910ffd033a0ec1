package com.sec.smartgearapplications.phonecamera.view;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.smartgearapplications.phonecamera.R;

/**
 * Represents the user interface of the camera application.
 */
public class CameraControls {

	private ImageView flashIcon;
	private ImageView videoButton;
	private ImageView modeIcon;
	public static ImageView videoIcon;
	public static ImageView recLed;
	/**
	 * Static, so every instance and setPreviewImage share one view.
	 */
	private static CircularImageView previewImage;
	private TextView timeText;
	private Activity activity;
	public static Boolean enabled = true;

	public CameraControls(Activity activity) {
		this.activity = activity;
		bindViews();
	}

	/**
	 * Binds the {@link View}s contained in this object to their matching views
	 * in the layout.
	 */
	private void bindViews() {
		flashIcon = (ImageView) activity.findViewById(R.id.mode_flash);
		videoButton = (ImageView) activity.findViewById(R.id.camera_video);
		videoButton.setVisibility(View.VISIBLE);
		modeIcon = (ImageView) activity.findViewById(R.id.mode_camera);
		videoIcon = (ImageView) activity.findViewById(R.id.video_icon_play);
		recLed = (ImageView) activity.findViewById(R.id.rec_led);
		previewImage = (CircularImageView) activity
				.findViewById(R.id.preview_image);
		// Replaces the styled border width with 3 px.
		previewImage.setBorderWidth(3);
		timeText = (TextView) activity.findViewById(R.id.text_time);
		// Stays hidden until recording. INVISIBLE keeps its space in the layout.
		timeText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the mode not supported icon
	 */
	public void showNotSupportedMode() {
		modeIcon.setImageResource(R.drawable.not_support_mode);
	}

	/**
	 * Rotates the icons and buttons
	 * 
	 * @param newRotation
	 *            New value for rotation
	 * @param currentRotation
	 *            Old value for rotation
	 */
	public void rotateIcons(int newRotation, int currentRotation) {
		int from_rotation = 0;
		int to_rotation = 0;

		// Rotation codes map to icon angles: 0 to -90, 1 to 180, 2 to 90, 3 to 0. An unknown new
		// rotation also gives 0.
		switch (newRotation) {
		case 0:
			to_rotation = -90;
			break;
		case 1:
			to_rotation = 180;
			break;
		case 2:
			to_rotation = 90;
			break;
		case 3:
			to_rotation = 0;
			break;
		}

		switch (currentRotation) {
		case 0:
			from_rotation = -90;
			break;
		case 1:
			from_rotation = 180;
			break;
		case 2:
			from_rotation = 90;
			break;
		default:
			from_rotation = 0;
		}

		// Turn the shorter way between these two orientations
		if (from_rotation == -90 && to_rotation == 180) {
			to_rotation = -180;
		} else if (from_rotation == 180 && to_rotation == -90) {
			from_rotation = -180;
		}
		
		final RotateAnimation anim = new RotateAnimation(from_rotation, to_rotation, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		// Keeps the end angle after the 500 ms turn instead of snapping back.
		anim.setFillAfter(true);

		// The video button gets its own animation instance, while the other three views share
		// anim.
		final RotateAnimation anim1 = new RotateAnimation(from_rotation, to_rotation, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim1.setInterpolator(new LinearInterpolator());
		anim1.setDuration(500);
		anim1.setFillAfter(true);

		videoButton.startAnimation(anim1);
		modeIcon.startAnimation(anim);
		flashIcon.startAnimation(anim);
		previewImage.startAnimation(anim);
	}

	/**
	 * Sets a new preview image
	 * 
	 * @param newImage
	 *            The new image
	 */
	public void setPreviewImage(CircularImageView newImage) {
		previewImage = newImage;
	}

	/**
	 * Sets a new flash mode
	 * 
	 * @param newFlash
	 *            New flash mode
	 */
	public void setFlashMode(String newFlash) {
		// newFlash must not be null, because a switch on a null String throws. Unknown modes leave
		// the icon unchanged.
		switch (newFlash) {
		case Camera.Parameters.FLASH_MODE_ON:
			flashIcon.setImageResource(R.drawable.flash_on);
			break;
		case Camera.Parameters.FLASH_MODE_OFF:
			flashIcon.setImageResource(R.drawable.flash_off);
			break;
		case Camera.Parameters.FLASH_MODE_AUTO:
			flashIcon.setImageResource(R.drawable.flash_auto);
			break;
		}
	}

	/**
	 * Returns the video time text view
	 * 
	 * @return Video time text view
	 */
	public TextView getTimeText() {
		return timeText;
	}

	/**
	 * Sets a new camera mode
	 * 
	 * @param newMode
	 *            New camera mode
	 */
	public void setMode(String newMode) {
		// The same null and unknown-value rules apply to newMode.
		switch (newMode) {
		case Camera.Parameters.SCENE_MODE_HDR:
			modeIcon.setImageResource(R.drawable.mode_hdr);
			break;
		case Camera.Parameters.SCENE_MODE_AUTO:
			modeIcon.setImageResource(R.drawable.mode_auto);
			break;
		case Camera.Parameters.SCENE_MODE_NIGHT:
			modeIcon.setImageResource(R.drawable.mode_night);
			break;
		}
	}

	/**
	 * Returns the current preview image view
	 * 
	 * @return Current preview image view
	 */
	public CircularImageView getPreviewImage() {
		return previewImage;
	}

	/**
	 * Sets the recording state in the UI
	 * 
	 * @param newState
	 *            New recording state
	 */
	public void setRecordingState(String newState) {
		// Any state other than "video" shows the photo controls.
		if (newState.equals("video")) {
			timeText.setVisibility(View.VISIBLE);
			videoButton.setImageResource(R.drawable.camera_main_btn_stop);
		} else {
			timeText.setVisibility(View.INVISIBLE);
			videoButton.setImageResource(R.drawable.photo_camera);
		}
	}
}
