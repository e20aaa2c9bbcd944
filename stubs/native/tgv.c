/*
 * Stand-in for the TGV document engine (libtgv), the native side of com.renvaren.tgv.lib.
 * The real engine renders Office documents; this plain stand-in loads a document's bytes
 * (files directly, /content/ paths through TGVFile as the engine does), reports one page per
 * form feed plus one, draws each page as a plain white sheet into the display's buffer, searches
 * the document's text, and answers every command through the Java fire* methods. It is called
 * on the app's main thread and calls back on it; the fire* methods post to the listeners.
 * Enumeration getters give distinct values (focus flags single bits, keys and commands 32 or
 * more).
 */
#include <jni.h>
#include <ctype.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define J(cls, m) JNICALL Java_com_renvaren_tgv_lib_##cls##_##m
#define ENUM(cls, m, v) JNIEXPORT jint J(cls, m)(JNIEnv *env, jclass c) { return v; }
/* The value of an enumeration constant, as its getter gives it. */
#define V(cls, name) Java_com_renvaren_tgv_lib_##cls##_nativeEnum##name(NULL, NULL)

/* ---- enumeration values */
ENUM(TGVCommand, nativeEnumCopy, 0xF800 + 0)
ENUM(TGVCommand, nativeEnumCut, 0xF800 + 1)
ENUM(TGVCommand, nativeEnumSearch, 0xF800 + 2)
ENUM(TGVCommand, nativeEnumPaste, 0xF800 + 3)
ENUM(TGVCommand, nativeEnumUndo, 0xF800 + 4)
ENUM(TGVCommand, nativeEnumRedo, 0xF800 + 5)
ENUM(TGVCommand, nativeEnumSave, 0xF800 + 6)
ENUM(TGVCommand, nativeEnumDocStart, 0xF800 + 7)
ENUM(TGVCommand, nativeEnumDocEnd, 0xF800 + 8)
ENUM(TGVCommand, nativeEnumSelectionDocStart, 0xF800 + 9)
ENUM(TGVCommand, nativeEnumSelectionDocEnd, 0xF800 + 10)
ENUM(TGVCommand, nativeEnumSelectionCharBack, 0xF800 + 11)
ENUM(TGVCommand, nativeEnumSelectionCharForward, 0xF800 + 12)
ENUM(TGVCommand, nativeEnumSelectionLineUp, 0xF800 + 13)
ENUM(TGVCommand, nativeEnumSelectionLineDown, 0xF800 + 14)
ENUM(TGVCommand, nativeEnumSelectionLineStart, 0xF800 + 15)
ENUM(TGVCommand, nativeEnumSelectionLineEnd, 0xF800 + 16)
ENUM(TGVError, nativeEnumUnknown, 0)
ENUM(TGVError, nativeEnumFileNotFound, 1)
ENUM(TGVError, nativeEnumUnsupportedFile, 2)
ENUM(TGVError, nativeEnumOutOfMemory, 3)
ENUM(TGVKey, nativeEnumUp, 0xF700 + 0)
ENUM(TGVKey, nativeEnumDown, 0xF700 + 1)
ENUM(TGVKey, nativeEnumLeft, 0xF700 + 2)
ENUM(TGVKey, nativeEnumRight, 0xF700 + 3)
ENUM(TGVKey, nativeEnumDedZoomIn, 0xF700 + 4)
ENUM(TGVKey, nativeEnumDedZoomOut, 0xF700 + 5)
ENUM(TGVKey, nativeEnumDedSelect, 0xF700 + 6)
ENUM(TGVKey, nativeEnumOK, 0xF700 + 7)
ENUM(TGVKey, nativeEnumBack, 0xF700 + 8)
ENUM(TGVKey, nativeEnumSearch, 0xF700 + 9)
ENUM(TGVKey, nativeEnumSoftKey1, 0xF700 + 10)
ENUM(TGVKey, nativeEnumSoftKey2, 0xF700 + 11)
ENUM(TGVKey, nativeEnumSoftKey3, 0xF700 + 12)
ENUM(TGVKey, nativeEnumSoftKey4, 0xF700 + 13)
ENUM(TGVKey, nativeEnumCancel, 0xF700 + 14)
ENUM(TGVKey, nativeEnumHome, 0xF700 + 15)
ENUM(TGVKey, nativeEnumEnd, 0xF700 + 16)
ENUM(TGVKey, nativeEnumPageUp, 0xF700 + 17)
ENUM(TGVKey, nativeEnumPageDown, 0xF700 + 18)
ENUM(TGVPointer, nativeEnumTouchbase, 0)
ENUM(app_TGVAppCharSet, nativeEnumUnknown, 0)
ENUM(app_TGVAppCharSet, nativeEnumAscii, 1)
ENUM(app_TGVAppCharSet, nativeEnumUtf8, 2)
ENUM(app_TGVAppCharSet, nativeEnumUtf16, 3)
ENUM(app_TGVAppFit, nativeEnumWidth, 0)
ENUM(app_TGVAppFit, nativeEnumHeight, 1)
ENUM(app_TGVAppFit, nativeEnumPage, 2)
ENUM(app_TGVAppInitFailedCode, nativeEnumApp, 0)
ENUM(app_TGVAppInitFailedCode, nativeEnumLicense, 1)
ENUM(app_TGVAppInitFailedCode, nativeEnumMemory, 2)
ENUM(app_TGVAppInitFailedCode, nativeEnumThreads, 3)
ENUM(app_TGVAppInitFailedCode, nativeEnumUnknown, 4)
ENUM(app_TGVAppInputType, nativeEnumText, 0)
ENUM(app_TGVAppInputType, nativeEnumNumber, 1)
ENUM(app_TGVAppInputType, nativeEnumPassword, 2)
ENUM(app_TGVAppLoadFlags, nativeEnumNone, 0)
ENUM(app_TGVAppLoadFlags, nativeEnumReadOnly, 1)
ENUM(app_TGVAppLoadedFlags, nativeEnumNone, 0)
ENUM(app_TGVAppLoadedFlags, nativeEnumEncrypted, 1)
ENUM(app_TGVAppLoadedFlags, nativeEnumReadOnly, 2)
ENUM(app_TGVAppLoadedStatus, nativeEnumFullyLoaded, 0)
ENUM(app_TGVAppLoadedStatus, nativeEnumPartiallyLoaded, 1)
ENUM(app_TGVAppSaveToTempFileEvent, nativeEnumStarted, 0)
ENUM(app_TGVAppSaveToTempFileEvent, nativeEnumUnableToStart, 1)
ENUM(app_TGVAppSaveToTempFileEvent, nativeEnumEndedSuccess, 2)
ENUM(app_TGVAppSaveToTempFileEvent, nativeEnumEndedError, 3)
ENUM(app_TGVAppScreenOrientation, nativeEnumDefault, 0)
ENUM(app_TGVAppScreenOrientation, nativeEnumLandscape, 1)
ENUM(app_TGVAppScreenOrientation, nativeEnumPortrait, 2)
ENUM(app_TGVAppScreenOrientation, nativeEnumLocked, 3)
ENUM(app_TGVAppShutdownType, nativeEnumShutdownHostApplication, 0)
ENUM(app_TGVAppShutdownType, nativeEnumShutdownDocument, 1)
ENUM(app_TGVAppUe2FileviewerView, nativeEnumHome, 0)
ENUM(app_TGVAppViews, nativeEnumDefaultView, 0)
ENUM(app_TGVAppViews, nativeEnumPrintView, 1)
ENUM(app_TGVAppViews, nativeEnumSlideshowView, 2)
ENUM(app_TGVAppViews, nativeEnumDocumentInfoView, 3)
ENUM(app_TGVAppViews, nativeEnumVisualExplorerView, 4)
ENUM(control_TGVControlPosition, nativeEnumTop, 0)
ENUM(control_TGVControlPosition, nativeEnumBottom, 1)
ENUM(control_TGVControlPosition, nativeEnumLeft, 2)
ENUM(control_TGVControlPosition, nativeEnumRight, 3)
ENUM(control_TGVControlState, nativeEnumStart, 0)
ENUM(control_TGVControlState, nativeEnumContinue, 1)
ENUM(control_TGVControlState, nativeEnumEnd, 2)
ENUM(control_TGVControlViewStateResult, nativeEnumSuccess, 0)
ENUM(control_TGVControlViewStateResult, nativeEnumFailure, 1)
ENUM(cursor_TGVCursorPosition, nativeEnumNormal, 0)
ENUM(cursor_TGVCursorPosition, nativeEnumCentre, 1)
ENUM(cursor_TGVCursorType, nativeEnumPointer, 0)
ENUM(cursor_TGVCursorType, nativeEnumHourglass, 1)
ENUM(fileviewer_TGVFileviewerPageTurn, nativeEnumNext, 0)
ENUM(fileviewer_TGVFileviewerPageTurn, nativeEnumPrevious, 1)
ENUM(flow_TGVFlowMode, nativeEnumInvalid, 0)
ENUM(flow_TGVFlowMode, nativeEnumFreeflow, 1)
ENUM(flow_TGVFlowMode, nativeEnumFlow, 2)
ENUM(flow_TGVFlowMode, nativeEnumOverview, 3)
ENUM(flow_TGVFlowModeTextSize, nativeEnumSmall, 0)
ENUM(flow_TGVFlowModeTextSize, nativeEnumMedium, 1)
ENUM(flow_TGVFlowModeTextSize, nativeEnumLarge, 2)
ENUM(flow_TGVFlowResult, nativeEnumSuccess, 0)
ENUM(flow_TGVFlowResult, nativeEnumFailure, 1)
ENUM(flow_TGVFlowResult, nativeEnumUnsupportedFileType, 2)
ENUM(focus_TGVFocusErrorCode, nativeEnumErrorNone, 0)
ENUM(focus_TGVFocusErrorCode, nativeEnumErrorUnknown, 1)
ENUM(focus_TGVFocusErrorCode, nativeEnumOffDocumentEdge, 2)
ENUM(focus_TGVFocusInformationFlags, nativeEnumFocusedItem, 1 << 0)
ENUM(focus_TGVFocusInformationFlags, nativeEnumStrongFocus, 1 << 1)
ENUM(focus_TGVFocusInformationFlags, nativeEnumSelectWidget, 1 << 2)
ENUM(focus_TGVFocusInformationFlags, nativeEnumMultiSelectWidget, 1 << 3)
ENUM(focus_TGVFocusItemType, nativeEnumNone, 0)
ENUM(focus_TGVFocusItemType, nativeEnumLink, 1)
ENUM(focus_TGVFocusItemType, nativeEnumWidget, 2)
ENUM(focus_TGVFocusNavigation, nativeEnumFirst, 0)
ENUM(focus_TGVFocusNavigation, nativeEnumLast, 1)
ENUM(focus_TGVFocusNavigation, nativeEnumMoveNext, 2)
ENUM(focus_TGVFocusNavigation, nativeEnumMovePrev, 3)
ENUM(focus_TGVFocusNavigation, nativeEnumPageTop, 4)
ENUM(focus_TGVFocusNavigation, nativeEnumPageLeft, 5)
ENUM(focus_TGVFocusNavigation, nativeEnumPageRight, 6)
ENUM(focus_TGVFocusNavigation, nativeEnumPageBottom, 7)
ENUM(focus_TGVFocusNavigation, nativeEnumScreenTop, 8)
ENUM(focus_TGVFocusNavigation, nativeEnumScreenLeft, 9)
ENUM(focus_TGVFocusNavigation, nativeEnumScreenRight, 10)
ENUM(focus_TGVFocusNavigation, nativeEnumScreenBottom, 11)
ENUM(focus_TGVFocusNavigation, nativeEnumMoveUp, 12)
ENUM(focus_TGVFocusNavigation, nativeEnumMoveDown, 13)
ENUM(focus_TGVFocusNavigation, nativeEnumMoveLeft, 14)
ENUM(focus_TGVFocusNavigation, nativeEnumMoveRight, 15)
ENUM(focus_TGVFocusNavigation, nativeEnumFocusAtPoint, 16)
ENUM(focus_TGVFocusNavigation, nativeEnumHighlightAtPoint, 17)
ENUM(focus_TGVFocusNavigation, nativeEnumItemAtPoint, 18)
ENUM(focus_TGVFocusNavigationMode, nativeEnumNormal, 0)
ENUM(focus_TGVFocusNavigationMode, nativeEnumImage, 1)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumGeneral, 0)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumNumber, 1)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumCurrency, 2)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumAccounting, 3)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumDate, 4)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumTime, 5)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumPercentage, 6)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumFraction, 7)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumScientific, 8)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumText, 9)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumSpecial, 10)
ENUM(request_TGVRequestExcelCellCategory, nativeEnumCustom, 11)
ENUM(request_TGVRequestImageType, nativeEnumGetImageFile, 0)
ENUM(request_TGVRequestImageType, nativeEnumGetImagePhoto, 1)
ENUM(request_TGVRequestResultType, nativeEnumAccepted, 0)
ENUM(request_TGVRequestResultType, nativeEnumRejected, 1)
ENUM(request_TGVRequestTransitionType, nativeEnumBegin, 0)
ENUM(request_TGVRequestTransitionType, nativeEnumEnd, 1)
ENUM(request_TGVRequestUploadDocumentType, nativeSave, 0)
ENUM(request_TGVRequestUploadDocumentType, nativeSaveAs, 1)
ENUM(request_TGVRequestUploadDocumentType, nativeSaveLocal, 2)
ENUM(screen_TGVScreenFormatType, nativeEnumRgb565, 0)
ENUM(screen_TGVScreenFormatType, nativeEnumRgba8888, 1)
ENUM(screen_TGVScreenPageChangeType, nativeEnumDocumentPanel, 0)
ENUM(screen_TGVScreenPageChangeType, nativeEnumPageSelector, 1)
ENUM(screen_TGVScreenPageChangeType, nativeEnumScroll, 2)
ENUM(screen_TGVScreenRotationType, nativeEnumLandscape, 0)
ENUM(screen_TGVScreenRotationType, nativeEnumPortrait, 1)
ENUM(screen_TGVScreenRotationType, nativeEnumRotated, 2)
ENUM(search_TGVSearchDirection, nativeEnumBack, 0)
ENUM(search_TGVSearchDirection, nativeEnumForward, 1)
ENUM(search_TGVSearchDirection, nativeEnumNone, 2)
ENUM(search_TGVSearchErrorType, nativeEnumNone, 0)
ENUM(search_TGVSearchErrorType, nativeEnumEmptyString, 1)
ENUM(search_TGVSearchErrorType, nativeEnumOutOfMemory, 2)
ENUM(search_TGVSearchErrorType, nativeEnumDocumentClosed, 3)
ENUM(search_TGVSearchErrorType, nativeEnumSearchNotStarted, 4)
ENUM(search_TGVSearchErrorType, nativeEnumExceededMaxListSize, 5)
ENUM(search_TGVSearchErrorType, nativeEnumPowerzoomNotSupported, 6)
ENUM(search_TGVSearchErrorType, nativeEnumUnknown, 7)
ENUM(search_TGVSearchResult, nativeEnumFound, 0)
ENUM(search_TGVSearchResult, nativeEnumNotFound, 1)
ENUM(search_TGVSearchResult, nativeEnumEndOfDocument, 2)
ENUM(search_TGVSearchResult, nativeEnumError, 3)
ENUM(search_TGVSearchResult, nativeEnumProgressing, 4)
ENUM(search_TGVSearchResult, nativeEnumSnapToResultDone, 5)
ENUM(search_TGVSearchResult, nativeEnumCancelled, 6)
ENUM(thumbnail_TGVThumbnailModeType, nativeEnumDocumentMap, 0)
ENUM(thumbnail_TGVThumbnailModeType, nativeEnumMagnify, 1)
ENUM(thumbnail_TGVThumbnailModeType, nativeEnumNone, 2)
ENUM(thumbnail_TGVThumbnailResult, nativeEnumFailure, 0)
ENUM(thumbnail_TGVThumbnailResult, nativeEnumNoThumbnail, 1)
ENUM(thumbnail_TGVThumbnailResult, nativeEnumSuccess, 2)
ENUM(thumbnail_TGVThumbnailScalingRuleType, nativeEnumNone, 0)
ENUM(thumbnail_TGVThumbnailScalingRuleType, nativeEnumStretchProportional, 1)
ENUM(thumbnail_TGVThumbnailScalingRuleType, nativeEnumStretchWidth, 2)
ENUM(thumbnail_TGVThumbnailXPosType, nativeEnumCentre, 0)
ENUM(thumbnail_TGVThumbnailXPosType, nativeEnumDefault, 1)
ENUM(thumbnail_TGVThumbnailXPosType, nativeEnumLeft, 2)
ENUM(thumbnail_TGVThumbnailXPosType, nativeEnumRight, 3)
ENUM(thumbnail_TGVThumbnailYPosType, nativeEnumBottom, 0)
ENUM(thumbnail_TGVThumbnailYPosType, nativeEnumCentre, 1)
ENUM(thumbnail_TGVThumbnailYPosType, nativeEnumDefault, 2)
ENUM(thumbnail_TGVThumbnailYPosType, nativeEnumTop, 3)

