package com.fennovo.android.agent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.IntentService;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.ui.AcceptTermsActivity;
import com.fennovo.android.agent.ui.EulaTaskActivity;
import com.fennovo.android.agent.ui.ServerUrlInputActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Drives the enrollment screens the way the system does: the next started activity, the system's own screens. */
public final class EnrollmentScreens {
    private EnrollmentScreens() {
    }

    /**
     * Runs the main looper (AsyncTasks' results, broadcasts) and the intent services the app starts, as the system
     * does, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 30000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                startIntentService(service);
            }
            Thread.sleep(20);
        }
    }

    /** A condition that reads a list the app's threads still add to (the sent broadcasts) may see it change: not yet. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (ConcurrentModificationException e) {
            return false;
        }
    }

    /**
     * Runs the app as waitFor does until the background work it started is over: no AsyncTask running or waiting, no
     * request in the agent's queue or on its way, each service's looper idle, twice in a row. A test that stops the
     * stand-in calls this first, so that no late call fails into the next test.
     */
    public static void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        RequestQueue requests = RequestQueue.getInstance();
        int[] quiet = {0};
        waitFor("the app's background work", () -> {
            boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && ((List<?>) ReflectionHelpers.getField(requests, "queue")).isEmpty()
                    && ((List<?>) ReflectionHelpers.getField(requests, "activeRequests")).isEmpty()
                    && shadowOf(app).peekNextStartedService() == null
                    && ShadowLooper.getAllLoopers().stream().allMatch(looper -> shadowOf(looper).isIdle());
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] > 1;
        });
    }

    @SuppressWarnings("unchecked")
    private static void startIntentService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildService((Class<IntentService>) type, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException | RuntimeException e) {
            System.out.println("service " + intent + " failed: " + e);
        }
    }

    /** Waits until the app starts the activity of this class, and returns its intent; other activities it starts are only logged. */
    public static Intent started(String className) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(className, () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
                System.out.println("also started: " + i);
            }
            return false;
        });
        return next[0];
    }

    /** Starts the activity class the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * What a user grants in the system's screens before enrolling (device admin, usage access, battery optimisation,
     * settings, permissions), and the device's battery state.
     */
    public static void grantSystemSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = android.os.Process.myUid();
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.WRITE_SETTINGS");
        // the battery state a device always has
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** A user enrolls the device against the server at this URL, screen by screen, up to the main screen; the handshake screen. */
    public static EnrollmentHandshakeActivity enroll(String serverUrl) throws Exception {
        // start screen: the terms first
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EnrollmentStartActivity.class);
        EnrollmentStartActivity startScreen = launch(start);
        Intent terms = started(AcceptTermsActivity.class.getName());
        AcceptTermsActivity termsScreen = launch(terms);
        termsScreen.findViewById(R.id.accept_button).performClick();
        assertTrue(termsScreen.isFinishing());
        shadowOf(startScreen).receiveResult(terms, Activity.RESULT_OK, null);
        startScreen.findViewById(R.id.enrollment_ok).performClick();

        // the server URL, typed as a user does
        Intent urlIntent = started(ServerUrlInputActivity.class.getName());
        ServerUrlInputActivity urlScreen = launch(urlIntent);
        ((EditText) urlScreen.findViewById(R.id.server_url)).setText(serverUrl);
        urlScreen.findViewById(R.id.enrollment_ok).performClick();

        // sign in
        Intent login = started(NewEnrollmentActivity.class.getName());
        NewEnrollmentActivity loginScreen = launch(login);
        shadowOf(loginScreen).setCurrentFocus(loginScreen.findViewById(R.id.email));
        ((EditText) loginScreen.findViewById(R.id.email)).setText("user@example.com");
        ((EditText) loginScreen.findViewById(R.id.password)).setText("secret");
        loginScreen.findViewById(R.id.enrollment_ok).performClick();

        // the EULA, accepted in its dialog
        Intent eula = started(EulaTaskActivity.class.getName());
        EulaTaskActivity eulaScreen = launch(eula);
        String accept = eulaScreen.getString(R.string.enroll_eula_accept_btn);
        waitFor("the EULA dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && accept.equals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // ownership
        Intent ownership = started(DeviceOwnershipActivity.class.getName());
        DeviceOwnershipActivity ownershipScreen = launch(ownership);
        Spinner owners = ownershipScreen.findViewById(R.id.spinner_device_ownership);
        for (int i = 0; i < owners.getCount(); i++) if ("Corporate".equals(owners.getItemAtPosition(i))) owners.setSelection(i);
        ownershipScreen.findViewById(R.id.enrollment_ok).performClick();

        // handshake (CA on: the device key pair, its CSR signed by the server) and enrollment, then the main screen
        Intent handshake = started(EnrollmentHandshakeActivity.class.getName());
        EnrollmentHandshakeActivity handshakeScreen = launch(handshake);
        started("com.fennovo.android.agent.FennoVoMainActivity");
        return handshakeScreen;
    }
}
