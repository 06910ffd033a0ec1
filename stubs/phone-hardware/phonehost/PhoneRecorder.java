/*
 * Stand-in for the phone's video recorder under Robolectric (the host's MediaRecorder writes
 * nothing): on stop it leaves a file at the output path holding a frame of what the camera saw, and
 * gives the host's media retriever that video's size, duration and middle frame, from which
 * thumbnails are made. Like a real recorder it fails to prepare for a frame size that the camera
 * doesn't record, starts only when prepared, and fails to stop, leaving no file, when no camera
 * frame came while recording.
 */
package phonehost;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {
   private long startTime;
   private int framesAtStart;

   @Implementation
   protected void prepare() {
      Camera.Parameters parameters = this.getCamera().getParameters();
      List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
      if(sizes == null) {
         sizes = parameters.getSupportedPreviewSizes();
      }
      if(!sizes.contains(this.getCamera().new Size(this.getVideoWidth(), this.getVideoHeight()))) {
         PhoneRecorder.<RuntimeException>fail(new IOException("prepare failed: frame size " + this.getVideoWidth() + "x" + this.getVideoHeight()));
      }
      super.prepare();
   }

   /** MediaRecorder.prepare throws IOException, which the shadow's prepare can't declare. */
   private static <T extends Throwable> void fail(Throwable e) throws T {
      throw (T)e;
   }

   @Implementation
   protected void start() {
      if(this.getState() != STATE_PREPARED) {
         throw new IllegalStateException("start called in state " + this.getState());
      }
      super.start();
      this.startTime = System.currentTimeMillis();
      this.framesAtStart = PhoneCamera.frames;
   }

   @Implementation
   protected void stop() {
      super.stop();
      if(PhoneCamera.frames == this.framesAtStart) {
         throw new RuntimeException("stop failed: no video data");
      }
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
