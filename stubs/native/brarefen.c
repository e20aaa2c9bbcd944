/*
 * Stand-in for libbrarefen.so, the TIFF decoder behind com.brarefen.BrareFen. It decodes for
 * real with Debian's libtiff: open a file, count its pages, and give the first page's size and
 * pixels as ARGB ints.
 * link: -ltiff
 */
#include <jni.h>
#include <tiffio.h>

static TIFF *tif;

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_brarefen_BrareFen_##name

/* 0 when the file opens as a TIFF, -1 otherwise. */
FN(jint, nativeTiffOpen)(JNIEnv *env, jclass c, jstring path) {
    const char *p;
    if (tif != NULL) TIFFClose(tif);
    tif = NULL;
    if (path == NULL) return -1;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    tif = TIFFOpen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    return tif != NULL ? 0 : -1;
}

FN(void, nativeTiffClose)(JNIEnv *env, jclass c) {
    if (tif != NULL) TIFFClose(tif);
    tif = NULL;
}

/* The number of pages (directories); the current page stays the first. */
FN(jint, nativeTiffGetLength)(JNIEnv *env, jclass c) {
    int n;
    if (tif == NULL) return 0;
    n = TIFFNumberOfDirectories(tif);
    TIFFSetDirectory(tif, 0);
    return n;
}

static uint32_t field(ttag_t tag) {
    uint32_t v = 0;
    if (tif != NULL) TIFFGetField(tif, tag, &v);
    return v;
}

FN(jint, nativeTiffGetWidth)(JNIEnv *env, jclass c) { return (jint) field(TIFFTAG_IMAGEWIDTH); }

FN(jint, nativeTiffGetHeight)(JNIEnv *env, jclass c) { return (jint) field(TIFFTAG_IMAGELENGTH); }

/* The first page's pixels, row by row from the top, as ARGB; null if it can't be decoded. */
FN(jintArray, nativeTiffGetBytes)(JNIEnv *env, jclass c) {
    uint32_t w = field(TIFFTAG_IMAGEWIDTH), h = field(TIFFTAG_IMAGELENGTH), i, n = w * h;
    uint32_t *raster;
    jintArray out = NULL;
    if (tif == NULL || n == 0) return NULL;
    raster = (uint32_t *) _TIFFmalloc((tmsize_t) n * sizeof(uint32_t));
    if (raster == NULL) return NULL;
    if (TIFFReadRGBAImageOriented(tif, w, h, raster, ORIENTATION_TOPLEFT, 0)) {
        for (i = 0; i < n; i++) {
            uint32_t p = raster[i];
            raster[i] = TIFFGetA(p) << 24 | TIFFGetR(p) << 16 | TIFFGetG(p) << 8 | TIFFGetB(p);
        }
        out = (*env)->NewIntArray(env, (jsize) n);
        if (out != NULL) (*env)->SetIntArrayRegion(env, out, 0, (jsize) n, (const jint *) raster);
    }
    _TIFFfree(raster);
    return out;
}
