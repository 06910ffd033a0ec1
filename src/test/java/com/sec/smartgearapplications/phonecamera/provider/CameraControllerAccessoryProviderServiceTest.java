/*
 * Tests the accessory provider service on its own, with a SAPeerAgent acting as the watch. The
 * @Before method builds the service and connects the watch. Each test then sends watch messages,
 * connection events or broadcasts, and checks the service's connection list, the intents it
 * starts, or what the watch receives. The service and the camera screen talk only through
 * LocalBroadcastManager. Tests that check this path therefore register their own receiver or send
 * the camera's broadcast, then idle the main looper so delivery happens.
 */
package com.sec.smartgearapplications.phonecamera.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.sec.smartgearapplications.phonecamera.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phonehost.PhoneHost;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerAccessoryProviderServiceTest {
   private CameraControllerAccessoryProviderService service;
   private SAPeerAgent watch;

   @Before
   public void connectWatch() throws Exception {
      // The flag is static and decides whether watch messages are forwarded or answered as
      // inactive, so it is cleared before each test.
      MainActivity.isResumed = false;
      service = Robolectric.buildService(CameraControllerAccessoryProviderService.class).create().get();
      watch = new SAPeerAgent(123, new SAAuthenticationToken(1548, PhoneHost.signingKey()));
      watch.requestServiceConnection(service);
   }

   @Test
   public void watchConnectsAndDisconnectRemovesTheConnection() {
      // One accepted request adds exactly one entry.
      assertEquals(1, service.connections.size());
      // Result code 300 is the disconnect event; the service must drop the connection.
      watch.connectionEvent(300, null);
      assertTrue(service.connections.isEmpty());
   }

   @Test
   public void peersWithoutTheAppsCertificateAreRefused() {
      // A new service, so the watch connected in connectWatch is not among its connections.
      CameraControllerAccessoryProviderService other = Robolectric.buildService(CameraControllerAccessoryProviderService.class).create().get();
      // The first peer presents another token type with no key, the second the expected type with
      // a key that is not the app's signing key.
      new SAPeerAgent(123, new SAAuthenticationToken(1547, null)).requestServiceConnection(other);
      new SAPeerAgent(123, new SAAuthenticationToken(1548, new byte[] {1, 2, 3})).requestServiceConnection(other);
      other.onDestroy();
      assertNull(other.connections);
   }

   @Test
   public void detachRemovesTheConnection() {
      Bundle error = new Bundle();
      error.putInt("ErrorKey", 203);
      // Error code 203, also given under ErrorKey, must remove the connection just as a disconnect
      // does.
      watch.connectionEvent(203, error);
      assertTrue(service.connections.isEmpty());
   }

   @Test
   public void startCameraLaunchesMainActivityWithSettingsAndTracksBattery() throws Exception {
      String settings = "{\"flash\":\"on\",\"mode\":\"hdr\",\"timer\":3,\"switchCamera\":0,\"videoOrCamera\":\"camera\",\"multishoot\":\"single\"}";
      // The settings travel as the data object of the start-camera message.
      watch.send("{\"type\":\"camera-controller-start-camera\",\"data\":" + settings + "}");
      Application app = RuntimeEnvironment.getApplication();
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
      // Both sides go through JSONObject, so only content is compared, not spacing.
      assertEquals(new JSONObject(settings).toString(), started.getStringExtra("data"));

      // The level arrives as an int extra and is expected back as the string "42".
      app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("42", CameraControllerAccessoryProviderService.batteryLevel);
   }

   @Test
   public void messagesAreAnsweredInactiveWhileTheCameraIsNotResumed() throws Exception {
      watch.send("{\"type\":\"flash\",\"data\":\"on\"}");
      // The service replies from its own threads, so the test waits up to five seconds rather than
      // checking at once.
      List received = watch.received(1, 5000);
      assertEquals("{\"type\":\"app_state\",\"data\":\"inactive\"}", received.get(0));
   }

   @Test
   public void messagesReachTheResumedCameraAndItsRepliesReachTheWatch() throws Exception {
      final List forwarded = new ArrayList();
      LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            forwarded.add(intent.getStringExtra("send_to_camera_activity"));
         }
      }, new IntentFilter("com.sec.smartgearapplications.phonecamera.service.to.camera"));
      // With the camera marked resumed, the message is expected to be forwarded instead of
      // answered as inactive.
      MainActivity.isResumed = true;
      watch.send("{\"type\":\"flash\",\"data\":\"on\"}");
      Intent reply = new Intent("com.sec.smartgearapplications.phonecamera.camera.to.service");
      reply.putExtra("from_camera_activity", "{\"type\":\"initialResult\"}");
      // LocalBroadcastManager delivers asynchronously through the main looper, so neither
      // broadcast arrives until the idle below.
      LocalBroadcastManager.getInstance(service).sendBroadcast(reply);
      shadowOf(Looper.getMainLooper()).idle();

      // The watch's message reaches the camera unchanged, as the extra's string.
      assertEquals("{\"type\":\"flash\",\"data\":\"on\"}", forwarded.get(0));
      assertEquals("{\"type\":\"initialResult\"}", watch.received(1, 5000).get(0));
   }

   @Test
   public void destroyedServiceStopsListeningToTheCamera() throws Exception {
      service.onDestroy();
      Intent reply = new Intent("com.sec.smartgearapplications.phonecamera.camera.to.service");
      reply.putExtra("from_camera_activity", "{\"type\":\"initialResult\"}");
      LocalBroadcastManager.getInstance(service).sendBroadcast(reply);
      shadowOf(Looper.getMainLooper()).idle();
      // Nothing is expected, so a short 300 ms wait is enough; the call always lasts that long.
      assertTrue(watch.received(1, 300).isEmpty());
   }

   @Test
   public void attachBroadcastStartsTheAccessoryService() {
      Application app = RuntimeEnvironment.getApplication();
      // The accessory attach action must make the app start its provider service.
      app.sendBroadcast(new Intent("android.accessory.device.action.ATTACHED"));
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = shadowOf(app).getNextStartedService();
      assertEquals(CameraControllerAccessoryProviderService.class.getName(), started.getComponent().getClassName());
   }
}