/* Zoom is 16.16 fixed point; the commands give it in percent. */
#define ZOOM_100 65536
#define ZOOM_MIN (ZOOM_100 / 4)
#define ZOOM_MAX (ZOOM_100 * 8)

/* The Java objects the engine calls back: registered by their init methods. */
static jobject app, screen, control, search, thumbnail, flow, focus, config, request, file, display;

/* The open document. */
static char *doc_url;
static char *doc;
static long doc_len;
static int pages, page;
static long zoom = ZOOM_100;
static int pan_x, pan_y, flow_mode = -1;
static int scr_w, scr_h;

/* Search state: the query and the offset of the current match (-1 for none). */
static char *query;
static int match_case, from_page = 1;
static long match = -1;

/* Thumbnail state. */
static int thumb_mode = -1, thumb_visible, thumb_x = -1, thumb_y = -1, thumb_rule = -1;

/* A save path request waiting for its answer. */
static int save_handle;

static void keep(JNIEnv *env, jobject *slot, jobject obj)
{
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = (*env)->NewGlobalRef(env, obj);
}

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return m;
}

/* Calls a void Java method unless an earlier callback left an exception pending. */
static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    va_list args;
    if (!obj || (*env)->ExceptionCheck(env)) return;
    jmethodID m = method(env, obj, name, sig);
    if (!m) return;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, m, args);
    va_end(args);
}

