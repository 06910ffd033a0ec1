/*
 * Drives the camera screen as the watch would: each test opens it with start, sends JSON commands
 * with send, and reads replies through received and frame from WatchDriven. Results are then
 * checked in the reply fields and in Robolectric's shadows of the camera, media player, media
 * recorder and drawables, or in saved files and preferences. Most tests first take the
 * initialResult reply with received(1) so that frame() returns the next preview frame message.
 * Photo, video, settings, flash, camera switching and restart after feedback are covered, along
 * with the config each of them sends back.
 */
package com.sec.smartgearapplications.phonecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.smartgearapplications.phonecamera.provider.CameraControllerAccessoryProviderService;
import com.sec.smartgearapplications.phonecamera.view.CameraPreview;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

public class CameraScreenTest extends WatchDriven {
   /** The camera's scene modes, picture sizes and flash support, as sent on opening or switching. */
   private static void assertCameraConfig(JSONObject frame) throws Exception {
      // The same three strings are expected after opening and after switching to the front camera,
      // so both cameras report the same modes and sizes here.
      assertEquals("{\"hdr\":1,\"auto\":1,\"night\":1}", frame.getString("config"));
      assertEquals("[\"320x240\",\"640x480\",\"800x600\"]", frame.getString("configResolution"));
      assertEquals("configflash", frame.getString("configflash"));
   }

   /**
    * Gives the resource id a view's drawable was created from, so icons can be compared with
    * R.drawable ids.
    */
   private int iconOf(int viewId) {
      return shadowOf(((ImageView)activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
   }

   @Test
   public void openingShowsControlsOpensCameraAndSendsConfig() throws Exception {
      start(SETTINGS);
      assertEquals("initialResult", received(1).getString("type"));
      JSONObject frame = frame();
      assertCameraConfig(frame);
      assertEquals("path_feedBack", frame.getString("path_feedback"));
      // The back camera, id 0, is the one opened first.
      assertEquals(0, ShadowCamera.getLastOpenedCameraId());
      assertEquals(R.drawable.flash_auto, iconOf(R.id.mode_flash));
      assertEquals(R.drawable.mode_auto, iconOf(R.id.mode_camera));
   }

   @Test
   public void settingsMissingAKeyStillOpenTheScreen() throws Exception {
      // Settings with only a flash key still open the screen, and the flash icon shows auto rather
      // than on.
      start("{\"flash\":\"on\"}");
      assertEquals(R.drawable.flash_auto, iconOf(R.id.mode_flash));
      assertEquals("initialResult", received(1).getString("type"));
   }

   @Test
   public void previewFramesAreTurnedEncodedAndCarryTheBatteryLevel() throws Exception {
      start(SETTINGS);
      RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
      idle();
      received(1);
      JSONObject frame = frame();
      // The battery level 57 is carried as the string "57" under the key phone-batery.
      assertEquals("57", frame.getString("phone-batery"));
      Bitmap bitmap = frameImage(frame);
      // The back camera's 640x480 frame is turned by 90 degrees for rotation 0.
      assertEquals(480, bitmap.getWidth());
      assertEquals(640, bitmap.getHeight());
   }

   @Test
   public void rearPhotoFocusesThenSavesAndSendsTheThumbnail() throws Exception {
      start(SETTINGS);
      received(1);
      send("{\"type\":\"takePhotoVideo\"}");
      JSONObject result = frame().getJSONObject("takephotoresult");
      // The thumbnail is sent as base64 PNG data inside the takephotoresult object.
      byte[] png = Base64.decode(result.getString("data"), Base64.DEFAULT);
      Bitmap thumbnail = BitmapFactory.decodeByteArray(png, 0, png.length);
      // The 320x240 picture is sampled down by 3; rotation 3 leaves it unturned.
      assertEquals(106, thumbnail.getWidth());
      assertEquals(80, thumbnail.getHeight());
      assertTrue(MainActivity.hasThumbnail);
      assertNotNull(((ImageView)activity.findViewById(R.id.preview_image)).getDrawable());
      assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.controller.shutterSound.player).getState());
      // The picture is written after the reply, so the test polls up to 50 times with 20 ms pauses
      // until the saved path shows up in the preferences.
      for(int i = 0; i < 50 && CameraUtils.getPreference(activity, "preview_image_file", "").isEmpty(); i++) {
         Thread.sleep(20);
         idle();
      }
      File saved = new File(CameraUtils.getPreference(activity, "preview_image_file", ""));
      // Photos are stored in a Gear Camera folder under external storage.
      assertEquals(new File(Environment.getExternalStorageDirectory(), "Gear Camera"), saved.getParentFile());
      assertTrue(saved.length() > 0);
      assertEquals("camera", CameraUtils.getPreference(activity, "type_videoorcamera", ""));
   }

