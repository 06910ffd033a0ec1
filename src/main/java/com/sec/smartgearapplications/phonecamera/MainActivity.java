/*
 * Runs a camera screen driven by JSON commands, reporting back through CameraPreview.putSetting
 * and CameraController.sendToService. onCreate parses the launch settings and builds
 * CameraControls before the CameraController that needs them. It then sets up orientation, preview
 * and receiver; onStart registers that receiver with LocalBroadcastManager and onStop removes it.
 * handleMessage dispatches each command to the controller and controls, tracking recording with
 * isRecording and a one-second Timer. onResume opens the camera and restores the last preview
 * thumbnail, while onPause stops any recording and releases the camera.
 */
package com.sec.smartgearapplications.phonecamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.smartgearapplications.phonecamera.view.CameraControls;
import com.sec.smartgearapplications.phonecamera.view.CameraPreview;
import com.sec.smartgearapplications.phonecamera.view.DrawingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
   /**
    * Set before an external viewer opens, so onUserLeaveHint does not finish the activity;
    * onResume clears it.
    */
   public static boolean isViewingMedia = false;
   public static boolean isActive = false;
   long fileSize;
   /**
    * True from startVideo until stopVideo, exitappfromgear, back or pause. Those paths stop the
    * recorder and timer only when it is set, since stopTimer needs a running timer.
    */
   public boolean isRecording = false;
   public static String videoPath = "";
   /**
    * Set by onUserLeaveHint; onPause then skips its second inactive report and leaves
    * settings.capturing unchanged.
    */
   public static boolean isLeavingApp = false;
   public static boolean shouldFinish = false;
   /**
    * Static and never cleared in this class, so once any onPause has run in the process, onResume
    * skips its config block.
    */
   public static boolean isPaused = false;
   public static String currentMode = "camera";
   /**
    * Holds "camera" or "video"; switchCamera uses it to pick which size list to report.
    */
   public static String cameraType = "camera";
   public static int switchCount = 0;
   String elapsedText;
   public static boolean isResumed = false;
   private OrientationEventListener orientationListener;
   public static boolean hasThumbnail = false;
   private Timer timer;
   private TimerTask timerTask;
   String secondsText;
   String minutesText;
   String hoursText;
   int seconds;
   int minutes;
   int hours;
   /**
    * Makes onResume send initialResult only on the first resume of each instance.
    */
   private boolean isFirstResume;
   CameraController controller;
   CameraControls controls;
   private Context context;
   private BroadcastReceiver receiver;

   public MainActivity() {
      this.isFirstResume = true;
   }

   /**
    * Buckets sensor degrees into 0 to 3, or -1 between buckets, with strict bounds: 10, 350 and
    * 341 give 0; 90 gives 1; 180 gives 2; 270 gives 3; 45, 70, 20 and 340 give -1.
    */
   int classifyOrientation(int orientation) {
      int result;
      if(orientation >= 20 && orientation <= 340) {
         if(orientation < 110 && orientation > 70) {
            result = 1;
         } else if(orientation < 200 && orientation > 160) {
            result = 2;
         } else if(orientation < 290 && orientation > 250) {
            result = 3;
         } else {
            result = -1;
         }
      } else {
         result = 0;
      }

      return result;
   }

   /**
    * Case-sensitive substring test: "a.mp4" and "a.mp4.jpg" count as video, "a.MP4" does not.
    */
   final boolean isVideoFile(String path) {
      return path.contains(".mp4");
   }

   /**
    * Counters restart at zero, and RecordingTimerTask runs at once and then every 1000 ms on the
    * Timer's background thread. A new Timer is made each time because a cancelled one cannot be
    * scheduled again.
    */
   private void startTimer() {
      this.seconds = 0;
      this.minutes = 0;
      this.hours = 0;
      this.secondsText = "";
      this.minutesText = "";
      this.hoursText = "";
      this.timer = new Timer();
      this.timerTask = new RecordingTimerTask(this);
      this.timer.schedule(this.timerTask, 0L, 1000L);
   }

   /**
    * Needs a prior startTimer; otherwise timerTask is null and cancel throws NullPointerException,
    * which is why callers check isRecording first.
    */
   private void stopTimer() {
      this.timerTask.cancel();
      this.timerTask = null;
      this.timer.cancel();
   }

   /**
    * Needs the inflated layout. The focus view is set on the preview before the preview is added
    * to the layout, and taps on the preview image go to PreviewClickListener.
    */
   private void setupPreview() {
      LinearLayout layout = (LinearLayout)this.findViewById(R.id.camera_preview);
      DrawingView drawingView = (DrawingView)this.findViewById(R.id.drawing_surface);
      this.controller.getPreview().setFocusView(drawingView);
      layout.addView(this.controller.preview);
      this.controls.getPreviewImage().setOnClickListener(new PreviewClickListener(this));
   }

   public void initialize() {
      this.setupOrientationListener();
      this.setupPreview();
      // Creates the receiver that onStart registers; onCreate runs before onStart, so it exists by
      // then.
      this.setupReceiver();
      this.applySettings(this.controller.settings);
   }

   /**
    * Pushes the launch flash and scene mode into the controls only.
    */
   public void applySettings(CameraSettings settings) {
      this.controls.setFlashMode(settings.flashMode);
      this.controls.setMode(settings.sceneMode);
   }

   /**
    * <i>if type.equals("startVideo")</i>
    * <i>if type.equals("stopVideo") && isRecording</i>
    * <i>if type.equals("takeFastPicture")</i>
    * <i>if type.equals("takePhotoVideo") && !controller.isPaused()</i>
    * <i>if type.equals("showVideo")</i>
    * <i>if type.equals("exitappfromgear")</i>
    * <i>if type.equals("open-on-phone")</i>
    * <i>if type.equals("multishoot")</i>
    * <i>if type.equals("feedback")</i>
    * <i>if type.equals("setResolution")</i>
    * <i>if type.equals("switchCamera")</i>
    * <i>if type.equals("successCapture")</i>
    * <i>if type.equals("changeVideo")</i>
    * <i>if type.equals("mode")</i>
    * <i>if type.equals("focus") && !controller.getSettings().frontCamera</i>
    * <i>if type.equals("flash")</i>
    * <i>if type.equals("timer")</i>
    */
   public void handleMessage(String message) throws JSONException {
      // Malformed JSON or a missing "type" or "data" throws JSONException to the caller. Types not
      // handled below are ignored.
      JSONObject json = new JSONObject(message);
      String type = json.getString("type");
      switch(type) {
      // Any recording and its timer are stopped before finish.
      case "exitappfromgear":
         if(this.isRecording) {
           this.controller.stopRecording();
           this.stopTimer();
           this.isRecording = false;
         }
          this.finish();
         break;
      case "showVideo":
          this.openVideoPlayer();
         break;
      case "changeVideo":
         // "video" switches to video sizes and anything else to picture sizes. cameraType records
         // the choice for later switchCamera commands, and settingresult is sent after
         // configResolution.
         String videoMode = json.getString("data");
         this.controls.setRecordingState(videoMode);
         if(videoMode.equals("video")) {
           cameraType = "video";
           CameraPreview.putSetting("configResolution", CameraUtils.sizesFromIndexTwoToJson(this.controller.setDefaultVideoSize()));
           this.controller.setDefaultVideoSize();
           CameraPreview.putSetting("settingresult", "success");
         } else {
           cameraType = "camera";
           CameraPreview.putSetting("configResolution", CameraUtils.sizesToJson(this.controller.setDefaultPictureSize()));
           this.controller.setDefaultPictureSize();
           CameraPreview.putSetting("settingresult", "success");
         }
         break;
      case "startVideo":
          this.isRecording = true;
          this.controller.startRecording();
          this.startTimer();
         break;
      case "open-on-phone":
         // File.length() is 0 for a missing file, so a missing or empty path only shows a toast.
         // isViewingMedia is set before the viewer starts so leaving for it does not finish this
         // activity, and the MIME type follows isVideoFile.
         String path = json.getString("data");
         File file = new File(path);
         this.fileSize = file.length();
         if(this.fileSize > 0L) {
           isViewingMedia = true;
         if(!this.isVideoFile(path)) {
           Intent imageIntent = new Intent(Intent.ACTION_VIEW);
           imageIntent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
           this.startActivity(imageIntent);
         } else {
           Intent videoIntent = new Intent(Intent.ACTION_VIEW);
           videoIntent.setDataAndType(Uri.fromFile(file), "video/mp4");
           this.startActivity(videoIntent);
           Log.d("jdoe", " Error show image preview: ");
         }
         } else {
           Toast.makeText(this.getApplicationContext(), "No Data", Toast.LENGTH_LONG).show();
         }
         break;
      case "setResolution":
         String resolution = json.getString("data");
         this.controller.setResolution(resolution);
         break;
      case "feedback":
         this.controller.restartCamera();
         break;
      case "mode":
         String sceneMode = json.getString("data");
          this.controls.setMode(sceneMode);
          CameraPreview.putSetting("settingresult", "success");
         break;
      case "takePhotoVideo":
         // Ignored while the controller is paused; with multishoot on, pausing here blocks the next
         // request. The rear camera focuses first unless already focused, while the front camera
         // captures at once. Focus then stays off until "successCapture".
         if(!this.controller.isPaused()) {
         if (this.controller.settings.multiShoot) {
          this.controller.setPaused(true);
         }
         if(!this.controller.settings.frontCamera) {
                   if (!this.controller.preview.isFocused()) {
                     this.controller.focusThenCapture();
                   } else {
                     this.controller.takePicture();
                   }
         } else {
           this.controller.takePicture();
         }
        this.controller.disableFocus();
         }
         break;
      case "flash":
         // The controls and settingresult are updated only when the controller accepts the mode; a
         // rejected mode gets no reply.
         String flash = json.getString("data");
         boolean flashSet = this.controller.setFlashMode(flash);
         if(flashSet) {
            this.controls.setFlashMode(flash);
          CameraPreview.putSetting("settingresult", "success");
         }
         break;
      case "focus":
         // Ignored on the front camera; otherwise scale_x and scale_y from data go to
         // setFocusPoint.
         if(!this.controller.getSettings().frontCamera) {
         JSONObject data = json.getJSONObject("data");
         double scaleX = data.getDouble("scale_x");
         double scaleY = data.getDouble("scale_y");
          this.controller.setFocusPoint(scaleX, scaleY);
         }
         break;
      case "timer":
         int timerValue = json.getInt("data");
         this.controller.settings.setTimer(timerValue);
          CameraPreview.putSetting("settingresult", "success");
         break;
      case "switchCamera":
          // The preview stops before the switch, flash support is checked for the new camera, and
          // sizes follow cameraType. switchSuccess is posted last, after the new scene modes.
          this.controller.stopPreview();
         ++switchCount;
          this.controller.switchCamera();
          this.controller.checkFlashSupport();
         if(cameraType.equals("video")) {
           CameraPreview.putSetting("configResolution", CameraUtils.sizesFromIndexTwoToJson(this.controller.setDefaultVideoSize()));
           this.controller.setDefaultVideoSize();
         } else {
           CameraPreview.putSetting("configResolution", CameraUtils.sizesToJson(this.controller.setDefaultPictureSize()));
           this.controller.setDefaultPictureSize();
         }
         CameraPreview.putSetting("config", CameraUtils.buildSceneModeJson(this.controller.getSceneModes()));
         CameraPreview.putSetting("switchSuccess", "switchSuccess");
         break;
      case "successCapture":
         // Re-enables the focus that takePhotoVideo disabled.
         this.controller.enableFocus();
         break;
      case "takeFastPicture":
         this.controller.takePicture();
         break;
      case "multishoot":
         this.controller.toggleMultiShoot();
          CameraPreview.putSetting("settingresult", "success");
         break;
      case "stopVideo":
         if(this.isRecording) {
         // The thumbnail is built only after recording stops, and is sent through
         // sendVideoPhotoResult. Without a recording there is nothing to stop.
         this.isRecording = false;
         this.controller.stopRecording();
         this.stopTimer();
         this.updateVideoThumbnail();
         }
      }

   }

   public CameraSettings parseSettings(String data) {
      CameraSettings settings = new CameraSettings();

      try {
         // Reads the launching intent's "data" extra: switchCamera 1 means true, videoOrCamera
         // must equal "camera" exactly, and multishoot must be "multi" in any case. Any missing
         // key makes the whole parse fall back to default settings.
         JSONObject json = new JSONObject(this.getIntent().getStringExtra("data"));
         boolean switchCamera = json.getInt("switchCamera") == 1;

         boolean isCamera = json.getString("videoOrCamera").equals("camera");
         boolean multiShoot = json.getString("multishoot").equalsIgnoreCase("multi");

         int timerSeconds = json.getInt("timer");
         String mode = json.getString("mode");
         String flash = json.getString("flash");
         settings = new CameraSettings(flash, mode, timerSeconds, switchCamera, isCamera, multiShoot);
         return settings;
      } catch (JSONException e) {
         e.printStackTrace();
         return settings;
      }
   }

   public void setupOrientationListener() {
     this.orientationListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_FASTEST);
      // The listener is enabled only when the device can report orientation.
      if(this.orientationListener.canDetectOrientation()) {
       this.orientationListener.enable();
      } else {
       this.orientationListener.disable();
      }

   }

   public void setupReceiver() {
     // Only created here; onStart registers it and onStop unregisters it.
     this.receiver = new ServiceReceiver(this);
   }

   /**
    * Used when stopVideo ends a recording: builds a mini thumbnail from videoPath, shows it, and
    * sends it as PNG bytes through sendVideoPhotoResult. If no thumbnail can be made, nothing is
    * shown or sent, though currentMode is already "video".
    */
   public void updateVideoThumbnail() {
     currentMode = "video";
      Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
      if(thumbnail == null) {
         return;
      }
      this.controls.getPreviewImage().setImageBitmap(thumbnail);
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality of 100 has no effect.
      thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
      byte[] bytes = stream.toByteArray();
      this.controller.sendVideoPhotoResult(bytes);
   }

   /**
    * Same as updateVideoThumbnail, but hands the bytes to handlePhotoWhilePaused; onPause uses it
    * when a recording is cut short.
    */
   public void sendVideoThumbnail() {
     currentMode = "video";
      Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
      if(thumbnail == null) {
         return;
      }
      this.controls.getPreviewImage().setImageBitmap(thumbnail);
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
      byte[] bytes = stream.toByteArray();
      this.controller.handlePhotoWhilePaused(bytes);
   }

   public void openVideoPlayer() {
      // Set even when the file turns out empty, until onResume clears it.
      isViewingMedia = true;
      // Plays the file held in CameraController.imagePath; an empty or missing file shows a toast
      // and still posts settingresult.
      File file = new File(CameraController.imagePath);
      long length = file.length();
      if(length > 0L) {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setDataAndType(Uri.fromFile(file), "video/mp4");
         this.startActivity(intent);
      } else {
         Toast.makeText(this.getApplicationContext(), "No Data 1", Toast.LENGTH_LONG).show();
         CameraPreview.putSetting("settingresult", "success");
      }

   }

   public void onBackPressed() {
      // The service is told about the exit before the recording is stopped.
      this.controller.sendToService("exitappfromandroid", "exit");
      if(this.isRecording) {
         this.controller.stopRecording();
         this.stopTimer();
         this.isRecording = false;
      }

      super.onBackPressed();
   }

   /**
    * The controller needs controls, and initialize needs both plus the inflated layout.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main);
      this.context = this;
      // Static flags survive earlier instances in the same process, so each new instance resets
      // them.
      shouldFinish = false;
      isLeavingApp = false;
      isActive = true;
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      CameraSettings settings = this.parseSettings(this.getIntent().getStringExtra("data"));
      this.controls = new CameraControls(this);
      this.controller = new CameraController(this.context, settings, this.controls);
      CameraControls.recLed.setVisibility(View.INVISIBLE);
      this.initialize();
      switchCount = 0;
   }

   protected void onDestroy() {
      super.onDestroy();
      // Clears the preview image, stops orientation updates and reports exit to the service, as
      // onBackPressed also does.
      this.controls.setPreviewImage(null);
      this.orientationListener.disable();
      this.controller.sendToService("exitappfromandroid", "exit");
   }

   /**
    * Reports inactive first. A running recording is ended in this order: stopvideo setting, timer,
    * recorder, then the thumbnail through sendVideoThumbnail. The camera is released last in every
    * case, and onResume reopens it.
    */
   protected void onPause() {
      this.controller.sendToService("app_state", "inactive");
      isPaused = true;
      isResumed = false;
      if (this.isRecording) {
         CameraPreview.putSetting("stopvideo", "");
        this.stopTimer();
        this.controller.stopRecording();
        this.sendVideoThumbnail();
        this.isRecording = false;
      }
      if (!isLeavingApp) {
        this.controller.sendToService("app_state", "inactive");
        this.controller.settings.capturing = false;
      }
      this.controller.releaseCamera();
      super.onPause();
   }

   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   protected void onResume() {
      // The last preview path is read from preferences, with "no_file" as the default.
      String previewFile = CameraUtils.getPreference(this.context, "preview_image_file", "no_file");
      File file = new File(previewFile);
      fileSize = file.length();
      isViewingMedia = false;
      this.controller.openCamera();
      if (shouldFinish) {
        this.finish();
      }
      if (this.isFirstResume) {
        this.controller.sendToService("initialResult", "success");
        this.isFirstResume = false;
      }
      if (previewFile != "no_file") {
         // imagePath is static, so openVideoPlayer later plays this file.
         CameraController.imagePath = previewFile;
         Bitmap thumbnail;
         if(isVideoFile(previewFile)) {
           thumbnail = ThumbnailUtils.createVideoThumbnail(previewFile, MediaStore.Images.Thumbnails.MINI_KIND);
         } else {
           // Images are decoded down-sampled for a 128 by 128 target, while videos use a mini
           // thumbnail.
           thumbnail = this.controller.decodeSampledFile(previewFile, 128, 128);
         }
         if(thumbnail != null) {
           hasThumbnail = true;
           // Rotated by the controller's rotationIndex before display.
           Bitmap rotated = this.controller.rotateBitmap(thumbnail, this.controller.rotationIndex);
           this.controls.getPreviewImage().setImageBitmap(rotated);
           ByteArrayOutputStream stream = new ByteArrayOutputStream();
           rotated.compress(Bitmap.CompressFormat.PNG, 100, stream);
           stream.toByteArray();
         }
      } else {
         // With no stored file there is no thumbnail: the recording LED is hidden and
         // path_feedback is posted.
         hasThumbnail = false;
         CameraControls.recLed.setVisibility(View.INVISIBLE);
         CameraPreview.putSetting("path_feedback", "path_feedBack");
      }
      if(!isPaused) {
         // Runs only while isPaused is unset: reports scene modes and picture sizes, checks flash,
         // and resets the controls to camera mode with zeroed time and size text.
         CameraPreview.putSetting("config", CameraUtils.buildSceneModeJson(this.controller.getSceneModes()));
         CameraPreview.putSetting("configResolution", CameraUtils.sizesToJson(this.controller.setDefaultPictureSize()));
         this.controller.checkFlashSupport();
         this.controls.setRecordingState("camera");
         this.controls.getTimeText().setText("00:00:00 \n     0 MB");
      }
      isResumed = true;
      super.onResume();
   }

   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   protected void onStart() {
      super.onStart();
      // Commands arrive through this local broadcast action only between onStart and onStop.
      LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("com.sec.smartgearapplications.phonecamera.service.to.camera"));

      try {
         CameraPreview.putSetting("settingresult", "success");
      } catch (Exception e) {
         // ignored
      }

   }

   protected void onStop() {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
      super.onStop();
   }

   protected void onUserLeaveHint() {
      // Leaving for another app reports exit and finishes, unless isViewingMedia marks an external
      // viewer. isLeavingApp then makes onPause skip its second inactive report.
      if (!isViewingMedia)  {
         this.controller.sendToService("exitappfromandroid", "exit");
         isLeavingApp = true;
         this.finish();
      }
      super.onUserLeaveHint();
   }
}