static jobject call_object(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    va_list args;
    jobject r;
    if (!obj || (*env)->ExceptionCheck(env)) return NULL;
    jmethodID m = method(env, obj, name, sig);
    if (!m) return NULL;
    va_start(args, sig);
    r = (*env)->CallObjectMethodV(env, obj, m, args);
    va_end(args);
    return r;
}

static jint call_int(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    va_list args;
    jint r;
    if (!obj || (*env)->ExceptionCheck(env)) return -1;
    jmethodID m = method(env, obj, name, sig);
    if (!m) return -1;
    va_start(args, sig);
    r = (*env)->CallIntMethodV(env, obj, m, args);
    va_end(args);
    return r;
}

static char *string_of(JNIEnv *env, jstring s)
{
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* Page number (from 1) of a byte offset: one page per form feed before it. */
static int page_of(long offset)
{
    int p = 1;
    for (long i = 0; i < offset && i < doc_len; i++) if (doc[i] == '\f') p++;
    return p;
}

static long page_start(int p)
{
    long i = 0;
    for (int n = 1; n < p && i < doc_len; i++) if (doc[i] == '\f') n++;
    return i;
}

/* Draws the current page, a white sheet on grey scaled by the zoom and moved by the pan, into
 * the display's buffer and shows it. */
static void draw(JNIEnv *env)
{
    jintArray buf = call_object(env, display, "screenGetBuffer", "()[I");
    if (!buf) return;
    jint w = call_int(env, display, "screenGetWidth", "()I");
    jint h = call_int(env, display, "screenGetHeight", "()I");
    if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, buf) < w * h) return;
    jint *px = (*env)->GetIntArrayElements(env, buf, NULL);
    long pw = (long)(w - 16) * zoom / ZOOM_100, ph = (long)(h - 16) * zoom / ZOOM_100;
    long left = (w - pw) / 2 + pan_x, top = (h - ph) / 2 + pan_y;
    for (jint y = 0; y < h; y++)
        for (jint x = 0; x < w; x++)
            px[y * w + x] = (doc && x >= left && x < left + pw && y >= top && y < top + ph)
                ? (jint)0xFFFFFFFF : (jint)0xFF808080;
    (*env)->ReleaseIntArrayElements(env, buf, px, 0);
    call(env, display, "screenUpdate", "(IIII)V", 0, 0, w, h);
}

static void close_document(void)
{
    free(doc);
    free(doc_url);
    doc = doc_url = NULL;
    doc_len = pages = page = 0;
}

/* Reads a /content/ or /cpcontent/ path through TGVFile. */
static int read_content(JNIEnv *env, jstring url)
{
    const char *sig = "Lcom/renvaren/tgv/lib/TGVFile$AssetStream;";
    char s[160];
    snprintf(s, sizeof s, "(Ljava/lang/String;I)%s", sig);
    jobject stream = call_object(env, file, "fileOpen", s, url, 0);
    if (!stream) return 0;
    jbyteArray chunk = (*env)->NewByteArray(env, 8192);
    snprintf(s, sizeof s, "(%s[BI)I", sig);
    jint n;
    while ((n = call_int(env, file, "fileRead", s, stream, chunk, 8192)) > 0) {
        doc = realloc(doc, doc_len + n);
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *)doc + doc_len);
        doc_len += n;
    }
    snprintf(s, sizeof s, "(%s)I", sig);
    call_int(env, file, "fileClose", s, stream);
    if (!doc) doc = malloc(1);
    return 1;
}

static int read_file(const char *path)
{
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    fseek(f, 0, SEEK_END);
    doc_len = ftell(f);
    fseek(f, 0, SEEK_SET);
    doc = malloc(doc_len + 1);
    doc_len = fread(doc, 1, doc_len, f);
    fclose(f);
    return 1;
}

static int charset(void)
{
    if (doc_len >= 3 && !memcmp(doc, "\xEF\xBB\xBF", 3)) return V(app_TGVAppCharSet, Utf8);
    if (doc_len >= 2 && (!memcmp(doc, "\xFF\xFE", 2) || !memcmp(doc, "\xFE\xFF", 2))) return V(app_TGVAppCharSet, Utf16);
    for (long i = 0; i < doc_len; i++) if ((unsigned char)doc[i] >= 0x80) return V(app_TGVAppCharSet, Unknown);
    return V(app_TGVAppCharSet, Ascii);
}

static void page_changed(JNIEnv *env, int type)
{
    call(env, screen, "firePageChangeEvent", "(II)V", type, page);
    call(env, app, "firePagesChangedCallback", "(II)V", page, pages);
    draw(env);
}

