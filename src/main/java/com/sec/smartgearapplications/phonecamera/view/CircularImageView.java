package com.sec.smartgearapplications.phonecamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sec.smartgearapplications.phonecamera.R;

/**
 * Draws the drawable as a circle on the smaller view side, with an optional ring in borderPaint's
 * color behind it.
 */
public class CircularImageView extends ImageView {
	
	private Bitmap sourceBitmap;
	private int borderWidth;
	private int viewSize;
	
	private Paint imagePaint = new Paint();
	private Paint borderPaint;

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularImageViewStyle);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Initialize defaults
		imagePaint.setAntiAlias(true);
		borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        
        // Default border width is 4 dp rounded to whole pixels: 8 px at density 2.0, and 6 px at
        // density 1.5 (6.5 truncated).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
        
        // Draw a border
        if (a.getBoolean(R.styleable.CircularImageView_border, true)) {
            // Apply border properties
            setBorderWidth(a.getDimensionPixelOffset(R.styleable.CircularImageView_border_width, (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f)));
            setBorderColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
        }
        // Apply shadow property
        if (a.getBoolean(R.styleable.CircularImageView_shadow, false))
            enableShadow();
        a.recycle();
	}

	/**
	 * EXACTLY and AT_MOST take the offered size. UNSPECIFIED falls back to viewSize, the square
	 * side from the last draw, which is 0 before any draw.
	 */
	private int measureSize(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
        case MeasureSpec.EXACTLY:
        case MeasureSpec.AT_MOST:
            result = size;
            break;
        default:
            result = viewSize;
            break;
        }
        return result;
    }
	
	/**
	 * Same as measureSize but two pixels larger, so an exact height of 100 yields 102.
	 */
	private int measureWithBorder(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
        case MeasureSpec.EXACTLY:
        case MeasureSpec.AT_MOST:
            result = size;
            break;
        default:
            result = viewSize;
            break;
        }
        return result + 2;
    }

	/**
	 * A BitmapDrawable returns its own bitmap. Any other drawable is rendered into a new ARGB_8888
	 * bitmap at its intrinsic size, which must be positive for createBitmap to succeed.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        else if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // Create Bitmap object out of the drawable
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
	
	/**
     * Enable software rendering to support shadow and draw the shadow around
     * the view
     */
    public void enableShadow() {
        // Shadow layers on shapes need software rendering. This shadow has a 4 px blur and falls 2
        // px down.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4f, 0.0f, 2f, Color.BLACK);
    }

	/**
	 * Runs on every draw, so the drawable is converted and rescaled each time. Nothing is drawn
	 * while no drawable is set.
	 */
	@Override
    public void onDraw(Canvas canvas) {
        // Load the bitmap
        sourceBitmap = drawableToBitmap(getDrawable());
        // Check if image is ready
        if (sourceBitmap != null) {
	        // Get the view bounds
	        viewSize = canvas.getWidth();
	        // The square side is the smaller canvas dimension, and the image is stretched to it
	        // without keeping its aspect ratio.
	        if (canvas.getHeight() < viewSize)
	            viewSize = canvas.getHeight();
	        // Create a bitmap to be used as a Shader of image scaled
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, viewSize, viewSize, false);
			// Create a Bitmap shader
			BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			// With viewSize 100 and borderWidth 3, the center is 50, the ring radius 46 and the
			// image radius 43. That leaves 3 px of border visible, and both circles stay 4 px
			// inside the edge.
			imagePaint.setShader(shader);
			// Draw image with border
			// Calculate the radius of the image inside the border
			int radius = (viewSize - 2 * borderWidth) / 2;
			// Draw the border circle
			canvas.drawCircle(radius + borderWidth, radius + borderWidth,
					(viewSize - 2 * borderWidth) / 2 + borderWidth - 4.0f, borderPaint);
			// Draw the image circle
			canvas.drawCircle(radius + borderWidth, radius + borderWidth,
					(viewSize - 2 * borderWidth) / 2 - 4.0f, imagePaint);
        }
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width uses the offered size as is, and height gets two extra pixels.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureWithBorder(heightMeasureSpec));
    }
	
	/**
     * Sets the border color of the circle.
     * 
     * @param borderColor
     *            Color of the border
     */
    public void setBorderColor(int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Sets the border width of the circle. Calling this method will also
     * trigger a relayout.
     * 
     * @param borderWidth
     *            in pixels
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        requestLayout();
        invalidate();
    }
}
