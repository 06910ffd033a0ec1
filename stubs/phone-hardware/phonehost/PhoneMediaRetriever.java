/*
 * Stand-in for the phone's media retriever under Robolectric (the host's retriever gives no scaled
 * frames to ThumbnailUtils): a scaled frame is the frame at that time, shrunk to fit the requested
 * size with its aspect kept.
 */
package phonehost;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class PhoneMediaRetriever extends ShadowMediaMetadataRetriever {
   @Implementation
   protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
      Bitmap frame = this.getFrameAtTime(timeUs, option);
      if(frame == null) {
         return null;
      }
      float scale = Math.min((float)dstWidth / frame.getWidth(), (float)dstHeight / frame.getHeight());
      return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
   }
}
