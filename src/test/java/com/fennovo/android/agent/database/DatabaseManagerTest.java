package com.fennovo.android.agent.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fennovo.android.agent.model.*;
import com.fennovo.android.agent.utils.CommonUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.table.DatabaseTableConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The agent's database as the code reaches it: the DatabaseManager singleton over FennoVoDbHelper. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private static final Class<?>[] ENTITIES = {ProfilePayloadHeader.class, PasscodePayload.class,
            WIFINetworkPayload.class, RestrictionsPayload.class, BookMarksPayload.class, VPNNetworkPayload.class,
            SimpleEmailAccount.class, ExchangeEmailAccount.class, KioskModePayload.class, KioskPayload.class,
            DeviceWallpaperPayload.class, DefaultBookmarks.class, RecentLocation.class, AdminMessage.class,
            UserProfile.class, ManagedApplication.class, GeoLocationFence.class, RestrictedAppsPayload.class,
            AppWrapProfilePayloadHeader.class, AppWrapRestrictionsPayload.class, AppWrapPasscodePayload.class,
            AppWrapSsoPayload.class, OneMBrowserProfile.class, UploadMessage.class, CompletedUpload.class,
            CalDavPayload.class, CardDavPayload.class, LocationTrackingPayload.class, DeviceKeys.class,
            MtmPayload.class, ContentManagementPayload.class, DeviceCompliance.class, ComplianceRule.class,
            FindMyDevicePayload.class, RemoteControlPayload.class, VisitedDomains.class, WifiInformation.class,
            SimInfo.class, AnalyticsConfiguration.class, AFWSystemApp.class, TrustCertificate.class,
            AFWAppPermission.class, StorageInfo.class};

    private final DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void freshInstallCreatesEveryTable() throws Exception {
        Set<String> tables = new HashSet<>();
        GenericRawResults<String[]> rows = database.databaseHelper.getProfileDao()
                .queryRaw("SELECT name FROM sqlite_master WHERE type = 'table'");
        for (String[] row : rows) {
            tables.add(row[0]);
        }
        for (Class<?> entity : ENTITIES) {
            String table = DatabaseTableConfig.extractTableName(
                    database.databaseHelper.getConnectionSource().getDatabaseType(), entity);
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void profileWithPayloadsIsStoredAndReadBack() throws Exception {
        ProfilePayloadHeader header = storeProfileWithPayloads();

        ProfilePayloadHeader stored = database.getProfileByIdentifier(header.getIdentifier());
        assertEquals(header.getId(), stored.getId());
        assertEquals(6, stored.getmPasscodes().get(0).getMinLength());
        assertEquals("corp-wifi", stored.getmWIFINetworks().get(0).getStrSSID());
        assertEquals("vpn.example.test", stored.getmVpnNetworkPayloads().get(0).getServerName());
        assertEquals(1, database.getPasscodesForProfile(stored).size());
        assertEquals("corp-wifi", database.getWifiNetworksForProfile(stored).get(0).getStrSSID());
        assertEquals("L2TP_IPSec", database.getVpnNetworksForProfile(stored.getId()).get(0).getType());
    }

    @Test
    public void deletingProfileRemovesItsRows() throws Exception {
        ProfilePayloadHeader header = storeProfileWithPayloads();
        MtmPayload mtm = new MtmPayload();
        mtm.setAssociatedMainProfileIdentifier(header.getIdentifier());
        database.saveMtmProfile(mtm);

        database.deleteProfile(header);

        assertNull(database.getProfileById(header.getId()));
        assertEquals(0, database.getPasscodesByProfileId(header.getId()).size());
        assertEquals(0, database.getWifiNetworksForProfile(header).size());
        assertEquals(0, database.getVpnNetworksForProfile(header.getId()).size());
        assertEquals(0, database.findMtmProfiles(header.getIdentifier()).size());
    }

    @Test
    public void settingsRoundTripAndAreReplacedByKey() {
        database.saveSetting("CommunicationMode", "Poll");
        database.saveSetting("CommunicationMode", "FCM");

        assertEquals("FCM", database.getSetting("CommunicationMode"));
        assertNull(database.getSetting("NeverSaved"));
        assertNull(database.getSetting(null));
    }

    @Test
    public void analyticsConfigurationIsReadAndUpdatedByName() {
        AnalyticsConfiguration first = new AnalyticsConfiguration();
        first.setConfigurationName("BootLogs");
        first.setValue(true);
        first.setDatetime("1");
        database.insertAnalyticsConfiguration(first);
        AnalyticsConfiguration again = new AnalyticsConfiguration();
        again.setConfigurationName("BootLogs");
        again.setValue(false);
        database.insertAnalyticsConfiguration(again);

        assertTrue(database.getAnalyticsConfiguration("BootLogs").getValue());
        database.updateAnalyticsConfiguration(again);
        assertEquals(false, database.getAnalyticsConfiguration("BootLogs").getValue());
        assertNull(database.getAnalyticsConfiguration("BootLogs").getDatetime());
    }

    @Test
    public void managedAppIsLoadedWithoutItsIconColumns() {
        ManagedApplication app = new ManagedApplication();
        app.setApplicationName("Docs");
        app.setBundleIdentifier("com.example.docs." + UUID.randomUUID());
        app.setTrustedApp(true);
        database.insertManagedApplication(app);
        List<String> columns = new ArrayList<>(Arrays.asList(ManagedApplication.COMPLETE_PROJECTION));
        columns.remove(ManagedApplication.COLUMN_APP_ICON);
        columns.remove(ManagedApplication.COLUMN_APP_VERSION_CODE);

        try (Cursor cursor = database.databaseHelper.getReadableDatabase().query(ManagedApplication.TABLE_NAME,
                columns.toArray(new String[0]), ManagedApplication.COLUMN_BUNDLE_IDENTIFIER + " = ?",
                new String[] {app.getBundleIdentifier()}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            ManagedApplication loaded = ManagedApplication.loadFromCursorWithoutIconV1(cursor);
            assertEquals("Docs", loaded.getApplicationName());
            assertTrue(loaded.isTrustedApp());
        }
    }

    @Test
    public void wifiSessionEndsOnDisconnectAndStartsAgainOnReconnect() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("corp-wifi");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());

        CommonUtils.collectWifiInfo();
        CommonUtils.sendWifiConnectivityLog();
        assertNull(database.getLastConnectedWifi());

        CommonUtils.collectWifiInfo();
        assertEquals("corp-wifi", database.getLastConnectedWifi().getWifiSsidName());
    }

    private ProfilePayloadHeader storeProfileWithPayloads() throws Exception {
        ProfilePayloadHeader header = new ProfilePayloadHeader();
        header.setIdentifier("com.example.profile." + UUID.randomUUID());
        header.setDisplayName("Corporate");
        header.setWhenInstalled(new Date());
        database.insertProfile(header);

        PasscodePayload passcode = new PasscodePayload();
        passcode.setMinLength(6);
        passcode.setPayloadHeader(header);
        database.insertPasscode(passcode);

        WIFINetworkPayload wifi = new WIFINetworkPayload();
        wifi.setStrSSID("corp-wifi");
        wifi.setEncryptionType("WPA");
        wifi.setPayloadHeader(header);
        database.insertWifiNetwork(wifi);

        VPNNetworkPayload vpn = new VPNNetworkPayload();
        vpn.setType("L2TP_IPSec");
        vpn.setServerName("vpn.example.test");
        vpn.setPayloadHeader(header);
        database.insertVpnNetwork(vpn);
        return header;
    }
}
