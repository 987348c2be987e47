/*
 * Implements the view wrapper interface with fixed values from its constructor: width and height
 * come from the given ImageSize, the scale type is returned as given, a() is always null and b()
 * always false. Both display calls do nothing but return true, so callers treat every bitmap or
 * drawable as set.
 */
package com.nostra13.universalimageloader.core.m;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Image wrapper without a view: provides the given size and scale type and displays nothing.
 *
 * @see a
 */
public class c implements a {

	protected final ImageSize b;
	protected final String a;
	protected final ViewScaleType c;

	public c(String imageUri, ImageSize imageSize, ViewScaleType scaleType) {
		// Both checks run before any field is set, so the getters never meet a null size or scale
		// type; imageUri alone may be null.
		if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
		if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

		this.a = imageUri;
		this.b = imageSize;
		this.c = scaleType;
	}

	@Override
	public int getWidth() {
		return b.getWidth();
	}

	@Override
	public int getHeight() {
		return b.getHeight();
	}

	@Override
	public ViewScaleType c() {
		return c;
	}

	@Override
	public View a() {
		return null;
	}

	@Override
	public boolean b() {
		return false;
	}

	@Override
	public int getId() {
		// A null or empty URI falls back to this object's identity hash, so wrappers share an id
		// only when their URIs are equal, apart from hash collisions.
		return TextUtils.isEmpty(a) ? super.hashCode() : a.hashCode();
	}

	@Override
	public boolean a(Bitmap bitmap) {
		return true;

	}

	@Override
	public boolean a(Drawable drawable) {
		return true;
	}

}
