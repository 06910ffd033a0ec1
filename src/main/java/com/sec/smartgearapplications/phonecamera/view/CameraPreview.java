package com.sec.smartgearapplications.phonecamera.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sec.smartgearapplications.phonecamera.CameraUtils;
import com.sec.smartgearapplications.phonecamera.provider.CameraControllerAccessoryProviderService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera preview surface. Frames are rotated, JPEG-encoded and queued with settings in a shared
 * static JSON object that flushData sends.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	public static String lastMessage = "";

	public static boolean ready = true;

	/**
	 * Camera rotation (0 by default)
	 */
	public static int rotation;

	boolean focused;
	private SurfaceHolder surfaceHolder;
	Camera camera;
	private boolean frontCamera;
	private int previewWidth;
	private int previewHeight;
	private int fallbackWidth;
	private int fallbackHeight;
	long lastProcessTime = 0;
	long currentTime = 0;
	DrawingView focusView;
	private final int focusRadius = 100;
	Camera.Parameters parameters;
	Iterator keyIterator;
	String jsonText;
	String currentKey;
	/**
	 * Shared by all instances. Keys written between flushes go out together, and a newer value
	 * replaces an unsent one.
	 */
	public static JSONObject pendingData = new JSONObject();
	/**
	 * flushData can remove at most 20 pending keys per call.
	 */
	String[] keyBuffer = new String[20];
	int keyCount = 0;
	int removeIndex;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * Rotation 0 turns 90° for the back camera and 270° for the front, and 2 is the reverse. 1
	 * turns 180°, and other values add no turn. The front camera image is mirrored after turning.
	 */
	private Matrix applyRotation(Matrix frameMatrix, int rotation) {
		switch (rotation) {
		case 0:
			if (frontCamera)
				frameMatrix.postRotate(270);
			else
				frameMatrix.postRotate(90);
			break;
		case 1:
			frameMatrix.postRotate(180);
			break;
		case 2:
			if (frontCamera)
				frameMatrix.postRotate(90);
			else
				frameMatrix.postRotate(270);
			break;
		default:
			break;
		}
		if (frontCamera)
			frameMatrix.postScale(-1f, 1f);
		return frameMatrix;
	}

	/**
	 * frame must hold JPEG bytes, and width and height must fit inside the decoded image. Returns
	 * a quality 80 JPEG as Base64 with line breaks.
	 */
	String encodeFrame(byte[] frame, int width, int height) {

		Bitmap tempBitmap = BitmapFactory.decodeByteArray(frame, 0,
				frame.length);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Matrix matrix = new Matrix();

		Bitmap rotatedBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, width, height,
				applyRotation(matrix, rotation), false);

		rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

		byte[] byteArray = baos.toByteArray();

		String encodedImage = Base64.encodeToString(byteArray,
				Base64.DEFAULT);
		// Both bitmaps are recycled only after compressing, which frees pixel memory without
		// waiting for collection.
		tempBitmap.recycle();
		rotatedBitmap.recycle();

		return encodedImage;
	}

	/**
	 * Adds a new settings to the data that will be sent to Smart Gear
	 * 
	 * @param key
	 *            Setting key
	 * @param param
	 *            Setting param
	 */
	public static void putSetting(String key, Object param) {
		try {
			// Video setting results are stored under the same key as photo setting results.
			if ("settingresult_video".equals(key)) {
				pendingData.put("settingresult", param);
			} else {
				pendingData.put(key, param);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("PhoneCam", "error put jgsjdkg");
		}

	}

	/**
	 * Sends pending data to the service and resets it
	 */
	public void flushData() {
		jsonText = pendingData.toString();
		if (pendingData.length() > 0) {
			sendToService("preview_frame", jsonText);
			// Clear pending data

			keyIterator = pendingData.keys();
			// Keys are collected first and removed afterwards, since removing while iterating
			// keys() would invalidate the iterator.
			while (keyIterator.hasNext()) {
				currentKey = (String) keyIterator.next();
				keyBuffer[keyCount] = currentKey;
				keyCount++;
			}
			for (removeIndex = 0; removeIndex < keyCount; removeIndex++) {
				pendingData.remove(keyBuffer[removeIndex]);
			}
			keyCount = 0;
		}
	}
    private long lastSendTime = 0;
    boolean imageSent = false;

	/**
	 * Tells the camera to focus on the specified touch point
	 * 
	 * @param x
	 *            X-value of the touch point
	 * @param y
	 *            Y-value of the touch point
	 * @param rotation
	 *            Orientation used to map the point onto the view
	 */
	public void focusAt(double x, double y, int rotation) {
		// Touch focus is off (ready is false) from a capture until "successCapture".
		if (!ready)
			return;
		double canvasX = 0;
		double canvasY = 0;

		int height = this.getHeight();
		int width = this.getWidth();

		// x and y are fractions of the view from 0 to 1. Rotation 3 uses them unchanged, and any
		// other unlisted value leaves the point at the top left corner.
		switch (rotation) {
		case 0:
			canvasX = width * y;
			canvasY = height * (1 - x);
			break;
		case 1:
			canvasX = width * (1 - x);
			canvasY = height * (1 - y);
			break;
		case 2:
			canvasX = width * (1 - y);
			canvasY = height * x;
			break;
		case 3:
			canvasX = width * x;
			canvasY = height * y;
			break;
		}

		// Create focusing rect
		Rect focusRect = new Rect((int) (canvasX - focusRadius),
				(int) (canvasY - focusRadius), (int) (canvasX + focusRadius),
				(int) (canvasY + focusRadius));
		// Calculate location of focus rect in the camera coordinate system
		Rect focusRectCamera = new Rect(focusRect.left * 2000 / getWidth()
				- 1000, focusRect.top * 2000 / getHeight() - 1000,
				focusRect.right * 2000 / getWidth() - 1000, focusRect.bottom
						* 2000 / getHeight() - 1000);
		// Camera areas run from -1000 to 1000 on both axes. With width 1000, a left edge of 400
		// becomes 400*2000/1000-1000 = -200. A square near an edge is cut to that range.
		focusRectCamera.intersect(-1000, -1000, 1000, 1000);
		setFocusArea(focusRectCamera);
		// Start drawing focus rect if active
		if (focusEnabled) {
			// Show focus
			focusView.showFocus(true, focusRect);
			focusView.invalidate();
			// The square stays visible for 1.5 s before FocusResetTask hides it.
			Handler h = new Handler();
			// Hide focus later
			h.postDelayed(new FocusResetTask(this), 1500);
		}
	}

	/**
	 * Sets the focus area
	 * 
	 * @param touchRect
	 *            Location of the touching for focus
	 */
	public void setFocusArea(Rect touchRect) {
		try {
			List<Camera.Area> focusList = new ArrayList<Camera.Area>();
			// Weight 800 on the API's 1 to 1000 scale. The same area drives metering as well as
			// focus.
			Camera.Area focusArea = new Camera.Area(touchRect, 800);
			focusList.add(focusArea);
			Camera.Parameters p = camera.getParameters();
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			p.setFocusAreas(focusList);
			p.setMeteringAreas(focusList);
			camera.setParameters(p);
			camera.autoFocus(autoFocusListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseCamera(Camera cam) {
		this.setCamera(cam);
		camera.stopPreview();
	}

	private boolean focusEnabled = false;

	/**
	 * Enables visual feedback for focus
	 * 
	 * @param focusView
	 *            View to attach the Area of focusing
	 */
	public void setFocusView(DrawingView focusView) {
		this.focusView = focusView;
		focusEnabled = true;
	}

	/**
	 * Broadcasts a message to the accessory service
	 * 
	 * @param key
	 *            Message key
	 * @param value
	 *            Message params
	 */
	public void sendToService(String key, String value) {
		String dataToSend = CameraUtils.createMessage(key, value);
		Intent i = new Intent("com.sec.smartgearapplications.phonecamera.camera.to.service");
		i.putExtra("from_camera_activity", dataToSend);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
	}

	public void startPreview(Camera cam) {
		Log.e("PhoneCam", "batery level 1: "+CameraControllerAccessoryProviderService.batteryLevel);
		if (surfaceHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		this.setCamera(cam);
		// Reset flags
		lastSendTime = 0;
		imageSent = false;
		Log.d("PhoneCamTrace", "set countSendImage = 0");
		// Try to start camera preview

		try {
			// parameters must be assigned before PreviewFrameCallback is built, because its
			// constructor reads the preview size from it.
			parameters = camera.getParameters();
			final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			// The last listed size drives the preview and the first is kept as fallback. With one
			// size or none, the earlier values stay.
			if (1 < sizes.size()) {
				previewWidth = sizes.get(sizes.size() - 1).width;
				previewHeight = sizes.get(sizes.size() - 1).height;
				fallbackWidth = sizes.get(0).width;
				fallbackHeight = sizes.get(0).height;
			}
			parameters.setJpegQuality(100);
			parameters.setPreviewSize(previewWidth, previewHeight);
			final List<int[]> rates = parameters.getSupportedPreviewFpsRange();
			// The first listed range, as the camera gives it.
			parameters.setPreviewFpsRange(rates.get(0)[0], rates.get(0)[1]);
			camera.setParameters(parameters);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			// Each start installs a new callback, so its frame rect follows the current preview
			// size.
			camera.setPreviewCallback(new PreviewFrameCallback(this));
		} catch (Exception e) {
			Log.d("View", "Error starting camera preview: "
					+ e.getMessage());
		}
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public int getRotate() {
		return rotation;
	}

	/**
	 * Returns the current focus status
	 * 
	 * @return True if focused, false otherwise
	 */
	@Override
	public boolean isFocused() {
		return focused;
	}

	/**
	 * Sets the current focus status
	 * 
	 * @param focused
	 *            True if focused, false otherwise
	 */
	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public void setFrontCamera(boolean frontCamera) {
		this.frontCamera = frontCamera;
	}

	/**
	 * Sets the current preview rotation
	 * 
	 * @param rotation
	 *            New rotation
	 */
	public void setRotate(int rotation) {
		CameraPreview.rotation = rotation;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (IOException e) {
			Log.d("View", "Error setting camera preview: "
					+ e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Any size or format change restarts the preview and reapplies parameters and the frame
	 * callback.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Restart the preview with the current camera
		startPreview(camera);
	}

	AutoFocusListener autoFocusListener = new AutoFocusListener(this);

}
