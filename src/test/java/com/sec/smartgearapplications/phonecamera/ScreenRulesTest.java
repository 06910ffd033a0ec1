/*
 * Robolectric tests of the screen's finer rules, each starting the camera screen through
 * WatchDriven and sending watch messages. They check where a touch focus lands in the camera's
 * -1000..1000 coordinates for each rotation index, and how long the focus square shows. Also
 * checked: opening media or showing No Data toasts, and how accelerometer readings map to rotation
 * bands, bitmap turns and the camera's rotation parameter on both cameras. A laid-out 1000x2000
 * preview makes the focus numbers exact.
 */
package com.sec.smartgearapplications.phonecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;

import com.sec.smartgearapplications.phonecamera.view.CameraPreview;
import com.sec.smartgearapplications.phonecamera.view.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import phonehost.PhoneCamera;

public class ScreenRulesTest extends WatchDriven {
   /**
    * The first focus area the controller set on the camera.
    */
   private Rect focusArea() {
      return ((Camera.Area)activity.controller.camera.getParameters().getFocusAreas().get(0)).rect;
   }

   @Test
   public void touchFocusFocusesThereAndShowsTheSquareForASecondAndAHalf() throws Exception {
      start(SETTINGS);
      received(1);
      frame();
      CameraPreview preview = activity.controller.preview;
      // With a 1000x2000 layout, x maps at 2 camera units per pixel and y at 1, so a 200 px square
      // is 400 units wide and 200 high.
      preview.layout(0, 0, 1000, 2000);
      send("{\"type\":\"focus\",\"data\":{\"scale_x\":0.25,\"scale_y\":0.75}}");
      // Rotation 3 keeps the point: (250, 1500), a 200 px square around it in camera areas.
      assertEquals(new Rect(-700, 400, -300, 600), focusArea());
      assertEquals("true", frame().getString("result_focus"));
      DrawingView square = (DrawingView)activity.findViewById(R.id.drawing_surface);
      assertTrue((Boolean)ReflectionHelpers.getField(square, "active"));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
      assertFalse((Boolean)ReflectionHelpers.getField(square, "active"));
   }

   @Test
   public void focusPointFollowsTheRotation() throws Exception {
      start(SETTINGS);
      CameraPreview preview = activity.controller.preview;
      preview.layout(0, 0, 1000, 2000);
      preview.focusAt(0.25, 0.75, 0);
      // Rotation 0 mirrors x to a centre of (500, 500), 1 mirrors both axes to (500, -500) and 2
      // mirrors y to (-500, -500).
      assertEquals(new Rect(300, 400, 700, 600), focusArea());
      preview.focusAt(0.25, 0.75, 1);
      assertEquals(new Rect(300, -600, 700, -400), focusArea());
      preview.focusAt(0.25, 0.75, 2);
      assertEquals(new Rect(-700, -600, -300, -400), focusArea());
      // Near an edge the square is cut to the camera's -1000..1000.
      preview.focusAt(0, 1, 3);
      // At (0, 1) the square would span x -1200..-800 and y 900..1100, and both are clamped to the
      // range.
      assertEquals(new Rect(-1000, 900, -800, 1000), focusArea());
   }

