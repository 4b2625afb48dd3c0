/*
 * Gallery subclass with only the XML-inflation constructor; the suppression covers Gallery's
 * deprecation.
 */
package com.belrimex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
