package com.fennovo.android.agent.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CustomImageView extends ImageView
{

    public CustomImageView(Context context)
    {
        super(context);
    }

    /**
     * Fits the drawable inside the measure spec while keeping its aspect ratio. For example, a
     * 200x100 image in a 300x300 spec gives aspectRatio = 2.0, which is at least the spec ratio
     * of 1.0, so it measures 300x150. Without a drawable it measures 0x0, and any exception falls
     * back to ImageView's own measuring.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable drawable;
        try
        {
            drawable = getDrawable();
            if (drawable != null)
            {
                float aspectRatio = (float)drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                float ratio = (float)android.view.View.MeasureSpec.getSize(widthMeasureSpec) / android.view.View.MeasureSpec.getSize(heightMeasureSpec);
                int width;
                int height;
                if (aspectRatio >= ratio || android.view.View.MeasureSpec.getMode(heightMeasureSpec) == android.view.View.MeasureSpec.UNSPECIFIED)
                {
                    width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
                    height = (int)(width / aspectRatio);
                } else
                {
                    height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
                    width = (int)(height * aspectRatio);
                }
                setMeasuredDimension(width, height);
            } else
            {
                setMeasuredDimension(0, 0);
            }
        }
        catch (Exception exception)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
