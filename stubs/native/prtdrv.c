/*
 * Stand-in for libprtdrv, the printer-language driver behind com.eg.android.prtdrv.PrtDrv.
 * A plain stand-in: it writes the job's PJL/PCL framing (header.prt, tail.prt) and, for each
 * page, passes the page image through unchanged in PCL raster-transfer blocks (content.prt);
 * it does not rasterise the image. Arguments are taken by the callers' positions
 * (PrtManage.OutputPrintHeader, OutputDataThread, UsbPrinter), not by the declared names.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int emulator, colour, resolution = 300, nup = 1;

static FILE *open_out(JNIEnv *env, jstring path)
{
    if (path == NULL)
        return NULL;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    return f;
}

/* Printer-language name for PrtDrv's emulator codes (PCL6 = 2, PCL5 = 1, PCL3GUI = 0, ...). */
static const char *language(void)
{
    switch (emulator) {
    case 0: case 1: return "PCL";
    case 2: return "PCLXL";
    case 6: case 10: return "ESCP";
    default: return "RASTER";
    }
}

/* (colorMode, printEmulator, quality, mirror, collateCount, duplexType, headerPath, ..., makeModel, ...) */
JNIEXPORT jboolean JNICALL Java_com_eg_android_prtdrv_PrtDrv_OpenPrintDevice(JNIEnv *env, jobject self,
        jbyte colorMode, jbyte printEmulator, jbyte quality, jbyte mirror, jint collateCount, jbyte duplexType,
        jstring headerPath, jstring watermark, jint watermarkFactor, jstring background, jbyte fitTo,
        jint alpha, jstring tempDir, jint sides, jbyte autoFit, jstring makeModel, jbyte nupOrientation,
        jbyte alignment, jbyte inputSrc, jbyte tonerSave)
{
    static const int dpi[] = {100, 150, 200, 300, 400, 600};
    FILE *f = open_out(env, headerPath);
    if (f == NULL)
        return JNI_FALSE;
    emulator = printEmulator;
    colour = colorMode;
    resolution = (quality >= 0 && quality < 6) ? dpi[(int)quality] : 300;
    const char *model = makeModel ? (*env)->GetStringUTFChars(env, makeModel, NULL) : NULL;
    fprintf(f, "\033%%-12345X@PJL JOB NAME=\"IntePLM\"\r\n");
    fprintf(f, "@PJL COMMENT MODEL=\"%s\"\r\n", model ? model : "");
    fprintf(f, "@PJL SET RESOLUTION=%d\r\n@PJL SET RENDERMODE=%s\r\n", resolution, colour ? "COLOR" : "GRAYSCALE");
    fprintf(f, "@PJL SET DUPLEX=%s\r\n", duplexType == 2 ? "OFF" : "ON");
    fprintf(f, "@PJL ENTER LANGUAGE=%s\r\n\033E", language());
    if (model)
        (*env)->ReleaseStringUTFChars(env, makeModel, model);
    return fclose(f) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_eg_android_prtdrv_PrtDrv_SetPrintDataWritingMode(JNIEnv *env, jobject self, jbyte mode)
{
}

JNIEXPORT void JNICALL Java_com_eg_android_prtdrv_PrtDrv_SetNupParameter(JNIEnv *env, jobject self,
        jbyte pagesPerSide, jbyte order, jbyte border, jbyte orientation)
{
    nup = pagesPerSide > 0 ? pagesPerSide : 1;
}

/* (mediaType, manualDuplexMode, customWidth, customHeight, scaling, density, manualDuplexPages):
 * media settings for emulators 15 and 18, which the plain raster output does not use. */
JNIEXPORT void JNICALL Java_com_eg_android_prtdrv_PrtDrv_SetAdditionalParameter(JNIEnv *env, jobject self,
        jbyte mediaType, jbyte manualDuplexMode, jint width, jint height, jint scaling, jint density, jint pages)
{
}

/* Appends one page image as raster-transfer blocks; returns 0, or 6 (FILE_READ_ERROR). */
static int put_image(JNIEnv *env, FILE *out, jstring path)
{
    char buf[32768];
    size_t n;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *in = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (in == NULL)
        return 6;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        fprintf(out, "\033*b%zuW", n);
        fwrite(buf, 1, n, out);
    }
    fclose(in);
    return 0;
}

/* (imageFiles, fileCount, copies, contentPath, paperSize, firstPageFlag, 0): writes content.prt. */
JNIEXPORT jint JNICALL Java_com_eg_android_prtdrv_PrtDrv_OutputPage(JNIEnv *env, jobject self,
        jobjectArray files, jint count, jint copies, jstring contentPath, jbyte paperSize, jbyte first, jbyte unused)
{
    /* PCL page-size codes for PrtDrv's A4, A3, A5, LETTER, LEGAL, B5, EXECUTIVE */
    static const int pcl_size[] = {26, 27, 25, 2, 3, 100, 1};
    FILE *out = open_out(env, contentPath);
    if (out == NULL)
        return 5;
    /* PCL5 and PCL6 jobs are sent once by the caller, so the driver repeats the page per copy. */
    int repeat = (emulator == 1 || emulator == 2) && copies > 1 ? copies : 1;
    int rc = 0;
    for (int c = 0; c < repeat && rc == 0; c++) {
        fprintf(out, "\033&l%dA\033*t%dR\033*r%dA", (paperSize >= 0 && paperSize < 7) ? pcl_size[(int)paperSize] : 26,
                resolution, nup);
        for (int i = 0; i < count && rc == 0; i++) {
            jstring f = (jstring)(*env)->GetObjectArrayElement(env, files, i);
            if (f != NULL)
                rc = put_image(env, out, f);
        }
        fprintf(out, "\033*rC\f");
    }
    return fclose(out) == 0 ? rc : 5;
}

JNIEXPORT void JNICALL Java_com_eg_android_prtdrv_PrtDrv_ClosePrintDevice(JNIEnv *env, jobject self, jstring tailPath)
{
    FILE *f = open_out(env, tailPath);
    if (f == NULL)
        return;
    fprintf(f, "\033E\033%%-12345X@PJL EOJ NAME=\"IntePLM\"\r\n\033%%-12345X");
    fclose(f);
}
