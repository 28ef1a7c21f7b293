/*
 * Stand-in for libjni_lianxiang, the associated-words (lianxiang) library behind
 * JalmeTorLianxiang, which can't be had. getLianxiangString writes, one per line, the words of a
 * small built-in list that start with the committed text and go on past it.
 */
#include <jni.h>
#include <uchar.h>

static const char16_t *const words[] = {
	u"中国", u"中国人", u"中文", u"中心", u"中间", u"中学",
	u"人民", u"人们", u"人口", u"我们", u"你们", u"他们", u"你好",
	u"国家", u"国际", u"学生", u"学习", u"学校", u"工作", u"生活",
	u"大家", u"大学", u"可以", u"没有", u"什么", u"现在", u"知道",
	u"问题", u"朋友", u"电话", u"电脑", u"今天", u"明天", u"时间",
	u"谢谢", u"再见", u"老师", u"汉字", u"拼音", u"输入", u"输入法",
};

JNIEXPORT jint JNICALL Java_com_solvofen_application_input_pinpinime_JalmeTorLianxiang_getLianxiangString(
		JNIEnv *env, jclass cls, jcharArray in, jcharArray out, jcharArray config)
{
	jchar input[64] = { 0 }, result[512];
	jsize inLen = (*env)->GetArrayLength(env, in), max = (*env)->GetArrayLength(env, out) - 1;
	int len = 0, n = 0, count = 0, i, j;

	if (max > 511)
		max = 511;
	(*env)->GetCharArrayRegion(env, in, 0, inLen < 63 ? inLen : 63, input);
	while (input[len])
		len++;
	for (i = 0; i < sizeof words / sizeof words[0]; i++) {
		const char16_t *word = words[i];
		int wordLen = 0;

		while (word[wordLen])
			wordLen++;
		for (j = 0; j < len && j < wordLen && word[j] == input[j]; j++)
			;
		if (j < len || wordLen == len || n + (n > 0) + wordLen > max)
			continue;
		if (n > 0)
			result[n++] = '\n';
		for (j = 0; j < wordLen; j++)
			result[n++] = word[j];
		count++;
	}
	(*env)->SetCharArrayRegion(env, out, 0, n, result);
	return count;
}
