/*
 * Stand-in for the native editing engine, camera renderer, audio recorder and players
 * (libVideoEdit, and the same code under the other names the Java loads: ffmpeg, openh264,
 * yiffmpeg, YXLiveMediaClientPlayer). It computes no video. It keeps what the Java side sets
 * (clips and their ranges, speeds, volumes, filters, transitions, music, positions) so that the
 * getters read it back, answers success, and calls the Java back where a flow waits:
 * - compile / reverse compile: FileWriteProgress 0..100 then FileWriteComplete from a writer
 *   thread, leaving at the given path a copy of the file of the clip that the compiled range
 *   starts in; pause() stops it early;
 * - play: the play position runs in real time to the end given, then playCompleted;
 * - capture: the preview opens the android.hardware.Camera (preview size, rotation, flash,
 *   display orientation go to its parameters); recording runs a YXAndroidAudioRecorder on a
 *   thread of its own, writes the PCM it gets to the given path and answers the length recorded
 *   (by SystemClock.uptimeMillis, the clock the Java side times it by);
 *   voice recording goes through YXAndroidVoiceRecorder;
 * - players: start reports the begin and play events, stop the stop event, from a thread.
 * A clip's length is the METADATA_KEY_DURATION that android.media.MediaMetadataRetriever gives
 * for its file, else the length recorded into it (a shot clip), or 3 seconds (a picture).
 */
#include <jni.h>
#include <stdarg.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* javac -h headers, where the class compiled, so that gcc checks the signatures below */
#if __has_include("com_yixia_videoedit_nativeAPI_YXVideoEditInterface.h")
#include "com_yixia_videoedit_nativeAPI_YXVideoEditInterface.h"
#endif
#if __has_include("com_yixia_videoedit_capture_YXAndroidCameraRender.h")
#include "com_yixia_videoedit_capture_YXAndroidCameraRender.h"
#endif
#if __has_include("com_yixia_videoedit_capture_YXAndroidAudioRecorder.h")
#include "com_yixia_videoedit_capture_YXAndroidAudioRecorder.h"
#endif
#if __has_include("com_yixia_videoedit_capture_YXAndroidDisplayListener.h")
#include "com_yixia_videoedit_capture_YXAndroidDisplayListener.h"
#endif
#if __has_include("tv_garvoza_live_media_StandardPlayer.h")
#include "tv_garvoza_live_media_StandardPlayer.h"
#endif
#if __has_include("tv_garvoza_live_media_LivePlayer.h")
#include "tv_garvoza_live_media_LivePlayer.h"
#endif

#define MAX_CLIPS 128
#define MAX_ITEMS 256
#define NAME_LEN 256
#define PATH_LEN 1024
#define PICTURE_SECONDS 3.0f

typedef struct {
    char path[PATH_LEN];
    float duration;               /* length of the source, seconds */
    float trimIn, trimOut, speed, volume, posX, posY;
    int rotation, fitMode;
    char filter[NAME_LEN], transIn[NAME_LEN], transOut[NAME_LEN];
} Clip;

typedef struct {
    int used;
    char path[PATH_LEN];
    int width, height;
    float duration;
} Thumbs;

/* A file that a recording wrote, and the length it measured. */
typedef struct {
    char path[PATH_LEN];
    float seconds;
} Shot;

typedef struct {
    pthread_mutex_t lock;
    JavaVM *vm;
    int nclips;
    Clip clips[MAX_CLIPS];
    float videoVolume, musicVolume;
    float musicClipVolume[MAX_ITEMS];
    float bgMusicVolume[MAX_ITEMS];
    int nextMusic, nextCaption, nextSequence, nextFilter;
    Thumbs thumbs[MAX_ITEMS];
    volatile int writeGen, playGen;  /* bumped to stop the running write or play */
    volatile float playPos;          /* seconds */
    jobject camera;                  /* global ref to the open android.hardware.Camera */
    int cameraId;
    FILE *recordFile;
    char recordPath[PATH_LEN];
    Shot shots[MAX_ITEMS];           /* the latest recordings, overwritten in turn */
    int nextShot;
    double recordStart, recordUptime;
    jobject audioRecorder, voiceRecorder;
    pthread_t audioThread;
    int audioRunning;
    volatile int audioDone;
    long long audioBytes;
} State;

/*
 * The same code is loaded under five library names, and the JVM binds each native method to
 * whichever copy it finds first; so every copy works on the one State, whose address the first
 * copy leaves in the process environment.
 */
static State *S;

static State *st(void) {
    if (!S) {
        const char *p = getenv("YX_VMSTUB_STATE");
        if (p) {
            S = (State *) (uintptr_t) strtoull(p, NULL, 16);
        } else {
            char buf[32];
            S = calloc(1, sizeof(State));
            pthread_mutex_init(&S->lock, NULL);
            S->videoVolume = S->musicVolume = 1.0f;
            S->cameraId = -1;
            snprintf(buf, sizeof buf, "%llx", (unsigned long long) (uintptr_t) S);
            setenv("YX_VMSTUB_STATE", buf, 1);
        }
    }
    return S;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    st()->vm = vm;
    return JNI_VERSION_1_6;
}

