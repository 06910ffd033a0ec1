package com.sec.smartgearapplications.phonecamera;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraSettings implements Parcelable
{
	String flashMode;
	String sceneMode;
	int timer;
	boolean frontCamera;
	boolean photoMode;
	boolean multiShoot;
	// current capture state
	boolean capturing = false;
	// variable use for focusing
	boolean focusing = false;
	int cameraIndex;

	/**
	 * Going through setFrontCamera also sets cameraIndex to the back camera. sceneMode starts as auto.
	 */
	public CameraSettings() 
	{
		setFlashMode("auto");
		sceneMode = "auto";
		setFrontCamera(false);
		setPhotoMode(true);
		setTimer(0);
		setMultiShoot(false);
		capturing = false;

	}

	
	/**
	 * Constructor
	 * @param flash : flash mode
	 * @param scene : scene mode
	 * @param timer: self-timer value
	 * @param front: front camera choice if TRUE | back camera if FALSE
	 * @param photoMode: photo mode if TRUE | video mode if FALSE
	 * @param multiShoot: multishoot choice
	 */
	public CameraSettings(String flash, String scene, int timer, boolean front,
							boolean photoMode, boolean multiShoot) 
	{
		this.flashMode = flash;
		this.sceneMode = scene;
		this.timer = timer;
		this.frontCamera = front;
		this.photoMode = photoMode;
		this.multiShoot = multiShoot;
		capturing = false;
		
		// cameraIndex must match frontCamera; change the camera only through setFrontCamera, which
		// keeps the two in step.
		cameraIndex = front ? CameraUtils.findFrontCameraId() : CameraUtils.findBackCameraId();
		
	}

	/**
	 * Set camera self-timer option
	 * @param timer: new timer value to set
	 */
	public void setTimer(int timer) 
	{
		this.timer = timer;
	}
	
	/**
	 * Setting camera flash option
	 * @param flash: new camera flash option to set
	 */
	public void setFlashMode(String flash) 
	{
		this.flashMode = flash;
	}

	/**
	 * Choose camera between front and back camera
	 * @param front: camera choice
	 */
	public void setFrontCamera(boolean front) 
	{
		this.frontCamera = front;
		cameraIndex = front ? CameraUtils.findFrontCameraId() : CameraUtils.findBackCameraId();
	}
	
	/**
	 * get way user choose
	 * @return ture if choose front camera
	 */
	public boolean getFrontCamera()
	{
		return frontCamera;
	}

	/**
	 * Choose between photo and video mode.
	 * @param photoMode: true for photo mode, false for video mode
	 */
	public void setPhotoMode(boolean photoMode) 
	{
		this.photoMode = photoMode;
	}

	/**
	 * Toggle multishoot mode properties.
	 * @param multiShoot: input value if multishoot mode is true (enable) | false (disable).
	 */
	public void setMultiShoot(boolean multiShoot)
	{
		this.multiShoot = multiShoot;
	}
	
	@Override
	public int describeContents()
	{
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
	}	
}
