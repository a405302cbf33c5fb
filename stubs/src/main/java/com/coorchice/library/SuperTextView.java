// Stand-in for SuperTextView (com.coorchice.library), which no registry here serves: a TextView
// whose solid and stroke colours paint a GradientDrawable background.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private GradientDrawable shape;
    private int solid = Color.TRANSPARENT;
    private int strokeColor = Color.BLACK;
    private float strokeWidth;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperTextView setSolid(int color) {
        solid = color;
        return updateShape();
    }

    public SuperTextView setStrokeColor(int color) {
        strokeColor = color;
        return updateShape();
    }

    /** In pixels; a part of a pixel draws one pixel. */
    public SuperTextView setStrokeWidth(float width) {
        strokeWidth = width;
        return updateShape();
    }

    private SuperTextView updateShape() {
        if (shape == null) {
            shape = new GradientDrawable();
            setBackground(shape);
        }
        shape.setColor(solid);
        shape.setStroke((int) Math.ceil(strokeWidth), strokeColor);
        return this;
    }
}
