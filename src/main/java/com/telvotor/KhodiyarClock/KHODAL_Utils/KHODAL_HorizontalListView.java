/*
 * Adds nothing to Gallery but the constructor that layout inflation calls with XML attributes, so
 * the strip can be declared in layouts; scrolling and selection all come from Gallery.
 */
package com.telvotor.KhodiyarClock.KHODAL_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A list that scrolls sideways, on the framework's Gallery: it takes an adapter and reports item
 * clicks through setOnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class KHODAL_HorizontalListView extends Gallery {

    public KHODAL_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