   @Test
   public void aSurfaceMadeBeforeTheCameraOpensWaitsForIt() {
      // Passes if a surface created with no camera open throws nothing.
      CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication(), null);
      preview.surfaceCreated(preview.getHolder());
   }

   @Test
   public void frontCameraIgnoresFocus() throws Exception {
      start(SETTINGS);
      send("{\"type\":\"switchCamera\"}");
      send("{\"type\":\"focus\",\"data\":{\"scale_x\":0.5,\"scale_y\":0.5}}");
      // After switching to the front camera a focus message makes no autofocus request.
      assertFalse(shadowOf(activity.controller.camera).hasRequestedAutoFocus());
   }

   @Test
   public void mediaOpensInAViewerOrShowsNoData() throws Exception {
      File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
      // A one-byte file is enough for the viewer to open it as an image.
      try (FileOutputStream out = new FileOutputStream(photo)) {
         out.write(1);
      }
      start(SETTINGS);
      send("{\"type\":\"open-on-phone\",\"data\":\"" + photo.getAbsolutePath() + "\"}");
      Intent viewer = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, viewer.getAction());
      assertEquals("image/*", viewer.getType());
      assertTrue(MainActivity.isViewingMedia);
      // A missing file gives the toast No Data and showVideo gives No Data 1; a tap on the
      // thumbnail with hasThumbnail cleared adds a third toast and starts nothing.
      send("{\"type\":\"open-on-phone\",\"data\":\"/missing.mp4\"}");
      assertEquals("No Data", ShadowToast.getTextOfLatestToast());
      send("{\"type\":\"showVideo\"}");
      assertEquals("No Data 1", ShadowToast.getTextOfLatestToast());
      MainActivity.hasThumbnail = false;
      activity.findViewById(R.id.preview_image).performClick();
      assertEquals(3, ShadowToast.shownToastCount());
      assertNull(shadowOf(activity).getNextStartedActivity());
   }

   @Test
   public void tappingTheThumbnailOfAVideoPlaysIt() throws Exception {
      start(SETTINGS);
      send("{\"type\":\"changeVideo\",\"data\":\"video\"}");
      send("{\"type\":\"startVideo\"}");
      // One frame is delivered while recording so the recorder holds video and the stop can save
      // it.
      PhoneCamera.deliverFrame();
      send("{\"type\":\"stopVideo\"}");
      activity.findViewById(R.id.preview_image).performClick();
      Intent player = shadowOf(activity).getNextStartedActivity();
      assertEquals("video/mp4", player.getType());
      assertEquals(Uri.fromFile(new File(MainActivity.videoPath)), player.getData());
      send("{\"type\":\"open-on-phone\",\"data\":\"" + MainActivity.videoPath + "\"}");
      assertEquals(Uri.fromFile(new File(MainActivity.videoPath)), shadowOf(activity).getNextStartedActivity().getData());
   }

   @Test
   public void turningThePhoneTurnsCameraAndFrames() throws Exception {
      start(SETTINGS);
      received(1);
      SensorManager sensors = (SensorManager)activity.getSystemService(android.content.Context.SENSOR_SERVICE);
      Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // Gravity along the phone's x axis: turned by 90 degrees.
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {-9.8f, 0, 0}).build());
      assertEquals(1, activity.controller.rotationIndex);
      assertEquals(1, CameraPreview.rotation);
      assertNotNull(activity.findViewById(R.id.mode_flash).getAnimation());
      // Rotation index 1 sets the back camera's rotation to 180, as in the back table below.
      assertEquals("180", activity.controller.camera.getParameters().get("rotation"));
      // Rotation 1 turns the 640x480 frame upside down.
      assertEquals(640, frameImage(frame()).getWidth());
   }

   @Test
   public void orientationBands() throws Exception {
      start(SETTINGS);
      // Pairs of degrees and expected index: by the points tested, 0-19 and 341 give 0, 71-109
      // give 1, 161-199 give 2, 251-289 give 3, and the gaps between the bands give -1.
      int[][] bands = {{0, 0}, {19, 0}, {20, -1}, {70, -1}, {71, 1}, {109, 1}, {110, -1}, {161, 2}, {199, 2}, {200, -1}, {251, 3}, {289, 3}, {290, -1}, {340, -1}, {341, 0}};
      for(int[] band : bands) {
         assertEquals("degrees " + band[0], band[1], activity.classifyOrientation(band[0]));
      }
   }

   @Test
   public void rotationsPerCamera() throws Exception {
      start(SETTINGS);
      CameraController controller = activity.controller;
      // A red pixel left of a blue one: the colour at (0, 0) after turning shows which way the
      // bitmap was turned.
      Bitmap leftRed = Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
      // Back camera: index 0 turns clockwise, 2 the other way, 1 upside down, 3 not at all.
      assertEquals(Color.RED, controller.rotateBitmap(leftRed, 0).getPixel(0, 0));
      assertEquals(Color.BLUE, controller.rotateBitmap(leftRed, 2).getPixel(0, 0));
      assertEquals(Color.BLUE, controller.rotateBitmap(leftRed, 1).getPixel(0, 0));
      assertEquals(Color.RED, controller.rotateBitmap(leftRed, 3).getPixel(0, 0));
      // Rotation value the back camera gets for each rotation index 0 to 3.
      int[] back = {90, 180, 270, 0};
      for(int type = 0; type < 4; type++) {
         controller.applyRotation(type);
         assertEquals(String.valueOf(back[type]), controller.camera.getParameters().get("rotation"));
      }
      send("{\"type\":\"switchCamera\"}");
      // Front camera: the turns of 0 and 2 swap.
      assertEquals(Color.BLUE, controller.rotateBitmap(leftRed, 0).getPixel(0, 0));
      assertEquals(Color.RED, controller.rotateBitmap(leftRed, 2).getPixel(0, 0));
      // On the front camera, indexes 0 and 2 give 270 and 90, the swap of the back camera's
      // values.
      int[] front = {270, 180, 90, 0};
      for(int type = 0; type < 4; type++) {
         controller.applyRotation(type);
         assertEquals(String.valueOf(front[type]), controller.camera.getParameters().get("rotation"));
      }
   }
}
