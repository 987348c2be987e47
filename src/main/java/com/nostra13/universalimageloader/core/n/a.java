package com.nostra13.universalimageloader.core.n;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for image loading process.
 *
 */
public interface a {

	/**
	 * Is called when image loading task was started
	 *
	 * @param imageUri Loading image URI
	 * @param view     View for image. Can be <b>null</b>.
	 */
	void a(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 *
	 * @param imageUri Loading image URI
	 * @param view     View for image. Can be <b>null</b>.
	 * @param failReason The reason why image loading was failed
	 */
	void a(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason);

	/**
	 * Is called when image is loaded successfully
	 *
	 * @param imageUri Loading image URI
	 * @param view     View for image. Can be <b>null</b>.
	 * @param loadedImage Bitmap of loaded and decoded image.
	 */
	void a(String imageUri, View view, Bitmap loadedImage);

	/**
	 * Is called when image loading task was cancelled
	 *
	 * @param imageUri Loading image URI
	 * @param view     View for image. Can be <b>null</b>.
	 */
	void b(String imageUri, View view);
}
