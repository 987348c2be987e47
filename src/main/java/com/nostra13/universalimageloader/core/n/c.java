package com.nostra13.universalimageloader.core.n;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Empty implementation of {@link a}. Consider using this implementation if you need not all methods
 * of {@link a}.
 *
 */
public class c implements a {

	/**
	 * Every callback does nothing, so subclasses override only the events they need.
	 */
	@Override
	public void a(String imageUri, View view) {
		// Empty implementation

	}

	@Override
	public void a(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		// Empty implementation

	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		// Empty implementation

	}

	@Override
	public void b(String imageUri, View view) {
		// Empty implementation

	}
}
