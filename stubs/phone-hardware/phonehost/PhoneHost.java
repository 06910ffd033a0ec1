/*
 * Stand-in for the phone around the app under Robolectric (named as the application in
 * robolectric.properties): before the app starts it registers what the host lacks, a back and a
 * front camera, their 480p camcorder profiles, the shutter sound's media info, an accelerometer and
 * the certificate that the app is signed with. The watch's companion app is signed with the same
 * certificate, so signingKey() is the key that the watch stand-in presents.
 */
package phonehost;

import android.app.Application;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Base64;

import com.sec.smartgearapplications.phonecamera.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class PhoneHost extends Application {
   /** A self-signed certificate made for this host (CN=phonecamera, EC P-256), in DER. */
   private static final byte[] CERTIFICATE = Base64.decode("MIIBRjCB7KADAgECAgkAgqiwlhI27q4wCgYIKoZIzj0EAwIwFjEUMBIGA1UEAxMLcGhvbmVjYW1lcmEwIBcNMjYxMjE2MTgwOTQwWhgPMjEyNjExMjIxODA5NDBaMBYxFDASBgNVBAMTC3Bob25lY2FtZXJhMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAExh9RFXX5YsIreOFEgIGs6PChtyw8s7quImAIqgvZXqn1vk4p0xX3TptiHMx2qtNU0aqJlOY4euCfcF4EVPEC8aMhMB8wHQYDVR0OBBYEFI7L2mL91RbFXElNjP/xUgcsf+kzMAoGCCqGSM49BAMCA0kAMEYCIQD5Cw8QFSqZrY4MuqyuDGIHFUCtQDazSfSANlzgsGHa5wIhALuocsaLejgxE2WEcA++NanX5hNrfdepYR9J4sTt+x/Z", Base64.DEFAULT);

   /** The public key of the signing certificate, encoded. */
   public static byte[] signingKey() throws CertificateException {
      return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CERTIFICATE)).getPublicKey().getEncoded();
   }

   @Override
   public void onCreate() {
      super.onCreate();
      addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
      addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
      ShadowSensorManager sensors = Shadows.shadowOf((SensorManager)this.getSystemService(SENSOR_SERVICE));
      sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
      Shadows.shadowOf(this.getPackageManager()).getInternalMutablePackageInfo(this.getPackageName()).signatures = new Signature[] {new Signature(CERTIFICATE)};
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
