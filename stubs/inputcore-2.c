/*
 * Stand-in for libinputcore-2, the pinyin engine behind com.baidu.input.PlumCore, which can't be
 * had. It is a plain table lookup, not an engine: init reads the files it is given (the COREFILE
 * assets, here pinyin.mb), UTF-8 text lines "pinyin word word ..."; find collects the words of
 * every line whose pinyin starts with the typed letters, and getstr hands them out by index.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_LINES 512
#define MAX_WORDS 4096

static char lines[MAX_LINES][256];
static struct { const char *key, *word; } words[MAX_WORDS];
static const char *found[MAX_WORDS];
static int lineCount, wordCount, foundCount;

JNIEXPORT jboolean JNICALL Java_com_baidu_input_PlumCore_init(JNIEnv *env, jclass cls, jint count, jobjectArray paths, jintArray sizes)
{
	int i;

	lineCount = wordCount = foundCount = 0;
	for (i = 0; i < count && i < (*env)->GetArrayLength(env, paths); i++) {
		jstring path = (*env)->GetObjectArrayElement(env, paths, i);
		const char *name;
		FILE *f;

		if (path == NULL)
			continue;
		name = (*env)->GetStringUTFChars(env, path, NULL);
		f = *name ? fopen(name, "r") : NULL;
		(*env)->ReleaseStringUTFChars(env, path, name);
		if (f == NULL)
			continue;
		while (lineCount < MAX_LINES && fgets(lines[lineCount], sizeof lines[0], f)) {
			char *key = strtok(lines[lineCount++], " \r\n"), *word;

			while (key && wordCount < MAX_WORDS && (word = strtok(NULL, " \r\n"))) {
				words[wordCount].key = key;
				words[wordCount++].word = word;
			}
		}
		fclose(f);
	}
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_baidu_input_PlumCore_find(JNIEnv *env, jclass cls, jbyteArray input)
{
	char typed[64] = { 0 };
	jsize len = (*env)->GetArrayLength(env, input);
	int i;

	(*env)->GetByteArrayRegion(env, input, 0, len < 63 ? len : 63, (jbyte *) typed);
	len = strlen(typed);
	foundCount = 0;
	for (i = 0; len > 0 && i < wordCount; i++)
		if (strncmp(words[i].key, typed, len) == 0)
			found[foundCount++] = words[i].word;
	return foundCount;
}

JNIEXPORT jstring JNICALL Java_com_baidu_input_PlumCore_getstr(JNIEnv *env, jclass cls, jint i)
{
	return (*env)->NewStringUTF(env, i >= 0 && i < foundCount ? found[i] : "");
}

JNIEXPORT jboolean JNICALL Java_com_baidu_input_PlumCore_destroy(JNIEnv *env, jclass cls)
{
	lineCount = wordCount = foundCount = 0;
	return JNI_TRUE;
}
