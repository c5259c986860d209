/*
 * Stand-in for the Tank game library (libcocos2dlua.so, cocos2d-x with the Lua game): the game
 * cannot be had here. It implements GameAPI's three natives: it prints each action and the data
 * the game receives on the Java side's System.out, and answers the two request calls with a JSON
 * object made from what it is given.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void println(JNIEnv *env, const char *text)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, method, (*env)->NewStringUTF(env, text));
}

/* A JSON string literal for text, quotes included; the caller frees it. */
static char *quoted(const char *text)
{
    size_t n = strlen(text);
    char *q = malloc(n * 6 + 3), *p = q;
    *p++ = '"';
    for (; *text; text++) {
        unsigned char c = (unsigned char) *text;
        if (c == '"' || c == '\\') { *p++ = '\\'; *p++ = c; }
        else if (c < 0x20) p += sprintf(p, "\\u%04x", c);
        else *p++ = c;
    }
    *p++ = '"';
    *p = 0;
    return q;
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
}

static void release(JNIEnv *env, jstring s, const char *c)
{
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_cyverex_gameapi_GameAPI_apiResponseToGame(JNIEnv *env, jclass cls, jint actionType, jstring data)
{
    const char *d = chars(env, data);
    char *line = malloc(strlen(d) + 64);
    sprintf(line, "[cocos2dlua] received %d: %s", actionType, d);
    println(env, line);
    free(line);
    release(env, data, d);
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_apiSendRequestToGame(JNIEnv *env, jclass cls, jint requestType, jstring url, jstring params)
{
    const char *u = chars(env, url), *p = chars(env, params);
    char *qu = quoted(u), *qp = quoted(p);
    char *answer = malloc(strlen(qu) + strlen(qp) + 64);
    sprintf(answer, "{\"requestType\":%d,\"url\":%s,\"params\":%s}", requestType, qu, qp);
    char *line = malloc(strlen(answer) + 64);
    sprintf(line, "[cocos2dlua] request %s", answer);
    println(env, line);
    jstring ret = (*env)->NewStringUTF(env, answer);
    free(line); free(answer); free(qu); free(qp);
    release(env, url, u);
    release(env, params, p);
    return ret;
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_callApiWithRetToGame(JNIEnv *env, jclass cls, jint actionType, jstring data)
{
    const char *d = chars(env, data);
    char *qd = quoted(d);
    char *answer = malloc(strlen(qd) + 64);
    sprintf(answer, "{\"actionType\":%d,\"data\":%s}", actionType, qd);
    char *line = malloc(strlen(answer) + 64);
    sprintf(line, "[cocos2dlua] call %s", answer);
    println(env, line);
    jstring ret = (*env)->NewStringUTF(env, answer);
    free(line); free(answer); free(qd);
    release(env, data, d);
    return ret;
}
