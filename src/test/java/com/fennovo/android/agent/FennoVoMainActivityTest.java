package com.fennovo.android.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.ui.BookmarksActivity;
import com.fennovo.android.agent.ui.DownloadDetailsActivity;
import com.fennovo.android.agent.ui.info.InformationTabs;
import com.fennovo.android.agent.ui.legal.LegalListView;
import com.fennovo.android.agent.ui.message.AdminMessageList;
import com.fennovo.android.agent.ui.settings.Settings;
import com.fennovo.android.agent.ui.settings.corporate.CorporateSettings;
import com.fennovo.android.agent.ui.support.FennoVoSupport;
import com.fennovo.android.agent.utils.DeviceKeyManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FennoVoMainActivityTest {

    private static FennoVoMainActivity openMainScreen() {
        // Splash and EnrollmentHandshakeActivity start it by class with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FennoVoMainActivity.class);
        return Robolectric.buildActivity(FennoVoMainActivity.class, intent).setup().get();
    }

    /** Taps the row, checks which screen the main screen asks for, and opens that screen as the system would. */
    private static Activity tapAndOpen(Activity from, int rowId, Class<? extends Activity> expected) {
        from.findViewById(rowId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void everyRowOpensItsScreen() {
        FennoVoMainActivity main = openMainScreen();
        assertEquals("Compliance", ((TextView) ((ViewGroup) main.findViewById(R.id.main_compliance_table)).getChildAt(0)).getText().toString());
        tapAndOpen(main, R.id.main_compliance_table, Settings.class);
        tapAndOpen(main, R.id.main_corporate_settings_table, CorporateSettings.class);
        tapAndOpen(main, R.id.main_messages_table, AdminMessageList.class);
        tapAndOpen(main, R.id.main_downloads_table, DownloadDetailsActivity.class);
        tapAndOpen(main, R.id.main_bookmarks_table, BookmarksActivity.class);
        tapAndOpen(main, R.id.main_support_table, FennoVoSupport.class);
        tapAndOpen(main, R.id.main_legal_table, LegalListView.class);
    }

    @Test
    public void bookmarksShowTheProfilesBookmarksWithIconsFromTheirServer() throws Exception {
        // the icons' web server, which records the device's signature on each request
        List<String> signatures = new CopyOnWriteArrayList<>();
        HttpServer icons = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        icons.createContext("/", exchange -> {
            signatures.add(String.valueOf(exchange.getRequestHeaders().getFirst("1m-signature")));
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/browser_icon.png"));
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        icons.start();
        String icon = "http://localhost:" + icons.getAddress().getPort() + "/icon.png";
        // a device enrolled with CA (its key pair made), then a profile with two bookmarks installed by the server
        DeviceKeyManager.generateKeyPair();
        DeviceKeyManager.saveKeys();
        String profile = "<dict><key>PayloadIdentifier</key><string>com.example.bookmarks</string><key>PayloadType</key><string>Configuration</string>"
                + "<key>PayloadUUID</key><string>p-1</string><key>PayloadVersion</key><integer>1</integer><key>PayloadRemovalDisallowed</key><false/><key>PayloadContent</key><array>"
                + bookmark("p-2", "Intranet", icon) + bookmark("p-3", "Wiki", icon) + "</array></dict>";
        new CommandExecuter(RuntimeEnvironment.getApplication()).execute("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>RequestType</key><string>InstallProfile</string><key>CommandUUID</key><string>c-install</string><key>Payload</key><string>"
                + Base64.encodeToString(profile.getBytes("UTF-8"), Base64.NO_WRAP) + "</string></dict></plist>");

        Activity bookmarks = tapAndOpen(openMainScreen(), R.id.main_bookmarks_table, BookmarksActivity.class);
        GridView grid = bookmarks.findViewById(R.id.app_icon_grid);
        EnrollmentScreens.waitFor("the bookmarks", () -> grid.getAdapter() != null);
        icons.stop(0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Wiki", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_label)).getText().toString());
        assertEquals(2, signatures.size());
        assertNotEquals("null", signatures.get(0));
    }

    @Test
    public void aBookmarkBehindALoginAsksForTheLoginBeforeThePageStarts() {
        WebView page = openIntranetBookmark();
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, null, "example.com", "Intranet");
        assertEquals("Auth Login", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void aBookmarkOpensLinksOnItsOwnHostOnly() {
        WebView page = openIntranetBookmark();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/Wiki"));
        // true keeps the view from loading the link itself
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/"));
        assertEquals("https://example.com/Wiki", shadowOf(page).getLastLoadedUrl());
    }

    /** Opens the example.com intranet bookmark and gives its page. */
    private static WebView openIntranetBookmark() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class)
                .putExtra("URL", "https://example.com/Intranet").putExtra("HOSTNAME", "example.com");
        Activity bookmark = Robolectric.buildActivity(BookmarkActivity.class, open).setup().get();
        return (WebView) ((ViewGroup) bookmark.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String bookmark(String uuid, String label, String icon) {
        return "<dict><key>PayloadType</key><string>com.android.webClip.managed</string><key>PayloadUUID</key><string>" + uuid
                + "</string><key>PayloadIdentifier</key><string>com.example.bookmarks." + uuid + "</string><key>Label</key><string>" + label
                + "</string><key>URL</key><string>https://example.com/" + label + "</string><key>Icon</key><string>" + icon + "</string></dict>";
    }

    @Test
    public void informationShowsTheDevicesDetails() {
        // The system keeps the battery state as a sticky broadcast; the device tab reads it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity info = tapAndOpen(openMainScreen(), R.id.main_information_table, InformationTabs.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Build.MODEL, ((TextView) info.findViewById(R.id.gen_info_model)).getText().toString());
        assertEquals(Build.VERSION.RELEASE, ((TextView) info.findViewById(R.id.gen_info_version)).getText().toString());
        assertEquals("80%", ((TextView) info.findViewById(R.id.gen_info_battery)).getText().toString());
    }
}