   @Test
   public void touchFocusIsOffFromCaptureUntilSuccessCapture() throws Exception {
      start(SETTINGS);
      received(1);
      frame();
      send("{\"type\":\"takePhotoVideo\"}");
      frame();
      send("{\"type\":\"focus\",\"data\":{\"scale_x\":0.5,\"scale_y\":0.5}}");
      assertFalse(frame().has("result_focus"));
      send("{\"type\":\"successCapture\"}");
      send("{\"type\":\"focus\",\"data\":{\"scale_x\":0.5,\"scale_y\":0.5}}");
      assertEquals("true", frame().getString("result_focus"));
   }

   @Test
   public void videoRecordsSavesAndSendsItsThumbnail() throws Exception {
      start(SETTINGS);
      received(1);
      send("{\"type\":\"changeVideo\",\"data\":\"video\"}");
      // Video mode reports its own sizes, 352x288 and 640x480, instead of the three photo sizes.
      assertEquals("[\"352x288\",\"640x480\"]", frame().getString("configResolution"));
      assertEquals(R.drawable.camera_main_btn_stop, iconOf(R.id.camera_video));
      send("{\"type\":\"startVideo\"}");
      frame();
      // The time label shows elapsed time and, on a second line padded with spaces, the file size
      // in MB.
      assertEquals("00:00:01\n     0MB", ((TextView)activity.findViewById(R.id.text_time)).getText().toString());
      send("{\"type\":\"stopVideo\"}");
      JSONObject result = frame().getJSONObject("takephotovideoresult");
      assertEquals(MainActivity.videoPath, result.getString("url"));
      assertTrue(MainActivity.videoPath.endsWith(".mp4"));
      assertTrue(new File(MainActivity.videoPath).length() > 0);
      byte[] png = Base64.decode(result.getString("data"), Base64.DEFAULT);
      assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
      assertEquals("video", CameraUtils.getPreference(activity, "type_videoorcamera", ""));
      assertEquals(View.VISIBLE, activity.findViewById(R.id.video_icon_play).getVisibility());
      // A second stop finds no recording.
      send("{\"type\":\"stopVideo\"}");
      assertFalse(frame().has("takephotovideoresult"));
   }

   @Test
   public void failedRecordingsReleaseTheRecorderAndTheCamera() throws Exception {
      start(SETTINGS);
      received(1);
      send("{\"type\":\"changeVideo\",\"data\":\"video\"}");
      // A frame size that the camera doesn't record: the recorder fails to prepare.
      send("{\"type\":\"setResolution\",\"data\":\"7x7\"}");
      send("{\"type\":\"startVideo\"}");
      assertTrue(shadowOf(activity.controller.camera).isLocked());
      send("{\"type\":\"stopVideo\"}");
      // Stopped before any frame came: the recorder holds no video and fails to stop.
      send("{\"type\":\"setResolution\",\"data\":\"352x288\"}");
      send("{\"type\":\"startVideo\"}");
      // The static recorder is read before the stop so the test holds the instance that the failed
      // stop must release.
      MediaRecorder recorder = ReflectionHelpers.getStaticField(CameraController.class, "recorder");
      send("{\"type\":\"stopVideo\"}");
      assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
      assertFalse(frame().has("takephotovideoresult"));
   }

