package com.sec.smartgearapplications.phonecamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import com.sec.smartgearapplications.phonecamera.view.CameraControls;
import com.sec.smartgearapplications.phonecamera.view.CameraPreview;

import org.json.JSONException;
import org.json.JSONObject;

// Responsible for managing & controlling camera 
@SuppressLint("InlinedApi")
public class CameraController 
{
	public static String imagePath ="";
	Camera camera;
	Camera initialCamera = camera;
	int rotationIndex = 3;
	CameraSettings settings;
	Camera.PictureCallback pictureCallback;
	Camera.ShutterCallback shutterCallback;
	Context context;
	Camera.Parameters parameters;
	
	private CameraControls layout;
	CameraPreview preview;
	
	private static boolean paused = false;
	static int captureState = 0;
	ShutterSoundPlayer shutterSound;
	
	private static MediaRecorder recorder;
	public static int videoWidth;
    public static int videoHeight;
    
	/**
	 * Only state 2 yields a file; any other state returns null. The path is also stored in
	 * MainActivity.videoPath and imagePath so stopping, scanning and the preview click can find
	 * the recording.
	 */
	private File getOutputFile(int state){
		File root = CameraUtils.createVideoFile();
		
		File file = null;
        // 2: video output
        if (state == 2){
        	file = new File(root.getAbsolutePath());
        	MainActivity.videoPath = root.getAbsolutePath();
        	imagePath = root.getAbsolutePath();
        }
        
		return file;
    }
	
	
	/**
	 * Public constructor
	 * @param context
	 * @param settings : camera settings
	 * @param layout : where camera controls bound
	 */
	public CameraController(Context context, CameraSettings settings, CameraControls layout) 
	{
		this.context = context;
		this.settings = settings;
		this.layout = layout;
		preview = new CameraPreview(context, camera);
		shutterSound = new ShutterSoundPlayer(context);
	}

	/**
	 * take an async callback 
	 * @return
	 */
	private Camera.PictureCallback createPictureCallback() {
		return new PictureTakenListener(this);
	}
	
	/**
	 * Take an async callback
	 * @return
	 */
	private Camera.ShutterCallback createShutterCallback() {
		return new ShutterListener(this);
	}
	
