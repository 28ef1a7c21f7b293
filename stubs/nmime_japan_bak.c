/*
 * Stand-in for libnmime_japan_bak, the native Japanese input engine, which can't be had; it
 * converts no kanji. The typed keys (romaji, or kana as they are) become two candidates, the
 * hiragana and the katakana, in GBK: a header byte, the first candidate, 0xFF, the second.
 * Romaji are read by the longest match in the table that InitImeBuff loads from the data file
 * (UTF-8 text, one "romaji kana" pair a line); a doubled consonant (or "tch") gives a small tsu,
 * an n before a consonant gives ん, and letters not yet read stay as typed.
 */
#include <jni.h>
#include <stdio.h>
#include <ctype.h>
#include <string.h>

#define ENTRIES 256
#define MAX 64

static char romaji[ENTRIES][5];
static jchar kana[ENTRIES][3];
static int entries;

static jchar typed[MAX];
static int count;

static int isVowel(int c)
{
	return c && strchr("aiueo", c) != NULL;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_JapanTest_InitImeBuff(
		JNIEnv *env, jclass cls, jstring path)
{
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(name, "rb");
	unsigned char word[5], text[10];
	(*env)->ReleaseStringUTFChars(env, path, name);
	entries = 0;
	count = 0;
	if (f == NULL)
		return -1;
	while (entries < ENTRIES && fscanf(f, "%4s %9s", (char *) word, (char *) text) == 2) {
		int i, n = 0;
		for (i = 0; text[i] && n < 3; i += 3)
			kana[entries][n++] = ((text[i] & 0x0F) << 12) | ((text[i + 1] & 0x3F) << 6)
					| (text[i + 2] & 0x3F);
		if (n < 3)
			kana[entries][n] = 0;
		strcpy(romaji[entries++], (char *) word);
	}
	fclose(f);
	return entries;
}

JNIEXPORT void JNICALL Java_com_solvofen_application_ppj_inputtext_JapanTest_setKeycode(
		JNIEnv *env, jclass cls, jint c)
{
	if (count < MAX)
		typed[count++] = (jchar) c;
}

JNIEXPORT void JNICALL Java_com_solvofen_application_ppj_inputtext_JapanTest_release(
		JNIEnv *env, jclass cls)
{
	count = 0;
	entries = 0;
}

/* Appends c in GBK, as katakana when katakana is set; gives the new length. */
static int gbk(jbyte *out, int n, jchar c, int katakana)
{
	if (c >= 0x3041 && c <= 0x3093) {
		out[n++] = (jbyte) (katakana ? 0xA5 : 0xA4);
		out[n++] = (jbyte) (0xA1 + c - 0x3041);
	} else if (c < 0x80) {
		out[n++] = (jbyte) c;
	}
	return n;
}

JNIEXPORT jbyteArray JNICALL Java_com_solvofen_application_ppj_inputtext_JapanTest_getResult(
		JNIEnv *env, jclass cls)
{
	jchar hiragana[2 * MAX];
	jbyte out[8 * MAX + 2];
	int n = 0, i = 0, k, size, length;
	jbyteArray result;
	while (i < count) {
		int c = typed[i] < 0x80 ? tolower(typed[i]) : typed[i];
		int next = i + 1 < count && typed[i + 1] < 0x80 ? tolower(typed[i + 1]) : 0;
		int best = -1, bestLength = 0;
		if (c >= 0x30A1 && c <= 0x30F3)
			c -= 0x60;
		for (k = 0; k < entries; k++) {
			int j, m = strlen(romaji[k]);
			for (j = 0; j < m && i + j < count && typed[i + j] < 0x80
					&& tolower(typed[i + j]) == romaji[k][j]; j++)
				;
			if (j == m && m > bestLength) {
				best = k;
				bestLength = m;
			}
		}
		if (best >= 0) {
			for (k = 0; k < 3 && kana[best][k]; k++)
				hiragana[n++] = kana[best][k];
			i += bestLength;
			continue;
		}
		if (c < 0x80 && isalpha(c) && !isVowel(c) && c != 'n' && (c == next || (c == 't' && next == 'c')))
			hiragana[n++] = 0x3063;
		else if (c == 'n' && isalpha(next) && !isVowel(next) && next != 'y')
			hiragana[n++] = 0x3093;
		else
			hiragana[n++] = (jchar) (c >= 0x3041 && c <= 0x3093 ? c : typed[i]);
		i++;
	}
	if (n == 0)
		return (*env)->NewByteArray(env, 0);
	size = 1;
	for (k = 0; k < n; k++)
		size = gbk(out, size, hiragana[k], 0);
	length = size;
	out[size++] = (jbyte) 0xFF;
	for (k = 0; k < n; k++)
		size = gbk(out, size, hiragana[k], 1);
	/* One candidate when there is no kana to tell the two apart. */
	if (memcmp(out + 1, out + length + 1, length - 1) == 0)
		size = length;
	out[0] = (jbyte) (size == length ? 1 : 2);
	result = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, result, 0, size, out);
	return result;
}
