package com.fennovo.android.agent.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fennovo.android.ipc.util.AesCrypto;
import com.fennovo.android.ipc.util.CommonEncryptionKey;
import com.fennovo.util.DBPasswordHelper;
import com.fennovo.util.KeyDerivation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native libraries load from java.library.path and hand back keys their callers can use. */
@RunWith(RobolectricTestRunner.class)
public class NativeKeysTest {

    @Test
    public void nativeKeysComeBackFromTheLoadedLibraries() throws Exception {
        // keygenerator: one AES key per process, used for data at rest.
        byte[] key = EncryptionHelper.getEncryptionKey();
        assertEquals(16, key.length);
        assertArrayEquals(key, EncryptionHelper.getEncryptionKey());
        String encrypted = EncryptionHelper.encrypt("access-key");
        assertNotEquals("access-key", encrypted);
        assertEquals("access-key", EncryptionHelper.decryptHexString(encrypted));

        // ipcenchelper: the shared key is text, as the key exchange reads it.
        String sharedKey = new String(CommonEncryptionKey.getSharedEncryptionKey(), "UTF-8");
        assertTrue(sharedKey.matches("[A-Za-z0-9]{16}"));
        assertEquals("udid-1", AesCrypto.decryptString(AesCrypto.encryptString("udid-1")));

        // dbpwdhelper and dbencryption: the download key derivation and its fallback password.
        assertEquals(32, DBPasswordHelper.getStaticPassword().length());
        assertEquals(32, KeyDerivation.generateKey().length);
        Class.forName("com.fennovo.android.ipc.util.OneMDocsSecurityKeys");
        Class.forName("com.fennovo.android.madp.utilities.Encryptionhelper");
    }
}
