/*
 * Stand-in for the game's native library libcocos2dcpp (cocos2d-x engine and game C++), which is
 * not here. Each native of com.welsalio.puffin.util.PuffinJNIHelper logs through
 * android.util.Log.d, tag "cocos2dcpp", its name and its arguments.
 */
#include <jni.h>
#include <stdio.h>

static void log_d(JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, msg));
}

static void log_two(JNIEnv *env, const char *name, jstring first, jstring second) {
    const char *a = (*env)->GetStringUTFChars(env, first, NULL);
    const char *b = (*env)->GetStringUTFChars(env, second, NULL);
    char msg[1024];
    snprintf(msg, sizeof msg, "%s %s %s", name, a, b);
    (*env)->ReleaseStringUTFChars(env, first, a);
    (*env)->ReleaseStringUTFChars(env, second, b);
    log_d(env, msg);
}

#define PLAIN(name) \
    JNIEXPORT void JNICALL Java_com_welsalio_puffin_util_PuffinJNIHelper_##name(JNIEnv *env, jobject self) { \
        log_d(env, #name); \
    }

PLAIN(nativeInitPlugins)
PLAIN(nativePause)
PLAIN(nativeShowToolBar)
PLAIN(nativeHideToolBar)
PLAIN(nativeDestroy)

JNIEXPORT void JNICALL Java_com_welsalio_puffin_util_PuffinJNIHelper_send_1login_1msg_1to_1cocos(
        JNIEnv *env, jobject self, jstring email, jstring password) {
    log_two(env, "send_login_msg_to_cocos", email, password);
}

JNIEXPORT void JNICALL Java_com_welsalio_puffin_util_PuffinJNIHelper_send_1create_1account_1msg_1to_1cocos(
        JNIEnv *env, jobject self, jstring email, jstring password) {
    log_two(env, "send_create_account_msg_to_cocos", email, password);
}
