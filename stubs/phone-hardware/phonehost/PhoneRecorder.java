/*
 * Stand-in for the phone's video recorder under Robolectric (the host's MediaRecorder writes
 * nothing): on stop it leaves a file at the output path holding a frame of what the camera saw, and
 * gives the host's media retriever that video's size, duration and middle frame, from which
 * thumbnails are made.
 */
package phonehost;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {
   private long startTime;

   @Implementation
   protected void start() {
      super.start();
      this.startTime = System.currentTimeMillis();
   }

   @Implementation
   protected void stop() {
      super.stop();
      long duration = Math.max(1, System.currentTimeMillis() - this.startTime);
      String path = this.getOutputPath();
      Bitmap frame = PhoneCamera.scene(this.getVideoWidth(), this.getVideoHeight(), ((PhoneCamera)Shadow.extract(this.getCamera())).cameraId());
      try (FileOutputStream out = new FileOutputStream(path)) {
         frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(frame.getWidth()));
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(frame.getHeight()));
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
      ShadowMediaMetadataRetriever.addFrame(path, duration * 1000 / 2, frame);
   }
}
