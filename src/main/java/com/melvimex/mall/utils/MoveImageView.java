/*
 * An image view placed by a PointF: setMPointF moves the view so that its drawn left and top sit
 * at the point's x and y.
 */
package com.melvimex.mall.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 能够平移的ImageView
 */
public class MoveImageView extends AppCompatImageView {
         
         
    public MoveImageView(Context context) {
        super(context);
    }
   
   
    public void setMPointF(PointF mPointF) {
        this.setX(mPointF.x);
        this.setY(mPointF.y);
    }
}
