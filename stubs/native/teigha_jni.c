/*
 * Stand-in for libteigha_jni.so, the DWG engine behind com.eltalia.android.TeighaDWGJni.
 * The engine (a CAD renderer) is not served; this plain stand-in lets the viewer run: it opens a
 * drawing file (a DWG file begins with "AC10"), refuses others, and keeps the state that the
 * calls set (renderer size, frames drawn, background, layout, view moves). It draws nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LAYOUTS "Model,Layout1"

static int inited, opened, renderer, width, height, frames, renderMode;
static int bgRed, bgGreen, bgBlue;
static float panX, panY, zoom = 1, angle;
static char path[4096], layout[256] = "Model";

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_eltalia_android_TeighaDWGJni_##name

FN(jboolean, init)(JNIEnv *env, jclass c) { inited = 1; return JNI_TRUE; }

FN(jboolean, finit)(JNIEnv *env, jclass c) { inited = 0; return JNI_TRUE; }

FN(jboolean, open)(JNIEnv *env, jclass c, jstring name) {
    char tag[4];
    const char *p;
    FILE *f;
    if (!inited || name == NULL) return JNI_FALSE;
    p = (*env)->GetStringUTFChars(env, name, NULL);
    f = fopen(p, "rb");
    opened = f != NULL && fread(tag, 1, 4, f) == 4 && memcmp(tag, "AC10", 4) == 0;
    if (f != NULL) fclose(f);
    if (opened) {
        snprintf(path, sizeof path, "%s", p);
        strcpy(layout, "Model");
        panX = panY = angle = 0;
        zoom = 1;
    }
    (*env)->ReleaseStringUTFChars(env, name, p);
    return opened ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, close)(JNIEnv *env, jclass c) { opened = 0; path[0] = 0; return JNI_TRUE; }

FN(jboolean, createRenderer)(JNIEnv *env, jclass c, jint w, jint h) {
    if (!opened || w <= 0 || h <= 0) return JNI_FALSE;
    renderer = 1; width = w; height = h; frames = 0;
    return JNI_TRUE;
}

FN(jboolean, resetPosition)(JNIEnv *env, jclass c, jint w, jint h) {
    if (!renderer) return JNI_FALSE;
    width = w; height = h; panX = panY = 0; zoom = 1;
    return JNI_TRUE;
}

FN(jboolean, destroyRenderer)(JNIEnv *env, jclass c) { renderer = 0; return JNI_TRUE; }

FN(jboolean, renderFrame)(JNIEnv *env, jclass c) {
    if (!renderer) return JNI_FALSE;
    frames++;
    return JNI_TRUE;
}

FN(jboolean, setBackgroundColor)(JNIEnv *env, jclass c, jint r, jint g, jint b) {
    bgRed = r; bgGreen = g; bgBlue = b;
    return JNI_TRUE;
}

FN(jboolean, setInitBackgroundColor)(JNIEnv *env, jclass c, jint r, jint g, jint b) {
    bgRed = r; bgGreen = g; bgBlue = b;
    return JNI_TRUE;
}

FN(jboolean, viewRegen)(JNIEnv *env, jclass c) { return renderer ? JNI_TRUE : JNI_FALSE; }

FN(jboolean, viewCanRotate)(JNIEnv *env, jclass c) { return JNI_FALSE; }

FN(jboolean, viewRotate)(JNIEnv *env, jclass c, jfloat a) { angle += a; return JNI_TRUE; }

FN(jboolean, viewTranslate)(JNIEnv *env, jclass c, jfloat dX, jfloat dY) {
    panX += dX; panY += dY;
    return JNI_TRUE;
}

FN(jboolean, viewScale)(JNIEnv *env, jclass c, jfloat zF) {
    if (zF <= 0) return JNI_FALSE;
    zoom *= zF;
    return JNI_TRUE;
}

FN(jboolean, viewOrbit)(JNIEnv *env, jclass c, jfloat dX, jfloat dY) { return JNI_TRUE; }

/* The drawing's layouts, comma-separated: model space and the paper layout a drawing has. */
FN(jstring, getlayoutname)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, LAYOUTS); }

FN(jboolean, setlayout)(JNIEnv *env, jclass c, jstring name) {
    const char *p;
    size_t n;
    int known = 0;
    if (!opened || name == NULL) return JNI_FALSE;
    p = (*env)->GetStringUTFChars(env, name, NULL);
    n = strlen(p);
    if (n > 0 && n < sizeof layout) {
        const char *s = LAYOUTS;
        while (*s) {
            const char *e = strchr(s, ',');
            size_t len = e ? (size_t) (e - s) : strlen(s);
            if (len == n && strncmp(s, p, n) == 0) known = 1;
            s += len + (e ? 1 : 0);
        }
    }
    if (known) strcpy(layout, p);
    (*env)->ReleaseStringUTFChars(env, name, p);
    return known ? JNI_TRUE : JNI_FALSE;
}

FN(jint, viewGetRenderMode)(JNIEnv *env, jclass c) { return renderMode; }

FN(jboolean, viewSetRenderMode)(JNIEnv *env, jclass c, jint mode) { renderMode = mode; return JNI_TRUE; }

/* The state the calls set, for the viewer's tests (com.eltalia.android.TeighaDwgActivityTest). */
JNIEXPORT jstring JNICALL Java_com_eltalia_android_TeighaDwgActivityTest_engineState(JNIEnv *env, jclass c) {
    char s[4608];
    snprintf(s, sizeof s, "inited=%d open=%s renderer=%d size=%dx%d frames=%d bg=%d,%d,%d layout=%s pan=%g,%g zoom=%g",
             inited, opened ? path : "-", renderer, width, height, frames, bgRed, bgGreen, bgBlue, layout,
             panX, panY, zoom);
    return (*env)->NewStringUTF(env, s);
}
