/*
 * Stand-in for the maker's native SVS client library libxdsvsclient, which no registry serves: it
 * defines the JNI entry point of every native method of com.ralvalor.svs.api.XvfApi so that the
 * binding loads and each call reaches it, for running and testing the SDK here. initialize and
 * openSession hand back handles, closeSession and finalize release them. There is no server
 * behind it, so every other call answers XvfApiCode.GM_ERROR_CONN.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define GM_SUCCESS 0
#define GM_ERROR_CONN 0x0400001E

/* what a handle from initialize or a session from openSession points at */
struct xvf_handle {
    jlong owner;
};

static jint hand_back(JNIEnv *env, jlongArray out, jlong owner)
{
    struct xvf_handle *h = malloc(sizeof *h);
    jlong value = (jlong) (intptr_t) h;
    if (h == NULL)
        return GM_ERROR_CONN;
    h->owner = owner;
    (*env)->SetLongArrayRegion(env, out, 0, 1, &value);
    return GM_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_initialize(JNIEnv *env, jobject self, jstring config, jlongArray handle)
{
    return hand_back(env, handle, 0);
}

JNIEXPORT void JNICALL Java_com_ralvalor_svs_api_XvfApi_finalize(JNIEnv *env, jobject self, jlong handle)
{
    free((void *) (intptr_t) handle);
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_openSession(JNIEnv *env, jobject self, jlong handle, jlongArray session)
{
    return hand_back(env, session, handle);
}

JNIEXPORT void JNICALL Java_com_ralvalor_svs_api_XvfApi_closeSession(JNIEnv *env, jobject self, jlong session)
{
    free((void *) (intptr_t) session);
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_relateApp(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jintArray a4, jbyteArray a5, jintArray a6, jbyteArray a7, jintArray a8, jbyteArray a9, jintArray a10, jbyteArray a11, jintArray a12, jbyteArray a13, jintArray a14, jbyteArray a15, jintArray a16)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_exportAppCertByUsage(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jbyteArray a5, jintArray a6)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_relateAppWithConfig(JNIEnv *env, jobject self, jlong a1, jintArray a2, jbyteArray a3, jintArray a4, jbyteArray a5, jintArray a6, jbyteArray a7, jintArray a8, jbyteArray a9, jintArray a10, jbyteArray a11, jintArray a12, jbyteArray a13, jintArray a14)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_exportAppCertByUsageWithConfig(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jintArray a4)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_exportCert(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jbyteArray a4, jint a5, jbyteArray a6, jintArray a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_parseCert(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jbyteArray a5, jintArray a6)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_validateCert(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jintArray a5)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signData(JNIEnv *env, jobject self, jlong a1, jint a2, jint a3, jbyteArray a4, jint a5, jbyteArray a6, jint a7, jbyteArray a8, jintArray a9)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedData(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jbyteArray a5, jint a6, jbyteArray a7, jint a8, jbyteArray a9, jint a10, jint a11)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signDataInit(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jbyteArray a5, jint a6, jbyteArray a7, jint a8)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signDataUpdate(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signDataFinal(JNIEnv *env, jobject self, jlong a1, jint a2, jint a3, jbyteArray a4, jint a5, jbyteArray a6, jintArray a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedDataInit(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jbyteArray a5, jint a6, jbyteArray a7, jint a8)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedDataUpdate(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedDataFinal(JNIEnv *env, jobject self, jlong a1, jint a2, jint a3, jbyteArray a4, jint a5, jbyteArray a6, jint a7, jbyteArray a8, jint a9, jint a10)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signMessage(JNIEnv *env, jobject self, jlong a1, jint a2, jint a3, jbyteArray a4, jint a5, jbyteArray a6, jint a7, jint a8, jint a9, jint a10, jint a11, jint a12, jbyteArray a13, jintArray a14)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedMessage(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jbyteArray a9, jint a10)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signMessageInit(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jbyteArray a5, jint a6, jbyteArray a7, jint a8)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signMessageUpdate(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_signMessageFinal(JNIEnv *env, jobject self, jlong a1, jint a2, jint a3, jbyteArray a4, jint a5, jbyteArray a6, jintArray a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedMessageInit(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jbyteArray a5, jint a6, jbyteArray a7, jint a8)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedMessageUpdate(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifySignedMessageFinal(JNIEnv *env, jobject self, jlong a1, jint a2, jint a3, jbyteArray a4, jint a5, jbyteArray a6, jint a7, jbyteArray a8, jint a9)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_encryptSingleData(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jint a5, jint a6, jbyteArray a7, jbyteArray a8, jint a9, jbyteArray a10, jintArray a11, jbyteArray a12, jintArray a13)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_decryptSingleData(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jint a5, jint a6, jbyteArray a7, jint a8, jbyteArray a9, jbyteArray a10, jint a11, jbyteArray a12, jintArray a13)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_encryptMultiDataInit(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jint a5, jbyteArray a6, jbyteArray a7, jintArray a8, jlongArray a9)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_encryptMultiDataUpdate(JNIEnv *env, jobject self, jlong a1, jlong a2, jbyteArray a3, jint a4, jbyteArray a5, jintArray a6)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_encryptMultiDataFinal(JNIEnv *env, jobject self, jlong a1, jlong a2, jbyteArray a3, jintArray a4)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_decryptMultiDataInit(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jint a5, jint a6, jbyteArray a7, jbyteArray a8, jint a9, jlongArray a10)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_decryptMultiDataUpdate(JNIEnv *env, jobject self, jlong a1, jlong a2, jbyteArray a3, jint a4, jbyteArray a5, jintArray a6)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_decryptMultiDataFinal(JNIEnv *env, jobject self, jlong a1, jlong a2, jbyteArray a3, jintArray a4)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_createTimeStampRequest(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jbyteArray a5, jint a6, jint a7, jbyteArray a8, jintArray a9)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_createTimeStampResp(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jint a5, jint a6, jbyteArray a7, jint a8, jbyteArray a9, jintArray a10)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_verifyTimeStamp(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jbyteArray a5, jint a6, jint a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_getTimeStampInfo(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jbyteArray a4, jintArray a5, jbyteArray a6, jintArray a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_getTimeStampDetail(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jbyteArray a5, jintArray a6)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_encryptDataInit(JNIEnv *env, jobject self, jlong a1, jbyteArray a2, jint a3, jint a4, jint a5, jint a6, jbyteArray a7, jbyteArray a8, jintArray a9, jintArray a10)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_encryptDataUpdate(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jbyteArray a4, jint a5, jbyteArray a6, jintArray a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_encryptDataFinal(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jbyteArray a4, jint a5, jbyteArray a6, jintArray a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_decryptDataInit(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jint a4, jint a5, jint a6, jbyteArray a7, jbyteArray a8, jint a9, jintArray a10)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_decryptDataUpdate(JNIEnv *env, jobject self, jlong a1, jint a2, jbyteArray a3, jbyteArray a4, jint a5, jbyteArray a6, jintArray a7)
{
    return GM_ERROR_CONN;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_svs_api_XvfApi_decryptDataFinal(JNIEnv *env, jobject self, jlong a1, jint a2)
{
    return GM_ERROR_CONN;
}
