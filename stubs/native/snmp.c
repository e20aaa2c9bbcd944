/*
 * Stand-in for libsnmp, the SNMP printer search behind com.eg.android.NetSearch.SNMP.
 * Instead of broadcasting, it answers for the printers named in a setting: the system property
 * "printer.hosts", else the environment variable PRINTER_HOSTS (host names or addresses,
 * separated by commas or spaces). FindNetPrinter lists those that accept a connection on the
 * raw printing port; the per-host queries answer for listed hosts only (others time out: null
 * or 0), with the values of the stand-in printer (stubs/java/standin/RawPrinter.java), a PCL 6
 * laser printer whose IEEE 1284 device ID is parsed for the emulation.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <unistd.h>
#include <sys/socket.h>

#define RAW_PORT "9100"
#define MAX_HOSTS 16
#define SYS_NAME "Stand-in printer"
#define SYS_DESCR "Stand-in raw-port printer (PJL, PCL 6)"
#define MAKE_MODEL "Stand-in PCL6 Laser"
#define DEVICE_ID "MFG:Stand-in;MDL:PCL6 Laser;CMD:PJL,PCL,PCLXL;CLS:PRINTER;DES:Stand-in PCL6 Laser;"

static char found[MAX_HOSTS][256];
static int found_count;
static volatile int cancelled;

/* Copies the configured host list into buf; returns 0 when none is set. */
static int host_list(JNIEnv *env, char *buf, size_t size)
{
    const char *value = NULL;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring prop = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "printer.hosts"));
    buf[0] = 0;
    if (prop != NULL) {
        value = (*env)->GetStringUTFChars(env, prop, NULL);
        strncpy(buf, value, size - 1);
        buf[size - 1] = 0;
        (*env)->ReleaseStringUTFChars(env, prop, value);
    } else if ((value = getenv("PRINTER_HOSTS")) != NULL) {
        strncpy(buf, value, size - 1);
        buf[size - 1] = 0;
    }
    return buf[0] != 0;
}

static int configured(JNIEnv *env, jstring host)
{
    char list[4096];
    int ok = 0;
    if (host == NULL || !host_list(env, list, sizeof list))
        return 0;
    const char *h = (*env)->GetStringUTFChars(env, host, NULL);
    for (char *save, *t = strtok_r(list, ", ", &save); t && !ok; t = strtok_r(NULL, ", ", &save))
        ok = strcmp(t, h) == 0;
    (*env)->ReleaseStringUTFChars(env, host, h);
    return ok;
}

/* A host answers when its raw printing port accepts a connection within a second. */
static int answers(const char *host)
{
    struct addrinfo hints = {0}, *ai;
    int ok = 0;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, RAW_PORT, &hints, &ai) != 0)
        return 0;
    int s = socket(ai->ai_family, SOCK_STREAM, 0);
    if (s >= 0) {
        fcntl(s, F_SETFL, O_NONBLOCK);
        if (connect(s, ai->ai_addr, ai->ai_addrlen) == 0) {
            ok = 1;
        } else {
            struct pollfd p = {s, POLLOUT, 0};
            int err = 0;
            socklen_t len = sizeof err;
            ok = poll(&p, 1, 1000) == 1 && getsockopt(s, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0;
        }
        close(s);
    }
    freeaddrinfo(ai);
    return ok;
}

JNIEXPORT jint JNICALL Java_com_eg_android_NetSearch_SNMP_FindNetPrinter(JNIEnv *env, jobject self)
{
    char list[4096];
    found_count = 0;
    cancelled = 0;
    if (!host_list(env, list, sizeof list))
        return 0;
    for (char *save, *t = strtok_r(list, ", ", &save); t && !cancelled && found_count < MAX_HOSTS;
         t = strtok_r(NULL, ", ", &save)) {
        if (answers(t)) {
            strncpy(found[found_count], t, sizeof found[0] - 1);
            found[found_count++][sizeof found[0] - 1] = 0;
        }
    }
    return found_count;
}

JNIEXPORT void JNICALL Java_com_eg_android_NetSearch_SNMP_SearchCancel(JNIEnv *env, jobject self)
{
    cancelled = 1;
}


JNIEXPORT jobject JNICALL Java_com_eg_android_NetSearch_SNMP_GetPrinterInfo(JNIEnv *env, jobject self, jint i)
{
    if (i < 0 || i >= found_count)
        return NULL;
    jclass c = (*env)->FindClass(env, "com/eg/android/NetSearch/SNMP$EGPRINTERINFO");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(Lcom/eg/android/NetSearch/SNMP;Ljava/lang/String;"
            "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    return (*env)->NewObject(env, c, init, self, (*env)->NewStringUTF(env, found[i]),
            (*env)->NewStringUTF(env, SYS_NAME), (*env)->NewStringUTF(env, SYS_DESCR),
            (*env)->NewStringUTF(env, MAKE_MODEL), (*env)->NewStringUTF(env, DEVICE_ID),
            (*env)->NewStringUTF(env, found[i]));
}

