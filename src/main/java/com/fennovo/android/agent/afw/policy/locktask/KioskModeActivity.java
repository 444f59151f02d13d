/*
 * Runs the kiosk home screen for a device owner: intents with action Enable_Kiosk or MAIN load the
 * kiosk payload from the database, and Disable_Kiosk undoes it. Loading resolves the payload's app
 * labels to package names. Then applyKioskLockState sets user restrictions, keyguard and status
 * bar state, the lock-task package whitelist and this activity as the persistent HOME handler,
 * before the KioskAppAdapter grid and the wallpaper are shown. onStart then enters lock task mode
 * if it is not already active. The package lists are shared fields: kioskPackages must be filled
 * before applyKioskLockState(true), and grid clicks index kioskPackagesWithLauncher.
 */
package com.fennovo.android.agent.afw.policy.locktask;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.support.v4.os.BuildCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@TargetApi(Build.VERSION_CODES.M)
public class KioskModeActivity extends FennoVoBaseActivity {

    public static final String LOCKED_APP_PACKAGE_LIST = "com.fennovo.afw.policy.locktask.LOCKED_APP_PACKAGE_LIST";
    private static final String TAG = "KioskModeActivity";
    private static final String KIOSK_PREFERENCE_FILE = "kiosk_preference_file";
    /**
     * The five restrictions whose prior values are saved before locking and restored on unlock on
     * Android N and later; applyKioskLockState also sets the same five one by one.
     */
    private static final String[] KIOSK_USER_RESTRICTIONS = new String[] {
            UserManager.DISALLOW_SAFE_BOOT,
            UserManager.DISALLOW_FACTORY_RESET, UserManager.DISALLOW_ADD_USER,
            UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA,
            UserManager.DISALLOW_ADJUST_VOLUME,
    };

    /**
     * Lock-task whitelist passed to setLockTaskPackages; it always ends with this app's own
     * package.
     */
    private List<String> kioskPackages;
    /**
     * Packages shown in the grid, in cell order; a click at position i launches entry i.
     */
    private List<String> kioskPackagesWithLauncher;
    /**
     * Labels for the grid cells, read by the adapter at the same index as
     * kioskPackagesWithLauncher.
     */
    private List<String> kioskAppNames;
    private PackageManager packageManager;
    private GridView appIconGrid;
    private String appNameFontColor;
    private int appIconSize;
    private ComponentName adminComponent;
    private DevicePolicyManager deviceManger;
    private View container;

    /**
     * Static, so they outlive the activity instance; loadKioskPayload clears both and decodes them
     * again each time it builds the screen.
     */
    public static BitmapDrawable portraitBitmapDrawable = null;
    public static BitmapDrawable landscapeBitmapDrawable = null;
    private DeviceStatusPrefs lockTaskPrefs;

    /**
     * Taken from the payload and only logged here; the background itself is decoded from fixed
     * file names under getFilesDir().
     */
    private String portraitWallpaperUrl = null;
    private String landscapeWallpaperUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();

        AppLogger.info(TAG, "onCreate called with intent action: " + intent.getAction());

        // These must be set before the action branch, because disableKiosk and applyKioskLockState
        // use the policy manager, the admin component, the package manager and the prefs.
        adminComponent = DeviceAdmin.getComponentName(this);
        deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        packageManager = getPackageManager();
        lockTaskPrefs = new DeviceStatusPrefs(KioskModeActivity.this);

