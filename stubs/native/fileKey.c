/*
 * Stand-in for the missing native library libfileKey.so, the file-encryption core behind
 * com.dorlavia.office.key.utils.FileKeyCore. It does the real work with ChaCha20 (RFC 8439).
 *
 * Key file (setup.dll), all integers 32-bit little-endian:
 *   "IPLMKEY1" | file_level | cor_mark | cur_key_id | count (1..64) | count x (key_id, 32-byte key)
 * Encrypted file:
 *   "IPLMENC1" | key_id | 12-byte nonce | body = plaintext XOR ChaCha20(key, nonce, counter 1..)
 *
 * navGetSetupInfo loads the key set of a key file (a failed load leaves no key loaded) and fills
 * SetupInfo; navExtIntEncryptFile enciphers with the key set's current key; navExtIntDecryptFile
 * needs the file's key in the loaded set. Both write the destination whole or not at all.
 * Codes: 0 ok, 1 source unreadable, 2 wrong format, 3 key not loaded, 4 destination not
 * written, 5 no random nonce. navExtIntIsFileEncrypt: 0 encrypted, 1 plain, -1 unreadable.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FK_OK 0
#define FK_ERR_OPEN 1
#define FK_ERR_FORMAT 2
#define FK_ERR_NO_KEY 3
#define FK_ERR_WRITE 4
#define FK_ERR_RANDOM 5

#define MAX_KEYS 64
#define KEY_MAGIC "IPLMKEY1"
#define ENC_MAGIC "IPLMENC1"
#define HEADER_SIZE 24
#define CHUNK 65536

typedef struct {
	int32_t id;
	uint8_t key[32];
} fk_key;

static fk_key keys[MAX_KEYS];
static int key_count;
static int32_t cur_key_id;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static uint32_t le32(const uint8_t *p) {
	return (uint32_t) p[0] | (uint32_t) p[1] << 8 | (uint32_t) p[2] << 16 | (uint32_t) p[3] << 24;
}

static void put_le32(uint8_t *p, uint32_t v) {
	p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

#define ROTL(v, n) (((v) << (n)) | ((v) >> (32 - (n))))
#define QR(a, b, c, d) \
	a += b; d ^= a; d = ROTL(d, 16); c += d; b ^= c; b = ROTL(b, 12); \
	a += b; d ^= a; d = ROTL(d, 8); c += d; b ^= c; b = ROTL(b, 7)

/* One 64-byte ChaCha20 key-stream block. */
static void chacha_block(const uint8_t key[32], uint32_t counter, const uint8_t nonce[12], uint8_t out[64]) {
	uint32_t in[16], x[16];
	int i;
	in[0] = 0x61707865; in[1] = 0x3320646e; in[2] = 0x79622d32; in[3] = 0x6b206574;
	for (i = 0; i < 8; i++) in[4 + i] = le32(key + 4 * i);
	in[12] = counter;
	for (i = 0; i < 3; i++) in[13 + i] = le32(nonce + 4 * i);
	memcpy(x, in, sizeof x);
	for (i = 0; i < 10; i++) {
		QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]);
		QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
		QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]);
		QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
	}
	for (i = 0; i < 16; i++) put_le32(out + 4 * i, x[i] + in[i]);
}

/* Enciphers or deciphers the rest of in into out; the stream starts at block counter 1. */
static int crypt_stream(FILE *in, FILE *out, const uint8_t key[32], const uint8_t nonce[12]) {
	static __thread uint8_t buf[CHUNK];
	uint8_t stream[64];
	uint32_t counter = 1;
	size_t n, i;
	while ((n = fread(buf, 1, CHUNK, in)) > 0) {
		for (i = 0; i < n; i++) {
			if (i % 64 == 0) chacha_block(key, counter++, nonce, stream);
			buf[i] ^= stream[i % 64];
		}
		if (fwrite(buf, 1, n, out) != n) return FK_ERR_WRITE;
	}
	return ferror(in) ? FK_ERR_OPEN : FK_OK;
}

