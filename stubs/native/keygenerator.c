/* Stand-in for the native library "keygenerator" (agent utils.EncryptionHelper, madp.utilities.Encryptionhelper):
 * getEncryptionKey() returns the AES-128 key (16 bytes) both classes use, made once per process at random. */
#include "randomkey.h"

static unsigned char key[16];
static pthread_once_t once = PTHREAD_ONCE_INIT;

static void make_key(void) {
    random_key(key, sizeof(key), 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_fennovo_android_agent_utils_EncryptionHelper_getEncryptionKey(JNIEnv *env, jclass cls) {
    pthread_once(&once, make_key);
    return key_bytes(env, key, sizeof(key));
}

JNIEXPORT jbyteArray JNICALL Java_com_fennovo_android_madp_utilities_Encryptionhelper_getEncryptionKey(JNIEnv *env, jclass cls) {
    pthread_once(&once, make_key);
    return key_bytes(env, key, sizeof(key));
}