	/**
	 * Downsample bitmap dimension to required size <bw, bh> 
	 * @param options : options parsing bitmap file
	 * @param bw : sampled width
	 * @param bh : sampled height in pixel 
	 * @return : sampling down rate
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int bw, int bh) 
	{
		int sampleSizeX = 1;
		int sampleSizeY = 1;
		if (options.outHeight > bh || options.outWidth > bw) 
		{			
			sampleSizeY = Math.round((float) options.outHeight / (float) bh);
			sampleSizeX = Math.round((float) options.outWidth / (float) bw);
		}
		return sampleSizeX < sampleSizeY ? sampleSizeX : sampleSizeY;
	}

	/**
	 * Rotate bitmap by amount
	 * @param bmp : bitmap rotating on
	 * @param orientationIndex : orientation index (0-3) of the phone
	 * @return : return rotated bmp
	 */
	public Bitmap rotateBitmap(Bitmap bmp, int orientationIndex) 
	{
		Matrix matrix = new Matrix();
		int rotateDegrees = 0;
		switch (orientationIndex) 
		{
	       case 0:  
	    	   rotateDegrees = 0; 
	    	   break;
	       case 1:  
	    	   rotateDegrees = 90; 
	           break;
	       case 2:  
	    	   rotateDegrees = 180; 
	    	   break;
	       case 3:  
	    	   rotateDegrees = 270; 
	    	   break;
		}
		// Index 1 rotates by 180 and index 3 by 0, for either camera.
		if(rotateDegrees==270 || rotateDegrees==90){
			matrix.postRotate((360+270-rotateDegrees)%360);
		}
		else{
			if(settings.getFrontCamera()){
				matrix.postRotate(270-rotateDegrees);
			}
			else{
				matrix.postRotate((360+270-rotateDegrees+180)%360);
			}
		}
		
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * creating downsampling bitmap from file <fileName> to required size  <bw, bh>
	 * @param fileName 
	 * @param bw : sampled width 
	 * @param bh : sampled height in pixel
	 * @return : downsample bitmap
	 */
	public Bitmap decodeSampledFile(String fileName, int bw, int bh) 
	{
		// Decode the bitmap from sdcard
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels; the second decodes
		// with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inSampleSize = calculateInSampleSize(options, bw, bh);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	/**
	 * creating downsampling bitmap from data <bytes> to required size  <bw, bh>
	 * @param bytes : byte input. 
	 * @param bw : sampled width 
	 * @param bh : sampled height in pixel
	 * @return : downsample bitmap
	 */
	public Bitmap decodeSampledBytes(byte[] bytes, int bw, int bh) 
	{
		// Decode the bitmap from camera
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Same two-pass decode as decodeSampledFile. A null array fails on bytes.length.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = calculateInSampleSize(options, bw, bh);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * extract bitmap to base64 data
	 * @param bmp : bitmap extract on 
	 * @return base64 string data
	 */
	public String toBase64(Bitmap bmp) 
	{
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 80 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOS);
		byte[] byteArray = byteArrayOS.toByteArray();
		// DEFAULT breaks the output into lines.
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	/**
	 * get supported screne mode of camera
	 * @return
	 */
	public List getSceneModes()
	{
		// Returns null when no camera is open or it reports no scene modes; in both cases the
		// layout shows its not-supported notice.
		List supportedSceneModes = null;
		if (camera != null)
			supportedSceneModes = camera.getParameters().getSupportedSceneModes();

		if (supportedSceneModes==null) {
			layout.showNotSupportedMode();
		}
		return supportedSceneModes;
	}

	/**
	 * focusing the camera at a point on screen
	 * @param x : focus point on screen
	 * @param y : focus point on screen
	 */
	public void setFocusPoint(double x, double y) 
	{
		preview.focusAt(x, y, rotationIndex);
	}
	
	/**
	 * Applying camera's orientation that based on phone orientation
	 * @param type : screen's rotating type
	 */
	public void applyRotation(int type) 
	{
		// Does nothing without an open camera. A type outside 0-3 returns before any parameters
		// change.
		if (camera != null) 
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(settings.cameraIndex, cameraInfo);
			int degrees = cameraInfo.orientation;
			Camera.Parameters parameter;
			int angle = 0;
			switch (type) 
			{
				case 0:  
					angle = 0; 
					break;
				case 1:  
					angle = 90; 
					break;
				case 2:  
					angle = 180; 
					break;
				case 3:  
					angle = 270; 
					break;
				default: return;
			}
			try 
			{
				// Front: (360 + sensor - angle) % 360; back: (sensor + angle) % 360. Example: a
				// back sensor at 90 with type 1 gives 180. Any exception from the parameter calls
				// is ignored.
				parameter = camera.getParameters();
				if(settings.getFrontCamera())
					parameter.setRotation((360+degrees-angle)%360);
				else
					parameter.setRotation((360+degrees+angle)%360);
				camera.setParameters(parameter);
			} 
			catch (Exception exception) 
			{
			}
			
		}
	}
	
	/**
	 * setting resolution to camera on photo mode, or the recording size on video mode.
	 * @param resolution : string resolution.
	 */
	public void setResolution(String resolution)
	{
		// The resolution is "WIDTHxHEIGHT", for example "1280x720". In video mode it is only
		// stored, for startRecording to use; in photo mode it is applied now. Other formats throw
		// from split or parseInt.
		if(MainActivity.cameraType.equals("video")){
			String[] sizes = resolution.split("x");
			CameraController.videoWidth	= Integer.parseInt(sizes[0]);
			CameraController.videoHeight = Integer.parseInt(sizes[1]);
		}
		else{
			Camera.Parameters parameters = camera.getParameters();
			String[] sizes = resolution.split("x");
			parameters.setPictureSize(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
			camera.setParameters(parameters);
		}
	}
	
	/**
	 * sending message <message> <key type> to sap
	 * @param key : type of communicating
	 * @param message : message
	 */
	public void sendToService(String key, String message) 
	{
		String jsonString = CameraUtils.createMessage(key, message);
		// A local broadcast reaches only receivers in this process.
		Intent intent = new Intent("com.sec.smartgearapplications.phonecamera.camera.to.service");
		intent.putExtra("from_camera_activity", jsonString);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * Setting pause state.
	 * @param p : flag on paused state.
	 */
	public void setPaused(boolean p) 
	{
		paused = p;
	}
	
	/**
	 * sending take photo result to sap
	 * @param bytes : source data
	 */
	public void sendPhotoResult(byte[] bytes) 
	{
		// Builds a 64x85 thumbnail, turned to match the phone orientation.
		Bitmap bitmap = rotateBitmap(decodeSampledBytes(bytes, 64, 85), rotationIndex);
		layout.getPreviewImage().setImageBitmap(bitmap);
		JSONObject outputJSON = new JSONObject();
		try 
		{
			outputJSON.put("url", imagePath);
			outputJSON.put("data", toBase64(bitmap));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		CameraPreview.putSetting("takephotoresult", outputJSON);
	}
	
	/**
	 * Stopping the camera preview.
	 */
	public void stopPreview(){
		preview.releaseCamera(camera);
	}
	
	/**
	 * Setting flash mode of camera.
	 * @param flash : String flash mode.
	 */
	public boolean setFlashMode(String flash) 
	{
		settings.flashMode = flash;
		boolean success = false;
		// A mode the camera does not list leaves the parameters unchanged and returns false.
		Camera.Parameters parameters = camera.getParameters();
		List list = parameters.getSupportedFlashModes();
		switch(flash){
				case "auto":
					if(list.contains("auto")){
						parameters.setFlashMode("auto");
						success = true;
					}
					break;
				case "off":
					if(list.contains("off")){
						parameters.setFlashMode("off");
						success = true;
					}
					break;
				case "on":
					if(list.contains("on")){
						parameters.setFlashMode("on");
						success = true;
					}
					break;
		}
		camera.setParameters(parameters);
		return success;
	}
	
	/**
	 * sending video photo result to sap
	 * @param bytes : data of photo
	 */
	public void sendVideoPhotoResult(byte[] bytes) 
	{
		Bitmap bitmap = rotateBitmap(decodeSampledBytes(bytes, 64, 85), rotationIndex);
		layout.getPreviewImage().setImageBitmap(bitmap);
		JSONObject outputJSON = new JSONObject();
		try 
		{
			outputJSON.put("url", imagePath);
			outputJSON.put("data", toBase64(bitmap));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		CameraPreview.putSetting("takephotovideoresult", outputJSON);
	}
	
	/**
	 * Restarting camera.
	 */
	public void restartCamera() {
		// Release must come first; the camera cannot be opened while this object still holds it.
		releaseCamera();
		openCamera();
		startPreview();
	}
	
	/**
	 * handling taking photo on pause.
	 * @param bytes : data of photo.
	 */
	public void handlePhotoWhilePaused(byte[] bytes) {
		Bitmap bitmap = rotateBitmap(decodeSampledBytes(bytes, 64, 85), rotationIndex);
		layout.getPreviewImage().setImageBitmap(bitmap);
		sendToService("takephotovideoresultwhilepause", toBase64(bitmap));
		sendToService("settingresult", "success");
	}
	
	/**
	 * disable the touch focus feature.
	 */
	public void disableFocus() {
		CameraPreview.ready = false;
	}
	
	/**
	 * enable the touch focus feature.
	 */
	public void enableFocus() {
		CameraPreview.ready = true;
	}
	
	/**
	 * Starting video recording.
	 */
	public void startRecording(){
		try{
			parameters = camera.getParameters();
			 List<Camera .Size> listVideoSize = supportedVideoSizes(parameters) ;
			 for(int i = 0 ; i < listVideoSize.size() ; i ++){
				 Log.d("anhduc", "list video size   width : " + listVideoSize.get(i).width  + "  ,  height : "  + listVideoSize.get(i).height);
			 }
			 recorder = null;
	        // The camera is unlocked before it is handed to MediaRecorder, which needs access to
	        // it.
	        camera.unlock();
	        recorder = new MediaRecorder();

	        recorder.setCamera(camera);

	        // Index 0 gives 90, 1 gives 180, 2 gives 270 and 3 gives 0.
	        recorder.setOrientationHint((1 + rotationIndex) * 90 % 360);

	        // The audio and video sources are set before setProfile, as MediaRecorder requires.
	        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

			CamcorderProfile profile = CamcorderProfile .get(settings.cameraIndex, CamcorderProfile.QUALITY_480P);

			// The 480P profile supplies the encoding settings. Its frame size is replaced by the
			// size from setResolution or setDefaultVideoSize.
			profile.videoFrameWidth = videoWidth ;
			profile.videoFrameHeight = videoHeight;
	        recorder.setProfile(profile);

	        recorder.setOutputFile(getOutputFile(2).toString());

	        // 3600000 ms is one hour.
	        recorder.setMaxDuration(3600000); // one hour

	        try {

	            recorder.prepare();

	        } catch (IllegalStateException e) {

	            Log.d("CameraController", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
	            releaseUnpreparedRecorder();
	            return;
	        } catch (IOException e) {

	            Log.d("CameraController", "IOException preparing MediaRecorder: " + e.getMessage());
	            releaseUnpreparedRecorder();
	            return;
	        }


	        recorder.start();

			preview.startPreview(camera);
		} catch(IllegalStateException e){
			e.printStackTrace();
		}
    }
	
	/**
	 * A recorder that failed to prepare never started: it is released and the camera, which it was
	 * given unlocked, is locked again.
	 */
	private void releaseUnpreparedRecorder()
	{
		recorder.release();
		recorder = null;
		camera.lock();
	}

	/**
	 * stop video recording.
	 */
	public void stopRecording()
	{
		try
		{
			if(recorder != null)
			{
				// stop, reset and release run in this order; reset and release run even when stop
				// fails, and the rest is then skipped. A released recorder cannot be reused, so
				// startRecording builds a new one. Any exception here is ignored.
				try {
					recorder.stop();
				} finally {
					recorder.reset();
					recorder.release();
				}
				
				preview.startPreview(camera);
				
				CameraControls.videoIcon.setVisibility(View.VISIBLE);
				// The scan makes the new video visible to other apps. The preferences let the
				// thumbnail be restored later.
				CameraUtils.scanMediaFile(MainActivity.videoPath, context);
				MainActivity.hasThumbnail = true;
				CameraUtils.savePreference(context, "type_videoorcamera", "video");
				CameraUtils.savePreference(context, "preview_image_file", MainActivity.videoPath);
			}
		} catch (Exception e) {
    	}
	}
	
	/**
	 * switching camera
	 */
	public void switchCamera() 
	{
		// setFrontCamera also updates cameraIndex, which openCamera reads, so it must run before
		// the camera is reopened.
		settings.setFrontCamera(!settings.frontCamera);
		getPreview().setFrontCamera(getSettings().frontCamera);
		releaseCamera();
		openCamera();
		startPreview();
	}
	
	/**
	 * checking flash support of camera
	 * @return
	 */
	public int checkFlashSupport() 
	{
		// Returns 1 when the camera reports no flash modes, otherwise 0.
		int returnValue = 0;
		List<String> flashModes = camera.getParameters().getSupportedFlashModes();
		if (flashModes == null) 
		{
			returnValue = 1;
			CameraPreview.putSetting("confignotflash", "confignotflash");
		}
		else
		{
			CameraPreview.putSetting("configflash", "configflash");
		}
		return returnValue;
	}
	
	/**
	 * setting default Photo Size
	 * @return
	 */
	public List setDefaultPictureSize(){
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> listPictureSize = parameters .getSupportedPictureSizes() ;
		// Uses the first listed size and fails if the list is empty.
		Camera.Size s = listPictureSize.get(0);
		parameters.setPictureSize(s.width , s.height);
        camera.setParameters(parameters);
        return listPictureSize;
	}
	
	/**
	 * The camera's video sizes; a camera that lists none records at its preview sizes.
	 */
	private static List<Camera.Size> supportedVideoSizes(Camera.Parameters parameters)
	{
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		return sizes != null ? sizes : parameters.getSupportedPreviewSizes();
	}

	/**
	 * setting default Video Size
	 * @return
	 */
	public List setDefaultVideoSize(){
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> listVideoSize = supportedVideoSizes(parameters) ;
		// Needs at least three listed sizes. It only records the size; no camera parameter
		// changes.
		Camera.Size size = listVideoSize.get(2);
		CameraController.videoWidth = size.width ;
		CameraController.videoHeight = size.height ;
        return listVideoSize;
	}
	
	/**
	 * opening the camera.
	 */
	public void openCamera() 
	{
		camera = Camera.open(settings.cameraIndex);
		// The callbacks are rebuilt for every opened camera and bound to this controller.
		pictureCallback = createPictureCallback();
		shutterCallback = createShutterCallback();
		preview.setCamera(camera);
		// Starts at rotation type 0; OrientationListener applies other indexes only when the index
		// changes.
		applyRotation(0);
	}
	
	/**
	 * toggle multishoot option. 
	 * @return always false
	 */
	public boolean toggleMultiShoot() 
	{
		settings.multiShoot = !settings.multiShoot;
		return false;
	}
	

	/**
	 * starting preview camera.
	 */
	public void startPreview() 
	{
			preview.startPreview(camera);
	}
	
	/**
	 * releasing the camera.
	 */
	public void releaseCamera() 
	{
		if(camera != null)
		{
			// The preview callback is cleared before release so no frame reaches a released
			// camera. Setting the field to null makes a second call do nothing and keeps the null
			// checks elsewhere valid.
			camera.setPreviewCallback(null);
			camera.release();
			
			camera = null;
		}
	}
	
	/**
	 * take a photo.
	 */
	public void takePicture() 
	{
		// The capturing flag blocks a new capture until PictureTakenListener clears it.
		if (!settings.capturing) 
		{
			CameraControls.videoIcon.setVisibility(View.INVISIBLE);
			MainActivity.currentMode = "camera";
			settings.capturing = true;
			
			if (camera != null) 
			{
				camera.takePicture(shutterCallback, null, pictureCallback);
			}
		}
	}
	
	/**
	 * focus then take a photo.
	 */
	public void focusThenCapture()
	{
		if (!settings.capturing) 
		{
			Camera.Parameters parameters = camera.getParameters();
			 // Forces auto focus so that autoFocus can run. The picture is taken in
			 // AutoFocusListener.
			 parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
			camera.autoFocus(new AutoFocusListener(this));

		}
	}
	
	/**
	 * Get preview view class
	 * @return CameraPreview
	 */
	public CameraPreview getPreview() 
	{
		return preview;
	}
	
	/**
	 * Get camera settings
	 * @return CameraSettings
	 */
	public CameraSettings getSettings() 
	{
		return settings;
	}
	
	/**
	 * Get Paused Camera state.
	 * @return boolean
	 */
	public boolean isPaused() 
	{
		return paused;
	}
	
	/**
	 * saving file Async Task
	 */
	public class SaveImageTask extends AsyncTask<byte[], String, String> 
	{

		@Override
		protected String doInBackground(byte[]... data) 
		{
			return writeImageFile(data[0]);
		}

		protected void onPostExecute(String errorMessage) 
		{
			handleResult(errorMessage);
		}

		protected String writeImageFile(byte[]... data) 
		{
			File pictureFile = CameraUtils.createImageFile();
			if (pictureFile == null) 
			{
				return "";
			}
			try (FileOutputStream fos = new FileOutputStream(pictureFile))
			{
				fos.write(data[0]);
			} catch (FileNotFoundException exception) 
			{
				exception.printStackTrace();
				return exception.toString();
			} catch (IOException exception) 
			{
				exception.printStackTrace();
				return exception.toString();
			}
			CameraUtils.scanMediaFile(pictureFile.getAbsolutePath(), context);
			CameraController.imagePath = pictureFile.getAbsolutePath();
			CameraUtils.savePreference(context, "preview_image_file", CameraController.imagePath);
			return null;
		}

		protected void handleResult(String errorMessage) 
		{
			super.onPostExecute(errorMessage);
		}
	}

	
}