/* The path in a Java byte[] as a C string; the caller frees it. */
static char *path_of(JNIEnv *env, jbyteArray bytes) {
	jsize n;
	char *s;
	if (bytes == NULL) return NULL;
	n = (*env)->GetArrayLength(env, bytes);
	s = malloc(n + 1);
	if (s == NULL) return NULL;
	(*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) s);
	s[n] = 0;
	return s;
}

/* Reads the header; 0 when f is in the encrypted format. */
static int read_header(FILE *f, int32_t *key_id, uint8_t nonce[12]) {
	uint8_t h[HEADER_SIZE];
	if (fread(h, 1, HEADER_SIZE, f) != HEADER_SIZE || memcmp(h, ENC_MAGIC, 8) != 0) return FK_ERR_FORMAT;
	*key_id = (int32_t) le32(h + 8);
	memcpy(nonce, h + 12, 12);
	return FK_OK;
}

/* Copies the loaded key of that id (or the current key when id is NULL) into key. */
static int find_key(const int32_t *id, int32_t *found_id, uint8_t key[32]) {
	int i, rc = FK_ERR_NO_KEY;
	pthread_mutex_lock(&lock);
	for (i = 0; i < key_count; i++) {
		if (keys[i].id == (id ? *id : cur_key_id)) {
			*found_id = keys[i].id;
			memcpy(key, keys[i].key, 32);
			rc = FK_OK;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return rc;
}

/* Runs the cipher from src into dst through dst.part, so dst is written whole or not at all. */
static int transform(const char *src, const char *dst, int encrypt) {
	FILE *in, *out;
	uint8_t key[32], nonce[12], h[HEADER_SIZE];
	int32_t key_id;
	char *part;
	int rc;
	in = fopen(src, "rb");
	if (in == NULL) return FK_ERR_OPEN;
	rc = read_header(in, &key_id, nonce);
	if (encrypt) {
		if (rc == FK_OK) { fclose(in); return FK_ERR_FORMAT; }
		rewind(in);
		rc = find_key(NULL, &key_id, key);
		if (rc == FK_OK) {
			FILE *r = fopen("/dev/urandom", "rb");
			if (r == NULL || fread(nonce, 1, 12, r) != 12) rc = FK_ERR_RANDOM;
			if (r != NULL) fclose(r);
		}
	} else if (rc == FK_OK) {
		rc = find_key(&key_id, &key_id, key);
	}
	if (rc != FK_OK) { fclose(in); return rc; }
	part = malloc(strlen(dst) + 6);
	if (part == NULL) { fclose(in); return FK_ERR_WRITE; }
	sprintf(part, "%s.part", dst);
	out = fopen(part, "wb");
	if (out == NULL) rc = FK_ERR_WRITE;
	if (rc == FK_OK && encrypt) {
		memcpy(h, ENC_MAGIC, 8);
		put_le32(h + 8, (uint32_t) key_id);
		memcpy(h + 12, nonce, 12);
		if (fwrite(h, 1, HEADER_SIZE, out) != HEADER_SIZE) rc = FK_ERR_WRITE;
	}
	if (rc == FK_OK) rc = crypt_stream(in, out, key, nonce);
	fclose(in);
	if (out != NULL && fclose(out) != 0 && rc == FK_OK) rc = FK_ERR_WRITE;
	if (rc == FK_OK && rename(part, dst) != 0) rc = FK_ERR_WRITE;
	if (rc != FK_OK) remove(part);
	free(part);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_dorlavia_office_key_utils_FileKeyCore_navExtIntEncryptFile(
		JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst) {
	char *s = path_of(env, src), *d = path_of(env, dst);
	int rc = s && d ? transform(s, d, 1) : FK_ERR_OPEN;
	free(s);
	free(d);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_dorlavia_office_key_utils_FileKeyCore_navExtIntDecryptFile(
		JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst) {
	char *s = path_of(env, src), *d = path_of(env, dst);
	int rc = s && d ? transform(s, d, 0) : FK_ERR_OPEN;
	free(s);
	free(d);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_dorlavia_office_key_utils_FileKeyCore_navExtIntIsFileEncrypt(
		JNIEnv *env, jclass cls, jbyteArray src) {
	char *s = path_of(env, src);
	FILE *f = s ? fopen(s, "rb") : NULL;
	int32_t key_id;
	uint8_t nonce[12];
	int rc = -1;
	if (f != NULL) {
		rc = read_header(f, &key_id, nonce) == FK_OK ? 0 : 1;
		fclose(f);
	}
	free(s);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_dorlavia_office_key_utils_FileKeyCore_navGetSetupInfo(
		JNIEnv *env, jclass cls, jbyteArray src, jobject info) {
	char *s = path_of(env, src);
	FILE *f = s ? fopen(s, "rb") : NULL;
	uint8_t h[24], e[36];
	fk_key loaded[MAX_KEYS];
	int32_t level = 0, mark = 0, cur = 0, ids[MAX_KEYS];
	int count = 0, i, rc = f ? FK_OK : FK_ERR_OPEN, cur_found = 0;
	free(s);
	if (rc == FK_OK) {
		if (fread(h, 1, 24, f) != 24 || memcmp(h, KEY_MAGIC, 8) != 0) rc = FK_ERR_FORMAT;
		else {
			level = le32(h + 8); mark = le32(h + 12); cur = le32(h + 16); count = le32(h + 20);
			if (count < 1 || count > MAX_KEYS) rc = FK_ERR_FORMAT;
		}
		for (i = 0; rc == FK_OK && i < count; i++) {
			if (fread(e, 1, 36, f) != 36) { rc = FK_ERR_FORMAT; break; }
			loaded[i].id = ids[i] = le32(e);
			memcpy(loaded[i].key, e + 4, 32);
			if (ids[i] == cur) cur_found = 1;
		}
		if (rc == FK_OK && (!cur_found || fgetc(f) != EOF)) rc = FK_ERR_FORMAT;
		fclose(f);
	}
	pthread_mutex_lock(&lock);
	key_count = rc == FK_OK ? count : 0;
	memcpy(keys, loaded, sizeof(fk_key) * key_count);
	cur_key_id = cur;
	pthread_mutex_unlock(&lock);
	if (rc == FK_OK && info != NULL) {
		jclass c = (*env)->GetObjectClass(env, info);
		jfieldID idf = (*env)->GetFieldID(env, c, "nacc_key_id", "[I");
		jintArray arr = (jintArray) (*env)->GetObjectField(env, info, idf);
		if (arr == NULL || (*env)->GetArrayLength(env, arr) < count) {
			arr = (*env)->NewIntArray(env, count);
			(*env)->SetObjectField(env, info, idf, arr);
		}
		(*env)->SetIntArrayRegion(env, arr, 0, count, (jint *) ids);
		(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "nacc_key_count", "I"), count);
		(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "nfile_level", "I"), level);
		(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "ncur_key_id", "I"), cur);
		(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "ncor_mark", "I"), mark);
	}
	return rc;
}

/* The assembly XML that a (decrypted) .iva holds: its text from the first '<' to the last '>'.
 * Null for an unreadable or still encrypted file, or one that holds no XML. */
JNIEXPORT jstring JNICALL Java_com_dorlavia_office_key_utils_FileKeyCore_loadModelData(
		JNIEnv *env, jclass cls, jbyteArray src) {
	char *s = path_of(env, src);
	FILE *f = s ? fopen(s, "rb") : NULL;
	char *data = NULL, *first, *last;
	long size;
	jstring result = NULL;
	free(s);
	if (f == NULL) return NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0
			&& (data = malloc(size + 1)) != NULL && fread(data, 1, size, f) == (size_t) size) {
		data[size] = 0;
		first = memchr(data, '<', size);
		last = data + size;
		while (last > data && last[-1] != '>') last--;
		if (memcmp(data, ENC_MAGIC, size < 8 ? size : 8) != 0 && first != NULL && last > first) {
			jbyteArray bytes = (*env)->NewByteArray(env, last - first);
			jclass string = (*env)->FindClass(env, "java/lang/String");
			jmethodID ctor = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
			(*env)->SetByteArrayRegion(env, bytes, 0, last - first, (jbyte *) first);
			result = (*env)->NewObject(env, string, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
		}
	}
	free(data);
	fclose(f);
	return result;
}
