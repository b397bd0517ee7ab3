/*
 * Stand-in for the app's native `keys` library. The real library holds the maker's OAuth client
 * credentials; this one answers the stand-in server's own client id and secret
 * ("smartgeyser-local" / "local-secret", see stubs/server/seed.json), Base64-encoded as the
 * callers in AppContext, LoginActivity and RegisterActivity expect.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_quameto_smartgeyser_AppContext_getClientId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "c21hcnRnZXlzZXItbG9jYWw=");
}

JNIEXPORT jstring JNICALL Java_com_quameto_smartgeyser_AppContext_getClientSecret(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "bG9jYWwtc2VjcmV0");
}
