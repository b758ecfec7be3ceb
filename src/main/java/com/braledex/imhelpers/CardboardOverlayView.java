/*
 * A LinearLayout inflated from layout XML through its two-argument constructor; it adds no
 * behavior of its own.
 */
package com.braledex.imhelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Overlay drawn over the Cardboard view.
 */
public class CardboardOverlayView extends LinearLayout {
    public CardboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
