package com.nostra13.universalimageloader.core.m;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import com.nostra13.universalimageloader.utils.L;

/**
 * Wrapper for Android {@link android.view.View View}. Keeps weak reference of View to prevent memory leaks.
 *
 */
public abstract class d implements a {

	
	/**
	 * When false, sizes come only from layout params and never from the measured view.
	 */
	protected boolean b;


	/**
	 * Weak so that a pending load does not keep the view alive. get() returns null once it is
	 * collected.
	 */
	protected Reference<View> a;

	/**
	 * Constructor.
	 *
	 * @param view {@link android.view.View} instance
	 */
	public d(View view) {
		this(view, true);
	}

	/**
	 * Constructor
	 *
	 * @param view                {@link android.view.View} instance
	 * @param checkActualViewSize <b>true</b> - then {@link #getWidth()} and {@link #getHeight()} will check actual view
	 *                            size. <br />
	 *                            <b>false</b> - then {@link #getWidth()} and {@link #getHeight()} will <b>NOT</b>
	 *                            consider actual view size. Size will be taken only from layout parameters.
	 */
	public d(View view, boolean checkActualViewSize) {
		if (view == null) throw new IllegalArgumentException("view must not be null");

		a = new WeakReference<View>(view);
		b = checkActualViewSize;
	}

	@Override
	public boolean a(Drawable drawable) {
		// Views are touched only on the main thread. From any other thread nothing is set and
		// false is returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = a.get();
			if (view != null) {
				a(drawable, view);
				return true;
			}
		} else {
			L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
		}
		return false;
	}

	protected abstract void a(Drawable drawable, View view);

	@Override
	public boolean a(Bitmap bitmap) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = a.get();
			if (view != null) {
				a(bitmap, view);
				return true;
			}
		} else {
			L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
		}
		return false;
	}

	protected abstract void a(Bitmap bitmap, View view);

	public int getWidth() {
		View view = a.get();
		if (view != null) {
			final ViewGroup.LayoutParams params = view.getLayoutParams();

			int width = 0;
			// The measured width is skipped for WRAP_CONTENT. If it is 0 because the view is not
			// laid out yet, the layout param is used, which may itself be -1 or -2.
			if (b && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = view.getWidth();
			}
			if (width <= 0 && params != null) width = params.width;
			return width;
		}
		// A collected view reports 0.
		return 0;
	}

	public int getHeight() {
		View view = a.get();
		if (view != null) {
			final ViewGroup.LayoutParams params = view.getLayoutParams();

			int height = 0;
			if (b && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = view.getHeight();
			}
			if (height <= 0 && params != null) height = params.height;
			return height;
		}
		return 0;
	}

	public ViewScaleType c() {
		// Default for plain views; the ImageView wrapper overrides it while its view is alive.
		return ViewScaleType.CROP;
	}

	public View a() {
		return a.get();
	}

	public boolean b() {
		return a.get() == null;
	}

	public int getId() {
		View view = a.get();
		// The view's hash is used while the view is alive. After collection the wrapper's own hash
		// is used, so the id changes.
		return view == null ? super.hashCode() : view.hashCode();
	}
}
