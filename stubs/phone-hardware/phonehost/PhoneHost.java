/*
 * Stand-in for the phone around the app under Robolectric (named as the application in
 * robolectric.properties): before the app starts it registers what the host lacks, a back and a
 * front camera, their 480p camcorder profiles, the shutter sound's media info and an accelerometer.
 */
package phonehost;

import android.app.Application;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.sec.smartgearapplications.phonecamera.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

public class PhoneHost extends Application {
   @Override
   public void onCreate() {
      super.onCreate();
      addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
      addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
      ShadowSensorManager sensors = Shadows.shadowOf((SensorManager)this.getSystemService(SENSOR_SERVICE));
      sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
      // The shutter tone (res/raw/shutter.wav) lasts 100 ms.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + this.getPackageName() + "/" + R.raw.shutter), new ShadowMediaPlayer.MediaInfo(100, 0));
   }

   private static void addCamera(int id, int facing, int orientation) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      info.facing = facing;
      info.orientation = orientation;
      ShadowCamera.addCameraInfo(id, info);
      ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(3600, CamcorderProfile.QUALITY_480P,
            MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480,
            MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
   }
}
