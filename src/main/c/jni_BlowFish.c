/*
 * Blowfish decryption of recorded streams (ECB, each 8-byte block as two big-endian halves).
 * mFocusRecv_Packet's lib_* functions share one key, the one its E_BlowFish1 streams use;
 * BlowFish1 passes its own key with each call.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#include "blowfish_pi.h"

typedef struct {
	uint32_t P[18];
	uint32_t S[4][256];
} bf_ctx;

static uint32_t bf_f(const bf_ctx *c, uint32_t x)
{
	return ((c->S[0][x >> 24] + c->S[1][(x >> 16) & 0xff]) ^ c->S[2][(x >> 8) & 0xff]) + c->S[3][x & 0xff];
}

static void bf_encrypt(const bf_ctx *c, uint32_t *xl, uint32_t *xr)
{
	uint32_t l = *xl, r = *xr, t;
	for (int i = 0; i < 16; i++) {
		l ^= c->P[i];
		r ^= bf_f(c, l);
		t = l; l = r; r = t;
	}
	*xl = r ^ c->P[17];
	*xr = l ^ c->P[16];
}

static void bf_decrypt(const bf_ctx *c, uint32_t *xl, uint32_t *xr)
{
	uint32_t l = *xl, r = *xr, t;
	for (int i = 17; i > 1; i--) {
		l ^= c->P[i];
		r ^= bf_f(c, l);
		t = l; l = r; r = t;
	}
	*xl = r ^ c->P[0];
	*xr = l ^ c->P[1];
}

static void bf_init(bf_ctx *c, const uint8_t *key, int len)
{
	uint32_t l = 0, r = 0;
	int k = 0;

	memcpy(c->P, PI_P, sizeof PI_P);
	memcpy(c->S, PI_S, sizeof PI_S);
	for (int i = 0; i < 18; i++) {
		uint32_t d = 0;
		for (int j = 0; j < 4; j++) {
			d = (d << 8) | key[k];
			k = (k + 1) % len;
		}
		c->P[i] ^= d;
	}
	for (int i = 0; i < 18; i += 2) {
		bf_encrypt(c, &l, &r);
		c->P[i] = l;
		c->P[i + 1] = r;
	}
	for (int s = 0; s < 4; s++) {
		for (int i = 0; i < 256; i += 2) {
			bf_encrypt(c, &l, &r);
			c->S[s][i] = l;
			c->S[s][i + 1] = r;
		}
	}
}

static uint32_t get32(const uint8_t *p)
{
	return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static void put32(uint8_t *p, uint32_t v)
{
	p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

/* Decrypts the whole blocks of the first len bytes in place; a partial last block stays. */
static void bf_decrypt_blocks(const bf_ctx *c, uint8_t *buf, int len)
{
	for (int i = 0; i + 8 <= len; i += 8) {
		uint32_t l = get32(buf + i), r = get32(buf + i + 4);
		bf_decrypt(c, &l, &r);
		put32(buf + i, l);
		put32(buf + i + 4, r);
	}
}

/* ---- mFocusRecv_Packet ---- */

static bf_ctx g_ctx;
static uint8_t g_key[56];
static int g_key_len = 0;

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1InitBlowFish(JNIEnv *env, jobject obj)
{
	g_key_len = 0;
}

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1ReleaseBlowFish(JNIEnv *env, jobject obj)
{
	g_key_len = 0;
}

JNIEXPORT jboolean JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1IsEqualSeedKeyBlowFish(JNIEnv *env, jobject obj, jbyteArray key)
{
	jsize len = (*env)->GetArrayLength(env, key);
	jbyte buf[56];

	if (len != g_key_len)
		return JNI_FALSE;
	(*env)->GetByteArrayRegion(env, key, 0, len, buf);
	return memcmp(buf, g_key, len) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1setSeedkeyBlowFish(JNIEnv *env, jobject obj, jbyteArray key)
{
	jsize len = (*env)->GetArrayLength(env, key);

	if (len < 1 || len > (jsize) sizeof g_key)
		return;
	(*env)->GetByteArrayRegion(env, key, 0, len, (jbyte *) g_key);
	g_key_len = len;
	bf_init(&g_ctx, g_key, len);
}

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1DecryptionBlowFish(JNIEnv *env, jobject obj, jbyteArray bytes, jint len)
{
	jbyte *buf;

	if (g_key_len == 0)
		return;
	if (len > (*env)->GetArrayLength(env, bytes))
		len = (*env)->GetArrayLength(env, bytes);
	buf = (*env)->GetByteArrayElements(env, bytes, NULL);
	bf_decrypt_blocks(&g_ctx, (uint8_t *) buf, len);
	(*env)->ReleaseByteArrayElements(env, bytes, buf, 0);
}

/* ---- BlowFish1 ---- */

JNIEXPORT void JNICALL Java_com_lib_core_encrypt_BlowFish1_decrypt(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray in, jbyteArray out, jint len)
{
	uint8_t k[56];
	jsize key_len = (*env)->GetArrayLength(env, key);
	bf_ctx c;
	jbyte *buf;

	if (key_len < 1 || key_len > (jsize) sizeof k)
		return;
	(*env)->GetByteArrayRegion(env, key, 0, key_len, (jbyte *) k);
	bf_init(&c, k, key_len);
	buf = (*env)->GetByteArrayElements(env, out, NULL);
	(*env)->GetByteArrayRegion(env, in, 0, len, buf);
	bf_decrypt_blocks(&c, (uint8_t *) buf, len);
	(*env)->ReleaseByteArrayElements(env, out, buf, 0);
}
