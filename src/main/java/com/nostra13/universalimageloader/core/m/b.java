package com.nostra13.universalimageloader.core.m;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.reflect.Field;

import com.nostra13.universalimageloader.utils.L;

/**
 * Wrapper for {@link android.widget.ImageView ImageView}. Keeps weak reference of ImageView to prevent memory leaks.
 *
 */
public class b extends d {
	/**
	 * Constructor
	 *
	 * @param imageView {@link android.widget.ImageView ImageView} instance
	 */
	public b(ImageView imageView) {
		super(imageView);
	}

	@Override
	public ViewScaleType c() {
		ImageView imageView = (ImageView) a.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}
		return super.c();
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * If the size from the wrapped view isn't positive, the ImageView's max height is used instead.
	 */
	@Override
	public int getHeight() {
		// A positive size from the view or its layout params wins. Only 0 or a negative layout
		// value such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) falls through to mMaxHeight.
		final int usedHeight = super.getHeight();
		if (usedHeight > 0) {
			return usedHeight;
		}

		final ImageView imageView = (ImageView) a.get();
		if (imageView != null) {
			return a(imageView, "mMaxHeight");
		}
		// The view was collected, so the non-positive value is returned unchanged.
		return usedHeight;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * If the size from the wrapped view isn't positive, the ImageView's max width is used instead.
	 */
	public int getWidth() {
		final int usedWidth = super.getWidth();
		if (usedWidth > 0) {
			return usedWidth;
		}

		// Same fallback as getHeight, using mMaxWidth.
		final ImageView imageView = (ImageView) a.get();
		if (imageView != null) {
			return a(imageView, "mMaxWidth");
		}
		return usedWidth;
	}

	@Override
	public ImageView a() {
		return (ImageView) super.a();
	}

	@Override
	protected void a(Drawable drawable, View view) {
		final ImageView imageView = (ImageView) view;
		imageView.setImageDrawable(drawable);
		// An AnimationDrawable does not run until start() is called, so it is started after being
		// set.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected void a(Bitmap bitmap, View view) {
		final ImageView imageView = (ImageView) view;
		imageView.setImageBitmap(bitmap);
	}

	// Reads a private int field of ImageView by reflection; 0 if it is unset or unreadable
	private static int a(Object object, String fieldName) {
		int fieldValue = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int val = (Integer) field.get(object);
			if (val > 0 && val < Integer.MAX_VALUE) {
				fieldValue = val;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return fieldValue;
	}
}
