/*
 * Checks how CircularImageView draws, by calling onDraw directly on a 100x100 transparent bitmap
 * after setting a 100x100 all-red image. One case sets styled border attributes and the other
 * turns the border off. Individual pixels then show where the image, the border ring and the
 * transparent outside fall, and the layer type shows whether shadow switched the view to software
 * rendering.
 */
package com.sec.smartgearapplications.phonecamera.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.sec.smartgearapplications.phonecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularImageViewTest {
   private static Bitmap draw(CircularImageView view) {
      Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      red.eraseColor(Color.RED);
      view.setImageBitmap(red);
      Bitmap canvas = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      view.onDraw(new Canvas(canvas));
      return canvas;
   }

   @Test
   public void drawsTheImageInACircleWithAStyledBorder() {
      AttributeSet attributes = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.border_width, "6px")
            .addAttribute(R.attr.border_color, "#FF00FF00")
            .addAttribute(R.attr.shadow, "true")
            .build();
      CircularImageView view = new CircularImageView(RuntimeEnvironment.getApplication(), attributes);
      Bitmap drawn = draw(view);
      // Centre 50: the image has radius 40 and the border ring reaches 46.
      assertEquals(Color.RED, drawn.getPixel(50, 50));
      // Row 12 is 38 pixels from the centre, just inside the image radius of 40.
      assertEquals(Color.RED, drawn.getPixel(50, 12));
      // Row 7 is 43 from the centre, between the image edge at 40 and the ring's outer edge at 46,
      // so it takes the border colour.
      assertEquals(Color.GREEN, drawn.getPixel(50, 7));
      // The corner lies outside the ring, where nothing is drawn.
      assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
      assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
   }

   @Test
   public void withoutBorderTheImageFillsTheCircle() {
      AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.border, "false").build();
      CircularImageView view = new CircularImageView(RuntimeEnvironment.getApplication(), attributes);
      Bitmap drawn = draw(view);
      // With no border the image takes the ring's place, so row 7, which was green above, is now
      // red.
      assertEquals(Color.RED, drawn.getPixel(50, 7));
      assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());
   }
}
