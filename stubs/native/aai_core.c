/*
 * Stand-in for the native library aai_core_v1.4.4: it gives only the method that the Java code
 * calls, AAITelemetryJNI.O0OO0oOo0o00000, and returns the event JSON's UTF-8 bytes unencrypted.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL Java_aai_telemetry_AAITelemetryJNI_O0OO0oOo0o00000(
        JNIEnv *env, jclass cls, jstring eventJson, jlong reportDelta) {
    const char *json = (*env)->GetStringUTFChars(env, eventJson, NULL);
    jsize length = (jsize) strlen(json);
    jbyteArray bytes = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) json);
    (*env)->ReleaseStringUTFChars(env, eventJson, json);
    return bytes;
}