static jstring answer(JNIEnv *env, jstring host, const char *value)
{
    return configured(env, host) ? (*env)->NewStringUTF(env, value) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_eg_android_NetSearch_SNMP_GetSystemName(JNIEnv *env, jobject self, jstring host)
{
    return answer(env, host, SYS_NAME);
}

JNIEXPORT jstring JNICALL Java_com_eg_android_NetSearch_SNMP_GetSystemDescription(JNIEnv *env, jobject self, jstring host)
{
    return answer(env, host, SYS_DESCR);
}

JNIEXPORT jstring JNICALL Java_com_eg_android_NetSearch_SNMP_GetMakeModel(JNIEnv *env, jobject self, jstring host)
{
    return answer(env, host, MAKE_MODEL);
}

JNIEXPORT jstring JNICALL Java_com_eg_android_NetSearch_SNMP_GetDeviceID(JNIEnv *env, jobject self, jstring host)
{
    return answer(env, host, DEVICE_ID);
}

JNIEXPORT jstring JNICALL Java_com_eg_android_NetSearch_SNMP_GetDeviceLocation(JNIEnv *env, jobject self, jstring host)
{
    if (!configured(env, host))
        return NULL;
    return host;
}

/* hrPrinterStatus idle (3), no detected error */
JNIEXPORT jobject JNICALL Java_com_eg_android_NetSearch_SNMP_GetPrinterStatus(JNIEnv *env, jobject self, jstring host)
{
    if (!configured(env, host))
        return NULL;
    jclass c = (*env)->FindClass(env, "com/eg/android/NetSearch/SNMP$EGPRINTERSTS");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(Lcom/eg/android/NetSearch/SNMP;II)V");
    return (*env)->NewObject(env, c, init, self, 3, 0);
}

JNIEXPORT jobject JNICALL Java_com_eg_android_NetSearch_SNMP_get9100PortInfo(JNIEnv *env, jobject self, jstring host)
{
    if (!configured(env, host))
        return NULL;
    jclass c = (*env)->FindClass(env, "com/eg/android/NetSearch/SNMP$EGPort9100Info");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(Lcom/eg/android/NetSearch/SNMP;II)V");
    return (*env)->NewObject(env, c, init, self, 1, atoi(RAW_PORT));
}

/* The CMD field of an IEEE 1284 device ID, with ',' and ';' around it, e.g. ",PJL,PCL,PCLXL,". */
static void commands(const char *id, char *out, size_t size)
{
    const char *cmd = strstr(id, "CMD:");
    if (cmd == NULL)
        cmd = strstr(id, "COMMAND SET:");
    out[0] = 0;
    if (cmd == NULL)
        return;
    cmd = strchr(cmd, ':') + 1;
    size_t n = strcspn(cmd, ";");
    if (n > size - 3)
        n = size - 3;
    out[0] = ',';
    memcpy(out + 1, cmd, n);
    strcpy(out + 1 + n, ",");
}

static int has_command(JNIEnv *env, jstring deviceId, const char *name)
{
    char cmds[512], key[64];
    if (deviceId == NULL)
        return 0;
    const char *id = (*env)->GetStringUTFChars(env, deviceId, NULL);
    commands(id, cmds, sizeof cmds);
    (*env)->ReleaseStringUTFChars(env, deviceId, id);
    snprintf(key, sizeof key, ",%s,", name);
    return strstr(cmds, key) != NULL;
}

JNIEXPORT jint JNICALL Java_com_eg_android_NetSearch_SNMP_isPCLSupported(JNIEnv *env, jobject self, jstring host)
{
    return configured(env, host) && strstr(DEVICE_ID, "PCL") != NULL ? 1 : 0;
}

/* prtMarkerMarkTech: electrophotographicLaser */
JNIEXPORT jint JNICALL Java_com_eg_android_NetSearch_SNMP_GetMarkerTechSupported(JNIEnv *env, jobject self, jstring host)
{
    return configured(env, host) ? 4 : 0;
}

JNIEXPORT jint JNICALL Java_com_eg_android_NetSearch_SNMP_isColorSupported(JNIEnv *env, jobject self, jstring host)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_eg_android_NetSearch_SNMP_isDuplexSupported(JNIEnv *env, jobject self, jstring host)
{
    return configured(env, host) ? 1 : 0;
}

/* Called as (deviceId, makeModel): Printer's emulator code from the device ID's command set. */
JNIEXPORT jint JNICALL Java_com_eg_android_NetSearch_SNMP_GetPrinterEmulator(JNIEnv *env, jobject self,
        jstring deviceId, jstring makeModel)
{
    if (has_command(env, deviceId, "PCLXL"))
        return 1;  /* LASERJET_PCL */
    if (has_command(env, deviceId, "PCL"))
        return 5;  /* PCL5E */
    if (has_command(env, deviceId, "ESCPR"))
        return 3;  /* ESCAPE_PR */
    return 0;
}

JNIEXPORT jint JNICALL Java_com_eg_android_NetSearch_SNMP_SupportPDFDirect(JNIEnv *env, jobject self, jstring deviceId)
{
    return has_command(env, deviceId, "PDF");
}
