/*
 * Stand-in for libblcodec, the native library of the player SDK (not public): the JNI side of the
 * HLS cache proxy com.lanvezo.app.w.d. Each native method hands its call to the static method of
 * the same name and signature of com.lanvezo.app.w.CacheEngine (stubs/app), which does the work.
 * Built by build/native.sh (gcc) into target/native/libblcodec.so.
 */
#include <jni.h>

static jmethodID engine(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "com/lanvezo/app/w/CacheEngine");
    if (*cls == NULL) {
        return NULL;
    }
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

/* The methods that take a session and return nothing: each calls CacheEngine's method of its name. */
#define SESSION_CALL(name) \
JNIEXPORT void JNICALL Java_com_lanvezo_app_w_d_##name(JNIEnv *env, jclass self, jlong a0) { \
    jclass cls; \
    jmethodID m = engine(env, &cls, #name, "(J)V"); \
    if (m != NULL) { \
        (*env)->CallStaticVoidMethod(env, cls, m, a0); \
    } \
}

SESSION_CALL(destroy)
SESSION_CALL(proxystart)
SESSION_CALL(proxystop)
SESSION_CALL(downloadstop)
SESSION_CALL(tslogstart)
SESSION_CALL(tslogstop)

JNIEXPORT void JNICALL Java_com_lanvezo_app_w_d_init(JNIEnv *env, jclass self, jstring a0) {
    jclass cls;
    jmethodID m = engine(env, &cls, "init", "(Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, a0);
    }
}

JNIEXPORT jlong JNICALL Java_com_lanvezo_app_w_d_create(JNIEnv *env, jclass self, jstring a0, jstring a1, jstring a2) {
    jclass cls;
    jmethodID m = engine(env, &cls, "create", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J");
    if (m == NULL) {
        return 0;
    }
    return (*env)->CallStaticLongMethod(env, cls, m, a0, a1, a2);
}

JNIEXPORT jlong JNICALL Java_com_lanvezo_app_w_d_create2(JNIEnv *env, jclass self, jstring a0) {
    jclass cls;
    jmethodID m = engine(env, &cls, "create2", "(Ljava/lang/String;)J");
    if (m == NULL) {
        return 0;
    }
    return (*env)->CallStaticLongMethod(env, cls, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_lanvezo_app_w_d_reseturl(JNIEnv *env, jclass self, jlong a0, jstring a1, jstring a2) {
    jclass cls;
    jmethodID m = engine(env, &cls, "reseturl", "(JLjava/lang/String;Ljava/lang/String;)Z");
    if (m == NULL) {
        return JNI_FALSE;
    }
    return (*env)->CallStaticBooleanMethod(env, cls, m, a0, a1, a2);
}

JNIEXPORT jstring JNICALL Java_com_lanvezo_app_w_d_getlocalurl(JNIEnv *env, jclass self, jlong a0) {
    jclass cls;
    jmethodID m = engine(env, &cls, "getlocalurl", "(J)Ljava/lang/String;");
    if (m == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lanvezo_app_w_d_sessionreport(JNIEnv *env, jclass self, jlong a0) {
    jclass cls;
    jmethodID m = engine(env, &cls, "sessionreport", "(J)Ljava/lang/String;");
    if (m == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_lanvezo_app_w_d_isproxying(JNIEnv *env, jclass self, jlong a0) {
    jclass cls;
    jmethodID m = engine(env, &cls, "isproxying", "(J)Z");
    if (m == NULL) {
        return JNI_FALSE;
    }
    return (*env)->CallStaticBooleanMethod(env, cls, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_lanvezo_app_w_d_isdownloading(JNIEnv *env, jclass self, jlong a0) {
    jclass cls;
    jmethodID m = engine(env, &cls, "isdownloading", "(J)Z");
    if (m == NULL) {
        return JNI_FALSE;
    }
    return (*env)->CallStaticBooleanMethod(env, cls, m, a0);
}

JNIEXPORT void JNICALL Java_com_lanvezo_app_w_d_tslogconfig(JNIEnv *env, jclass self, jlong a0, jstring a1, jstring a2, jint a3, jstring a4) {
    jclass cls;
    jmethodID m = engine(env, &cls, "tslogconfig", "(JLjava/lang/String;Ljava/lang/String;ILjava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, a0, a1, a2, a3, a4);
    }
}
