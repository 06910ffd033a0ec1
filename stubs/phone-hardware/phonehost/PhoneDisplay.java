/*
 * Stand-in for the phone's display under Robolectric (the host's SurfaceView has no Surface and
 * never reports one): gives a SurfaceView's holder a Surface, and reports it created and changed to
 * the holder's callbacks once the view is attached to a window.
 */
package phonehost;

import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class PhoneDisplay extends ShadowSurfaceView {
   @RealObject private SurfaceView view;
   private final Holder holder = new Holder();

   @Implementation
   protected SurfaceHolder getHolder() {
      return this.holder;
   }

   @Implementation
   protected void onAttachedToWindow() {
      for(SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(this.holder.getCallbacks())) {
         callback.surfaceCreated(this.holder);
         callback.surfaceChanged(this.holder, PixelFormat.RGB_565, this.view.getWidth(), this.view.getHeight());
      }
   }

   static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
      private final Surface surface = new Surface();

      @Override
      public Surface getSurface() {
         return this.surface;
      }
   }
}
