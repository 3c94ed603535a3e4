/*
 * Stand-in for the game's native engine (libcocos2dcpp): a plain JNI library, not the engine.
 * It implements the native methods that the Java layer declares, answers the GL context
 * attributes a game asks for, and prints every other call to stderr.
 */
#include <jni.h>
#include <stdio.h>

static void print_call(const char *name, int a, int b) {
    fprintf(stderr, "engine: %s(%d, %d)\n", name, a, b);
    fflush(stderr);
}

JNIEXPORT jintArray JNICALL
Java_org_cocos2dx_lib_Cocos2dxActivity_getGLContextAttrs(JNIEnv *env, jclass cls) {
    /* red, green, blue, alpha, depth, stencil, multisampling count */
    const jint attrs[] = {8, 8, 8, 8, 24, 8, 0};
    jintArray result = (*env)->NewIntArray(env, 7);
    (*env)->SetIntArrayRegion(env, result, 0, 7, attrs);
    return result;
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxActivity_rewardUser(JNIEnv *env, jclass cls, jstring key) {
    const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
    fprintf(stderr, "engine: rewardUser(%s)\n", chars);
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, key, chars);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeInit(JNIEnv *env, jclass cls) {
    print_call("nativeInit", 0, 0);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeOnSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height) {
    print_call("nativeOnSurfaceChanged", width, height);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeRender(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeKeyEvent(JNIEnv *env, jclass cls, jint keyCode, jboolean isPressed) {
    print_call("nativeKeyEvent", keyCode, isPressed);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxEngineDataManager_nativeOnPause(JNIEnv *env, jclass cls) {
    print_call("nativeOnPause", 0, 0);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxEngineDataManager_nativeOnResume(JNIEnv *env, jclass cls) {
    print_call("nativeOnResume", 0, 0);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxAudioFocusManager_nativeOnAudioFocusChange(JNIEnv *env, jclass cls, jint focusChange) {
    print_call("nativeOnAudioFocusChange", focusChange, 0);
}
