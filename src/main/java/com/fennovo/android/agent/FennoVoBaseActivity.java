/*
 * Base activity for the app's screens. Each pause and resume reports to
 * MainApplication.adjustActivityCount before calling super, passing true on pause and false on
 * resume. On Lollipop and later, every resume recolours the status bar. The menu key is consumed.
 * Subclasses supply initComponents and addListener, and they call these themselves.
 */
package com.fennovo.android.agent;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * <p>Base activity for the application; reports pause and resume to the application,
 * colours the status bar and swallows the menu key.</p>
 */

public abstract class FennoVoBaseActivity extends AppCompatActivity {

    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
    public static final int REQUEST_AUTHORIZATION = 1;
    public static final int REQUEST_ACCOUNT_PICKER = 2;

    public abstract void initComponents();

    public abstract void addListener();

    @Override
    protected void onPause() {
        // The cast requires the application class to be MainApplication, or it throws
        // ClassCastException.
        MainApplication app = (MainApplication) getApplication();
        app.adjustActivityCount(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MainApplication app = (MainApplication) getApplication();
        app.adjustActivityCount(false);
        super.onResume();
        // setStatusBarColor only exists from Lollipop on, so older devices keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The bar colour only shows when the window draws the system bar backgrounds and the
            // translucent-status flag is cleared, so both flag changes must come before setting
            // the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so the menu key never reaches the default
        // handling in super.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
