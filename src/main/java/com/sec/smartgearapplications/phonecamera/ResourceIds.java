package com.sec.smartgearapplications.phonecamera;

/**
 * Styleable attribute ids and indexes.
 */
public final class ResourceIds
{
	public static final class Styleables
	{
      /**
       * These indexes are positions in the CircularImageView array below and must follow its order
       * when attributes are read.
       */
      public static final int CircularImageView_border = 0;
      public static final int CircularImageView_border_width = 1;
      public static final int CircularImageView_border_color = 2;
      public static final int CircularImageView_shadow = 3;
		public static final int[] CircularImageView =
		{
				R.attr.border,
				R.attr.border_width,
				R.attr.border_color,
				R.attr.shadow,
		};
		
      /**
       * Index 0 into the Theme array.
       */
      public static final int Theme_circularImageViewStyle = 0;
		public static final int[] Theme =
		{
		       R.attr.circularImageViewStyle
		};

	}
}
