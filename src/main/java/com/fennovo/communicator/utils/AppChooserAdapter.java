package com.fennovo.communicator.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorio.R;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter to populate list app chooser list view.
 */
public class AppChooserAdapter extends ArrayAdapter<String>
{
    private static String TAG = AppChooserAdapter.class.getSimpleName();
    /** Application contxt */
    Context context = null;
    /** Name of apps shown on chooser list */
    List<String> appNameList = null;
    /** Package name of apps */
    List<String> appPackageList = null;

    /**
     * Creates the adapter for the given app names and their package names.
     *
     * @param context
     * @param appNameList
     * @param appPackageList
     */
    public AppChooserAdapter(Context context, List<String> appNameList, List<String> appPackageList)
    {
        // The two lists are parallel: the name and package at the same index describe one app. The
        // row count follows appNameList, so appPackageList must be at least as long.
        super(context, R.layout.activity_app_chooser_row, appNameList);
        // Saving the context for later use
        this.context = context;
        this.appNameList = appNameList;
        this.appPackageList = appPackageList;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public String getItem(int position)
    {
        return appNameList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // View reuse
        if (convertView == null)
        {
            // New View requires inflation, instantiate your layout
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent lets the row's layout params apply. attachToRoot is false because the
            // list adds the row itself.
            convertView = inflater.inflate(R.layout.activity_app_chooser_row, parent, false);

            // The holder is created only when a row is inflated, so findViewById runs once per row
            // view, not once per bind.
            viewHolder = new ViewHolder();
            // Cache the image view for later use
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.app_icon);
            // Cache the TextView for later use
            viewHolder.appName = (TextView)convertView.findViewById(R.id.app_name);

            // Save viewHolder on convertView
            convertView.setTag(viewHolder);
        }
        else
        {
            // View was previously used. Fetch the viewHolder from last use
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // This equalsIgnoreCase call is true only when the name is null. Together with the length
        // check, a null or empty name shows the "not found" text and no package lookup is made.
        if (StringUtils.equalsIgnoreCase(appNameList.get(position), null)
                || appNameList.get(position).length() < 1)
        {
            AppLogger.debug(TAG, "Received null app name");
            viewHolder.appName.setText(convertView.getResources().getString(R.string.msg_app_not_found));
            viewHolder.imageView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stock_icon));
        }
        else
        {
            viewHolder.appName.setText(appNameList.get(position));
            // To load app icon. if not found use stock app icon
            if (null != getInstalledAppIcon(context, appPackageList.get(position)))
                viewHolder.imageView.setImageDrawable(getInstalledAppIcon(context, appPackageList.get(position)));
            else
            {
                AppLogger.debug(TAG, appPackageList.get(position) + ": app icon not found. Adding stoke icon.");
                viewHolder.imageView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stock_icon));
            }
        }

        return convertView;
    }

    /**
     * View holder class for recycling the app list rows.
     */
    private class ViewHolder
    {
        /** Image view to show app icon */
        ImageView imageView;
        /** Text view to show app name */
        TextView appName;
    }

    /**
     * Return installed app icon.
     * 
     * @param context
     * @param packageName
     * @return the app icon, or null if the package is not installed
     */
    public static final Drawable getInstalledAppIcon(Context context, String packageName)
    {
        Drawable iconDrawable = null;
        try
        {
            // The package manager throws NameNotFoundException when the package is not installed.
            // That case is logged here and null is returned so the caller can use the stock icon.
            iconDrawable = context.getPackageManager().getApplicationIcon(packageName);
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException)
        {
            AppLogger.error(TAG, nameNotFoundException.getMessage(), nameNotFoundException);
        }

        return iconDrawable;
    }

}
