/*
 * Stand-in for the device's native library "dummycontrols" that PitchControlImpl and
 * RateControlImpl load: it keeps the pitch and the rate it is given and returns them.
 */
#include <jni.h>

static jint pitch = 0;
static jint rate = 100000;

JNIEXPORT jint JNICALL Java_com_ibm_microedition_media_control_PitchControlImpl_nSetPitch
		(JNIEnv *env, jobject self, jint millisemitones) {
	pitch = millisemitones;
	return pitch;
}

JNIEXPORT jint JNICALL Java_com_ibm_microedition_media_control_PitchControlImpl_nGetPitch
		(JNIEnv *env, jobject self) {
	return pitch;
}

JNIEXPORT jint JNICALL Java_com_ibm_microedition_media_control_RateControlImpl_nSetRate
		(JNIEnv *env, jobject self, jint millirate) {
	rate = millirate;
	return rate;
}

JNIEXPORT jint JNICALL Java_com_ibm_microedition_media_control_RateControlImpl_nGetRate
		(JNIEnv *env, jobject self) {
	return rate;
}
