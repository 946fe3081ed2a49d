/*
 * Stand-in for the native mootor engine, which is not in this repository and is not rebuilt: just
 * the JNI entry points that JavaBase and RenderWrapper declare. It draws and plays nothing. The
 * Back button ends the game, as the engine's menu does, so the next update returns true;
 * mootorInit starts a new game.
 */
#include <jni.h>

static jboolean gameOver = JNI_FALSE;

JNIEXPORT void JNICALL Java_jallavo_mootor_helium_JavaBase_mootorCrash(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_jallavo_mootor_helium_JavaBase_mootorOnPause(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_jallavo_mootor_helium_JavaBase_mootorBackBtn(JNIEnv *env, jobject self)
{
	gameOver = JNI_TRUE;
}

JNIEXPORT void JNICALL Java_jallavo_mootor_helium_JavaBase_mootorBtnDown(JNIEnv *env, jobject self, jint code) {}

JNIEXPORT void JNICALL Java_jallavo_mootor_helium_JavaBase_mootorBtnUp(JNIEnv *env, jobject self, jint code) {}

JNIEXPORT void JNICALL Java_jallavo_mootor_helium_RenderWrapper_mootorInit(JNIEnv *env, jobject self, jstring fn)
{
	gameOver = JNI_FALSE;
}

JNIEXPORT void JNICALL Java_jallavo_mootor_helium_RenderWrapper_mootorResize(JNIEnv *env, jobject self, jint width, jint height) {}

JNIEXPORT jboolean JNICALL Java_jallavo_mootor_helium_RenderWrapper_mootorUpdate(JNIEnv *env, jobject self)
{
	return gameOver;
}