/* Loads a document from memory, or else from its url, and reports it. */
static jint load(JNIEnv *env, jstring url, jbyteArray memory)
{
    close_document();
    doc_url = string_of(env, url);
    if (!doc_url) return 0;
    int ok;
    if (memory) {
        doc_len = (*env)->GetArrayLength(env, memory);
        doc = malloc(doc_len + 1);
        (*env)->GetByteArrayRegion(env, memory, 0, doc_len, (jbyte *)doc);
        ok = 1;
    } else if (!strncmp(doc_url, "/content/", 9) || !strncmp(doc_url, "/cpcontent/", 11)) {
        ok = read_content(env, url);
    } else {
        ok = read_file(!strncmp(doc_url, "file://", 7) ? doc_url + 7 : doc_url);
    }
    if (!ok) {
        close_document();
        call(env, app, "fireErrorCallback", "(IZ)V", V(TGVError, FileNotFound), JNI_FALSE);
        return 1;
    }
    pages = page_of(doc_len);
    page = 1;
    zoom = ZOOM_100;
    pan_x = pan_y = 0;
    flow_mode = V(flow_TGVFlowMode, Freeflow);
    call(env, app, "fireDocumentLoadedEvent", "(IIZZZIII)V", V(app_TGVAppLoadedStatus, FullyLoaded), pages,
         JNI_FALSE, JNI_TRUE, JNI_TRUE, 0, charset(), V(app_TGVAppLoadedFlags, None));
    call(env, app, "firePagesChangedCallback", "(II)V", page, pages);
    draw(env);
    call(env, app, "fireDocumentOnScreenEvent", "(Ljava/lang/String;)V", url);
    return 1;
}

/* ---- registration */
JNIEXPORT void J(app_TGVApp, initApp)(JNIEnv *env, jobject self) { keep(env, &app, self); }
JNIEXPORT void J(screen_TGVScreen, initScreen)(JNIEnv *env, jobject self) { keep(env, &screen, self); }
JNIEXPORT void J(control_TGVControl, initControl)(JNIEnv *env, jobject self) { keep(env, &control, self); }
JNIEXPORT void J(search_TGVSearch, initSearch)(JNIEnv *env, jobject self) { keep(env, &search, self); }
JNIEXPORT void J(thumbnail_TGVThumbnail, initThumbnail)(JNIEnv *env, jobject self) { keep(env, &thumbnail, self); }
JNIEXPORT void J(flow_TGVFlow, initFlow)(JNIEnv *env, jobject self) { keep(env, &flow, self); }
JNIEXPORT void J(focus_TGVFocus, initFocus)(JNIEnv *env, jobject self) { keep(env, &focus, self); }
JNIEXPORT void J(config_TGVConfig, initConfig)(JNIEnv *env, jobject self) { keep(env, &config, self); }
JNIEXPORT void J(request_TGVRequest, initRequest)(JNIEnv *env, jobject self) { keep(env, &request, self); }
JNIEXPORT void J(TGVFile, initFile)(JNIEnv *env, jobject self) { keep(env, &file, self); }
JNIEXPORT void J(TGVDisplay, initDisplay)(JNIEnv *env, jobject self) { keep(env, &display, self); }
JNIEXPORT void J(TGVGlDisplay, initDisplay)(JNIEnv *env, jobject self) { keep(env, &display, self); }

/* ---- application */
static jint start(JNIEnv *env, jstring startFile)
{
    call(env, app, "fireInitCompleteEvent", "(II)V", 1, 1);
    return startFile ? load(env, startFile, NULL) : 1;
}
JNIEXPORT jint J(app_TGVApp, nativeStart)(JNIEnv *env, jobject self, jstring widget, jstring startFile) { return start(env, startFile); }
JNIEXPORT jint J(app_TGVApp, nativeStartWithView)(JNIEnv *env, jobject self, jstring widget, jstring startFile, jint view) { return start(env, startFile); }
JNIEXPORT jint J(app_TGVApp, nativeLoadDocument)(JNIEnv *env, jobject self, jstring url, jint flags) { return load(env, url, NULL); }
JNIEXPORT jint J(app_TGVApp, nativeLoadDocumentUrl)(JNIEnv *env, jobject self, jstring url, jint flags) { return load(env, url, NULL); }
JNIEXPORT jint J(app_TGVApp, nativeLoadUrlUserInput)(JNIEnv *env, jobject self, jstring url, jint flags) { return load(env, url, NULL); }
JNIEXPORT jint J(app_TGVApp, nativeLoadDocumentWithView)(JNIEnv *env, jobject self, jstring url, jint flags, jint view) { return load(env, url, NULL); }
JNIEXPORT jint J(app_TGVApp, nativeLoadDocumentFromMemory)(JNIEnv *env, jobject self, jbyteArray data, jlong length, jstring url, jint flags)
{
    return data ? load(env, url, data) : 0;
}
JNIEXPORT jint J(app_TGVApp, nativeReloadDocument)(JNIEnv *env, jobject self, jint viewMode)
{
    if (!doc_url) return 0;
    jstring url = (*env)->NewStringUTF(env, doc_url);
    return load(env, url, NULL);
}
JNIEXPORT jint J(app_TGVApp, nativeCloseDocument)(JNIEnv *env, jobject self)
{
    if (!doc) return 0;
    close_document();
    call(env, app, "fireDocumentClosedEvent", "()V");
    return 1;
}
JNIEXPORT jint J(app_TGVApp, nativeExposed)(JNIEnv *env, jobject self) { draw(env); return 1; }

/* The SAVE command asks for a path and saves the document there. */
JNIEXPORT jint J(app_TGVApp, nativeKeyPress)(JNIEnv *env, jobject self, jint key, jint repeat)
{
    if (key == V(TGVCommand, Save) && doc) {
        const char *name = strrchr(doc_url, '/');
        save_handle++;
        call(env, request, "fireRequestGetSavePath", "(ILjava/lang/String;)V", save_handle,
             (*env)->NewStringUTF(env, name ? name + 1 : doc_url));
    }
    return 1;
}
JNIEXPORT void J(request_TGVRequest, nativeNotifyGetSavePath)(JNIEnv *env, jobject self, jint handle, jint result, jstring path)
{
    if (handle != save_handle || result != V(request_TGVRequestResultType, Accepted) || !path || !doc) return;
    char *p = string_of(env, path);
    FILE *f = fopen(p, "wb");
    if (f) {
        fwrite(doc, 1, doc_len, f);
        fclose(f);
    } else {
        call(env, app, "fireErrorCallback", "(IZ)V", V(TGVError, Unknown), JNI_FALSE);
    }
    free(p);
}

/* ---- screen and pages */
JNIEXPORT jint J(screen_TGVScreen, nativeResize)(JNIEnv *env, jobject self, jint w, jint h, jint x, jint y)
{
    /* Every caller passes (width, height, left, top). */
    scr_w = w;
    scr_h = h;
    call(env, screen, "fireScreenResizedEvent", "(IIIIIZ)V", w, h, x, y, V(screen_TGVScreenRotationType, Portrait), JNI_TRUE);
    draw(env);
    return 1;
}
JNIEXPORT jint J(screen_TGVScreen, nativeSetActiveRectangle)(JNIEnv *env, jobject self, jint w, jint h, jint x, jint y) { return 1; }
JNIEXPORT void J(screen_TGVScreen, nativeRedraw)(JNIEnv *env, jobject self) { draw(env); }

JNIEXPORT jint J(fileviewer_TGVFileviewer, nativeGotoPage)(JNIEnv *env, jobject self, jint p)
{
    if (!doc || p < 1 || p > pages) return 0;
    page = p;
    page_changed(env, V(screen_TGVScreenPageChangeType, PageSelector));
    return 1;
}
JNIEXPORT jint J(fileviewer_TGVFileviewer, nativeTurnPage)(JNIEnv *env, jobject self, jint turn)
{
    int p = page + (turn == V(fileviewer_TGVFileviewerPageTurn, Next) ? 1 : -1);
    if (!doc || p < 1 || p > pages) return 0;
    page = p;
    page_changed(env, V(screen_TGVScreenPageChangeType, Scroll));
    return 1;
}

