/*
 * Adapts a list of label strings, and optionally a matching list of drawables, into grid cells
 * that each show an image above a text label. The grid asks for the count, then calls getView for
 * each position. Each call reuses or inflates a cell, then fills the image and the label at the
 * same position from the two lists. Both views are sized from a fixed item size of 72 dp. The
 * label can take an optional colour, and its text size depends on the item size.
 */
package com.fennovo.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorio.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ImageAdapter extends BaseAdapter {
    private static final String TAG = "ImageAdapter";
    private Context context = null;
    private List<String> items = null;
    private PackageManager packageManager = null;
    private int itemSize = 0;
    private String color = null;
    private List<Drawable> drawables = null;

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return 0L;
    }

    /**
     * The drawables list, when given, is indexed with the same positions as aList, so it needs at
     * least as many entries as aList.
     */
    public ImageAdapter(Context context, List<String> aList, List<Drawable> drawables, String labelColor) {
        this.context = context;
        this.items = aList;
        this.itemSize = 72;
        this.drawables = drawables;
        this.color = labelColor;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View aView = convertView;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // A recycled cell passed in as convertView is reused; the layout is only inflated when the
        // grid has none to offer.
        if (aView == null) {
            aView = inflater.inflate(R.layout.grid_inner_layout, null);
        }
        ImageView myImageView = (ImageView) aView.findViewById(R.id.grid_item_image);
        if (this.drawables != null) {
            // Below API 16 the drawable is set as the view's background; from API 16 on, it is set
            // as the image content.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                myImageView.setBackgroundDrawable(this.drawables.get(position));
            } else {
                myImageView.setImageDrawable(this.drawables.get(position));
            }
        } else {
            // Without a drawables list, every cell shows the same stock icon.
            myImageView.setImageResource(R.drawable.stock_icon);
        }
        DisplayMetrics scale = this.context.getResources().getDisplayMetrics();
        // Converts dp to pixels through the screen density, so with density 2.0 a size of 72 gives
        // 144 px for both width and height.
        myImageView.getLayoutParams().width = (int) (this.itemSize * scale.density);
        myImageView.getLayoutParams().height = (int) (this.itemSize * scale.density);
        TextView myTextView = (TextView) aView.findViewById(R.id.grid_item_label);
        if (this.items != null) {
            myTextView.setText(this.items.get(position));
        }
        // Label colour is given as a hex string without the leading '#'
        if (!StringUtils.equalsIgnoreCase(this.color, null) && this.color.length() > 0) {
            myTextView.setTextColor(Color.parseColor("#" + this.color));
        }
        myTextView.getLayoutParams().width = (int) (this.itemSize * scale.density);
        // Maps item size to text size in sp: 96 gives 16, 72 gives 14, and any other size gives
        // 12, so with the fixed size of 72 labels use 14.
        if (this.itemSize == 96) {
            myTextView.setTextSize(16.0f);
        } else if (this.itemSize == 72) {
            myTextView.setTextSize(14.0f);
        } else {
            myTextView.setTextSize(12.0f);
        }
        return aView;
    }
}
