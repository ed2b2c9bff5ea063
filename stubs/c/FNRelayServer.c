/*
 * Stand-in for the P2P relay vendor's FNRelayServer library: the natives FNRelayServer's callers
 * use. A relay service for a P2P ID answers with the local port where the device is reached,
 * which the tunnel agent (P2PTunnelAPIs) looks up in the P2P settings file, stubs/p2p.properties
 * or the file the system property p2p.settings names; an unknown ID fails with -1.
 */
#include <jni.h>

int p2p_port_of(const char *settings, const char *id);

static int agents = 0;

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_InitP2PAgent(JNIEnv *env, jclass cls, jint n)
{
	agents = n;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_DeinitP2PAgent(JNIEnv *env, jclass cls)
{
	agents = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_init(JNIEnv *env, jobject obj)
{
	return 0;
}

static jint start(JNIEnv *env, jstring id)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
			(*env)->NewStringUTF(env, "p2p.settings"), (*env)->NewStringUTF(env, "stubs/p2p.properties"));
	const char *settings = (*env)->GetStringUTFChars(env, path, NULL);
	const char *uid = (*env)->GetStringUTFChars(env, id, NULL);
	jint port = agents > 0 ? p2p_port_of(settings, uid) : -1;

	(*env)->ReleaseStringUTFChars(env, id, uid);
	(*env)->ReleaseStringUTFChars(env, path, settings);
	return port;
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_startService(JNIEnv *env, jobject obj, jstring id, jint port)
{
	return start(env, id);
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_startService2(JNIEnv *env, jobject obj, jstring id, jint port,
		jboolean loopback, jint local_port)
{
	return start(env, id);
}

JNIEXPORT void JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_stopService(JNIEnv *env, jobject obj)
{
}