        // Actions are matched case-insensitively; a null or unknown action falls to the last
        // branch and turns kiosk mode off.
        if (StringUtils.equalsIgnoreCase(action, "Disable_Kiosk")) {
            disableKiosk();
        }
        else if (StringUtils.equalsIgnoreCase(action, "Enable_Kiosk")
                || StringUtils.equalsIgnoreCase(action, Intent.ACTION_MAIN)) { //HOME Key
            loadKioskPayload();
        }
        else {
            AppLogger.error(TAG, "Unknown action: " + action);
            disableKiosk();
        }
    }

    private void loadKioskPayload() {

        boolean validKioskSettings = false;
        AppLogger.info(TAG, "### Reading kiosk Payload from DB");
        // Only the first profile payload header is used; without one, or without kiosk payloads
        // for it, the fallback screen below is built.
        List<ProfilePayloadHeader> payloadHeaders = DatabaseManager.getInstance(this).getProfilePayloadHeaders();
        if (payloadHeaders != null && payloadHeaders.size() > 0) {
            List<KioskPayload> kioskPayloadList = DatabaseManager
                    .getInstance(this).getKioskPayloads(payloadHeaders.get(0));

            if (kioskPayloadList != null && kioskPayloadList.size() > 0) {
                validKioskSettings = true;
                // Each payload overwrites the same fields, so with several payloads the last one
                // decides the lists, color and icon size.
                for (KioskPayload kioskPayload : kioskPayloadList) {
                    AgentPreferences agentPreferences = new AgentPreferences(this);
                    // The settings app is added to this payload only when both the settings-access
                    // start time and the duration are nonzero.
                    if (agentPreferences.getSettingsAccessStartTime() != 0
                            && agentPreferences.getSettingsAccessDuration() != 0) {
                        AppLogger.debug(TAG, "As setting in enabled by command, adding settings app in kiosk payload.");
                        KioskHandler kioskHandler = new KioskHandler(this);
                        kioskHandler.addSettingsApp(kioskPayload);
                    }else {
                        AppLogger.debug(TAG, "No need to add settings in kiosk payload explicitly");
                    }
                    AppLogger.info(TAG, "kiosk Payload from DB: " + kioskPayload.toString());
                    Gson gson = new Gson();
                    // The payload stores app lists as JSON string arrays of labels, which
                    // expandPackageNames turns into package names.
                    final Type arrayListType = new TypeToken<ArrayList<String>>(){}.getType();
                    kioskPackages = expandPackageNames((ArrayList<String>)gson.
                            fromJson(kioskPayload.getAppName(), arrayListType));
                    // Removing and then appending moves this app's own package to the end, e.g.
                    // [a, agent, b] becomes [a, b, agent], so the agent stays in the lock-task
                    // whitelist; remove drops only the first match.
                    kioskPackages.remove(getPackageName());
                    kioskPackages.add(getPackageName());
                    AppLogger.info(TAG, "kiosk packages: " + kioskPackages.toString());

                    kioskAppNames = (List<String>)gson.
                            fromJson(kioskPayload.getAppNameForKiosk(),
                                    arrayListType);
                    // Keeps the "1Mobility" label last in the label list, in the same way as the
                    // own package.
                    kioskAppNames.remove("1Mobility");
                    kioskAppNames.add("1Mobility");

                    AppLogger.info(TAG, "kiosk app names with launcher: " + kioskAppNames.toString());

                    // The grid list is resolved from the display labels, not copied from the
                    // whitelist above, and it too ends with this app's own package.
                    kioskPackagesWithLauncher = expandPackageNames(kioskAppNames);
                    kioskPackagesWithLauncher.remove(getPackageName());
                    kioskPackagesWithLauncher.add(getPackageName());
                    AppLogger.info(TAG, "kiosk packages with launcher: " + kioskPackagesWithLauncher.toString());

                    appNameFontColor = kioskPayload.getAppNameFontColor();
                    appIconSize = kioskPayload.getAppIconSize();
                    AppLogger.info(TAG, "App name font color: " + appNameFontColor
                            + ", icon size: " + appIconSize);

                    portraitWallpaperUrl = kioskPayload.getWallpaper();
                    landscapeWallpaperUrl = kioskPayload.getLandscapeWallpaper();
                    AppLogger.info(TAG, "portraitWallpaperUrl: " + portraitWallpaperUrl);
                    AppLogger.info(TAG, "landscapeWallpaperUrl: " + landscapeWallpaperUrl);

                }

            }

        }

        if(validKioskSettings) {

            // Applied before the layout is built; it reads kioskPackages, which is already filled
            // at this point.
            applyKioskLockState(true);

            setContentView(R.layout.secure_launche_home);
            container = findViewById(R.id.container);
            // Because both are cleared here, the two null checks below always pass and both
            // wallpapers are decoded again from files.
            portraitBitmapDrawable = null;
            landscapeBitmapDrawable = null;
            int currentOrientation = getResources().getConfiguration().orientation;


            if(portraitBitmapDrawable == null) {
                // decodeWallpaper returns null when the file cannot be read; the BitmapDrawable
                // then has no bitmap, and the getBitmap checks below use that to pick a fallback.
                Bitmap bitmapPortrait = decodeWallpaper(new File(getFilesDir(), "KioskPortraitWallpaper.jpg"));
                portraitBitmapDrawable = new BitmapDrawable(getApplicationContext().getResources(), bitmapPortrait);
            }
            if(landscapeBitmapDrawable == null) {
                Bitmap bitmapLandscape = decodeWallpaper(new File(getFilesDir(), "KioskLandscapeWallpaper.jpg"));
                landscapeBitmapDrawable = new BitmapDrawable(getApplicationContext().getResources(), bitmapLandscape);
            }

            // The wallpaper for the current orientation is preferred, then the other one, then
            // plain white; any other orientation value leaves the layout's own background.
            if (Configuration.ORIENTATION_PORTRAIT == currentOrientation) {
                if(portraitBitmapDrawable.getBitmap() != null) {
                    AppLogger.debug(TAG, "Portrait bitmap is not null, applying background in portrait mode");
                    setContainerBackground(portraitBitmapDrawable);
                }
                else if(landscapeBitmapDrawable.getBitmap() != null){
                    AppLogger.debug(TAG, "Landscape bitmap is not null, applying background in landscape mode");
                    setContainerBackground(landscapeBitmapDrawable);
                }
                else {
                    AppLogger.debug(TAG, "Bitmap is null");
                    container.setBackgroundColor(Color.WHITE);
                }
            }
            else if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
                if(landscapeBitmapDrawable.getBitmap() != null) {
                    AppLogger.debug(TAG, "Landscape bitmap is not null, applying background in landscape mode");
                    setContainerBackground(landscapeBitmapDrawable);
                }
                else if(portraitBitmapDrawable.getBitmap() != null){
                    AppLogger.debug(TAG, "Portrait bitmap is not null, applying background in portrait mode");
                    setContainerBackground(portraitBitmapDrawable);
                }
                else {
                    AppLogger.debug(TAG, "Bitmap is null");
                    container.setBackgroundColor(Color.WHITE);
                }
            }

            appIconGrid = (GridView) findViewById(R.id.app_icon_grid);

            // Column width is the icon size in pixels plus a 20 px gap: icon size 72 at density
            // 2.0 gives 72 * 2.0 + 20 = 164 px.
            float density = MainApplication.getInstance().getResources().getDisplayMetrics().density;
            int gap =  20;
            int widthPixels = appIconSize;
            widthPixels = (int) (density * widthPixels + gap);
            appIconGrid.setColumnWidth(widthPixels);

            // The adapter gets the same grid package list that the click handler indexes, so cell
            // i and click i refer to the same package.
            appIconGrid.setAdapter(new KioskAppAdapter(this,
                    kioskPackagesWithLauncher, kioskAppNames, appNameFontColor, appIconSize));
            setItemClickListener();

        }
        else {
            // Without kiosk settings the screen still locks, with only this app whitelisted and
            // shown, 48 dp icons and black labels; kioskPackages is filled before
            // applyKioskLockState reads it.
            setContentView(R.layout.secure_launche_home);
            container = findViewById(R.id.container);
            kioskPackages = new ArrayList<String>();
            kioskPackages.add(getPackageName());
            AppLogger.info(TAG, "### kiosk packages: " + kioskPackages.toString());
            kioskAppNames = new ArrayList<String>();
            kioskAppNames.add("1Mobility");
            AppLogger.info(TAG, "### kiosk app names with launcher: " + kioskAppNames.toString());
            kioskPackagesWithLauncher = new ArrayList<String>();
            kioskPackagesWithLauncher.add(getPackageName());
            AppLogger.info(TAG, "### kiosk packages with launcher: " + kioskPackagesWithLauncher.toString());
            applyKioskLockState(true);
            appIconGrid = (GridView) findViewById(R.id.app_icon_grid);


            float density = MainApplication.getInstance().getResources().getDisplayMetrics().density;
            int gap =  20;
            // Same formula with the default 48 dp: density 3.0 gives 48 * 3.0 + 20 = 164 px.
            int widthPixels = 48;
            widthPixels = (int) (density * widthPixels + gap);
            appIconGrid.setColumnWidth(widthPixels);

            appIconGrid.setAdapter(new KioskAppAdapter(this,
                    kioskPackagesWithLauncher, kioskAppNames, "000000", 48));

            setItemClickListener();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        AppLogger.info(TAG, "onNewIntent called with intent action: " + action);
        // Unlike onCreate, a MAIN or unknown action does nothing here, so the running screen is
        // kept; Enable_Kiosk rebuilds the screen and reapplies the lock state.
        if (StringUtils.equalsIgnoreCase(action, "Disable_Kiosk")) {
            disableKiosk();
        }
        else if (StringUtils.equalsIgnoreCase(action, "Enable_Kiosk")) {
            loadKioskPayload();
        }
    }

    private void setItemClickListener() {

        // The clicked position indexes kioskPackagesWithLauncher, which the adapter shows in the
        // same order.
        appIconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(final AdapterView<?> parent,
                                          final View view,
                                          final int position,
                                          final long id) {
                PackageManager packageManager = getPackageManager();
                if (packageManager != null) {
                    String packageName = kioskPackagesWithLauncher.get(position);
                    if (packageName != null) {
                        AppLogger.info(TAG, packageName.toString());
                        try {
                            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                            if (intent != null) {
                                // Started for a result with request code 101.
                                startActivityForResult(intent, 101);
                            }
                            else {
                                AppLogger.info(TAG, packageName.toString() + " has null launch Intent");
                                // A package with no launch activity opens the dialer only when its
                                // name contains "phone"; any other package, such as a notfound
                                // placeholder, is only logged.
                                if(packageName.contains("phone")){
                                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                    startActivity(dialIntent);
                                }
                            }
                        }
                        catch (ActivityNotFoundException ex) {
                            AppLogger.debug(TAG, "Activity not found", ex);
                        }
                    }
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onStart() {
        // Enters lock task mode on each start unless it is already active, and records that in
        // DeviceStatusPrefs; the check uses isInLockTaskMode below Android M and
        // getLockTaskModeState from M on.
        super.onStart();

        ActivityManager activityManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppLogger.info(TAG, "### Device OS is less than marshmallow");
            if (!activityManager.isInLockTaskMode()) {
                startLockTask();
                AppLogger.info(TAG, "### Aplied lock task mode and updating lock task mode status");
                lockTaskPrefs.setLockTaskModeActive(true);
            }
        }
        else {
            AppLogger.info(TAG, "### Device OS is greater than marshmallow");
            // Any state other than LOCK_TASK_MODE_NONE, whether locked or pinned, leaves the mode
            // as it is and is only logged.
            if (activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE) {
                AppLogger.info(TAG, "### Lock task mode state is LOCK_TASK_MODE_NONE, Applying lock task mode");
                startLockTask();
                AppLogger.info(TAG, "### updating prefs to for lock task mode");
                lockTaskPrefs.setLockTaskModeActive(true);
            }
            else {
                AppLogger.info(TAG, "Lock task mode state: " + activityManager
                        .getLockTaskModeState());
            }
        }

    }

    /**
     * Leaves lock task mode, undoes the restrictions, whitelist and HOME preference, resets this
     * activity's enabled state to the manifest default, clears the prefs flag and finishes;
     * kioskPackages is not read on this path, so it works straight from onCreate.
     */
    private void disableKiosk() {
        stopLockTask();
        applyKioskLockState(false);
        packageManager.setComponentEnabledSetting(new ComponentName(
                getPackageName(),
                getClass().getName()), PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
        lockTaskPrefs.setLockTaskModeActive(false);
        finish();
    }

    /**
     * true adds the restriction for the admin component; false clears it.
     */
    private void setUserRestriction(String restriction, boolean disallow) {
        if (disallow) {
            deviceManger.addUserRestriction(adminComponent, restriction);
        }
        else {
            deviceManger.clearUserRestriction(adminComponent, restriction);
        }
    }

    /**
     * On lock on Android N and later, the current values of KIOSK_USER_RESTRICTIONS are saved to
     * kiosk_preference_file before all five are forced on, and on unlock they are set back to the
     * saved values. Below N, unlock leaves those restrictions as they are. Keyguard and status bar
     * are disabled exactly when locked is true.
     */
    private void applyKioskLockState(boolean locked) {
        if (locked) {
            AppLogger.debug(TAG, "### Saving current configuration");
            if (BuildCompat.isAtLeastN()) {
                Bundle savedSet = deviceManger.getUserRestrictions(adminComponent);
                SharedPreferences.Editor pref = getSharedPreferences(KIOSK_PREFERENCE_FILE, Context.MODE_PRIVATE)
                        .edit();
                for (String key : KIOSK_USER_RESTRICTIONS) {
                    pref.putBoolean(key, savedSet.getBoolean(key));
                }
                // commit writes synchronously, so the snapshot is stored before the restrictions
                // below change.
                pref.commit();
            }
            setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, locked);
            setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, locked);
            setUserRestriction(UserManager.DISALLOW_ADD_USER, locked);
            setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA,
                    locked);
            setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, locked);
        }
        else {
            AppLogger.debug(TAG, "### Restoring current configuration");
            if (BuildCompat.isAtLeastN()) {
                SharedPreferences pref = getSharedPreferences(KIOSK_PREFERENCE_FILE, Context.MODE_PRIVATE);
                for (String key : KIOSK_USER_RESTRICTIONS) {
                    // A restriction that was never saved defaults to locked, which is false on
                    // this path, so it is cleared.
                    boolean value = pref.getBoolean(key, locked);
                    setUserRestriction(key, value);
                }
            }
        }
        deviceManger.setKeyguardDisabled(adminComponent, locked);
        deviceManger.setStatusBarDisabled(adminComponent, locked);
        // MAIN with the HOME and DEFAULT categories matches home-screen launches, which makes this
        // activity the persistent home handler while locked.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        String[] packageList;
        // Locking whitelists kioskPackages; unlocking passes an empty array, so no package stays
        // allowed in lock task mode.
        if (locked) {
            packageList = kioskPackages.toArray(new String[0]);
        }
        else {
            packageList = new String[0];
        }
        AppLogger.debug(TAG, "### Packages for lock task mode: " + packageList.toString());
        deviceManger.setLockTaskPackages(adminComponent, packageList);
        if (locked) {
            deviceManger.addPersistentPreferredActivity(adminComponent,
                    intentFilter,
                    new ComponentName(getPackageName(),
                            KioskModeActivity.class.getName()));
        }
        else {
            // Removes the persistent preferred activities this admin set for this app's package,
            // including the HOME entry added on lock.
            deviceManger.clearPackagePersistentPreferredActivities(
                    adminComponent,
                    getPackageName());
        }
    }

    @Override
    public void initComponents() {

    }

    @Override
    public void addListener() {

    }

    /**
     * Reads the wallpaper through the content resolver from a file URI; any failure, including a
     * missing file, is logged and yields null, and the stream is closed in the finally block in
     * every case.
     */
    private Bitmap decodeWallpaper(File wallpaperFile) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            Uri imageUri = Uri.fromFile(wallpaperFile);
            in = getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = calculateSampleSize(options);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        catch (Exception e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Starts at 2 and doubles while half the height and half the width, each divided by the
     * factor, still exceed 64 and 48. For 1280x720 the halves are 640 and 360, giving 320/180 at 2
     * and 160/90 at 4, then 80/45 at 8, where 45 is not above 48, so 8 is returned. Sizes within
     * 64 by 48 return 2.
     */
    private static int calculateSampleSize(BitmapFactory.Options options) {
        int referenceHeight = 64;
        int referenceWidth = 48;
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 2;
        if (height > referenceHeight || width > referenceWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > referenceHeight
                    && (halfWidth / inSampleSize) > referenceWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private void setContainerBackground(BitmapDrawable bitmapDrawable) {
        // setBackground exists only from Jelly Bean on, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackgroundDrawable(bitmapDrawable);
        }
        else {
            container.setBackground(bitmapDrawable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns display labels into package names in input order. Each non-empty label adds every
     * package that CommonUtils.findPackagesByLabel returns, so the result can be longer than the
     * input, and empty or null labels add nothing. Example: ["A", "", "B"], where A matches two
     * packages and B none, gives [pA1, pA2, com.fennovo.android.notfound2].
     */
    private static List<String> expandPackageNames(final List<String> appLabels) {
        List<String> expandedNames = new ArrayList<String>();
        for (int index = 0; index < appLabels.size(); index++) {
            String appLabel = appLabels.get(index);
            if (StringUtils.isNotEmpty(appLabel)) {
                ArrayList<String> packages = CommonUtils.findPackagesByLabel(appLabel);
                if (packages.size() > 0) {
                    for (String packageName: packages) {
                        expandedNames.add(packageName);
                    }
                }
                else {
                    // An unmatched label keeps a visible slot with a unique placeholder, e.g.
                    // index 3 gives "com.fennovo.android.notfound3". Such a slot shows the
                    // stock icon.
                    expandedNames.add("com.fennovo.android.notfound" + index);
                }
            }
        }
        return expandedNames;
    }
}
