/*
 * Stand-in for libnmime_bushou, the radical engine behind BuShou, which can't be had. It is a
 * plain table lookup: Initialise reads the given file (assets/bushou.mb), GBK text with lines
 * "radical-strokes radical remaining-strokes characters". The radicals of a stroke count come back
 * as 8-byte records (the GBK radical, then zeros); a record and a remaining stroke count give the
 * characters of that line as GBK pairs, then 00 00.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_LINES 256

static struct { int strokes, rest; char radical[3], chars[256]; } lines[MAX_LINES];
static int lineCount;

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BuShou_Initialise(JNIEnv *env, jclass cls, jstring path)
{
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(name, "r");
	char line[300];

	(*env)->ReleaseStringUTFChars(env, path, name);
	lineCount = 0;
	if (f == NULL)
		return 0;
	while (lineCount < MAX_LINES && fgets(line, sizeof line, f))
		if (sscanf(line, "%d %2s %d %255s", &lines[lineCount].strokes, lines[lineCount].radical,
				&lines[lineCount].rest, lines[lineCount].chars) == 4)
			lineCount++;
	fclose(f);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BuShou_Uninitialise(JNIEnv *env, jclass cls)
{
	lineCount = 0;
	return 1;
}

/* Writes (when records is not NULL) up to max records of the distinct radicals with n strokes. */
static int parts(int n, jbyte *records, int max)
{
	int count = 0, i, j;

	for (i = 0; i < lineCount && count < max; i++) {
		if (lines[i].strokes != n)
			continue;
		for (j = 0; j < i && (lines[j].strokes != n || strcmp(lines[j].radical, lines[i].radical)); j++)
			;
		if (j < i)
			continue;
		if (records)
			memcpy(records + 8 * count, lines[i].radical, 2);
		count++;
	}
	return count;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BuShou_GetPartNumByStrokeCnt(JNIEnv *env, jclass cls, jint n)
{
	return parts(n, NULL, MAX_LINES);
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BuShou_GetPartByStrokeCount(JNIEnv *env, jclass cls, jint n, jbyteArray buf, jint bufLen)
{
	jbyte records[8 * MAX_LINES] = { 0 };
	int count = parts(n, records, (*env)->GetArrayLength(env, buf) / 8);

	(*env)->SetByteArrayRegion(env, buf, 0, 8 * count, records);
	return count;
}

static const char *charsOf(JNIEnv *env, jbyteArray part, int rest)
{
	char radical[3] = { 0 };
	int i;

	(*env)->GetByteArrayRegion(env, part, 0, 2, (jbyte *) radical);
	for (i = 0; i < lineCount; i++)
		if (lines[i].rest == rest && strcmp(lines[i].radical, radical) == 0)
			return lines[i].chars;
	return "";
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BuShou_GetCharsBufferSize(JNIEnv *env, jclass cls, jbyteArray part, jint rest)
{
	return strlen(charsOf(env, part, rest)) + 2;
}

JNIEXPORT jint JNICALL Java_com_solvofen_application_ppj_inputtext_BuShou_GetCharsByRestCount(JNIEnv *env, jclass cls, jbyteArray part, jint rest, jbyteArray buf, jint bufLen)
{
	const char *chars = charsOf(env, part, rest);
	int len = strlen(chars), room = ((*env)->GetArrayLength(env, buf) - 2) & ~1;

	if (len > room)
		len = room;
	if (len > 0)
		(*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *) chars);
	return len;
}
