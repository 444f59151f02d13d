package com.fennovo.android.agent.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.EnrollmentStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherOfANewDeviceShowsTheEnrollmentStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        EnrollmentScreens.launch(launcher);
        Intent next = EnrollmentScreens.started(EnrollmentStartActivity.class.getName());
        EnrollmentStartActivity start = EnrollmentScreens.launch(next);
        assertEquals(android.view.View.VISIBLE, start.findViewById(com.fennovo.android.agent.R.id.enrollment_ok).getVisibility());
    }

    @Test
    public void aDeviceWithoutWifiAlsoReachesTheEnrollmentStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        EnrollmentScreens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        EnrollmentScreens.started(EnrollmentStartActivity.class.getName());
    }
}