/* ---- zoom, pan and view state */
static void zoom_to(JNIEnv *env, long z, jint state)
{
    zoom = z < ZOOM_MIN ? ZOOM_MIN : z > ZOOM_MAX ? ZOOM_MAX : z;
    call(env, control, "fireZoomEvent", "(JJJI)V", (jlong)0, (jlong)1, (jlong)zoom, state);
    draw(env);
}
static void pan_to(JNIEnv *env, int x, int y, int dx, int dy, jint state)
{
    pan_x = x;
    pan_y = y;
    call(env, control, "firePanEvent", "(JJIIIII)V", (jlong)0, (jlong)1, pan_x, pan_y, dx, dy, state);
    draw(env);
}
JNIEXPORT jint J(control_TGVControl, nativeSetZoom)(JNIEnv *env, jobject self, jlong x, jlong y, jlong percent)
{
    if (!doc) return 0;
    zoom_to(env, (long)(percent * ZOOM_100 / 100), V(control_TGVControlState, End));
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativeZoom)(JNIEnv *env, jobject self, jlong x, jlong y, jint state, jlong percent)
{
    if (!doc) return 0;
    zoom_to(env, (long)(zoom * percent / 100), state);
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativeGetZoom)(JNIEnv *env, jobject self)
{
    if (!doc) return 0;
    zoom_to(env, zoom, V(control_TGVControlState, End));
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativePan)(JNIEnv *env, jobject self, jint dx, jint dy, jint state)
{
    if (!doc) return 0;
    pan_to(env, pan_x + dx, pan_y + dy, dx, dy, state);
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativeSetPan)(JNIEnv *env, jobject self, jint x, jint y)
{
    if (!doc) return 0;
    pan_to(env, x, y, x - pan_x, y - pan_y, V(control_TGVControlState, End));
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativeGetPan)(JNIEnv *env, jobject self)
{
    if (!doc) return 0;
    pan_to(env, pan_x, pan_y, 0, 0, V(control_TGVControlState, End));
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativePanPosition)(JNIEnv *env, jobject self, jint position)
{
    if (!doc) return 0;
    /* The page's edges: it overhangs the screen by the zoom beyond 100%. */
    int over_x = (int)((long)scr_w * (zoom - ZOOM_100) / ZOOM_100 / 2), over_y = (int)((long)scr_h * (zoom - ZOOM_100) / ZOOM_100 / 2);
    int x = pan_x, y = pan_y;
    if (position == V(control_TGVControlPosition, Top)) y = over_y;
    else if (position == V(control_TGVControlPosition, Bottom)) y = -over_y;
    else if (position == V(control_TGVControlPosition, Left)) x = over_x;
    else if (position == V(control_TGVControlPosition, Right)) x = -over_x;
    pan_to(env, x, y, x - pan_x, y - pan_y, V(control_TGVControlState, End));
    return 1;
}

/* A view state list being set: only the state for the open document is applied. */
static int vs_count, vs_found, vs_page, vs_zoom, vs_flow, vs_x, vs_y;
JNIEXPORT jlong J(control_TGVControl, nativeSetViewStateBegin)(JNIEnv *env, jobject self, jint n, jint rotated, jboolean fullScreen)
{
    vs_count = n;
    vs_found = 0;
    return n > 0 ? 1 : 0;
}
JNIEXPORT jint J(control_TGVControl, nativeSetViewStateOne)(JNIEnv *env, jobject self, jlong context, jint index, jstring url,
        jint flowMode, jint zoomValue, jint pageNumber, jint xScroll, jint yScroll, jint layoutWidth)
{
    if (context != 1 || index >= vs_count || !url) return 0;
    char *u = string_of(env, url);
    if (doc_url && !strcmp(u, doc_url)) {
        vs_found = 1;
        vs_page = pageNumber;
        vs_zoom = zoomValue;
        vs_flow = flowMode;
        vs_x = xScroll;
        vs_y = yScroll;
    }
    free(u);
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativeSetViewStateCall)(JNIEnv *env, jobject self, jlong context)
{
    if (context != 1) return 0;
    int ok = vs_found && vs_page >= 1 && vs_page <= pages;
    if (ok) {
        page = vs_page;
        flow_mode = vs_flow;
        pan_x = vs_x;
        pan_y = vs_y;
        zoom_to(env, vs_zoom, V(control_TGVControlState, End));
        call(env, app, "firePagesChangedCallback", "(II)V", page, pages);
    }
    call(env, control, "fireViewStateResultEvent", "(I)V",
         ok ? V(control_TGVControlViewStateResult, Success) : V(control_TGVControlViewStateResult, Failure));
    return 1;
}
JNIEXPORT jint J(control_TGVControl, nativeGetViewState)(JNIEnv *env, jobject self)
{
    if (!doc) return 0;
    call(env, control, "fireViewStateInfoEventBegin", "(IIZ)V", V(control_TGVControlViewStateResult, Success),
         V(screen_TGVScreenRotationType, Portrait), JNI_FALSE);
    call(env, control, "fireViewStateInfoEventOne", "(Ljava/lang/String;IIIIII)V", (*env)->NewStringUTF(env, doc_url),
         flow_mode, (jint)zoom, page, pan_x, pan_y, scr_w);
    call(env, control, "fireViewStateInfoEventEnd", "()V");
    return 1;
}

