package com.fennovo.android.agent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Base64;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.aidl.ActivationResponse;
import com.fennovo.android.ipc.util.CommonEncryptionKey;
import com.fennovo.mdm.MdmServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** A companion app bound to KeyExchangeService, calling it over the binder as its proxy does. */
@RunWith(RobolectricTestRunner.class)
public class KeyExchangeServiceTest {

    private static final String DESCRIPTOR = "com.fennovo.android.aidl.IRemoteService";
    private static final String SYNC_APP = "com.fennovo.android.onemsync";
    private static final int SYNC_APP_UID = 10123;
    private static final String DOCS_APP = "com.fennovo.android.docs";
    private static final int DOCS_APP_UID = 10124;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    private IBinder binder;

    @Before
    public void bind() {
        Intent intent = new Intent(DESCRIPTOR);
        binder = Robolectric.buildService(KeyExchangeService.class, intent).create().get().onBind(intent);
        PackageInfo syncApp = new PackageInfo();
        syncApp.packageName = SYNC_APP;
        syncApp.versionCode = 12;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(syncApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(SYNC_APP_UID, SYNC_APP);
        // As AppInstallUninstallCheckerService does for a new app, so its current (v2) protocol is chosen.
        InstalledAppCache.getInstance().addPackage(SYNC_APP);
    }

    @Test
    public void companionAppExchangesKeyAndGetsItsConfiguration() throws Exception {
        ShadowBinder.setCallingUid(SYNC_APP_UID);
        String oldChallenge = "0a1b2c3d";
        byte[] newChallenge = Base64.decode(keyExchange(Base64.encode(oldChallenge.getBytes(), Base64.NO_WRAP)),
                Base64.NO_WRAP);
        assertEquals(8, newChallenge.length);

        // Both sides now hold the same key: the shared key, then the new and the old challenge.
        String appKey = new String(CommonEncryptionKey.getSharedEncryptionKey(), "UTF-8")
                + new String(newChallenge) + oldChallenge;

        ExchangeEmailAccount account = new ExchangeEmailAccount();
        account.setClient("Exchange");
        account.setEmailAddress("user@example.com");
        account.setAccountName("Work");
        account.setServerAddress("mail.example.com");
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).insertExchangeAccount(account);

        String answer = getConfiguration(new String[] {String.valueOf(account.getId()), "1"});
        assertNotNull(answer);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(appKey.getBytes(), "AES"));
        byte[] config = cipher.doFinal(Base64.decode(answer, Base64.DEFAULT));
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(config))) {
            assertEquals("Exchange", in.readObject());
            assertEquals("user@example.com", in.readObject());
            assertEquals("Work", in.readObject());
        }
    }

    @Test
    public void docsGetsTheEnrolledUsersAddressAndNoAppIsActivated() throws Exception {
        MdmServer server = new MdmServer(0, folder.newFolder("mdm")).start();
        try {
            EnrollmentScreens.grantSystemSettings();
            EnrollmentScreens.enroll(server.enrollmentUrl());
            PackageInfo docs = new PackageInfo();
            docs.packageName = DOCS_APP;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(docs);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(DOCS_APP_UID, DOCS_APP);
            ShadowBinder.setCallingUid(DOCS_APP_UID);
            String oldChallenge = "0a1b2c3d";
            byte[] newChallenge = Base64.decode(keyExchange(Base64.encode(oldChallenge.getBytes(), Base64.NO_WRAP)), Base64.NO_WRAP);
            String appKey = new String(CommonEncryptionKey.getSharedEncryptionKey(), "UTF-8") + new String(newChallenge) + oldChallenge;

            // a documents profile open to one user only: the one the server allows
            ContentManagementPayload payload = new ContentManagementPayload();
            payload.setAllowAnyUserId(false);
            DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).insertContentManagementPayload(payload);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(appKey.getBytes(), "AES"));
            byte[] config = cipher.doFinal(Base64.decode(getConfiguration(new String[] {String.valueOf(payload.getId()), "1"}), Base64.DEFAULT));
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(config))) {
                in.readObject(); // account name, type, ask for credentials, user name, password, any user
                in.readObject();
                in.readInt();
                in.readObject();
                in.readObject();
                assertEquals(0, in.readInt());
                assertEquals("user@example.com", in.readObject());
            }

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION + 3, data, reply, 0);
            reply.readException();
            assertEquals(1, reply.readInt());
            ActivationResponse activation = ActivationResponse.CREATOR.createFromParcel(reply);
            assertFalse(activation.isActivationSuccess());
            assertNull(activation.getActivationKey());
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void unknownCallersAndShortArgumentsGetNoAnswer() throws Exception {
        ShadowBinder.setCallingUid(SYNC_APP_UID + 1);
        assertNull(keyExchange(Base64.encode("0a1b2c3d".getBytes(), Base64.NO_WRAP)));
        assertNull(getConfiguration(new String[] {"1", "1"}));

        ShadowBinder.setCallingUid(SYNC_APP_UID);
        assertNull(getConfiguration(new String[] {"1"}));
    }

    private byte[] keyExchange(byte[] challenge) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeByteArray(challenge);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.readException();
        return reply.createByteArray();
    }

    private String getConfiguration(String[] args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStringArray(args);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION + 6, data, reply, 0);
        reply.readException();
        return reply.readString();
    }
}
