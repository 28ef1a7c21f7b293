/*
 * Stand-in for libnmime_gupinyin, which can't be had. PinYinTest only loads it and declares no
 * native methods, so the library is empty.
 */
#include <jni.h>