/* ---- search */
static long find(long from, int step)
{
    size_t n = strlen(query);
    for (long i = from; i >= 0 && i + (long)n <= doc_len; i += step) {
        size_t k = 0;
        while (k < n && (match_case ? doc[i + k] == query[k] : tolower((unsigned char)doc[i + k]) == tolower((unsigned char)query[k]))) k++;
        if (k == n) return i;
    }
    return -1;
}
static void search_result(JNIEnv *env, jint result, jint error, jint direction)
{
    call(env, search, "fireSearchResultEvent", "(IIII)V", result, error, direction, match >= 0 ? page_of(match) : page);
}
/* Moves to the next match in a direction and reports it, or the document's end. */
static void search_step(JNIEnv *env, int step, jint direction)
{
    long m = find(match < 0 ? page_start(from_page) : match + step, step);
    if (m < 0) {
        search_result(env, V(search_TGVSearchResult, EndOfDocument), V(search_TGVSearchErrorType, None), direction);
        return;
    }
    match = m;
    if (page_of(m) != page) {
        page = page_of(m);
        page_changed(env, V(screen_TGVScreenPageChangeType, Scroll));
    }
    search_result(env, V(search_TGVSearchResult, Found), V(search_TGVSearchErrorType, None), direction);
}
static int search_begin(JNIEnv *env, jstring txt, jboolean matchCase)
{
    free(query);
    query = string_of(env, txt);
    match_case = matchCase;
    match = -1;
    jint forward = V(search_TGVSearchDirection, Forward);
    if (!doc) search_result(env, V(search_TGVSearchResult, Error), V(search_TGVSearchErrorType, DocumentClosed), forward);
    else if (!*query) search_result(env, V(search_TGVSearchResult, Error), V(search_TGVSearchErrorType, EmptyString), forward);
    else return 1;
    return 0;
}
JNIEXPORT jint J(search_TGVSearch, nativeStart)(JNIEnv *env, jobject self, jstring txt, jboolean matchCase, jint scope, jint scopeLen)
{
    if (search_begin(env, txt, matchCase)) {
        if (find(page_start(from_page), 1) < 0)
            search_result(env, V(search_TGVSearchResult, NotFound), V(search_TGVSearchErrorType, None), V(search_TGVSearchDirection, Forward));
        else
            search_step(env, 1, V(search_TGVSearchDirection, Forward));
    }
    return 1;
}
JNIEXPORT jint J(search_TGVSearch, nativeStartList)(JNIEnv *env, jobject self, jstring txt, jboolean matchCase, jint s1, jint s2, jint s3, jint s4, jint s5)
{
    if (search_begin(env, txt, matchCase)) {
        int id = 0;
        for (long m = find(page_start(from_page), 1); m >= 0; m = find(m + 1, 1))
            call(env, search, "fireSearchListResultEvent", "(IIIIIILjava/lang/String;)V", V(search_TGVSearchResult, Found),
                 V(search_TGVSearchErrorType, None), V(search_TGVSearchDirection, Forward), page_of(m), ++id, (jint)m, txt);
        search_result(env, id ? V(search_TGVSearchResult, EndOfDocument) : V(search_TGVSearchResult, NotFound),
                      V(search_TGVSearchErrorType, None), V(search_TGVSearchDirection, Forward));
    }
    return 1;
}
static jint search_move(JNIEnv *env, int step, jint direction)
{
    if (!query || !doc) search_result(env, V(search_TGVSearchResult, Error), V(search_TGVSearchErrorType, SearchNotStarted), direction);
    else search_step(env, step, direction);
    return 1;
}
JNIEXPORT jint J(search_TGVSearch, nativeForward)(JNIEnv *env, jobject self) { return search_move(env, 1, V(search_TGVSearchDirection, Forward)); }
JNIEXPORT jint J(search_TGVSearch, nativeBack)(JNIEnv *env, jobject self) { return search_move(env, -1, V(search_TGVSearchDirection, Back)); }
JNIEXPORT jint J(search_TGVSearch, nativeCancel)(JNIEnv *env, jobject self)
{
    free(query);
    query = NULL;
    search_result(env, V(search_TGVSearchResult, Cancelled), V(search_TGVSearchErrorType, None), V(search_TGVSearchDirection, None));
    match = -1;
    return 1;
}
JNIEXPORT jint J(search_TGVSearch, nativeFromPage)(JNIEnv *env, jobject self, jint p) { from_page = p < 1 ? 1 : p; return 1; }
static jint snap(JNIEnv *env)
{
    if (match < 0) return 0;
    search_result(env, V(search_TGVSearchResult, SnapToResultDone), V(search_TGVSearchErrorType, None), V(search_TGVSearchDirection, None));
    return 1;
}
JNIEXPORT jint J(search_TGVSearch, nativeSnapToResult)(JNIEnv *env, jobject self) { return snap(env); }
JNIEXPORT jint J(search_TGVSearch, nativeSnapToResultId)(JNIEnv *env, jobject self, jint id) { return snap(env); }

/* ---- thumbnails */
static void thumb_defaults(void)
{
    if (thumb_mode < 0) {
        thumb_mode = V(thumbnail_TGVThumbnailModeType, None);
        thumb_x = V(thumbnail_TGVThumbnailXPosType, Default);
        thumb_y = V(thumbnail_TGVThumbnailYPosType, Default);
        thumb_rule = V(thumbnail_TGVThumbnailScalingRuleType, None);
    }
}
static void thumb_result(JNIEnv *env, jint result)
{
    thumb_defaults();
    call(env, thumbnail, "fireThumbnailResultEvent", "(IIIZIII)V", result, thumb_mode, pages,
         thumb_visible ? JNI_TRUE : JNI_FALSE, thumb_x, thumb_y, thumb_rule);
}
/* A thumbnail is the page as a white ARGB sheet with a grey border, A4 in shape, within the
 * given size. */
JNIEXPORT jint J(thumbnail_TGVThumbnail, nativeGenerate)(JNIEnv *env, jobject self, jint p, jint maxWidth, jint maxHeight, jint flags)
{
    if (!doc || p < 1 || p > pages || maxWidth < 2 || maxHeight < 2) {
        thumb_result(env, V(thumbnail_TGVThumbnailResult, NoThumbnail));
        return 1;
    }
    int w = maxWidth, h = maxWidth * 1414 / 1000;
    if (h > maxHeight) { h = maxHeight; w = maxHeight * 1000 / 1414; }
    jint size = w * h * 4;
    unsigned char *px = malloc(size);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            unsigned char c = (x == 0 || y == 0 || x == w - 1 || y == h - 1) ? 0x80 : 0xFF;
            unsigned char *q = px + (y * w + x) * 4;
            q[0] = q[1] = q[2] = c;
            q[3] = 0xFF;
        }
    jbyteArray data = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, data, 0, size, (jbyte *)px);
    free(px);
    call(env, thumbnail, "fireThumbnailGeneratedEvent", "([BIIIII)V", data, w, h, p, size, w * 4);
    thumb_result(env, V(thumbnail_TGVThumbnailResult, Success));
    return 1;
}
JNIEXPORT jint J(thumbnail_TGVThumbnail, nativeShow)(JNIEnv *env, jobject self) { thumb_visible = 1; thumb_result(env, V(thumbnail_TGVThumbnailResult, Success)); return 1; }
JNIEXPORT jint J(thumbnail_TGVThumbnail, nativeHide)(JNIEnv *env, jobject self) { thumb_visible = 0; thumb_result(env, V(thumbnail_TGVThumbnailResult, Success)); return 1; }
JNIEXPORT jint J(thumbnail_TGVThumbnail, nativeMode)(JNIEnv *env, jobject self, jint mode, jint flags)
{
    thumb_defaults();
    thumb_mode = mode;
    thumb_result(env, V(thumbnail_TGVThumbnailResult, Success));
    return 1;
}
JNIEXPORT jint J(thumbnail_TGVThumbnail, nativeSetPosition)(JNIEnv *env, jobject self, jint x, jint y)
{
    thumb_defaults();
    thumb_x = x;
    thumb_y = y;
    thumb_result(env, V(thumbnail_TGVThumbnailResult, Success));
    return 1;
}
JNIEXPORT jint J(thumbnail_TGVThumbnail, nativeSetScalingRule)(JNIEnv *env, jobject self, jint rule, jint flags)
{
    thumb_defaults();
    thumb_rule = rule;
    thumb_result(env, V(thumbnail_TGVThumbnailResult, Success));
    return 1;
}

/* ---- flow */
static void flow_info(JNIEnv *env)
{
    if (doc) call(env, flow, "fireFlowModeInfoEvent", "(II)V", V(flow_TGVFlowResult, Success), flow_mode);
    else call(env, flow, "fireFlowModeInfoEvent", "(II)V", V(flow_TGVFlowResult, UnsupportedFileType), V(flow_TGVFlowMode, Invalid));
}
JNIEXPORT jint J(flow_TGVFlow, nativeGetFlowMode)(JNIEnv *env, jobject self) { flow_info(env); return 1; }
JNIEXPORT jint J(flow_TGVFlow, nativeSetFlowMode)(JNIEnv *env, jobject self, jint mode)
{
    if (doc) flow_mode = mode;
    flow_info(env);
    draw(env);
    return 1;
}

