/*
 * Stand-in for the game's native library (cocos2d-x and the game's C++ half). It implements the
 * natives that the Java side calls and reports each call with its arguments through
 * android.util.Log, tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, message));
}

/* Reports "name(argument)". */
static void reportOne(JNIEnv *env, const char *name, jstring argument) {
    const char *text = (*env)->GetStringUTFChars(env, argument, NULL);
    char message[1024];
    snprintf(message, sizeof message, "%s(%s)", name, text);
    (*env)->ReleaseStringUTFChars(env, argument, text);
    report(env, message);
}

JNIEXPORT void JNICALL Java_com_dortero_zplusgame_socialMediaNative_setCountry(
        JNIEnv *env, jclass cls, jstring country) {
    reportOne(env, "setCountry", country);
}

JNIEXPORT void JNICALL Java_com_dortero_zplusgame_socialMediaNative_finishbuy(
        JNIEnv *env, jclass cls, jstring buydata) {
    reportOne(env, "finishbuy", buydata);
}

JNIEXPORT void JNICALL Java_com_dortero_zplusgame_socialMediaNative_didRegister(
        JNIEnv *env, jclass cls, jstring id, jstring name, jstring image, jstring data, jstring sn,
        jint size) {
    jstring strings[] = {id, name, image, data, sn};
    const char *texts[5];
    for (int i = 0; i < 5; i++) {
        texts[i] = (*env)->GetStringUTFChars(env, strings[i], NULL);
    }
    char message[4096];
    snprintf(message, sizeof message, "didRegister(%s, %s, %s, %s, %s, %d)", texts[0], texts[1],
             texts[2], texts[3], texts[4], (int) size);
    for (int i = 0; i < 5; i++) {
        (*env)->ReleaseStringUTFChars(env, strings[i], texts[i]);
    }
    report(env, message);
}
