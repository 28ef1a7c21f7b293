/*
 * Stand-in for libnmime_korea, the native Korean input engine, which can't be had.
 * It composes 2-set (dubeolsik) jamo, U+3131-U+3163, into Hangul syllables by the Unicode rule
 * syllable = 0xAC00 + (initial * 21 + vowel) * 28 + final, and gives the text as UTF-16BE.
 * InitDataEngine reads its table from the data file (UTF-8 text): the initials, the vowels and
 * the finals, each line in Unicode order, then one compound a line (two jamo and what they make).
 */
#include <jni.h>
#include <stdio.h>

#define LINES 32
#define WIDTH 32
#define MAX 200

static jchar table[LINES][WIDTH];
static int widths[LINES];
static int lines;

static jchar text[MAX];
static int length;
/* The syllable being typed: initial, vowel and final, 0 where there is none. */
static jchar initial, vowel, final;

static int indexOf(int line, jchar c)
{
	int i;
	for (i = 0; i < widths[line]; i++)
		if (table[line][i] == c)
			return i;
	return -1;
}

static jchar compound(jchar first, jchar second)
{
	int i;
	for (i = 3; i < lines; i++)
		if (widths[i] == 3 && table[i][0] == first && table[i][1] == second)
			return table[i][2];
	return 0;
}

/* Writes the syllable being typed at out; gives the number of chars written. */
static int syllable(jchar *out)
{
	if (initial && vowel) {
		out[0] = 0xAC00 + (indexOf(0, initial) * 21 + indexOf(1, vowel)) * 28
				+ (final ? indexOf(2, final) + 1 : 0);
		return 1;
	}
	out[0] = initial ? initial : vowel;
	return out[0] != 0;
}

static void finish(void)
{
	if (length < MAX)
		length += syllable(text + length);
	initial = vowel = final = 0;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_KoreaTest_InitDataEngine(
		JNIEnv *env, jclass cls, jstring path)
{
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(name, "rb");
	int c;
	(*env)->ReleaseStringUTFChars(env, path, name);
	lines = 0;
	widths[0] = 0;
	if (f == NULL)
		return -1;
	while ((c = fgetc(f)) != EOF && lines < LINES) {
		if (c == '\n') {
			if (++lines < LINES)
				widths[lines] = 0;
		} else if ((c & 0xF0) == 0xE0 && widths[lines] < WIDTH) {
			int c2 = fgetc(f), c3 = fgetc(f);
			table[lines][widths[lines]++] = ((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | (c3 & 0x3F);
		}
	}
	fclose(f);
	return lines;
}

JNIEXPORT void JNICALL Java_com_solvofen_application_ppj_inputtext_KoreaTest_ResteBuffer(
		JNIEnv *env, jclass cls)
{
	length = 0;
	initial = vowel = final = 0;
}

JNIEXPORT void JNICALL Java_com_solvofen_application_ppj_inputtext_KoreaTest_keyProc(
		JNIEnv *env, jclass cls, jint key)
{
	jchar c = (jchar) key, made;
	int i;
	if (indexOf(1, c) >= 0) {
		if (final) {
			/* A final before a vowel starts the next syllable; a compound final gives up its
			   second jamo. */
			jchar moved = final;
			final = 0;
			for (i = 3; i < lines; i++)
				if (widths[i] == 3 && table[i][2] == moved) {
					final = table[i][0];
					moved = table[i][1];
					break;
				}
			finish();
			initial = moved;
			vowel = c;
		} else if (vowel && (made = compound(vowel, c)) != 0) {
			vowel = made;
		} else if (initial && !vowel) {
			vowel = c;
		} else {
			finish();
			vowel = c;
		}
	} else if (indexOf(0, c) >= 0 || indexOf(2, c) >= 0) {
		if (initial && vowel && !final && indexOf(2, c) >= 0) {
			final = c;
		} else if (final && (made = compound(final, c)) != 0) {
			final = made;
		} else {
			finish();
			initial = c;
		}
	}
}

JNIEXPORT jbyteArray JNICALL Java_com_solvofen_application_ppj_inputtext_KoreaTest_getOutPutStr(
		JNIEnv *env, jclass cls)
{
	jchar all[MAX + 1];
	jbyte bytes[2 * (MAX + 1)];
	int n, i;
	jbyteArray result;
	for (n = 0; n < length; n++)
		all[n] = text[n];
	n += syllable(all + n);
	for (i = 0; i < n; i++) {
		bytes[2 * i] = (jbyte) (all[i] >> 8);
		bytes[2 * i + 1] = (jbyte) all[i];
	}
	result = (*env)->NewByteArray(env, 2 * n);
	(*env)->SetByteArrayRegion(env, result, 0, 2 * n, bytes);
	return result;
}
