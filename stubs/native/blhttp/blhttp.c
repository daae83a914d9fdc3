/*
 * Stand-in for the native library blhttp (README, "Live module"): the HTTP client that the live
 * module loads with System.loadLibrary("blhttp") and calls through the native methods of its
 * class w.e. The real library can't be had; this one keeps the same JNI surface and hands each
 * call to the Java class blhttp.Transport (stubs/app/blhttp), which does the HTTP work, keeps the
 * session token and chooses the API host from a setting. Answers come back through
 * Transport.deliver, which calls the module's w.f.h as the library does.
 */
#include <jni.h>

static jclass transport(JNIEnv *env) {
    return (*env)->FindClass(env, "blhttp/Transport");
}

JNIEXPORT jlong JNICALL Java_com_lanvezo_sh_live_mini_library_w_e_c(JNIEnv *env, jclass cls) {
    jclass t = transport(env);
    jmethodID m = (*env)->GetStaticMethodID(env, t, "nextId", "()J");
    return (*env)->CallStaticLongMethod(env, t, m);
}

JNIEXPORT jstring JNICALL Java_com_lanvezo_sh_live_mini_library_w_e_g(JNIEnv *env, jclass cls) {
    jclass t = transport(env);
    jmethodID m = (*env)->GetStaticMethodID(env, t, "token", "()Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, t, m);
}

JNIEXPORT void JNICALL Java_com_lanvezo_sh_live_mini_library_w_e_i(JNIEnv *env, jclass cls,
        jint level, jint debug) {
    jclass t = transport(env);
    jmethodID m = (*env)->GetStaticMethodID(env, t, "init", "(II)V");
    (*env)->CallStaticVoidMethod(env, t, m, level, debug);
}

static void send(JNIEnv *env, jlong seq, jstring url, jstring query, jstring headers, jstring body,
        jstring type, jstring agent, jlong timeout, jint retry, jboolean session) {
    jclass t = transport(env);
    jmethodID m = (*env)->GetStaticMethodID(env, t, "send",
            "(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Ljava/lang/String;Ljava/lang/String;JIZ)V");
    (*env)->CallStaticVoidMethod(env, t, m, seq, url, query, headers, body, type, agent, timeout,
            retry, session);
}

/* init and refresh: the queries come as {"queries":[...]}, and the answer carries the session. */
JNIEXPORT void JNICALL Java_com_lanvezo_sh_live_mini_library_w_e_r(JNIEnv *env, jclass cls,
        jlong seq, jstring url, jstring queries, jstring headers, jstring body, jstring type,
        jstring agent, jlong timeout) {
    send(env, seq, url, queries, headers, body, type, agent, timeout, 0, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_lanvezo_sh_live_mini_library_w_e_t(JNIEnv *env, jclass cls,
        jlong seq, jstring url, jstring query, jstring headers, jstring body, jstring type,
        jstring agent, jlong timeout, jint retry) {
    send(env, seq, url, query, headers, body, type, agent, timeout, retry, JNI_FALSE);
}

/* The answer of one request, handed to the module's callback class as the library does. */
JNIEXPORT void JNICALL Java_blhttp_Transport_deliver(JNIEnv *env, jclass cls, jlong seq,
        jint error, jint status, jstring text, jstring headers) {
    jclass f = (*env)->FindClass(env, "com/lanvezo/sh/live/mini/library/w/f");
    if (f == NULL) {
        return;
    }
    jmethodID h = (*env)->GetStaticMethodID(env, f, "h",
            "(JIILjava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, f, h, seq, error, status, text, headers);
}
