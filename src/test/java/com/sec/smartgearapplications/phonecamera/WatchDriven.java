/*
 * Tests that drive MainActivity the way the watch does build on this class. start connects a
 * SAPeerAgent to a new accessory service, sends the start-camera message, and builds the activity
 * from the intent the service started. Later messages go out through send. Replies are read with
 * received, which counts past the ones already taken so each call returns only newer messages.
 * frame pushes one camera preview frame and unwraps the message it produced. Every step that posts
 * work is followed by idle, so the main looper runs it before the test looks.
 */
package com.sec.smartgearapplications.phonecamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.sec.smartgearapplications.phonecamera.provider.CameraControllerAccessoryProviderService;
import com.sec.smartgearapplications.phonecamera.view.CameraPreview;

import java.util.List;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import phonehost.PhoneCamera;
import phonehost.PhoneHost;

/** Drives the camera screen as the watch does: through the accessory service and its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public abstract class WatchDriven {
   static final String SETTINGS = "{\"flash\":\"auto\",\"mode\":\"auto\",\"timer\":0,\"switchCamera\":0,\"videoOrCamera\":\"camera\",\"multishoot\":\"single\"}";
   SAPeerAgent watch;
   ActivityController<MainActivity> screen;
   MainActivity activity;
   /**
    * Number of watch messages already returned by received. JUnit builds a new instance for each
    * test, so the count starts at zero every time.
    */
   int seen;

   void start(String settings) throws Exception {
      // The support library keeps one LocalBroadcastManager, with the receivers of earlier tests.
      ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
      // These statics outlive a test within the same JVM, so each is set back before the service
      // and activity are built; otherwise a flag such as isResumed left by an earlier test would
      // change how messages are handled.
      CameraPreview.pendingData = new JSONObject();
      CameraPreview.ready = true;
      CameraPreview.rotation = 0;
      CameraController.imagePath = "";
      MainActivity.cameraType = "camera";
      MainActivity.isLeavingApp = false;
      MainActivity.isResumed = false;
      CameraControllerAccessoryProviderService service = Robolectric.buildService(CameraControllerAccessoryProviderService.class).create().get();
      watch = new SAPeerAgent(123, new SAAuthenticationToken(1548, PhoneHost.signingKey()));
      watch.requestServiceConnection(service);
      watch.send("{\"type\":\"camera-controller-start-camera\",\"data\":" + settings + "}");
      // The service, not the test, starts MainActivity; the started intent carries the settings,
      // so the activity is built from it.
      Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
      activity = screen.get();
      // Runs what the activity and the service posted to the main looper during setup.
      idle();
   }

   void send(String message) {
      watch.send(message);
      idle();
   }

   static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** Waits for the watch to have count messages beyond those already seen, and returns the newest. */
   JSONObject received(int count) throws Exception {
      // Waits for seen + count messages in total and takes the last one. If the wait ends early,
      // the newest available message is returned; with none at all, get(-1) throws and the test
      // fails.
      List messages = watch.received(seen + count, 5000);
      seen = messages.size();
      return new JSONObject((String)messages.get(seen - 1));
   }

   /** Delivers one preview frame and returns what it carried to the watch. */
   JSONObject frame() throws Exception {
      Thread.sleep(110);
      PhoneCamera.deliverFrame();
      idle();
      JSONObject message = received(1);
      // The message's data field is itself JSON text, so it is parsed a second time.
      return new JSONObject(message.getString("data"));
   }

   /** The JPEG frame that a preview message carries. */
   static Bitmap frameImage(JSONObject frame) throws Exception {
      String image = frame.getString("image-real-time");
      assertTrue(image.endsWith("___base"));
      // Cuts the seven-character suffix before Base64 decoding; a 1007-character string yields its
      // first 1000 characters.
      byte[] jpeg = Base64.decode(image.substring(0, image.length() - 7), Base64.DEFAULT);
      return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
   }
}
