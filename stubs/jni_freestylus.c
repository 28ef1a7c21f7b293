/*
 * Stand-in for the handwriting recogniser libjni_freestylus (com.jalmetor.FreeStylus), whose
 * library can't be had. It is not a recogniser engine: it splits the ink into strokes, sorts
 * each stroke into one of the five stroke classes (h horizontal, s vertical, p left-falling,
 * d dot or right-falling, z turning) from its start, end and path length, and looks the class
 * sequence up in a small table of simple characters. Candidates: exact sequences first, then
 * sequences of the same length with one stroke different, then longer ones that start with it.
 *
 * Ink: x,y pairs of shorts; (-1,0) ends a stroke, (-1,-1) ends the ink.
 * Result: UTF-16 big-endian candidates, each followed by U+0000; the count is returned.
 */
#include <jni.h>
#include <string.h>
#include <uchar.h>

#define MAX_STROKES 32

static const struct {
	const char *strokes;
	char16_t ch;
} table[] = {
	{"h", u'一'}, {"hh", u'二'}, {"hhh", u'三'}, {"s", u'丨'}, {"p", u'丿'}, {"z", u'乙'},
	{"hs", u'十'}, {"hs", u'丁'}, {"hz", u'七'}, {"hp", u'厂'}, {"sd", u'卜'}, {"pd", u'人'},
	{"pd", u'入'}, {"pd", u'八'}, {"zd", u'又'}, {"hhs", u'干'}, {"hhs", u'于'}, {"hsh", u'土'},
	{"hsh", u'士'}, {"hsh", u'工'}, {"hsd", u'下'}, {"shh", u'上'}, {"hpd", u'大'}, {"phs", u'千'},
	{"pss", u'川'}, {"spd", u'小'}, {"szh", u'口'}, {"szs", u'山'}, {"dhp", u'广'}, {"pds", u'个'},
	{"hhsh", u'王'}, {"hhhs", u'丰'}, {"hhpd", u'天'}, {"hhpd", u'夫'}, {"hspd", u'木'},
	{"phhs", u'午'}, {"szhh", u'日'}, {"szhs", u'中'}, {"dhpd", u'文'}, {"dhpd", u'六'},
	{"dhzp", u'方'}, {"dppd", u'火'}, {"hspdh", u'本'}, {"hhspd", u'未'}, {"hhspd", u'末'},
	{"phspd", u'禾'}, {"szhsh", u'田'}, {"szhsh", u'由'}, {"szhhs", u'甲'}, {"szhhs", u'申'},
};

static jint recogMode = 2;
static char drawn[MAX_STROKES + 1];

static float absf(float v)
{
	return v < 0 ? -v : v;
}

/* length of (dx,dy) within 8%, so that no maths library is needed */
static float dist(float dx, float dy)
{
	dx = absf(dx);
	dy = absf(dy);
	return dx > dy ? dx + 0.41f * dy : dy + 0.41f * dx;
}

JNIEXPORT jint JNICALL Java_com_jalmetor_FreeStylus_SetRecogMode(JNIEnv *env, jclass cls, jint mode)
{
	recogMode = mode;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_jalmetor_FreeStylus_GetRecogMode(JNIEnv *env, jclass cls)
{
	return recogMode;
}

JNIEXPORT jint JNICALL Java_com_jalmetor_FreeStylus_SetWorkSpace(JNIEnv *env, jclass cls, jlongArray space, jlong size)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_jalmetor_FreeStylus_SetRecogRange(JNIEnv *env, jclass cls, jlong range)
{
	return 0;
}

/* start, end and path length of each stroke, then the class of each into drawn */
JNIEXPORT jint JNICALL Java_com_jalmetor_FreeStylus_Recognize(JNIEnv *env, jclass cls, jshortArray ink)
{
	jsize n = (*env)->GetArrayLength(env, ink) / 2 * 2;
	jshort pts[4096];
	float sx[MAX_STROKES], sy[MAX_STROKES], ex[MAX_STROKES], ey[MAX_STROKES], len[MAX_STROKES];
	int count = 0, open = 0, minX = 32767, minY = 32767, maxX = -1, maxY = -1;

	if (n > 4096)
		n = 4096;
	(*env)->GetShortArrayRegion(env, ink, 0, n, pts);
	for (int i = 0; i < n; i += 2) {
		int x = pts[i], y = pts[i + 1];
		if (x == -1) {
			if (open)
				count++;
			open = 0;
			if (y == -1 || count == MAX_STROKES)
				break;
			continue;
		}
		if (!open) {
			sx[count] = ex[count] = x;
			sy[count] = ey[count] = y;
			len[count] = 0;
			open = 1;
		}
		len[count] += dist(x - ex[count], y - ey[count]);
		ex[count] = x;
		ey[count] = y;
		if (x < minX) minX = x;
		if (x > maxX) maxX = x;
		if (y < minY) minY = y;
		if (y > maxY) maxY = y;
	}

	float size = (maxX - minX > maxY - minY ? maxX - minX : maxY - minY) + 1;
	for (int k = 0; k < count; k++) {
		float dx = ex[k] - sx[k], dy = ey[k] - sy[k];
		if (len[k] < size / 5)
			drawn[k] = 'd';
		else if (len[k] > 1.3f * dist(dx, dy) + 4)
			drawn[k] = 'z';
		else if (absf(dy) * 2 <= absf(dx))
			drawn[k] = 'h';
		else if (absf(dx) * 2 <= absf(dy))
			drawn[k] = 's';
		else if (dx < 0)
			drawn[k] = 'p';
		else
			drawn[k] = dy > 0 ? 'd' : 'h';
	}
	drawn[count] = 0;
	return count;
}

static int matches(const char *entry, int tier)
{
	size_t n = strlen(drawn), m = strlen(entry);
	int differ = 0;

	if (tier == 2)
		return m > n && strncmp(entry, drawn, n) == 0;
	if (m != n)
		return 0;
	for (size_t i = 0; i < n; i++)
		differ += entry[i] != drawn[i];
	return differ == tier;
}

JNIEXPORT jint JNICALL Java_com_jalmetor_FreeStylus_GetResult(JNIEnv *env, jclass cls, jint max, jbyteArray result)
{
	jsize room = (*env)->GetArrayLength(env, result) / 4;
	jbyte out[sizeof(table) / sizeof(table[0]) * 4];
	int count = 0;

	if (max > room)
		max = room;
	if (drawn[0] == 0)
		return 0;
	for (int tier = 0; tier < 3; tier++) {
		for (size_t i = 0; i < sizeof(table) / sizeof(table[0]) && count < max; i++) {
			if (!matches(table[i].strokes, tier))
				continue;
			out[count * 4] = (jbyte) (table[i].ch >> 8);
			out[count * 4 + 1] = (jbyte) (table[i].ch & 0xFF);
			out[count * 4 + 2] = 0;
			out[count * 4 + 3] = 0;
			count++;
		}
	}
	(*env)->SetByteArrayRegion(env, result, 0, count * 4, out);
	return count;
}
