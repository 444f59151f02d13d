/* Stand-in for the native library "onemdocskeys" (ipc.util.OneMDocsSecurityKeys). Nothing calls the class's two
 * native methods, so the library only has to load. */
#include <jni.h>
