package com.sec.smartgearapplications.phonecamera;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraSettings implements Parcelable
{
	String flashMode;
	String sceneMode;
	int orientation;
	boolean frontCamera;
	boolean autoRotate;
	boolean mirror;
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
		setAutoRotate(true);
		setOrientation(0);
		setMirror(false);
		capturing = false;

	}

	
	/**
	 * Constructor
	 * @param flash : flash mode
	 * @param scene : scene mode
	 * @param orientation: camera orientation
	 * @param front: front camera choice if TRUE | back camera if FALSE
	 * @param autoRotate: 
	 * @param mirror: Mirror display
	 */
	public CameraSettings(String flash, String scene, int orientation, boolean front,
							boolean autoRotate, boolean mirror) 
	{
		this.flashMode = flash;
		this.sceneMode = scene;
		this.orientation = orientation;
		this.frontCamera = front;
		this.autoRotate = autoRotate;
		this.mirror = mirror;
		capturing = false;
		
		// cameraIndex must match frontCamera; change the camera only through setFrontCamera, which
		// keeps the two in step.
		cameraIndex = front ? CameraUtils.findFrontCameraId() : CameraUtils.findBackCameraId();
		
	}

	/**
	 * Set camera lock phone orientation option
	 * @param orientation: new orientation to set
	 */
	public void setOrientation(int orientation) 
	{
		this.orientation = orientation;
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
	 * Set screen rotation.
	 * @param autoRotate: new rotation option for screen
	 */
	public void setAutoRotate(boolean autoRotate) 
	{
		this.autoRotate = autoRotate;
	}

	/**
	 * Toggle mirror mode properties.
	 * @param mirror: input value if mirror mode is true (enable) | false (disable).
	 */
	public void setMirror(boolean mirror)
	{
		this.mirror = mirror;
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
