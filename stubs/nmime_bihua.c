/*
 * Stand-in for libnmime_bihua, the stroke-count engine behind BiHua, which can't be had. It is a
 * plain table lookup: Initialize reads the given file (assets/bihua.mb), GBK text with one line
 * per stroke count, the count and then the characters with that many strokes; the highest count
 * in it is the maximum. GetCharsByStrokeCnt writes a count's characters as GBK pairs, then 00 00.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_COUNT 64

static char chars[MAX_COUNT + 1][1024];
static int maxCount;

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BiHua_Initialize(JNIEnv *env, jclass cls, jstring path)
{
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(name, "r");
	char line[1100], text[1024];
	int n;

	(*env)->ReleaseStringUTFChars(env, path, name);
	memset(chars, 0, sizeof chars);
	maxCount = 0;
	if (f == NULL)
		return 0;
	while (fgets(line, sizeof line, f))
		if (sscanf(line, "%d %1023s", &n, text) == 2 && n > 0 && n <= MAX_COUNT) {
			strcpy(chars[n], text);
			if (n > maxCount)
				maxCount = n;
		}
	fclose(f);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BiHua_Uninitialize(JNIEnv *env, jclass cls)
{
	maxCount = 0;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BiHua_getMaxStrokeCount(JNIEnv *env, jclass cls)
{
	return maxCount;
}

static const char *charsOf(int n)
{
	return n > 0 && n <= maxCount ? chars[n] : "";
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BiHua_getCharsBufferSize(JNIEnv *env, jclass cls, jint n)
{
	return strlen(charsOf(n)) + 2;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BiHua_GetCharsByStrokeCnt(JNIEnv *env, jclass cls, jint n, jbyteArray buf)
{
	int len = strlen(charsOf(n)), room = ((*env)->GetArrayLength(env, buf) - 2) & ~1;

	if (len > room)
		len = room;
	if (len > 0)
		(*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *) charsOf(n));
	return len;
}
