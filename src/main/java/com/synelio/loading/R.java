package com.synelio.loading;

/**
 * 自动生成 R.java
 *<PRE>
 *<EN>
 *=====================================================================
 *module name：loading<br>
 *module description：支持 gif 和 RotateDrawable ，loading 图片方式的 生成 Dialog<br>
 *=====================================================================<br>
 *<br>
 *=====================================================================
 *</EN>
 *</PRE> 
 */
public final class R {
	public static final class attr {
		public static final int freezesAnimation = 0x7f020085;
		public static final int gifSource = 0x7f020087;
		public static final int isOpaque = 0x7f02009b;
		public static final int loopCount = 0x7f0200b9;
	}
	public static final class drawable {
		public static final int loading = 0x7f0600d9;
		public static final int rotateimageloadingdialog_drawable = 0x7f060122;
	}
	public static final class id {
		public static final int gif_loading = 0x7f07008b;
		public static final int loading = 0x7f070107;
		public static final int tipinfo = 0x7f0701eb;
	}
	public static final class layout {
		public static final int layout_gifimageloadingdialog = 0x7f090069;
		public static final int layout_rotateimageloadingdialog = 0x7f09006d;
	}
	public static final class string {
		public static final int app_name = 0x7f0c001d;
	}
	public static final class styleable {
		public static final int[] GifTextureView = {
			0x7f020087, 0x7f02009b
		};
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;
		public static final int[] GifView = {
			0x7f020085, 0x7f0200b9
		};
		public static final int GifView_freezesAnimation = 0;
		public static final int GifView_loopCount = 1;
	}
}