/* ---------- helpers ---------- */

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static void jcopy(JNIEnv *env, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static int clearException(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Calls a void method of obj by name and signature; an exception it throws is cleared. */
static void callVoid(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (!m) { clearException(env); return; }
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, m, args);
    va_end(args);
    clearException(env);
}

static JNIEnv *attach(void) {
    JNIEnv *env;
    (*st()->vm)->AttachCurrentThread(st()->vm, (void **) &env, NULL);
    return env;
}

static void detach(void) {
    (*st()->vm)->DetachCurrentThread(st()->vm);
}

static void startThread(void *(*run)(void *), void *arg) {
    pthread_t t;
    pthread_create(&t, NULL, run, arg);
    pthread_detach(t);
}

/* Metadata of a media file through android.media.MediaMetadataRetriever, or -1. */
static long metadata(JNIEnv *env, const char *path, int key) {
    long value = -1;
    jclass c = (*env)->FindClass(env, "android/media/MediaMetadataRetriever");
    if (!c) { clearException(env); return -1; }
    jobject r = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    jstring jpath = (*env)->NewStringUTF(env, path);
    (*env)->CallVoidMethod(env, r, (*env)->GetMethodID(env, c, "setDataSource", "(Ljava/lang/String;)V"), jpath);
    if (!clearException(env)) {
        jstring s = (*env)->CallObjectMethod(env, r, (*env)->GetMethodID(env, c, "extractMetadata", "(I)Ljava/lang/String;"), key);
        if (!clearException(env) && s) {
            const char *v = (*env)->GetStringUTFChars(env, s, NULL);
            value = atol(v);
            (*env)->ReleaseStringUTFChars(env, s, v);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    callVoid(env, r, "release", "()V");
    (*env)->DeleteLocalRef(env, jpath);
    (*env)->DeleteLocalRef(env, r);
    (*env)->DeleteLocalRef(env, c);
    return value;
}

#define KEY_DURATION 9
#define KEY_WIDTH 18
#define KEY_HEIGHT 19

static float mediaSeconds(JNIEnv *env, const char *path) {
    long ms = metadata(env, path, KEY_DURATION);
    if (ms > 0) return ms / 1000.0f;
    for (int i = 1; i <= MAX_ITEMS; i++) {   /* the latest recording into this file first */
        Shot *shot = &st()->shots[(st()->nextShot - i + MAX_ITEMS) % MAX_ITEMS];
        if (shot->seconds > 0 && !strcmp(shot->path, path)) return shot->seconds;
    }
    return PICTURE_SECONDS;
}

/* ---------- clips and sequence ---------- */

static void initClip(JNIEnv *env, Clip *c, const char *path) {
    memset(c, 0, sizeof *c);
    snprintf(c->path, sizeof c->path, "%s", path);
    c->duration = mediaSeconds(env, path);
    c->trimOut = c->duration;
    c->speed = c->volume = 1.0f;
    snprintf(c->filter, sizeof c->filter, "no filter");
}

static Clip *clip(int i) {
    return i >= 0 && i < st()->nclips ? &st()->clips[i] : NULL;
}

static float clipLength(const Clip *c) {
    return (c->trimOut - c->trimIn) / c->speed;
}

static float sequenceIn(int index) {
    float t = 0;
    for (int i = 0; i < index && i < st()->nclips; i++) t += clipLength(&st()->clips[i]);
    return t;
}

static int insertClip(int index, const Clip *c) {
    State *s = st();
    if (s->nclips >= MAX_CLIPS) return 0;
    if (index < 0) index = 0;
    if (index > s->nclips) index = s->nclips;
    memmove(&s->clips[index + 1], &s->clips[index], (s->nclips - index) * sizeof(Clip));
    s->clips[index] = *c;
    s->nclips++;
    return 1;
}

static float clampf(float v, float lo, float hi) {
    return v < lo ? lo : v > hi ? hi : v;
}

/*
 * The clip that sequence time t falls in; the last one for a time past the end. A time within a
 * millisecond before a clip's start counts as that clip's (a precise time is truncated).
 */
static int clipAt(float t) {
    int i = 0;
    while (i < st()->nclips - 1 && t + 0.001f >= sequenceIn(i + 1)) i++;
    return i;
}

/* ---------- file write (compile) ---------- */

typedef struct {
    jobject self;
    char out[PATH_LEN], src[PATH_LEN];
    int gen;
} WriteJob;

static void *writeRun(void *arg) {
    WriteJob *job = arg;
    JNIEnv *env = attach();
    jclass c = (*env)->GetObjectClass(env, job->self);
    jmethodID progress = (*env)->GetMethodID(env, c, "FileWriteProgress", "(I)V");
    jmethodID complete = (*env)->GetMethodID(env, c, "FileWriteComplete", "()V");
    FILE *out = fopen(job->out, "wb");
    FILE *in = job->src[0] ? fopen(job->src, "rb") : NULL;
    char buf[65536];
    size_t n;
    if (out && in) {
        while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    }
    if (in) fclose(in);
    if (out) fclose(out);
    for (int p = 0; p <= 100 && job->gen == st()->writeGen; p += 5) {
        (*env)->CallVoidMethod(env, job->self, progress, p);
        clearException(env);
        usleep(20000);
    }
    (*env)->CallVoidMethod(env, job->self, complete);
    clearException(env);
    (*env)->DeleteGlobalRef(env, job->self);
    free(job);
    detach();
    return NULL;
}

static void startWrite(JNIEnv *env, jobject self, float start, jstring path) {
    WriteJob *job = calloc(1, sizeof *job);
    job->self = (*env)->NewGlobalRef(env, self);
    jcopy(env, path, job->out, sizeof job->out);
    pthread_mutex_lock(&st()->lock);
    if (st()->nclips > 0) snprintf(job->src, sizeof job->src, "%s", st()->clips[clipAt(start)].path);
    job->gen = ++st()->writeGen;
    pthread_mutex_unlock(&st()->lock);
    startThread(writeRun, job);
}

/* ---------- playback ---------- */

typedef struct {
    jobject self;
    float end;
    int gen;
} PlayJob;

static void *playRun(void *arg) {
    PlayJob *job = arg;
    JNIEnv *env = attach();
    double last = now();
    while (job->gen == st()->playGen && st()->playPos < job->end) {
        usleep(20000);
        double t = now();
        st()->playPos += (float) (t - last);
        last = t;
    }
    if (job->gen == st()->playGen) {
        st()->playPos = job->end;
        callVoid(env, job->self, "playCompleted", "()V");
    }
    (*env)->DeleteGlobalRef(env, job->self);
    free(job);
    detach();
    return NULL;
}

static void startPlay(JNIEnv *env, jobject self, float start, float end) {
    PlayJob *job = calloc(1, sizeof *job);
    job->self = (*env)->NewGlobalRef(env, self);
    job->end = end;
    st()->playPos = start;
    job->gen = ++st()->playGen;
    startThread(playRun, job);
}

/* ---------- camera ---------- */

static jobject cameraParams(JNIEnv *env) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, st()->camera), "getParameters", "()Landroid/hardware/Camera$Parameters;");
    jobject p = (*env)->CallObjectMethod(env, st()->camera, m);
    return clearException(env) ? NULL : p;
}

static void setCameraParams(JNIEnv *env, jobject p) {
    callVoid(env, st()->camera, "setParameters", "(Landroid/hardware/Camera$Parameters;)V", p);
}

static void releaseCamera(JNIEnv *env) {
    if (st()->camera) {
        callVoid(env, st()->camera, "stopPreview", "()V");
        callVoid(env, st()->camera, "release", "()V");
        (*env)->DeleteGlobalRef(env, st()->camera);
        st()->camera = NULL;
        st()->cameraId = -1;
    }
}

/* Notifies the engine's message listener (YXVideoEditInterface.nativeMsgNotify). */
static void notifyMsg(JNIEnv *env, jobject self, int type, int value) {
    callVoid(env, self, "nativeMsgNotify", "(II)V", type, value);
}

/* A parameter list string (supported flash or focus modes) holds the given mode. */
static int supports(JNIEnv *env, int cameraId, const char *getter, const char *mode) {
    int found = 0;
    if (!st()->camera || st()->cameraId != cameraId) return 0;
    jobject p = cameraParams(env);
    if (!p) return 0;
    jobject list = (*env)->CallObjectMethod(env, p, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, p), getter, "()Ljava/util/List;"));
    if (!clearException(env) && list) {
        jmethodID contains = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "contains", "(Ljava/lang/Object;)Z");
        found = (*env)->CallBooleanMethod(env, list, contains, (*env)->NewStringUTF(env, mode));
    }
    return found;
}

/* ---------- recording ---------- */

static void *audioRun(void *arg) {
    JNIEnv *env = attach();
    jobject rec = st()->audioRecorder;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, rec), "startRecording", "(III)Z");
    (*env)->CallBooleanMethod(env, rec, m, 44100, 1, 2);   /* blocks until stopRecording */
    clearException(env);
    st()->audioDone = 1;
    detach();
    return NULL;
}

