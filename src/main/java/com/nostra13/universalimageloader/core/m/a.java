package com.nostra13.universalimageloader.core.m;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Represents a wrapper of {@link android.view.View} that is used by the image loader. Provides some needful info about
 * image view: {@linkplain android.view.ViewGroup.LayoutParams layout parameters}, scale type etc.
 *
 */
public interface a {
	/**
	 * @return Width of image view
	 */
	int getWidth();

	/**
	 * @return Height of image view
	 */
	int getHeight();

	/**
	 * @return Scale type of image view
	 */
	ViewScaleType c();

	/**
	 * @return Wrapped image view. Can be <b>null</b> if image view is garbage collected.
	 */
	View a();

	/**
	 * @return <b>true</b> - if view is collected by GC; <b>false</b> - otherwise
	 */
	boolean b();

	/**
	 * @return Id of image view
	 */
	int getId();

	/**
	 * Sets bitmap to wrapped view
	 *
	 * @return true - if bitmap was set successfully; false - otherwise
	 */
	boolean a(Bitmap bitmap);

	/**
	 * Sets drawable to wrapped view
	 *
	 * @return true - if drawable was set successfully; false - otherwise
	 */
	boolean a(Drawable drawable);
}
