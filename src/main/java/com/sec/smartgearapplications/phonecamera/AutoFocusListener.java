/*
 * Autofocus callback that takes the picture once focusing finishes, ignoring success, so a failed
 * focus still captures.
 */
package com.sec.smartgearapplications.phonecamera;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback{
	
	final CameraController owner;
	  
	AutoFocusListener(final CameraController owner) 
	{    
		this.owner = owner;  
	} 
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		owner.takePicture();
		}

}
