/*
 * Stand-in for the Tank Hero native game engine (libnative.so, or libnative_es2.so when built with
 * -DES2): the real engine cannot be had here. It implements the eleven NativeLibrary natives,
 * counts game updates and drawn frames, and reports each lifecycle call and every update that
 * carries input on the Java side's System.out.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#ifdef ES2
#define ENGINE "native_es2"
#else
#define ENGINE "native"
#endif

static long updates;
static long frames;
static long elapsed_ms;

static void report(JNIEnv *env, const char *fmt, ...)
{
    char line[512];
    int n = snprintf(line, sizeof line, "[%s] ", ENGINE);
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line + n, sizeof line - n, fmt, ap);
    va_end(ap);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static jint int_field(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static jboolean bool_field(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Z"));
}

static jfloat float_field(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetFloatField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "F"));
}

/* Appends one pointer slot's events ("2" names the second slot) to text. */
static int describe_pointer(JNIEnv *env, jobject in, const char *slot, char *text, int len, int size)
{
    char name[16];
#define FIELD(f) (snprintf(name, sizeof name, "%s%s", f, slot), name)
    int id = int_field(env, in, FIELD("mPointerId"));
    if (bool_field(env, in, FIELD("mDown"))) {
        int x = int_field(env, in, FIELD("mDownX")), y = int_field(env, in, FIELD("mDownY"));
        len += snprintf(text + len, size - len, " down%s(id %d, %d,%d)", slot, id, x, y);
    }
    if (bool_field(env, in, FIELD("mMotion"))) {
        int x = int_field(env, in, FIELD("mMotionX")), y = int_field(env, in, FIELD("mMotionY"));
        len += snprintf(text + len, size - len, " move%s(id %d, %d,%d)", slot, id, x, y);
    }
    if (bool_field(env, in, FIELD("mUp"))) {
        int x = int_field(env, in, FIELD("mUpX")), y = int_field(env, in, FIELD("mUpY"));
        len += snprintf(text + len, size - len, " up%s(id %d, %d,%d)", slot, id, x, y);
    }
#undef FIELD
    return len;
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_applicationInit(JNIEnv *env, jclass cls)
{
    report(env, "application init");
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_applicationShutdown(JNIEnv *env, jclass cls)
{
    report(env, "application shutdown after %ld updates, %ld frames", updates, frames);
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeGameInit(JNIEnv *env, jclass cls, jobject lock, jobject util)
{
    updates = 0;
    elapsed_ms = 0;
    report(env, "game init");
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeGamePause(JNIEnv *env, jclass cls, jobject lock, jobject util)
{
    report(env, "game pause after %ld updates (%ld ms)", updates, elapsed_ms);
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeGameResume(JNIEnv *env, jclass cls, jobject lock, jobject util)
{
    report(env, "game resume");
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeGameShutdown(JNIEnv *env, jclass cls, jobject lock, jobject util)
{
    report(env, "game shutdown after %ld updates (%ld ms)", updates, elapsed_ms);
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeGameUpdate(JNIEnv *env, jclass cls, jobject lock, jobject util, jint time, jobject in)
{
    char text[400];
    int len = 0;
    updates++;
    elapsed_ms += time;
    len = describe_pointer(env, in, "", text, len, sizeof text);
    len = describe_pointer(env, in, "2", text, len, sizeof text);
    if (bool_field(env, in, "mTrackBallPush"))
        len += snprintf(text + len, sizeof text - len, " trackball push");
    if (bool_field(env, in, "mTrackBallMotion"))
        len += snprintf(text + len, sizeof text - len, " trackball motion(%.2f,%.2f)",
                float_field(env, in, "mTrackBallMotionX"), float_field(env, in, "mTrackBallMotionY"));
    if (int_field(env, in, "mExtraPush") != 0)
        len += snprintf(text + len, sizeof text - len, " extra push %d", int_field(env, in, "mExtraPush"));
    if (len > 0)
        report(env, "update %ld (%d ms) input:%s", updates, time, text);
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeRendererInit(JNIEnv *env, jclass cls, jobject lock, jobject util)
{
    frames = 0;
    report(env, "renderer init");
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeRendererShutdown(JNIEnv *env, jclass cls, jobject lock, jobject util)
{
    report(env, "renderer shutdown after %ld frames", frames);
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeRendererResize(JNIEnv *env, jclass cls, jobject lock, jobject util, jint width, jint height)
{
    report(env, "renderer resize %dx%d", width, height);
}

JNIEXPORT void JNICALL Java_com_telvavan_tankhero_NativeLibrary_nativeRendererDraw(JNIEnv *env, jclass cls, jobject lock, jobject util)
{
    frames++;
    if (frames == 1)
        report(env, "renderer draw: first frame");
}
