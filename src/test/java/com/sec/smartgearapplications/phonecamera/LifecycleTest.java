/*
 * Robolectric tests of how the camera screen and the watch learn about each other's exits, pauses
 * and resumes. The tests check an exit from the watch that stops a recording, back and leaving the
 * app, pauses with and without a recorded frame, and a resume that restores the last photo
 * thumbnail from preferences. The elapsed-time text of the recording timer is also checked.
 * Replies are read through WatchDriven's received, frame and watch, and seen marks how many
 * replies have been read so far.
 */
package com.sec.smartgearapplications.phonecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LifecycleTest extends WatchDriven {
   private String type(JSONObject message) throws Exception {
      return message.getString("type");
   }

   @Test
   public void exitFromTheWatchStopsRecordingAndClosesTheScreen() throws Exception {
      start(SETTINGS);
      received(1);
      send("{\"type\":\"changeVideo\",\"data\":\"video\"}");
      send("{\"type\":\"startVideo\"}");
      frame();
      // The exit message finishes the activity and stops the recording, leaving a non-empty video
      // file.
      send("{\"type\":\"exitappfromgear\"}");
      assertTrue(activity.isFinishing());
      assertFalse(activity.isRecording);
      assertTrue(new File(MainActivity.videoPath).length() > 0);
      // The lifecycle past finishing is driven by hand, and the exit notice reaches the watch only
      // after that, among the next three replies.
      screen.pause().stop().destroy();
      idle();
      assertTrue(watch.received(seen + 3, 5000).contains("{\"type\":\"exitappfromandroid\",\"data\":\"exit\"}"));
   }

   @Test
   public void backTellsTheWatchTheAppExits() throws Exception {
      start(SETTINGS);
      received(1);
      activity.onBackPressed();
      idle();
      assertEquals("exitappfromandroid", type(received(1)));
   }

   @Test
   public void leavingTheAppTellsTheWatchAndFinishes() throws Exception {
      start(SETTINGS);
      received(1);
      // Leaving the app, as when the user presses home, both tells the watch and finishes the
      // screen.
      screen.userLeaving();
      idle();
      assertEquals("exitappfromandroid", type(received(1)));
      assertTrue(activity.isFinishing());
   }

   @Test
   public void pausingWhileRecordingSendsInactiveAndTheVideoThumbnail() throws Exception {
      start(SETTINGS);
      received(1);
      send("{\"type\":\"changeVideo\",\"data\":\"video\"}");
      send("{\"type\":\"startVideo\"}");
      frame();
      screen.pause();
      idle();
      // Each message goes out on its own thread, so their order is not kept.
      List messages = watch.received(seen + 4, 5000).subList(seen, seen + 4);
      assertEquals(2, Collections.frequency(messages, "{\"type\":\"app_state\",\"data\":\"inactive\"}"));
      assertTrue(messages.contains("{\"type\":\"settingresult\",\"data\":\"success\"}"));
      assertTrue(messages.toString().contains("takephotovideoresultwhilepause"));
      assertFalse(activity.isRecording);
      assertFalse(MainActivity.isResumed);
   }

   @Test
   public void pausingARecordingThatHoldsNoVideoStillPauses() throws Exception {
      start(SETTINGS);
      send("{\"type\":\"changeVideo\",\"data\":\"video\"}");
      send("{\"type\":\"startVideo\"}");
      screen.pause();
      assertFalse(activity.isRecording);
      assertFalse(MainActivity.isResumed);
   }

   @Test
   public void resumeRestoresTheLastPhotoThumbnail() throws Exception {
      // A 256x256 JPEG of zero pixels is written and its path saved in the preferences before
      // start, so the screen finds it on resume.
      File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "last.jpg");
      try (FileOutputStream out = new FileOutputStream(photo)) {
         Bitmap.createBitmap(new int[256 * 256], 256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
      }
      CameraUtils.savePreference(RuntimeEnvironment.getApplication(), "preview_image_file", photo.getAbsolutePath());
      start(SETTINGS);
      assertTrue(MainActivity.hasThumbnail);
      assertEquals(photo.getAbsolutePath(), CameraController.imagePath);
      Bitmap shown = ((BitmapDrawable)((ImageView)activity.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
      // The shown thumbnail is 128 wide, half the 256 of the saved picture.
      assertEquals(128, shown.getWidth());
      received(1);
      // With a thumbnail restored, the first frame carries no path_feedback, unlike a plain start.
      assertFalse(frame().has("path_feedback"));
   }

   @Test
   public void recordingTimeRollsOverIntoMinutesAndHours() throws Exception {
      start(SETTINGS);
      // Each run counts one second: 75 runs give 00:01:15 and 3600 give 01:00:00.
      RecordingTimerTask task = new RecordingTimerTask(activity);
      for(int tick = 0; tick < 75; tick++) {
         task.run();
      }
      assertEquals("00:01:15", activity.elapsedText);
      for(int tick = 75; tick < 3600; tick++) {
         task.run();
      }
      assertEquals("01:00:00", activity.elapsedText);
   }
}