/* android.os.SystemClock.uptimeMillis() in seconds: the clock that the Java side times recordings by */
static double uptime(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "android/os/SystemClock");
    return (*env)->CallStaticLongMethod(env, c, (*env)->GetStaticMethodID(env, c, "uptimeMillis", "()J")) / 1000.0;
}

static jboolean startRecord(JNIEnv *env, jstring path) {
    State *s = st();
    char p[PATH_LEN];
    jcopy(env, path, p, sizeof p);
    if (s->recordFile) return JNI_FALSE;
    s->recordFile = fopen(p, "wb");
    if (!s->recordFile) return JNI_FALSE;
    snprintf(s->recordPath, sizeof s->recordPath, "%s", p);
    s->recordStart = now();
    s->recordUptime = uptime(env);
    s->audioBytes = 0;
    jclass c = (*env)->FindClass(env, "com/yixia/videoedit/capture/YXAndroidAudioRecorder");
    if (c) {
        s->audioRecorder = (*env)->NewGlobalRef(env, (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V")));
        s->audioDone = 0;
        s->audioRunning = pthread_create(&s->audioThread, NULL, audioRun, NULL) == 0;
    }
    clearException(env);
    return JNI_TRUE;
}

/* Length recorded in seconds, 0 when nothing was recording. */
static jfloat stopRecord(JNIEnv *env) {
    State *s = st();
    if (!s->recordFile) return 0;
    if (s->audioRecorder) {
        /* a stop asked before the recorder's first read would be lost: wait for it to record */
        jmethodID recording = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s->audioRecorder), "isRecording", "()Z");
        while (s->audioRunning && !s->audioDone && !(*env)->CallBooleanMethod(env, s->audioRecorder, recording)) {
            usleep(1000);
        }
        callVoid(env, s->audioRecorder, "stopRecording", "()V");
        if (s->audioRunning) pthread_join(s->audioThread, NULL);
        (*env)->DeleteGlobalRef(env, s->audioRecorder);
        s->audioRecorder = NULL;
        s->audioRunning = 0;
    }
    fclose(s->recordFile);
    s->recordFile = NULL;
    Shot *shot = &s->shots[s->nextShot];
    snprintf(shot->path, sizeof shot->path, "%s", s->recordPath);
    shot->seconds = (float) (uptime(env) - s->recordUptime);
    s->nextShot = (s->nextShot + 1) % MAX_ITEMS;
    return shot->seconds;
}

/* ---------- com.yixia.videoedit.nativeAPI.YXVideoEditInterface ---------- */

#define YX(name) JNICALL Java_com_yixia_videoedit_nativeAPI_YXVideoEditInterface_##name
#define YX_OK(name, ...) JNIEXPORT jboolean YX(name)(JNIEnv *env, jobject self, __VA_ARGS__) { return JNI_TRUE; }
#define YX_VOID(name, ...) JNIEXPORT void YX(name)(JNIEnv *env, jobject self, __VA_ARGS__) { }

