/* Stand-in for the native library "dbpwdhelper" (util.DBPasswordHelper): getStaticPassword() returns a password
 * of 32 letters and digits, made once per process at random; KeyDerivation uses its bytes as an AES-256 key.
 * getDatabasePassword has no caller and is not here. */
#include "randomkey.h"

static unsigned char password[33];
static pthread_once_t once = PTHREAD_ONCE_INIT;

static void make_password(void) {
    random_key(password, sizeof(password) - 1, 1);
}

JNIEXPORT jstring JNICALL Java_com_fennovo_util_DBPasswordHelper_getStaticPassword(JNIEnv *env, jclass cls) {
    pthread_once(&once, make_password);
    return (*env)->NewStringUTF(env, (const char *) password);
}
