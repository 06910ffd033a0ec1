/*
 * Stand-in for the phone's camera under Robolectric (the host has no camera): a camera looking at a
 * plain scene, whose takePicture returns a real JPEG at the picture size, whose autoFocus reports
 * success, and which hands the preview callback NV21 frames of the scene at the preview size. Its
 * parameters add the video sizes and scene modes that Robolectric's defaults lack and list a
 * variable frame rate first; like a real camera it refuses parameters with a frame rate range it
 * doesn't list or an area outside -1000..1000, and it can be locked again after an unlock.
 */
package phonehost;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
   private static Camera latest;
   /** Preview frames delivered so far; a recording holds data only once one has come. */
   static int frames;
   @RealObject private Camera camera;
   private int cameraId;

   @Implementation
   protected static Camera open(int cameraId) {
      latest = ShadowCamera.open(cameraId);
      ((PhoneCamera)Shadow.extract(latest)).cameraId = cameraId;
      return latest;
   }

   @Implementation
   protected Camera.Parameters getParameters() {
      Camera.Parameters parameters = super.getParameters();
      if(parameters.get("video-size-values") == null) {
         parameters.set("video-size-values", "176x144,320x240,352x288,640x480");
         parameters.set("scene-mode-values", "auto,hdr,night");
         parameters.set("scene-mode", "auto");
         parameters.set("preview-fps-range-values", "(7500,30000),(15000,15000)");
         parameters.set("preview-fps-range", "7500,30000");
      }
      return parameters;
   }

   @Implementation
   protected void setParameters(Camera.Parameters parameters) {
      int[] range = new int[2];
      parameters.getPreviewFpsRange(range);
      boolean supported = false;
      for(int[] listed : parameters.getSupportedPreviewFpsRange()) {
         supported |= Arrays.equals(listed, range);
      }
      List<Camera.Area> areas = parameters.getFocusAreas();
      for(int i = 0; areas != null && i < areas.size(); i++) {
         supported &= new Rect(-1000, -1000, 1000, 1000).contains(areas.get(i).rect);
      }
      if(!supported) {
         throw new RuntimeException("setParameters failed");
      }
      super.setParameters(parameters);
   }

   @Implementation
   protected void lock() {
      super.reconnect();
   }

   @Implementation
   protected void autoFocus(final Camera.AutoFocusCallback callback) {
      super.autoFocus(callback);
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         public void run() {
            if(hasRequestedAutoFocus() && !isReleased()) {
               invokeAutoFocusCallback(true, camera);
            }
         }
      });
   }

   @Implementation
   protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
      Camera.Size size = this.getParameters().getPictureSize();
      ByteArrayOutputStream picture = new ByteArrayOutputStream();
      scene(size.width, size.height, this.cameraId).compress(Bitmap.CompressFormat.JPEG, 90, picture);
      final byte[] bytes = picture.toByteArray();
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         public void run() {
            if(shutter != null) {
               shutter.onShutter();
            }
            if(jpeg != null) {
               jpeg.onPictureTaken(bytes, camera);
            }
         }
      });
   }

   /** Hands one NV21 preview frame of the scene to the latest opened camera, if it is previewing. */
   public static void deliverFrame() {
      if(latest == null) {
         return;
      }
      PhoneCamera shadow = (PhoneCamera)Shadow.extract(latest);
      if(shadow.isPreviewing() && !shadow.isReleased()) {
         frames++;
         Camera.Size size = shadow.getParameters().getPreviewSize();
         shadow.invokePreviewCallback(toNv21(scene(size.width, size.height, shadow.cameraId)));
      }
   }

   /** What the camera sees: a colour ramp, bluer on the front camera. */
   static Bitmap scene(int width, int height, int cameraId) {
      int[] pixels = new int[width * height];
      for(int y = 0; y < height; y++) {
         for(int x = 0; x < width; x++) {
            pixels[y * width + x] = 0xFF000000 | (255 * x / width) << 16 | (255 * y / height) << 8 | (cameraId == 0 ? 60 : 220);
         }
      }
      return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
   }

   private static byte[] toNv21(Bitmap bitmap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      byte[] frame = new byte[width * height * 3 / 2];
      for(int y = 0; y < height; y++) {
         for(int x = 0; x < width; x++) {
            int color = bitmap.getPixel(x, y);
            int r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
            frame[y * width + x] = (byte)clamp(0.299 * r + 0.587 * g + 0.114 * b);
            if(y % 2 == 0 && x % 2 == 0) {
               int chroma = width * height + y / 2 * width + x;
               frame[chroma] = (byte)clamp(0.5 * r - 0.419 * g - 0.081 * b + 128);
               frame[chroma + 1] = (byte)clamp(-0.169 * r - 0.331 * g + 0.5 * b + 128);
            }
         }
      }
      return frame;
   }

   int cameraId() {
      return this.cameraId;
   }

   static int clamp(double value) {
      return (int)Math.max(0, Math.min(255, Math.round(value)));
   }

   @Resetter
   public static void reset() {
      latest = null;
      frames = 0;
   }
}
