/* Stand-in for the native library "ipcenchelper" (ipc.util.CommonEncryptionKey): getSharedEncryptionKey() returns
 * the AES-128 key (16 bytes) AesCrypto uses, made once per process at random. Its bytes are letters and digits,
 * because KeyExchangeServiceImpl reads the key as UTF-8 text and joins it with two 8-character challenges into a
 * 32-byte per-app key. */
#include "randomkey.h"

static unsigned char key[16];
static pthread_once_t once = PTHREAD_ONCE_INIT;

static void make_key(void) {
    random_key(key, sizeof(key), 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_fennovo_android_ipc_util_CommonEncryptionKey_getSharedEncryptionKey(JNIEnv *env, jclass cls) {
    pthread_once(&once, make_key);
    return key_bytes(env, key, sizeof(key));
}
