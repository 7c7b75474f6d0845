/*
 * Stand-in for the native LKMP decoder (liblkmp), which is not in the checkout.
 * It provides the native side of sylario.mp3decoder.PLoader and decodes nothing: it takes the
 * chunks that PLoader reads, refuses those of a load older than the newest one (the "repeat" tag),
 * and lets a load run on until its end or an error. LKMPAudioService keeps the play clock.
 * Build (host JVM): gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *   -o liblkmp.so lkmp.c   and put its folder on java.library.path.
 */
#include <jni.h>

static volatile jint newest_tag;

JNIEXPORT void JNICALL Java_sylario_mp3decoder_PLoader_onSuccessLoad(JNIEnv *env, jclass cls, jbyteArray data, jint index, jint type) {
}

/* Types: 7 total length (no data), 6 and 3 end of stream, 4 error, other: a full chunk. */
JNIEXPORT jboolean JNICALL Java_sylario_mp3decoder_PLoader_onSuccessLoadPart(JNIEnv *env, jclass cls, jbyteArray data, jint length, jint type, jint repeat, jint skip) {
    if (repeat > newest_tag) newest_tag = repeat;
    if (repeat < newest_tag) return JNI_FALSE;
    return (type == 3 || type == 4 || type == 6) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL Java_sylario_mp3decoder_PLoader_sync(JNIEnv *env, jclass cls) {
}
