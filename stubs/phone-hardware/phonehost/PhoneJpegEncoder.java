/*
 * Stand-in for the phone's YUV-to-JPEG encoder under Robolectric (the host's YuvImage.compressToJpeg
 * always fails): converts the NV21 frame's rectangle to pixels and encodes them as JPEG.
 */
package phonehost;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Decodes the rectangle's NV21 pixels to RGB for Bitmap's JPEG encoding; unlike Android, it
 * rejects YUY2 and doesn't check that the rectangle fits the image.
 */
@Implements(YuvImage.class)
public class PhoneJpegEncoder {
   @RealObject private YuvImage image;

   @Implementation
   protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
      if(this.image.getYuvFormat() != ImageFormat.NV21) {
         return false;
      }
      byte[] yuv = this.image.getYuvData();
      int width = this.image.getWidth();
      int height = this.image.getHeight();
      int[] pixels = new int[rectangle.width() * rectangle.height()];
      for(int y = rectangle.top; y < rectangle.bottom; y++) {
         for(int x = rectangle.left; x < rectangle.right; x++) {
            int chroma = width * height + y / 2 * width + x / 2 * 2;
            double luma = yuv[y * width + x] & 255;
            double v = (yuv[chroma] & 255) - 128;
            double u = (yuv[chroma + 1] & 255) - 128;
            pixels[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xFF000000
                  | PhoneCamera.clamp(luma + 1.402 * v) << 16
                  | PhoneCamera.clamp(luma - 0.344 * u - 0.714 * v) << 8
                  | PhoneCamera.clamp(luma + 1.772 * u);
         }
      }
      return Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
   }
}
