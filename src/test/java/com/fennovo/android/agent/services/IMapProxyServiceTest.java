package com.fennovo.android.agent.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.ui.settings.corporate.DeviceSettingsPromptCreds;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A NetCore account configured on its credentials screen starts the IMAP proxy, which listens on
 * the port the content provider reports to the mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class IMapProxyServiceTest {

    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    private HttpServer memUidCheck;
    private ServiceController<IMapProxyService> proxy;

    @After
    public void tearDown() {
        if (proxy != null) {
            proxy.destroy();
        }
        memUidCheck.stop(0);
    }

    @Test
    public void configuredNetCoreAccountIsProxiedOnTheProviderPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mail provider's mem key check, answering the account's MEMUID.
        memUidCheck = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        memUidCheck.createContext("/", exchange -> {
            byte[] reply = "{\"message\":\"success\",\"errcode\":\"100\",\"MEMUID\":\"mem-1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        memUidCheck.start();
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.fennovo.android.mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        SimpleEmailAccount account = new SimpleEmailAccount();
        account.setEmailAddress("user@example.com");
        account.setInComingServerPassword("secret");
        account.setServiceProvider("netcore");
        account.setInComingProtocol("IMAP");
        account.setInComingServerAddress("localhost");
        account.setInComingServerPort(143);
        account.setClient("1MobilityEmailClient");
        account.setMemUIDServerURL("http://localhost:" + memUidCheck.getAddress().getPort() + "/adminbin/validate_mem.pl");
        DatabaseManager.getInstance(app).insertSimpleEmailAccount(account);

        DeviceSettingsPromptCreds screen = Robolectric.buildActivity(DeviceSettingsPromptCreds.class,
                new Intent(app, DeviceSettingsPromptCreds.class).putExtra(DeviceSettingsPromptCreds.ACCOUNT_ID, account.getId())
                        .putExtra(DeviceSettingsPromptCreds.ACCOUNT_TYPE, DeviceSettingsPromptCreds.TYPE_EMAIL)).setup().get();
        ((EditText) screen.findViewById(R.id.edt_memkey)).setText("key-1");
        screen.findViewById(R.id.btn_configure_email_account).performClick();
        Intent started = null;
        long end = System.currentTimeMillis() + 20000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (IMapProxyService.class.getName().equals(next.getComponent().getClassName())) {
                    started = next;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("the proxy is started", started);
        proxy = Robolectric.buildService(IMapProxyService.class, started).create().startCommand(0, 1);

        Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.fennovo.android.provider/proxyport"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertTrue(connects(cursor.getInt(0)));
    }

    /** Whether the loopback port accepts a connection within a few seconds. */
    private static boolean connects(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return true;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        return false;
    }
}
