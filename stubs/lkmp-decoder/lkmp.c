/*
 * Stand-in for the native LKMP decoder (liblkmp), which is not in the checkout.
 * It provides the native side of sylario.mp3decoder.PLoader and decodes nothing: it takes the
 * chunks that PLoader reads, refuses those of a load older than the newest one (the "repeat" tag),
 * and lets a load run on until its end or an error, which it logs (android.util.Log, tag "lkmp")
 * with the load's first byte and the bytes it took. LKMPAudioService keeps the play clock.
 * Built by the build (pom.xml) into target/lib, which the tests and the start put on java.library.path:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o liblkmp.so lkmp.c
 */
#include <jni.h>
#include <stdio.h>

static volatile jint newest_tag;
static jint first_byte;
static jlong taken;

static void report(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "lkmp"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_sylario_mp3decoder_PLoader_onSuccessLoad(JNIEnv *env, jclass cls, jbyteArray data, jint index, jint type) {
}

/* Types: 7 total length (no data), 6 and 3 end of stream, 4 error, other: a full chunk. skip is the
 * load's first byte, given with its first chunk. */
JNIEXPORT jboolean JNICALL Java_sylario_mp3decoder_PLoader_onSuccessLoadPart(JNIEnv *env, jclass cls, jbyteArray data, jint length, jint type, jint repeat, jint skip) {
    if (repeat > newest_tag) {
        newest_tag = repeat;
        first_byte = 0;
        taken = 0;
    }
    if (repeat < newest_tag) return JNI_FALSE;
    if (type == 7) return JNI_TRUE;
    if (skip > 0) first_byte = skip;
    if (type != 4) taken += length;
    if (type == 3 || type == 4 || type == 6) {
        char text[96];
        snprintf(text, sizeof text, "load %d from byte %d: %lld bytes, %s", repeat, first_byte, (long long) taken,
                 type == 4 ? "error" : "end");
        report(env, text);
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_sylario_mp3decoder_PLoader_sync(JNIEnv *env, jclass cls) {
}