JNIEXPORT jboolean YX(createScene)(JNIEnv *env, jobject self, jobjectArray clips, jobjectArray args,
                                   jobjectArray resolution, jint performanceLevel, jint option) {
    pthread_mutex_lock(&st()->lock);
    st()->nclips = 0;
    int n = clips ? (*env)->GetArrayLength(env, clips) : 0;
    for (int i = 0; i < n; i++) {
        char p[PATH_LEN];
        Clip c;
        jcopy(env, (*env)->GetObjectArrayElement(env, clips, i), p, sizeof p);
        if (!p[0]) continue;
        initClip(env, &c, p);
        insertClip(st()->nclips, &c);
    }
    pthread_mutex_unlock(&st()->lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(initEngine)(JNIEnv *env, jobject self, jboolean hw) { return JNI_TRUE; }
JNIEXPORT void YX(init)(JNIEnv *env, jobject self) { }

JNIEXPORT void YX(destroy)(JNIEnv *env, jobject self) {
    st()->writeGen++;
    st()->playGen++;
    stopRecord(env);
    pthread_mutex_lock(&st()->lock);
    releaseCamera(env);
    st()->nclips = 0;
    pthread_mutex_unlock(&st()->lock);
}

/* Stops playing, and a file write in progress, which then reports its completion. */
JNIEXPORT void YX(pause)(JNIEnv *env, jobject self) {
    st()->playGen++;
    st()->writeGen++;
}

JNIEXPORT jfloat YX(getSequenceDuration)(JNIEnv *env, jobject self) { return sequenceIn(MAX_CLIPS); }
JNIEXPORT jfloat YX(getCurrentPlayProgress)(JNIEnv *env, jobject self) { return st()->playPos; }
JNIEXPORT jfloat YX(getCurrentSDKVersion)(JNIEnv *env, jobject self) { return 1.0f; }

JNIEXPORT void YX(play)(JNIEnv *env, jobject self, jfloat start, jfloat end, jint w, jint h) {
    startPlay(env, self, start, end);
}

/* precise times are in microseconds */
JNIEXPORT void YX(precisePlay)(JNIEnv *env, jobject self, jlong start, jlong end, jint w, jint h) {
    startPlay(env, self, start / 1e6f, end / 1e6f);
}

JNIEXPORT void YX(seek)(JNIEnv *env, jobject self, jfloat t, jint a, jint b, jint c) {
    st()->playGen++;
    st()->playPos = t;
}

JNIEXPORT void YX(preciseSeek)(JNIEnv *env, jobject self, jlong t, jint a, jint b, jint c) {
    st()->playGen++;
    st()->playPos = t / 1e6f;
}

JNIEXPORT void YX(compile)(JNIEnv *env, jobject self, jfloat start, jfloat end, jstring path, jint w, jint h) {
    startWrite(env, self, start, path);
}

JNIEXPORT void YX(reverseCompile)(JNIEnv *env, jobject self, jfloat start, jfloat end, jstring path, jint w, jint h) {
    startWrite(env, self, start, path);
}

JNIEXPORT void YX(preciseReverseCompile)(JNIEnv *env, jobject self, jlong start, jlong end, jstring path, jint w, jint h) {
    startWrite(env, self, start / 1e6f, path);
}

JNIEXPORT jboolean YX(importClip)(JNIEnv *env, jobject self, jstring path, jint index) {
    char p[PATH_LEN];
    Clip c;
    jcopy(env, path, p, sizeof p);
    initClip(env, &c, p);
    pthread_mutex_lock(&st()->lock);
    int ok = insertClip(index + 1, &c);
    pthread_mutex_unlock(&st()->lock);
    return ok;
}

JNIEXPORT jint YX(getClipNumbers)(JNIEnv *env, jobject self) { return st()->nclips; }

#define CLIP_GET(name, type, expr, none) \
    JNIEXPORT type YX(name)(JNIEnv *env, jobject self, jint i) { Clip *c = clip(i); return c ? (expr) : (none); }

CLIP_GET(getClipRealDuration, jfloat, c->duration, 0)
CLIP_GET(getClipTrimIn, jfloat, c->trimIn, 0)
CLIP_GET(getClipTrimOut, jfloat, c->trimOut, 0)
CLIP_GET(getClipVolume, jfloat, c->volume, 0)
CLIP_GET(getClipSequenceIn, jfloat, sequenceIn(i), 0)
CLIP_GET(getClipSequenceOut, jfloat, sequenceIn(i) + clipLength(c), 0)
CLIP_GET(getPreciseClipSequenceIn, jlong, (jlong) (sequenceIn(i) * 1e6), 0)
CLIP_GET(getPreciseClipSequenceOut, jlong, (jlong) ((sequenceIn(i) + clipLength(c)) * 1e6), 0)
CLIP_GET(getClipFilePath, jstring, (*env)->NewStringUTF(env, c->path), NULL)
CLIP_GET(getClipFilterName, jstring, (*env)->NewStringUTF(env, c->filter), NULL)
CLIP_GET(getClipTransInName, jstring, (*env)->NewStringUTF(env, c->transIn), NULL)
CLIP_GET(getClipTransOutName, jstring, (*env)->NewStringUTF(env, c->transOut), NULL)

JNIEXPORT jboolean YX(setTrimIn)(JNIEnv *env, jobject self, jint i, jfloat t) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    c->trimIn = clampf(t, 0, c->trimOut);
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(setTrimOut)(JNIEnv *env, jobject self, jint i, jfloat t) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    c->trimOut = clampf(t, c->trimIn, c->duration);
    return JNI_TRUE;
}

/* Moves the kept part of the clip by offset seconds within its source. */
JNIEXPORT jboolean YX(slipTrimClip)(JNIEnv *env, jobject self, jint i, jfloat offset) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    float len = c->trimOut - c->trimIn;
    c->trimIn = clampf(c->trimIn + offset, 0, c->duration - len);
    c->trimOut = c->trimIn + len;
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(speedClip)(JNIEnv *env, jobject self, jint i, jfloat speed) {
    Clip *c = clip(i);
    if (!c || speed <= 0) return JNI_FALSE;
    c->speed = speed;
    return JNI_TRUE;
}

/* Splits clip i at a time of its source: the clip ends there and a copy starts there. */
JNIEXPORT jboolean YX(splitClip)(JNIEnv *env, jobject self, jint i, jfloat t) {
    Clip *c = clip(i), copy;
    if (!c || t <= c->trimIn || t >= c->trimOut) return JNI_FALSE;
    copy = *c;
    copy.trimIn = t;
    c->trimOut = t;
    return insertClip(i + 1, &copy);
}

JNIEXPORT jboolean YX(duplicateClip)(JNIEnv *env, jobject self, jint i) {
    Clip *c = clip(i), copy;
    if (!c) return JNI_FALSE;
    copy = *c;
    return insertClip(i + 1, &copy);
}

JNIEXPORT jboolean YX(deleteClip)(JNIEnv *env, jobject self, jint i) {
    State *s = st();
    if (!clip(i)) return JNI_FALSE;
    memmove(&s->clips[i], &s->clips[i + 1], (s->nclips - i - 1) * sizeof(Clip));
    s->nclips--;
    return JNI_TRUE;
}

/* Clip a moves to index b; the clips in between shift one step toward a. */
JNIEXPORT jboolean YX(moveClip)(JNIEnv *env, jobject self, jint a, jint b) {
    State *s = st();
    Clip t;
    if (!clip(a) || !clip(b)) return JNI_FALSE;
    t = s->clips[a];
    if (a < b) memmove(&s->clips[a], &s->clips[a + 1], (b - a) * sizeof(Clip));
    else memmove(&s->clips[b + 1], &s->clips[b], (a - b) * sizeof(Clip));
    s->clips[b] = t;
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(setClipVolume)(JNIEnv *env, jobject self, jint i, jfloat v) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    c->volume = v;
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(changeFilter)(JNIEnv *env, jobject self, jint i, jstring name, jstring params) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    jcopy(env, name, c->filter, sizeof c->filter);
    return JNI_TRUE;
}

/* The transition between clip i and the next one: clip i's out, the next clip's in. */
JNIEXPORT jboolean YX(changeTransition)(JNIEnv *env, jobject self, jint i, jstring name) {
    Clip *c = clip(i), *next = clip(i + 1);
    if (!c) return JNI_FALSE;
    jcopy(env, name, c->transOut, sizeof c->transOut);
    if (next) jcopy(env, name, next->transIn, sizeof next->transIn);
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(setVideoExtraRotation)(JNIEnv *env, jobject self, jint i, jint degree) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    c->rotation = degree;
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(setClipFitMode)(JNIEnv *env, jobject self, jint i, jint mode) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    c->fitMode = mode;
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(setClipPosOffset)(JNIEnv *env, jobject self, jint i, jfloat x, jfloat y) {
    Clip *c = clip(i);
    if (!c) return JNI_FALSE;
    c->posX = x;
    c->posY = y;
    return JNI_TRUE;
}

/* axis 0 is x, 1 is y */
JNIEXPORT jfloat YX(getClipPosOffset)(JNIEnv *env, jobject self, jint i, jint axis) {
    Clip *c = clip(i);
    return c ? (axis == 0 ? c->posX : c->posY) : 0;
}

/* no frame is computed, so there is no room known to move it in */
JNIEXPORT jfloat YX(getClipPosMaxOffset)(JNIEnv *env, jobject self, jint i, jint axis) { return 0; }

JNIEXPORT jboolean YX(setVideoVolume)(JNIEnv *env, jobject self, jfloat v) { st()->videoVolume = v; return JNI_TRUE; }
JNIEXPORT jfloat YX(getVideoVolume)(JNIEnv *env, jobject self) { return st()->videoVolume; }
JNIEXPORT jboolean YX(setBackGroundMusicVolume)(JNIEnv *env, jobject self, jfloat v) { st()->musicVolume = v; return JNI_TRUE; }
JNIEXPORT jfloat YX(getBackGroundMusicVolume)(JNIEnv *env, jobject self) { return st()->musicVolume; }

JNIEXPORT jboolean YX(setBackGroundMusicClipVolume)(JNIEnv *env, jobject self, jint i, jfloat v) {
    if (i < 0 || i >= MAX_ITEMS) return JNI_FALSE;
    st()->musicClipVolume[i] = v;
    return JNI_TRUE;
}

JNIEXPORT jfloat YX(getBackGroundMusicClipVolume)(JNIEnv *env, jobject self, jint i) {
    return i >= 0 && i < MAX_ITEMS ? st()->musicClipVolume[i] : 0;
}

/* Background music tracks get ids from 0 up; their volume is kept, 1 at first. */
JNIEXPORT jint YX(addBGMusic)(JNIEnv *env, jobject self, jstring path, jfloat start) {
    int id = st()->nextMusic++ % MAX_ITEMS;
    st()->bgMusicVolume[id] = 1.0f;
    return id;
}

JNIEXPORT jint YX(setBGMusicVolume)(JNIEnv *env, jobject self, jint id, jfloat v) {
    if (id < 0 || id >= MAX_ITEMS) return -1;
    st()->bgMusicVolume[id] = v;
    return 0;
}

JNIEXPORT jfloat YX(getBGMusicVolume)(JNIEnv *env, jobject self, jint id) {
    return id >= 0 && id < MAX_ITEMS ? st()->bgMusicVolume[id] : 0;
}

#define YX_ID(name, ...) JNIEXPORT jint YX(name)(JNIEnv *env, jobject self, __VA_ARGS__) { return 0; }
YX_ID(deleteBGMusic, jint id)
YX_ID(changeBGMusicSequenceIn, jint id, jfloat v)
YX_ID(changeBGMusicTrimOut, jint id, jfloat v)
YX_ID(changeBGMusicTrimIn, jint id, jfloat v)
YX_ID(changeBGMusicSpeed, jint id, jfloat v)
YX_ID(changeBGMusicFilter, jint id, jstring name)
YX_ID(setBGMusicFadeInOut, jint id, jboolean on, jfloat in, jfloat out)

JNIEXPORT jint YX(addCaption)(JNIEnv *env, jobject self, jfloat start, jstring text) { return st()->nextCaption++; }
JNIEXPORT jint YX(applyPngSequence)(JNIEnv *env, jobject self, jstring json, jfloat start) { return st()->nextSequence++; }
JNIEXPORT jint YX(applyPngSequenceEx)(JNIEnv *env, jobject self, jstring json, jfloat start) { return st()->nextSequence++; }
JNIEXPORT jint YX(addTrackFilter)(JNIEnv *env, jobject self, jfloat start, jfloat length, jstring name) { return st()->nextFilter++; }

/* Thumbnails: no frame is decoded; the buffers stay as the caller gave them. */
JNIEXPORT jboolean YX(initThumbnailGetter)(JNIEnv *env, jobject self, jstring path, jint w, jint h) {
    Thumbs *t = &st()->thumbs[0];
    jcopy(env, path, t->path, sizeof t->path);
    t->used = 1;
    t->duration = mediaSeconds(env, t->path);
    t->width = (int) metadata(env, t->path, KEY_WIDTH);
    t->height = (int) metadata(env, t->path, KEY_HEIGHT);
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(releaseThumbnailGetter)(JNIEnv *env, jobject self) { st()->thumbs[0].used = 0; return JNI_TRUE; }
JNIEXPORT jlong YX(getThumbnailVideoDuration)(JNIEnv *env, jobject self) { return (jlong) (st()->thumbs[0].duration * 1000); }
JNIEXPORT jint YX(getThumbnailVideoWidth)(JNIEnv *env, jobject self) { return st()->thumbs[0].width; }
JNIEXPORT jint YX(getThumbnailVideoHeight)(JNIEnv *env, jobject self) { return st()->thumbs[0].height; }
JNIEXPORT jboolean YX(getThumbnail)(JNIEnv *env, jobject self, jbyteArray b, jlong ms) { return st()->thumbs[0].used; }
JNIEXPORT jboolean YX(getThumbnailEx)(JNIEnv *env, jobject self, jbyteArray b, jlong ms) { return st()->thumbs[0].used; }

/* Handles are slot numbers from 1 up. */
JNIEXPORT jlong YX(initMulInstanceThumbnailGetter)(JNIEnv *env, jobject self, jstring path, jint w, jint h) {
    for (int i = 1; i < MAX_ITEMS; i++) {
        Thumbs *t = &st()->thumbs[i];
        if (!t->used) {
            t->used = 1;
            jcopy(env, path, t->path, sizeof t->path);
            t->duration = mediaSeconds(env, t->path);
            t->width = (int) metadata(env, t->path, KEY_WIDTH);
            t->height = (int) metadata(env, t->path, KEY_HEIGHT);
            return i;
        }
    }
    return 0;
}

static Thumbs *thumbs(jlong h) {
    return h > 0 && h < MAX_ITEMS && st()->thumbs[h].used ? &st()->thumbs[h] : NULL;
}

JNIEXPORT jboolean YX(getMulInstanceThumbnail)(JNIEnv *env, jobject self, jbyteArray b, jlong ms, jlong h) { return thumbs(h) != NULL; }
JNIEXPORT jboolean YX(getMulInstanceThumbnailEx)(JNIEnv *env, jobject self, jbyteArray b, jlong ms, jlong h) { return thumbs(h) != NULL; }
JNIEXPORT jlong YX(getMulInstanceThumbnailVideoDuration)(JNIEnv *env, jobject self, jlong h) { return thumbs(h) ? (jlong) (thumbs(h)->duration * 1000) : 0; }
JNIEXPORT jint YX(getMulInstanceThumbnailVideoWidth)(JNIEnv *env, jobject self, jlong h) { return thumbs(h) ? thumbs(h)->width : 0; }
JNIEXPORT jint YX(getMulInstanceThumbnailVideoHeight)(JNIEnv *env, jobject self, jlong h) { return thumbs(h) ? thumbs(h)->height : 0; }

JNIEXPORT jboolean YX(releaseMulInstanceThumbnailGetter)(JNIEnv *env, jobject self, jlong h) {
    Thumbs *t = thumbs(h);
    if (t) t->used = 0;
    return t != NULL;
}

/* A project file holds one line per clip: path, then its settings, tab-separated. */
JNIEXPORT jboolean YX(saveProject)(JNIEnv *env, jobject self, jstring path) {
    char p[PATH_LEN];
    jcopy(env, path, p, sizeof p);
    FILE *f = fopen(p, "w");
    if (!f) return JNI_FALSE;
    for (int i = 0; i < st()->nclips; i++) {
        Clip *c = &st()->clips[i];
        fprintf(f, "%s\t%f\t%f\t%f\t%f\t%f\t%f\t%f\t%d\t%d\t%s\t%s\t%s\n", c->path, c->duration, c->trimIn,
                c->trimOut, c->speed, c->volume, c->posX, c->posY, c->rotation, c->fitMode,
                c->filter, c->transIn[0] ? c->transIn : "-", c->transOut[0] ? c->transOut : "-");
    }
    fclose(f);
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(restoreProject)(JNIEnv *env, jobject self, jstring path) {
    char p[PATH_LEN], line[PATH_LEN + 4 * NAME_LEN];
    jcopy(env, path, p, sizeof p);
    FILE *f = fopen(p, "r");
    if (!f) return JNI_FALSE;
    st()->nclips = 0;
    while (fgets(line, sizeof line, f) && st()->nclips < MAX_CLIPS) {
        Clip c;
        memset(&c, 0, sizeof c);
        if (sscanf(line, "%1023[^\t]\t%f\t%f\t%f\t%f\t%f\t%f\t%f\t%d\t%d\t%255[^\t]\t%255[^\t]\t%255[^\t\n]", c.path,
                   &c.duration, &c.trimIn, &c.trimOut, &c.speed, &c.volume, &c.posX, &c.posY, &c.rotation,
                   &c.fitMode, c.filter, c.transIn, c.transOut) == 13) {
            if (!strcmp(c.transIn, "-")) c.transIn[0] = 0;
            if (!strcmp(c.transOut, "-")) c.transOut[0] = 0;
            insertClip(st()->nclips, &c);
        }
    }
    fclose(f);
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(filePathIsValid)(JNIEnv *env, jobject self, jstring path, jint type) {
    char p[PATH_LEN];
    jcopy(env, path, p, sizeof p);
    return access(p, R_OK) == 0;
}

/* the stand-in knows no GPU */
JNIEXPORT jboolean YX(isSupportGLSL30)(JNIEnv *env, jobject self) { return JNI_FALSE; }

/* capture */

JNIEXPORT jboolean YX(startCapturePreview)(JNIEnv *env, jobject self, jint id, jint w, jint h) {
    jclass c = (*env)->FindClass(env, "android/hardware/Camera");
    pthread_mutex_lock(&st()->lock);
    releaseCamera(env);
    jobject cam = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "open", "(I)Landroid/hardware/Camera;"), id);
    int failed = clearException(env) || !cam;
    if (!failed) {
        st()->camera = (*env)->NewGlobalRef(env, cam);
        st()->cameraId = id;
        jobject p = cameraParams(env);
        if (p) {
            callVoid(env, p, "setPreviewSize", "(II)V", w, h);
            setCameraParams(env, p);
        }
        callVoid(env, st()->camera, "startPreview", "()V");
    }
    pthread_mutex_unlock(&st()->lock);
    /* YXNativeMsgTypeCamera: YX_MSG_CAMERA_SUCCESS or YX_MSG_CAMERA_OPEN_FAILED */
    notifyMsg(env, self, 3, failed ? 6002 : 6000);
    return !failed;
}

JNIEXPORT jboolean YX(isFlashSupported)(JNIEnv *env, jobject self, jint id) {
    return supports(env, id, "getSupportedFlashModes", "torch");
}

JNIEXPORT jboolean YX(isAutoFocusSupported)(JNIEnv *env, jobject self, jint id) {
    return supports(env, id, "getSupportedFocusModes", "auto");
}

JNIEXPORT void YX(toggleFlash)(JNIEnv *env, jobject self, jint id, jboolean on) {
    if (!st()->camera || st()->cameraId != id) return;
    jobject p = cameraParams(env);
    if (!p) return;
    callVoid(env, p, "setFlashMode", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, on ? "torch" : "off"));
    setCameraParams(env, p);
}

JNIEXPORT jboolean YX(openAutoFocus)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jfloat size) {
    if (!st()->camera || st()->cameraId != id) return JNI_FALSE;
    callVoid(env, st()->camera, "autoFocus", "(Landroid/hardware/Camera$AutoFocusCallback;)V", NULL);
    return JNI_TRUE;
}

JNIEXPORT jboolean YX(startRecording)(JNIEnv *env, jobject self, jstring path, jfloat fps, jfloat bps) {
    return startRecord(env, path);
}

JNIEXPORT jfloat YX(stopRecording)(JNIEnv *env, jobject self, jboolean success) { return stopRecord(env); }

JNIEXPORT jboolean YX(startShakeRecording)(JNIEnv *env, jobject self, jstring path, jfloat fps, jfloat bps, jfloat speed) {
    return startRecord(env, path);
}

JNIEXPORT jfloat YX(stopShakeRecording)(JNIEnv *env, jobject self, jboolean success) { return stopRecord(env); }

JNIEXPORT jboolean YX(startRecordVoice)(JNIEnv *env, jobject self, jstring path, jfloat maxTime) {
    jclass c = (*env)->FindClass(env, "com/yixia/videoedit/audio/YXAndroidVoiceRecorder");
    if (!c) { clearException(env); return JNI_FALSE; }
    if (!st()->voiceRecorder) {
        st()->voiceRecorder = (*env)->NewGlobalRef(env, (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V")));
    }
    jboolean ok = (*env)->CallBooleanMethod(env, st()->voiceRecorder, (*env)->GetMethodID(env, c, "start", "(Ljava/lang/String;)Z"), path);
    return clearException(env) ? JNI_FALSE : ok;
}

JNIEXPORT void YX(stopRecordVoice)(JNIEnv *env, jobject self) {
    if (st()->voiceRecorder) callVoid(env, st()->voiceRecorder, "stop", "()V");
}

/* Calls that the stand-in only accepts: what they set no getter reads back. */
JNIEXPORT jboolean YX(rebuildTimeline)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean YX(ffmpegCmdStop)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean YX(ffmpegCmdFinish)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean YX(deleteBackGroundMusic)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean YX(closeLogo)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT void YX(renderDestroy)(JNIEnv *env, jobject self) { }
YX_OK(ffmpegCmdStart, jstring cmd)
YX_OK(createRecordScene, jstring url)
YX_OK(muxAudioVideo, jstring out)
YX_OK(EncodetoMp3Files, jstring out)
YX_OK(changeCameraParticle, jstring path)
YX_OK(changeCameraFilter, jstring filter, jstring params)
YX_OK(changeCameraFilterParamFlt, jstring key, jfloat value)
YX_OK(changeCameraFrontPngSequence, jstring json, jboolean enable)
YX_OK(changeCameraFrontPngSequenceWithParams, jstring json, jstring reserved, jint duration, jboolean enable, jboolean face)
YX_OK(setCameraFilterStringParams, jstring key, jstring value)
YX_OK(addSingleBackGroundMusic, jstring path, jfloat in, jfloat out)
YX_OK(addMultiBackGroundMusic, jstring path, jfloat in, jfloat out, jfloat volume)
YX_OK(deleteMultiMusicClip, jint i)
YX_OK(setBackGroundMusicClipFadeInOut, jint i, jboolean on, jfloat in, jfloat out)
YX_OK(changeAudioFilter, jint i, jstring name)
YX_OK(getCurrentFrameData, jbyteArray out, jint x, jint y)
YX_OK(setClipBgImgPath, jint i, jstring path)
YX_OK(setShakeBGMTrimIn, jfloat t)
YX_OK(rotateClip, jint coordinate, jint mode)
YX_OK(setVideoEffectParams, jint i, jint strength, jstring name, jint width)
YX_OK(setImageMotionMode, jint i, jint mode)
YX_OK(setImageMotionParams, jint i, jfloat w, jfloat h, jfloat x, jint t)
YX_OK(setVideoEffectStringParams, jint i, jint index, jstring key, jstring value)
YX_OK(setLogoParamsEx, jboolean on, jfloat start, jfloat end, jint mode, jfloat x, jfloat y, jstring path)
YX_OK(setLogoParams, jboolean on, jfloat start, jfloat end, jint type, jstring path)
YX_OK(addDynCaption, jstring font, jstring assets, jint frames, jfloat start, jfloat end, jstring text, jint index)
YX_VOID(setFontLibPath, jstring path)
YX_VOID(renderInit, jobject surface, jint w, jint h)
YX_VOID(onFaceProcessComplete, jint faces)
YX_VOID(doNotRenderText, jint i, jboolean on)
YX_VOID(setUserName, jstring name)
YX_VOID(notifySurfaceSize, jint w, jint h)
YX_VOID(previewTransition, jint i, jfloat t, jint type, jint direction)
YX_VOID(setUseHardwareEncoding, jboolean on)
YX_VOID(setUseMultiThreadDecoding, jboolean on)
YX_VOID(setUseHardDecoding, jstring path, jboolean on)
YX_VOID(initWebpEncoder, jfloat speed)
YX_VOID(encodeAndReleaseWebPEncoder, jstring out)
YX_VOID(addOneJpgFrame, jstring path, jint frames)
YX_VOID(changePngSequenceRotation, jint id, jfloat degree)
YX_VOID(changePngSequencePosition, jint id, jfloat x, jfloat y)
YX_VOID(changePngSequenceSequenceInOut, jint id, jfloat in, jfloat out)
YX_VOID(changePngSequenceFlip, jint id, jboolean flip)
YX_VOID(changePngSequenceWidth, jint id, jfloat width)
YX_VOID(deletePngSequence, jint id)
YX_VOID(setEnablePngSequence, jint id, jboolean on)
YX_VOID(applyCaptionStytle, jint id, jstring path)
YX_VOID(enableItalicCaption, jint id, jint on)
YX_VOID(changeCaptionBold, jint id, jint on)
YX_VOID(changeCaptionEnableBackground, jint id, jint on)
YX_VOID(changeCaptionRotation, jint id, jfloat degree)
YX_VOID(changeCaptionColor, jint id, jstring color)
YX_VOID(changeCaptionFontPath, jint id, jstring path)
YX_VOID(setCreateByFreeType, jint id, jboolean on)
YX_VOID(enableDynamicCaption, jint id, jint on)
YX_VOID(applyImageTheme, jstring json)
YX_VOID(applyTheme, jstring json)
YX_VOID(importImagesForTheme, jobjectArray paths)
YX_VOID(changeParticleOrientationMatrix, jfloatArray matrix)
YX_VOID(changeCaptionText, jint id, jstring text)
YX_VOID(changeCaptionSequenceInOut, jint id, jfloat in, jfloat out)
YX_VOID(changeCaptionPosition, jint id, jfloat x, jfloat y)
YX_VOID(changeCaptionSize, jint id, jint size)
YX_VOID(changeCaptionSizeScale, jint id, jfloat scale)
YX_VOID(changeCaptionLineSpace, jint id, jfloat space)
YX_VOID(changeCaptionTextAlignment, jint id, jint align)
YX_VOID(changeCaptionLineLength, jint id, jint length)
YX_VOID(changeCaptionLineLengthScale, jint id, jfloat scale)
YX_VOID(deleteCaption, jint id)
YX_VOID(getSupportedFilters, jobject list)
/* The engine's ten transitions, by name; the editor puts "" (none) before them. */
JNIEXPORT void YX(getSupportedTransitions)(JNIEnv *env, jobject self, jobject list) {
    static const char *names[] = {"fade", "black", "white", "slide_left", "slide_right",
                                  "slide_up", "slide_down", "zoom_in", "zoom_out", "spin"};
    jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "add", "(Ljava/lang/Object;)Z");
    for (size_t i = 0; i < sizeof names / sizeof *names; i++) {
        jstring name = (*env)->NewStringUTF(env, names[i]);
        (*env)->CallBooleanMethod(env, list, add, name);
        (*env)->DeleteLocalRef(env, name);
    }
}
YX_VOID(deleteTrackFilter, jstring name)
YX_VOID(changeCaptionBKPngCenterPos, jint id, jfloat x, jfloat y)
YX_VOID(changeCaptionBKPngImgPath, jint id, jstring path)
YX_VOID(changeCaptionBKColor, jint id, jstring color)
YX_VOID(changeCaptionBKHeight, jint id, jint h)
YX_VOID(changeCaptionBKWidth, jint id, jint w)
YX_VOID(changeCaptionBKWidthScale, jint id, jfloat scale)
YX_VOID(changeCaptionBKHeightScale, jint id, jfloat scale)
YX_VOID(changeCaptionEnableMultiLine, jint id, jint on)
YX_VOID(notifyFaceAction, jint action, jint face)
YX_VOID(setGradientKey, jint id, jstring key)
YX_VOID(setShadowLayerKey, jint id, jstring key)

/* no logo is composited: the render then draws the frame as it is */
JNIEXPORT jboolean YX(addLogoAfterFaceProcess)(JNIEnv *env, jobject self, jint tex, jint logo) { return JNI_FALSE; }

/* ---------- com.yixia.videoedit.capture ---------- */

/* The device orientation becomes the camera's picture rotation. */
JNIEXPORT void JNICALL Java_com_yixia_videoedit_capture_YXAndroidCameraRender_notifyOrientationChanged(
        JNIEnv *env, jobject self, jint id, jint orientation) {
    if (!st()->camera || st()->cameraId != id) return;
    jobject p = cameraParams(env);
    if (!p) return;
    callVoid(env, p, "setRotation", "(I)V", orientation);
    setCameraParams(env, p);
}

JNIEXPORT void JNICALL Java_com_yixia_videoedit_capture_YXAndroidCameraRender_renderDestroy(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_com_yixia_videoedit_capture_YXAndroidCameraRender_renderInit(JNIEnv *env, jobject self, jobject surface, jint w, jint h) { }

/* The buffer preview's holder becomes the camera's preview display. */
JNIEXPORT void JNICALL Java_com_yixia_videoedit_capture_YXAndroidCameraRender_setSurfaceHolder(JNIEnv *env, jobject self, jobject holder) {
    if (st()->camera) callVoid(env, st()->camera, "setPreviewDisplay", "(Landroid/view/SurfaceHolder;)V", holder);
}

JNIEXPORT void JNICALL Java_com_yixia_videoedit_capture_YXAndroidDisplayListener_setDisplayOrientation(
        JNIEnv *env, jobject self, jint id, jint degrees) {
    if (st()->camera && st()->cameraId == id) callVoid(env, st()->camera, "setDisplayOrientation", "(I)V", degrees);
}

/* PCM from the microphone goes into the recording file, at the pace of real time. */
JNIEXPORT void JNICALL Java_com_yixia_videoedit_capture_YXAndroidAudioRecorder_audioBufferReady(
        JNIEnv *env, jobject self, jbyteArray buffer, jint n) {
    State *s = st();
    jbyte *b = (*env)->GetByteArrayElements(env, buffer, NULL);
    if (s->recordFile) fwrite(b, 1, n, s->recordFile);
    (*env)->ReleaseByteArrayElements(env, buffer, b, JNI_ABORT);
    s->audioBytes += n;
    double ahead = s->audioBytes / (44100.0 * 2) - (now() - s->recordStart);
    if (ahead > 0) usleep((useconds_t) (ahead * 1e6));
}

JNIEXPORT void JNICALL Java_com_yixia_videoedit_capture_YXAndroidAudioRecorder_notifyAudioStoppedRecording(JNIEnv *env, jobject self) { }

/* ---------- tv.garvoza.live.media players ---------- */

/* Event codes of the players' onEvent(101, code, message). */
#define EVENT_BEGIN 0
#define EVENT_PLAY 1
#define EVENT_STOP 2

typedef struct {
    jobject self;
    volatile int gen;               /* bumped by stop, so that a start's late events are dropped */
    int started, paused;
    double startAt, pausedAt, pausedFor;
} Player;

typedef struct {
    Player *player;
    int gen;
} StartJob;

static void playerEvent(JNIEnv *env, Player *p, int code) {
    callVoid(env, p->self, "onEvent", "(IILjava/lang/String;)V", 101, code, (*env)->NewStringUTF(env, ""));
}

static void *playerStartRun(void *arg) {
    StartJob *job = arg;
    JNIEnv *env = attach();
    if (job->gen == job->player->gen) playerEvent(env, job->player, EVENT_BEGIN);
    if (job->gen == job->player->gen) playerEvent(env, job->player, EVENT_PLAY);
    free(job);
    detach();
    return NULL;
}

static jlong playerNew(JNIEnv *env, jobject self) {
    Player *p = calloc(1, sizeof *p);
    p->self = (*env)->NewGlobalRef(env, self);
    return (jlong) (intptr_t) p;
}

static jlong playerFree(JNIEnv *env, jlong h) {
    Player *p = (Player *) (intptr_t) h;
    p->gen++;
    p->started = 0;
    (*env)->DeleteGlobalRef(env, p->self);
    /* the Player itself stays: a start thread may still read it */
    return 0;
}

static jint playerStart(JNIEnv *env, jlong h) {
    Player *p = (Player *) (intptr_t) h;
    StartJob *job = calloc(1, sizeof *job);
    p->started = 1;
    p->paused = 0;
    p->startAt = now();
    p->pausedFor = 0;
    job->player = p;
    job->gen = ++p->gen;
    startThread(playerStartRun, job);
    return 0;
}

static jint playerStop(JNIEnv *env, jlong h) {
    Player *p = (Player *) (intptr_t) h;
    p->gen++;
    if (p->started) {
        p->started = 0;
        playerEvent(env, p, EVENT_STOP);
    }
    return 0;
}

static jint playerPause(jlong h, int pause) {
    Player *p = (Player *) (intptr_t) h;
    if (pause && !p->paused) p->pausedAt = now();
    if (!pause && p->paused) p->pausedFor += now() - p->pausedAt;
    p->paused = pause;
    return 0;
}

/* Milliseconds played since the start, pauses left out. */
static jlong playerTime(jlong h) {
    Player *p = (Player *) (intptr_t) h;
    if (!p->started) return 0;
    return (jlong) (((p->paused ? p->pausedAt : now()) - p->startAt - p->pausedFor) * 1000);
}

#define PL(cls, name) JNICALL Java_tv_garvoza_live_media_##cls##_##name

/* The members that StandardPlayer and LivePlayer share, under each class's name. */
#define PLAYER_COMMON(cls) \
JNIEXPORT jlong PL(cls, jniInit)(JNIEnv *env, jobject self, jobject context, jobject codec, jboolean hw) { return playerNew(env, self); } \
JNIEXPORT jlong PL(cls, jniUnInit)(JNIEnv *env, jobject self, jlong h) { return playerFree(env, h); } \
JNIEXPORT jint PL(cls, jniStartPlay)(JNIEnv *env, jobject self, jstring url, jlong h) { return playerStart(env, h); } \
JNIEXPORT jint PL(cls, jniUpdatePlayUrl)(JNIEnv *env, jobject self, jstring url, jlong h) { return playerStart(env, h); } \
JNIEXPORT jint PL(cls, jniStopPlay)(JNIEnv *env, jobject self, jlong h) { return playerStop(env, h); } \
JNIEXPORT void PL(cls, jniPause)(JNIEnv *env, jobject self, jlong h) { playerPause(h, 1); } \
JNIEXPORT void PL(cls, jniResume)(JNIEnv *env, jobject self, jlong h) { playerPause(h, 0); } \
JNIEXPORT jboolean PL(cls, jniSetVideoRenderMode)(JNIEnv *env, jobject self, jlong h, jboolean hw) { return JNI_TRUE; } \
JNIEXPORT jint PL(cls, jniSetBufferTime)(JNIEnv *env, jobject self, jint t, jlong h) { return 0; } \
JNIEXPORT jint PL(cls, jniSetMaxBufferTime)(JNIEnv *env, jobject self, jint t, jlong h) { return 0; } \
JNIEXPORT jbyteArray PL(cls, jniCapturePicture)(JNIEnv *env, jobject self, jlong h) { return (*env)->NewByteArray(env, 0); } \
JNIEXPORT jint PL(cls, jniGetBufferLength)(JNIEnv *env, jobject self, jlong h) { return 0; } \
JNIEXPORT void PL(cls, jniSetLogLevle)(JNIEnv *env, jobject self, jlong h, jint level) { } \
JNIEXPORT void PL(cls, jniSetEnableAudio)(JNIEnv *env, jobject self, jlong h, jboolean on) { } \
JNIEXPORT void PL(cls, jniSetEnableVideo)(JNIEnv *env, jobject self, jlong h, jboolean on) { } \
JNIEXPORT void PL(cls, jniSetIsMediaDataPutOut)(JNIEnv *env, jobject self, jlong h, jboolean on) { } \
JNIEXPORT jint PL(cls, jniSetDecryptKey)(JNIEnv *env, jobject self, jlong h, jstring key) { return 0; } \
JNIEXPORT jint PL(cls, jniGetVideoWidth)(JNIEnv *env, jobject self, jlong h) { return 0; } \
JNIEXPORT jint PL(cls, jniGetVideoHeight)(JNIEnv *env, jobject self, jlong h) { return 0; }

/* No picture is decoded, so the video size stays 0 x 0 and the length of a stream unknown (0). */
PLAYER_COMMON(StandardPlayer)
PLAYER_COMMON(LivePlayer)

JNIEXPORT jint PL(LivePlayer, jniSetUIVIew)(JNIEnv *env, jobject self, jobject view, jlong h) { return 0; }
JNIEXPORT jint PL(StandardPlayer, jniSetUIVIew)(JNIEnv *env, jobject self, jobject view, jlong h, jint w, jint ht) { return 0; }
JNIEXPORT jint PL(StandardPlayer, jniRenderOnePicture)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint PL(StandardPlayer, jniDestroyUIVIew)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint PL(StandardPlayer, jniPausePlay)(JNIEnv *env, jobject self, jlong h) { return playerPause(h, 1); }
JNIEXPORT jint PL(StandardPlayer, jniResumePlay)(JNIEnv *env, jobject self, jlong h) { return playerPause(h, 0); }
JNIEXPORT jint PL(StandardPlayer, jniSeek)(JNIEnv *env, jobject self, jlong h, jfloat pos) { return 0; }
JNIEXPORT jint PL(StandardPlayer, jniSeekToTime)(JNIEnv *env, jobject self, jlong h, jint ms) { return 0; }
JNIEXPORT jlong PL(StandardPlayer, jniGetDuration)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jlong PL(StandardPlayer, jniGetCurrentTimeStamp)(JNIEnv *env, jobject self, jlong h) { return playerTime(h); }
JNIEXPORT jboolean PL(StandardPlayer, jniIsPause)(JNIEnv *env, jobject self, jlong h) { return ((Player *) (intptr_t) h)->paused; }
JNIEXPORT void PL(StandardPlayer, jniSetLogoFlag)(JNIEnv *env, jobject self, jlong h, jboolean show) { }
