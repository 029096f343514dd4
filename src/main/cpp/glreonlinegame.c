/*
 * Native side of XposedDetector.getXposedStat(): 2 when Xposed is in the process, else 0.
 * Xposed shows as a mapped path with "XposedBridge" in /proc/self/maps, or as a class that the
 * calling thread's context class loader can load.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int maps_list_xposed(void) {
    char line[1024];
    int found = 0;
    FILE *maps = fopen("/proc/self/maps", "r");
    if (maps == NULL) {
        return 0;
    }
    while (!found && fgets(line, sizeof line, maps) != NULL) {
        found = strstr(line, "XposedBridge") != NULL;
    }
    fclose(maps);
    return found;
}

static int loader_loads_xposed(JNIEnv *env) {
    jclass thread_class = (*env)->FindClass(env, "java/lang/Thread");
    jmethodID current = (*env)->GetStaticMethodID(env, thread_class, "currentThread", "()Ljava/lang/Thread;");
    jmethodID get_loader = (*env)->GetMethodID(env, thread_class, "getContextClassLoader", "()Ljava/lang/ClassLoader;");
    jobject thread = (*env)->CallStaticObjectMethod(env, thread_class, current);
    jobject loader = (*env)->CallObjectMethod(env, thread, get_loader);
    if (loader == NULL) {
        return 0;
    }
    jclass loader_class = (*env)->FindClass(env, "java/lang/ClassLoader");
    jmethodID load_class = (*env)->GetMethodID(env, loader_class, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    jstring name = (*env)->NewStringUTF(env, "de.robv.android.xposed.XposedBridge");
    jobject found = (*env)->CallObjectMethod(env, loader, load_class, name);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return found != NULL;
}

JNIEXPORT jint JNICALL
Java_com_gl_reonlinegame_cheatdetector_XposedDetector_getXposedStat(JNIEnv *env, jclass clazz) {
    return (maps_list_xposed() || loader_loads_xposed(env)) ? 2 : 0;
}
