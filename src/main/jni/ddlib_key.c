/* 本地密钥库: Common.getKey() 返回参数与配置加密所用的密钥 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_lorranix_ddlib_beida_common_Common_getKey(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "dd1ib-be1da-2o14");
}
