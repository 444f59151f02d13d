/* Shared by the native stand-ins in stubs/native: a key made once per process from /dev/urandom. */
#ifndef RANDOMKEY_H
#define RANDOMKEY_H

#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

static const char KEY_CHARS[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

/* Fills key with len random bytes; printable ones (letters and digits) when printable is set. */
static inline void random_key(unsigned char *key, size_t len, int printable) {
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(key, 1, len, f) != len) {
        abort();
    }
    fclose(f);
    if (printable) {
        for (size_t i = 0; i < len; i++) {
            key[i] = (unsigned char) KEY_CHARS[key[i] % (sizeof(KEY_CHARS) - 1)];
        }
    }
}

static inline jbyteArray key_bytes(JNIEnv *env, const unsigned char *key, size_t len) {
    jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
    if (array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) key);
    }
    return array;
}

#endif
