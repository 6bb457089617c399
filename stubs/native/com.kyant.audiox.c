/*
 * Stand-in for libcom.kyant.audiox.so, the native audio engine behind
 * com.kyant.audiox.backend.NativeAudioPlayer. It makes no sound: it keeps the player's state,
 * owns and closes the file descriptor prepare() is given, and runs the position on a monotonic
 * clock while playing. The item's length comes from Debian's ffprobe (run on /proc/<pid>/fd/<fd>);
 * the clock stops there, which is how the Java player sees the end. A file ffprobe cannot read
 * fails prepare(). seekTo() takes milliseconds, as the player passes them.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>
#include <unistd.h>

typedef struct {
    pthread_mutex_t lock;
    int fd;              /* -1 when no item is loaded */
    int loaded;
    int playing;
    jlong duration_ns;
    jlong base_ns;       /* position when the clock last started or was set */
    jlong started_ns;    /* monotonic time of that moment */
} Player;

static jlong now_ns(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

static jfieldID handle_field(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    return (*env)->GetFieldID(env, cls, "nativeHandle", "J");
}

static Player *get(JNIEnv *env, jobject thiz) {
    return (Player *) (intptr_t) (*env)->GetLongField(env, thiz, handle_field(env, thiz));
}

static jlong position(Player *p) {
    jlong pos = p->base_ns + (p->playing ? now_ns() - p->started_ns : 0);
    return pos < p->duration_ns ? pos : p->duration_ns;
}

static void unload(Player *p) {
    if (p->fd >= 0) close(p->fd);
    p->fd = -1;
    p->loaded = p->playing = 0;
    p->duration_ns = p->base_ns = 0;
}

/* Length in ns of the file behind fd, or -1 when ffprobe finds no duration. */
static jlong probe(int fd) {
    char cmd[128], out[64];
    snprintf(cmd, sizeof cmd,
             "ffprobe -v error -show_entries format=duration -of csv=p=0 /proc/%d/fd/%d 2>/dev/null",
             (int) getpid(), fd);
    FILE *f = popen(cmd, "r");
    if (!f) return -1;
    char *line = fgets(out, sizeof out, f);
    pclose(f);
    char *end;
    double seconds = line ? strtod(out, &end) : 0;
    if (!line || end == out || seconds < 0) return -1;
    return (jlong) (seconds * 1e9);
}

JNIEXPORT jboolean JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_nativeCreate(JNIEnv *env, jobject thiz, jint decode_engine,
                                                             jint output_engine, jobject profile) {
    Player *p = calloc(1, sizeof(Player));
    if (!p) return JNI_FALSE;
    pthread_mutex_init(&p->lock, NULL);
    p->fd = -1;
    (*env)->SetLongField(env, thiz, handle_field(env, thiz), (jlong) (intptr_t) p);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_nativeDestroy(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p) return;
    unload(p);
    pthread_mutex_destroy(&p->lock);
    free(p);
    (*env)->SetLongField(env, thiz, handle_field(env, thiz), 0);
}

JNIEXPORT jboolean JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_prepare(JNIEnv *env, jobject thiz, jint fd) {
    Player *p = get(env, thiz);
    if (!p) {
        close(fd);
        return JNI_FALSE;
    }
    jlong duration = probe(fd);
    pthread_mutex_lock(&p->lock);
    unload(p);
    if (duration < 0) {
        close(fd);
    } else {
        p->fd = fd;
        p->loaded = 1;
        p->duration_ns = duration;
    }
    pthread_mutex_unlock(&p->lock);
    return duration < 0 ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_play(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    jboolean ok = p->loaded ? JNI_TRUE : JNI_FALSE;
    if (p->loaded && !p->playing) {
        p->started_ns = now_ns();
        p->playing = 1;
    }
    pthread_mutex_unlock(&p->lock);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_pause(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    jboolean ok = p->loaded ? JNI_TRUE : JNI_FALSE;
    if (p->playing) {
        p->base_ns = position(p);
        p->playing = 0;
    }
    pthread_mutex_unlock(&p->lock);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_seekTo(JNIEnv *env, jobject thiz, jlong ms) {
    Player *p = get(env, thiz);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    jboolean ok = p->loaded ? JNI_TRUE : JNI_FALSE;
    if (p->loaded) {
        jlong ns = ms < 0 ? 0 : ms * 1000000LL;
        p->base_ns = ns < p->duration_ns ? ns : p->duration_ns;
        p->started_ns = now_ns();
    }
    pthread_mutex_unlock(&p->lock);
    return ok;
}

JNIEXPORT void JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_stop(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    unload(p);
    pthread_mutex_unlock(&p->lock);
}

/* Decoding has read all it needs: the file is let go, the clock runs on to the end. */
JNIEXPORT void JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_stopDecoding(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    if (p->fd >= 0) close(p->fd);
    p->fd = -1;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT jlong JNICALL
Java_com_kyant_audiox_backend_NativeAudioPlayer_getCurrentPositionNs(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p) return 0;
    pthread_mutex_lock(&p->lock);
    jlong pos = position(p);
    pthread_mutex_unlock(&p->lock);
    return pos;
}