   @Test
   public void aCameraWithoutSeparateVideoSizesRecordsAtItsPreviewSizes() throws Exception {
      start(SETTINGS);
      received(1);
      Camera.Parameters parameters = activity.controller.camera.getParameters();
      // Changed on the object getParameters returned, without setParameters; with no video sizes,
      // only 640x480 of the three preview sizes is reported for video.
      parameters.set("video-size-values", "");
      parameters.set("preview-size-values", "320x240,352x288,640x480");
      send("{\"type\":\"changeVideo\",\"data\":\"video\"}");
      assertEquals("[\"640x480\"]", frame().getString("configResolution"));
      send("{\"type\":\"startVideo\"}");
      frame();
      send("{\"type\":\"stopVideo\"}");
      assertTrue(frame().has("takephotovideoresult"));
   }

   @Test
   public void settingsFromTheWatchChangeTheCameraAndAreAcknowledged() throws Exception {
      start(SETTINGS);
      received(1);
      frame();
      send("{\"type\":\"flash\",\"data\":\"on\"}");
      assertEquals("success", frame().getString("settingresult"));
      assertEquals(R.drawable.flash_on, iconOf(R.id.mode_flash));
      assertEquals("on", activity.controller.camera.getParameters().getFlashMode());
      send("{\"type\":\"mode\",\"data\":\"night\"}");
      assertEquals("success", frame().getString("settingresult"));
      assertEquals(R.drawable.mode_night, iconOf(R.id.mode_camera));
      // The timer message is not followed by a frame check; one settingresult is read after
      // multishoot, and both values are then checked on the controller's settings.
      send("{\"type\":\"timer\",\"data\":5}");
      send("{\"type\":\"multishoot\"}");
      assertEquals("success", frame().getString("settingresult"));
      assertEquals(5, activity.controller.settings.timer);
      assertTrue(activity.controller.settings.multiShoot);
   }

   @Test
   public void flashModeTheCameraLacksIsRefused() throws Exception {
      start(SETTINGS);
      received(1);
      frame();
      // Narrowing the flash modes to "off" makes a request for "on" get no settingresult and
      // leaves the icon at auto.
      activity.controller.camera.getParameters().set("flash-mode-values", "off");
      send("{\"type\":\"flash\",\"data\":\"on\"}");
      assertFalse(frame().has("settingresult"));
      assertEquals(R.drawable.flash_auto, iconOf(R.id.mode_flash));
   }

   @Test
   public void switchCameraOpensTheFrontCameraWhichCapturesAtOnce() throws Exception {
      start(SETTINGS);
      received(1);
      frame();
      send("{\"type\":\"switchCamera\"}");
      JSONObject frame = frame();
      assertEquals("switchSuccess", frame.getString("switchSuccess"));
      assertCameraConfig(frame);
      // Switching opens camera id 1, and a photo there needs no autofocus request before the
      // result arrives.
      assertEquals(1, ShadowCamera.getLastOpenedCameraId());
      send("{\"type\":\"takePhotoVideo\"}");
      assertFalse(shadowOf(activity.controller.camera).hasRequestedAutoFocus());
      assertTrue(frame().has("takephotoresult"));
   }

   @Test
   public void feedbackRestartsTheCamera() throws Exception {
      start(SETTINGS);
      // The old camera is kept so the test can check that the restart released it and opened one
      // that is previewing.
      Camera before = activity.controller.camera;
      send("{\"type\":\"feedback\"}");
      assertTrue(shadowOf(before).isReleased());
      assertTrue(shadowOf(activity.controller.camera).isPreviewing());
   }
}