/* ---- focus: a plain page has no links or widgets to focus */
static jint focus_result(JNIEnv *env, jint code) { call(env, focus, "fireFocusResultEvent", "(I)V", code); return 1; }
JNIEXPORT jint J(focus_TGVFocus, nativeNavigate)(JNIEnv *env, jobject self, jint d) { return focus_result(env, V(focus_TGVFocusErrorCode, OffDocumentEdge)); }
JNIEXPORT jint J(focus_TGVFocus, nativeNavigateScreen)(JNIEnv *env, jobject self, jint d, jint x, jint y) { return focus_result(env, V(focus_TGVFocusErrorCode, OffDocumentEdge)); }
JNIEXPORT jint J(focus_TGVFocus, nativePanTo)(JNIEnv *env, jobject self, jboolean first) { return focus_result(env, V(focus_TGVFocusErrorCode, OffDocumentEdge)); }
JNIEXPORT jint J(focus_TGVFocus, nativeNavigateToItem)(JNIEnv *env, jobject self, jint n, jbyteArray id) { return focus_result(env, V(focus_TGVFocusErrorCode, ErrorUnknown)); }
JNIEXPORT jint J(focus_TGVFocus, nativeActivate)(JNIEnv *env, jobject self) { return focus_result(env, V(focus_TGVFocusErrorCode, ErrorUnknown)); }
JNIEXPORT jint J(focus_TGVFocus, nativeRemove)(JNIEnv *env, jobject self) { return focus_result(env, V(focus_TGVFocusErrorCode, ErrorNone)); }
JNIEXPORT jint J(focus_TGVFocus, nativeGetInformation)(JNIEnv *env, jobject self)
{
    call(env, focus, "fireFocusInformationEvent", "(ILjava/lang/String;I[B)V", 0, (*env)->NewStringUTF(env, ""),
         V(focus_TGVFocusItemType, None), (*env)->NewByteArray(env, 0));
    return 1;
}
JNIEXPORT jint J(focus_TGVFocus, nativeSetNavigationMode)(JNIEnv *env, jobject self, jint mode)
{
    call(env, focus, "fireFocusImageNavigationAllowedEvent", "(Z)V", mode == V(focus_TGVFocusNavigationMode, Image) ? JNI_TRUE : JNI_FALSE);
    return 1;
}

/* ---- cursor */
static int cursor_visible, cursor_type;
JNIEXPORT jint J(cursor_TGVCursor, nativeShow)(JNIEnv *env, jobject self, jint position) { cursor_visible = 1; return 1; }
JNIEXPORT jint J(cursor_TGVCursor, nativeHide)(JNIEnv *env, jobject self) { cursor_visible = 0; return 1; }
JNIEXPORT jint J(cursor_TGVCursor, nativeSetCursor)(JNIEnv *env, jobject self, jint type) { cursor_type = type; return 1; }

/* ---- configuration, locale and version */
JNIEXPORT jint J(config_TGVConfig, nativeSetInt)(JNIEnv *env, jobject self, jstring key, jint value)
{
    if (!key) return 0;
    call(env, config, "fireConfigReadyEvent", "()V");
    return 1;
}
JNIEXPORT jint J(config_TGVConfig, nativeSetString)(JNIEnv *env, jobject self, jstring key, jstring value)
{
    if (!key || !value) return 0;
    call(env, config, "fireConfigReadyEvent", "()V");
    return 1;
}
static char locale[16] = "en-US";
JNIEXPORT jint J(locale_TGVLocale, nativeSet)(JNIEnv *env, jobject self, jstring tag)
{
    char *t = string_of(env, tag);
    int ok = t && strlen(t) >= 2 && strlen(t) < sizeof locale;
    if (ok) strcpy(locale, t);
    free(t);
    return ok;
}
JNIEXPORT jstring J(version_TGVVersion, nativeGetVersion)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "1.0"); }
JNIEXPORT jstring J(version_TGVVersion, nativeGetCustomer)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "IntePLM"); }
JNIEXPORT jstring J(version_TGVVersion, nativeGetIssue)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "stand-in"); }

/* ---- the rest: accepted with nothing to report */
JNIEXPORT void J(TGVFile, freeResources)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVFileSys, nativeFreeResources)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVFileSys, nativeInitFileSys)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVFileSys, nativeNotifyCardEvent)(JNIEnv *env, jobject self, jboolean a0) {  }
JNIEXPORT void J(TGVGlRenderer, nativeInit)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVGlRenderer, nativeCreated)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVGlRenderer, nativeRender)(JNIEnv *env, jclass self) {  }
JNIEXPORT void J(TGVGlRenderer, nativeResize)(JNIEnv *env, jclass self, jint a0, jint a1) {  }
JNIEXPORT void J(TGVGlRenderer, nativeInvalidate)(JNIEnv *env, jclass self) {  }
JNIEXPORT void J(TGVGlRenderer, nativeDone)(JNIEnv *env, jclass self) {  }
JNIEXPORT void J(TGVNetwork, nativeInformNetworkStateChange)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVNetwork, nativeInitTgvNetwork)(JNIEnv *env, jobject self) {  }
JNIEXPORT jint J(TGVTrial, trialLength)(JNIEnv *env, jclass self) { return 0; }
JNIEXPORT void J(TGVVideo, initVideo)(JNIEnv *env, jobject self) {  }
JNIEXPORT jboolean J(TGVVideo, nativeIsVideoEnabled)(JNIEnv *env, jclass self) { return JNI_FALSE; }
JNIEXPORT void J(TGVVideo, nativeNotifyEOF)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVVideo, nativeNotifyError)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(TGVVideo, nativeNotifyPrepared)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(app_TGVApp, nativeActivate)(JNIEnv *env, jobject self) {  }
JNIEXPORT jint J(app_TGVApp, nativeAddEmbedded)(JNIEnv *env, jobject self, jstring a0, jstring a1) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeBringEmbeddedToFront)(JNIEnv *env, jobject self, jint a0, jint a1) { return 1; }
JNIEXPORT void J(app_TGVApp, nativeDeactivate)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(app_TGVApp, nativeEnterRenvaren)(JNIEnv *env, jobject self) {  }
JNIEXPORT jint J(app_TGVApp, nativeFitDocument)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeGetFileInfo)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jboolean J(app_TGVApp, nativeGetSoftKeyRelease)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean J(app_TGVApp, nativeGetSoftKeyRepeats)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jint J(app_TGVApp, nativeHidden)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeImeTextCommitted)(JNIEnv *env, jobject self, jstring a0) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeImeTextComposing)(JNIEnv *env, jobject self, jstring a0) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeKeyRelease)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeKeyboardVisible)(JNIEnv *env, jobject self, jboolean a0, jboolean a1) { return 1; }
JNIEXPORT void J(app_TGVApp, nativeLeaveRenvaren)(JNIEnv *env, jobject self) {  }
JNIEXPORT jint J(app_TGVApp, nativePointerDown)(JNIEnv *env, jobject self, jint a0, jlong a1, jint a2, jint a3) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativePointerMove)(JNIEnv *env, jobject self, jint a0, jlong a1, jint a2, jint a3) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativePointerUp)(JNIEnv *env, jobject self, jint a0, jlong a1, jint a2, jint a3) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativePostMessage)(JNIEnv *env, jobject self, jint a0, jbyteArray a1, jint a2) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeRemoveEmbedded)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT void J(app_TGVApp, nativeResume)(JNIEnv *env, jobject self) {  }
JNIEXPORT jint J(app_TGVApp, nativeSetExpandingHeap)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeSetHeapLimit)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT void J(app_TGVApp, nativeSetSoftKeyRelease)(JNIEnv *env, jobject self, jboolean a0) {  }
JNIEXPORT void J(app_TGVApp, nativeSetSoftKeyRepeats)(JNIEnv *env, jobject self, jboolean a0) {  }
JNIEXPORT void J(app_TGVApp, nativeSetTimeSlice)(JNIEnv *env, jobject self, jint a0, jint a1) {  }
JNIEXPORT jint J(app_TGVApp, nativeShutDown)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jint J(app_TGVApp, nativeStopDocument)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT void J(app_TGVApp, nativeSuspend)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(app_TGVApp, nativeYieldNow)(JNIEnv *env, jobject self) {  }
JNIEXPORT void J(control_TGVControl, nativeSetViewStateEnd)(JNIEnv *env, jobject self, jlong a0) {  }
JNIEXPORT jint J(flow_TGVFlow, nativeSetTextSize)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT jint J(locale_TGVLocale, nativeSetDateStrings)(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3, jobjectArray a4, jobjectArray a5, jobjectArray a6, jobjectArray a7, jobjectArray a8) { return 1; }
JNIEXPORT jint J(locale_TGVLocale, nativeSetFromLocaleId)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT jint J(locale_TGVLocale, nativeSetNumberConventions)(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2) { return 1; }
JNIEXPORT jint J(locale_TGVLocale, nativeSetUtcDifference)(JNIEnv *env, jobject self, jint a0, jint a1) { return 1; }
JNIEXPORT void J(request_TGVRequest, nativeNotifyBoxLogin)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2, jstring a3) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyDocumentPassword)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyExcelCellEdit)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyGetClipboard)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyGetImage)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyGoogleDocsLogin)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyMessageEdit)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyPrintDocument)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifySearchForPrinters)(JNIEnv *env, jobject self, jint a0, jint a1, jobject a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifySearchNextPage)(JNIEnv *env, jobject self, jint a0, jint a1) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyString)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyTransition)(JNIEnv *env, jobject self, jint a0, jint a1) {  }
JNIEXPORT void J(request_TGVRequest, nativeNotifyUploadDocument)(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2) {  }
JNIEXPORT jint J(screen_TGVScreen, nativeCapture)(JNIEnv *env, jobject self, jbyteArray a0, jint a1, jint a2) { return 1; }
JNIEXPORT jint J(screen_TGVScreen, nativeGetScreenFormatSize)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT jint J(screen_TGVScreen, nativePhysicalRotation)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT jint J(screen_TGVScreen, nativeResizeRotate)(JNIEnv *env, jobject self, jint a0, jint a1, jint a2, jint a3, jint a4) { return 1; }
JNIEXPORT jint J(screen_TGVScreen, nativeRotate)(JNIEnv *env, jobject self, jint a0) { return 1; }
JNIEXPORT jint J(thumbnail_TGVThumbnail, nativePanPageOrThumbnail)(JNIEnv *env, jobject self, jint a0, jint a1, jint a2, jint a3, jint a4) { return 1; }

