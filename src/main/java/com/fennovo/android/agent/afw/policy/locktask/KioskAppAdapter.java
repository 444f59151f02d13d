/*
 * Builds the cells of the kiosk launcher grid: for each position it shows the installed icon and a
 * label for the package at that index, sized from an icon size in dp. KioskModeActivity passes in
 * the launcher package list and a parallel label list. When labels are given, they are read at the
 * same index as packageNames, so the two lists must line up entry for entry. Icons and labels are
 * looked up from PackageManager on every getView call, with fallbacks for packages that are not
 * installed.
 */
package com.fennovo.android.agent.afw.policy.locktask;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

public final class KioskAppAdapter extends BaseAdapter {

    private static final String TAG = "ImageAdapter";
    /**
     * Sets the grid order; getCount is its size, and every cell reads the entry at its own
     * position.
     */
    private final List<String> packageNames;
    /**
     * May be null, in which case each label comes from PackageManager.
     */
    private final List<String> labels;
    private Context context;
    /**
     * Hex color digits without the leading '#', such as "000000"; null or empty keeps the layout's
     * text color.
     */
    private String fontColor;
    /**
     * Icon edge in dp; it also chooses the label text size.
     */
    private int iconSize;
    private PackageManager packageManager;

    public KioskAppAdapter(Context context, List<String> packageNames, List<String> labels,
                           String appNameFontColor, int appIconSize) {
        this.context = context;
        this.packageNames = packageNames;
        this.labels = labels;
        fontColor = appNameFontColor;
        iconSize = appIconSize;
    }

    @Override
    public final int getCount() {
        return packageNames.size();
    }

    /**
     * Cells are not exposed as item objects or ids; the click handler in KioskModeActivity maps
     * the position back to its own package list instead.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override

    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View simpleGridItemView = convertView;
        // Reuses a recycled cell when one is offered, so the icon and label set below must be
        // written on every call to replace the previous position's values.
        if (convertView == null) {
            simpleGridItemView = vi.inflate(R.layout.grid_inner_layout, null);
        }
        ImageView imageView = (ImageView) simpleGridItemView.findViewById(R.id.grid_item_image);
        Drawable drawable = loadAppIcon(packageNames.get(position));
        if (drawable != null) {
            // Before Jelly Bean the icon goes in as the view background, from API 16 on as the
            // image content.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackgroundDrawable(drawable);
            }
            else {
                imageView.setImageDrawable(drawable);
            }
        }
        else {
            // Uninstalled packages and notfound placeholders get the stock icon here.
            imageView.setImageResource(R.drawable.stock_icon);
        }
        // Converts dp to px: iconSize 72 on a density 2.0 screen gives 144 px for width and
        // height, and the label below gets the same width.
        float density = MainApplication.getInstance().getResources().getDisplayMetrics().density;
        imageView.getLayoutParams().width = (int) (iconSize * density);
        imageView.getLayoutParams().height = (int) (iconSize * density);

        TextView textView = (TextView) simpleGridItemView.findViewById(R.id.grid_item_label);
        ApplicationInfo applicationInfo;
        if (labels != null) {
            textView.setText(labels.get(position));
        }
        else {
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(
                        packageNames.get(position), 0);
                textView.setText(applicationInfo.loadLabel(context.getPackageManager()));
            }
            catch (final PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Fail to retrieve application info for the entry: " + position, e);
                // An uninstalled package with no labels list shows its package name as the label.
                textView.setText(packageNames.get(position));
            }
        }
        if (fontColor != null && fontColor.length() > 0) {
            // Prefixes '#', so "FF0000" becomes "#FF0000"; Color.parseColor throws
            // IllegalArgumentException for text that is not a valid color.
            textView.setTextColor(Color.parseColor("#" + fontColor));
        }
        textView.getLayoutParams().width = (int) (iconSize * density);
        // Text size in sp follows the icon size: 96 gives 16, 72 gives 14, and any other size
        // gives 12.
        if (iconSize == 96) {
            textView.setTextSize(16);
        }
        else if (iconSize == 72) {
            textView.setTextSize(14);
        }
        else {
            textView.setTextSize(12);
        }
        return simpleGridItemView;
    }

    /**
     * Returns the package's icon, or null when the package is not installed so that getView can
     * fall back to the stock icon; the PackageManager is also stored in the packageManager field.
     */
    private Drawable loadAppIcon(String applicationPackage) {
        Drawable icon = null;
        try {
            ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo(
                    applicationPackage, 0);
            packageManager = context.getPackageManager();
            icon = packageManager.getApplicationIcon(packageInfo);
        }
        catch (PackageManager.NameNotFoundException e) {
            AppLogger.debug("", "Package name[" + applicationPackage + "] not found, ignoring.");
        }
        return icon;
    }
}
