/* Stand-in for the native library "dbencryption" (util.KeyDerivation loads it). KeyDerivation declares no native
 * method, so the library only has to load. */
#include <jni.h>