/* =====================================================================================
 * Printing: the print natives of com.renvaren.tgv.lib.print.TGVPrint. Plain, like the
 * rest of this engine: the open document's page sizes
 * (A4 in points); a page initialised, rendered in bands (a blank white sheet, RGB565) into
 * the caller's band buffer, and finalised into a JPEG page image, written through
 * android.graphics.Bitmap at the path PrintSpooler gives; progress shown as a log line (tag
 * "TGVPrint"). Callbacks are fired within the calling method, on its (main) thread.
 * Arguments are taken by PrintSpooler's positions, not by the declared names.
 * ===================================================================================== */
#define PRINT_BANDS 4

static jstring print_path;
static jbyteArray print_band;
static jint print_quality, print_page, print_width, print_height, print_handle;
static jbyte *print_image;

static void print_release(JNIEnv *env)
{
    free(print_image);
    print_image = NULL;
    if (print_path) (*env)->DeleteGlobalRef(env, print_path);
    if (print_band) (*env)->DeleteGlobalRef(env, print_band);
    print_path = NULL;
    print_band = NULL;
}

JNIEXPORT void J(print_TGVPrint, initPrint)(JNIEnv *env, jobject self) {  }

JNIEXPORT jint J(print_TGVPrint, nativeGetPageSizes)(JNIEnv *env, jobject self)
{
    jint size[2] = {595, 842};
    jobjectArray sizes = (*env)->NewObjectArray(env, pages, (*env)->FindClass(env, "[I"), NULL);
    for (int i = 0; i < pages; i++) {
        jintArray row = (*env)->NewIntArray(env, 2);
        (*env)->SetIntArrayRegion(env, row, 0, 2, size);
        (*env)->SetObjectArrayElement(env, sizes, i, row);
    }
    call(env, self, "firePrintPageSizeCallback", "([[II)V", sizes, pages);
    return 1;
}

/* (jpegPath, jpegQuality, pageIndex from 0, dpi, bandBuffer, its length, pageWidth, pageHeight, colour, duplex) */
JNIEXPORT jint J(print_TGVPrint, nativePrintPageInitialise)(JNIEnv *env, jobject self, jstring path, jint quality,
        jint pageIndex, jint dpi, jbyteArray band, jint length, jint width, jint height, jboolean colour, jboolean duplex)
{
    if (!path || !band || pageIndex < 0 || pageIndex >= pages || width <= 0 || height < PRINT_BANDS
            || length < width * 2 * (height / PRINT_BANDS)) return 0;
    print_release(env);
    print_image = malloc((size_t)width * height * 2);
    if (!print_image) return 0;
    memset(print_image, 0xff, (size_t)width * height * 2);
    print_path = (*env)->NewGlobalRef(env, path);
    print_band = (*env)->NewGlobalRef(env, band);
    print_quality = quality;
    print_page = pageIndex;
    print_width = width;
    print_height = height;
    if (++print_handle == 0) print_handle = 1;
    call(env, self, "firePrintInitialiseCallback", "(I)V", print_handle);
    return 1;
}

JNIEXPORT jint J(print_TGVPrint, nativePrintBand)(JNIEnv *env, jobject self, jint handle, jint band)
{
    if (handle != print_handle || !print_image || band < 0 || band >= PRINT_BANDS) return 0;
    jint size = print_width * 2 * (print_height / PRINT_BANDS);
    (*env)->SetByteArrayRegion(env, print_band, 0, size, print_image + (size_t)band * size);
    call(env, self, "firePrintBandCallback", "(IIIIZ)V", print_page, band, PRINT_BANDS, size,
         band == PRINT_BANDS - 1 ? JNI_TRUE : JNI_FALSE);
    return 1;
}

/* Writes the page image as a JPEG of the asked quality; 1 when written. */
static int print_write_jpeg(JNIEnv *env)
{
    jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jclass format = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jclass file = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject rgb565 = (*env)->GetStaticObjectField(env, config,
            (*env)->GetStaticFieldID(env, config, "RGB_565", "Landroid/graphics/Bitmap$Config;"));
    jobject jpeg = (*env)->GetStaticObjectField(env, format,
            (*env)->GetStaticFieldID(env, format, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jobject image = (*env)->CallStaticObjectMethod(env, bitmap, (*env)->GetStaticMethodID(env, bitmap, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), print_width, print_height, rgb565);
    if ((*env)->ExceptionCheck(env)) goto failed;
    call(env, image, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V",
         (*env)->NewDirectByteBuffer(env, print_image, (jlong)print_width * print_height * 2));
    jobject out = (*env)->NewObject(env, file, (*env)->GetMethodID(env, file, "<init>", "(Ljava/lang/String;)V"), print_path);
    if ((*env)->ExceptionCheck(env)) goto failed;
    jboolean written = (*env)->CallBooleanMethod(env, image, (*env)->GetMethodID(env, bitmap, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, print_quality, out);
    call(env, out, "close", "()V");
    if ((*env)->ExceptionCheck(env)) goto failed;
    return written;
failed:
    (*env)->ExceptionClear(env);
    return 0;
}

JNIEXPORT jint J(print_TGVPrint, nativePrintPageFinalise)(JNIEnv *env, jobject self, jint handle)
{
    if (handle != print_handle || !print_image) return 0;
    int written = print_write_jpeg(env);
    print_release(env);
    if (!written) return 0;
    call(env, self, "firePrintFinaliseCallback", "()V");
    return 1;
}

/* (the page being sent, or 0 while rasterising; the whole job's percentage) */
JNIEXPORT void J(print_TGVPrint, nativePrintProgress)(JNIEnv *env, jobject self, jint sent_page, jint percent)
{
    char text[64];
    snprintf(text, sizeof text, "print progress: page %d, %d%%", sent_page, percent);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    (*env)->CallStaticIntMethod(env, log, (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, "TGVPrint"), (*env)->NewStringUTF(env, text));
}
