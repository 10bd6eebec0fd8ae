/*
 * Stand-in for the native game library "stickylinky" (the game itself, C++ code that is not
 * part of this project). It implements every native method that the Java side declares and
 * does nothing but report each call, with its arguments, through android.util.Log under the
 * tag "StickyLinkyNative", so that what the native side received can be read back.
 * textLookup holds no string table: it answers the tag it was given.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "StickyLinkyNative"

static void report(JNIEnv *env, const char *fmt, ...) {
    char buf[512];
    va_list args;
    va_start(args, fmt);
    vsnprintf(buf, sizeof buf, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, TAG), (*env)->NewStringUTF(env, buf));
}

/* Reports name(text) for a call whose one argument is a string. */
static void reportString(JNIEnv *env, const char *name, jstring s) {
    const char *text = (*env)->GetStringUTFChars(env, s, NULL);
    report(env, "%s(%s)", name, text);
    (*env)->ReleaseStringUTFChars(env, s, text);
}

#define CALL(cls, name) \
    JNIEXPORT void JNICALL Java_com_arellomobile_##cls##_##name(JNIEnv *env, jclass c) { \
        report(env, #name "()"); \
    }

CALL(stickylinky_GameActivity, nativeDone)
CALL(stickylinky_GameActivity, nativePause)
CALL(stickylinky_GameActivity, nativeResume)
CALL(stickylinky_ExitDialog, onYes)
CALL(stickylinky_ExitDialog, onNo)
CALL(stickylinky_GameRenderer, nativeRender)
CALL(stickylinky_GameRenderer, nativeSurfaceCreated)
CALL(callbacks_RateDialog, OnRate)
CALL(callbacks_RateDialog, OnRefusedToRate)
CALL(callbacks_Services, nativeUnlockLevelPack)

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_GameActivity_nativeInitActivity(
        JNIEnv *env, jclass c, jobject activity) {
    report(env, "nativeInitActivity(%s)", activity ? "activity" : "null");
}

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_GameActivity_BuyPurchase(
        JNIEnv *env, jclass c, jstring productId) {
    reportString(env, "BuyPurchase", productId);
}

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_GameActivity_SetPurchasePrice(
        JNIEnv *env, jclass c, jstring productId, jstring price) {
    const char *id = (*env)->GetStringUTFChars(env, productId, NULL);
    const char *p = (*env)->GetStringUTFChars(env, price, NULL);
    report(env, "SetPurchasePrice(%s, %s)", id, p);
    (*env)->ReleaseStringUTFChars(env, productId, id);
    (*env)->ReleaseStringUTFChars(env, price, p);
}

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_GameGLSurfaceView_nativeOnTouchEvent(
        JNIEnv *env, jobject view, jint id, jint eventType, jfloat x, jfloat y) {
    report(env, "nativeOnTouchEvent(%d, %d, %.1f, %.1f)", id, eventType, x, y);
}

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_GameGLSurfaceView_nativeOnKeyEvent(
        JNIEnv *env, jobject view, jint eventType, jint keyCode, jint keyUnicode) {
    report(env, "nativeOnKeyEvent(%d, %d, %d)", eventType, keyCode, keyUnicode);
}

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_GameRenderer_nativeResize(
        JNIEnv *env, jclass c, jint width, jint height) {
    report(env, "nativeResize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_SoundManager_soundStopped(
        JNIEnv *env, jclass c, jint soundId) {
    report(env, "soundStopped(%d)", soundId);
}

JNIEXPORT void JNICALL Java_com_arellomobile_stickylinky_SoundManager_remapSound(
        JNIEnv *env, jclass c, jint oldSoundId, jint soundId) {
    report(env, "remapSound(%d, %d)", oldSoundId, soundId);
}

JNIEXPORT void JNICALL Java_com_arellomobile_purchase_PurchaseHandler_nativeBuying(
        JNIEnv *env, jclass c, jint index) {
    report(env, "nativeBuying(%d)", index);
}

JNIEXPORT jstring JNICALL Java_com_arellomobile_callbacks_Services_textLookup(
        JNIEnv *env, jclass c, jstring tagName) {
    reportString(env, "textLookup", tagName);
    return tagName;
}
