package com.sec.smartgearapplications.phonecamera;

import android.hardware.Camera;

/**
 * Plays the controller's shutter sound when the camera signals the shutter moment.
 */
class ShutterListener implements Camera.ShutterCallback {  
	final CameraController owner;
	  
	ShutterListener(final CameraController owner) 
	{    
		this.owner = owner;  
	}    
	  
	@Override
	public void onShutter() 
	{    
		owner.shutterSound.play();  
	} 
}
