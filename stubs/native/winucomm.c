/*
 * Stand-in for winucomm, the Windows-only native library (winucomm.dll) behind the classes of
 * com.qualara.uitools.winutils. Built here as libwinucomm.so so that System.loadLibrary("winucomm")
 * finds it on java.library.path. Only the native methods those classes declare:
 * - the registry is a folder tree under the folder the setting winucomm.registry names
 *   (<folder>/<root>/<key, one folder a part>/<value>, a file holding the value's text);
 * - the application folders are ProgramData, AppData/Roaming and AppData/Local under user.home;
 * - the clipboard is the file the setting winucomm.clipboard names;
 * - help reports the topic on System.out and answers true;
 * - the OLE DB, ODBC and Dimensions dialogs answer as a user who cancelled.
 * The settings are Java system properties.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* a Java system property, copied into buf; 0 when it is not set */
static int property(JNIEnv *env, const char *name, char *buf, size_t size)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, sys, get,
                                                            (*env)->NewStringUTF(env, name));
    if (value == NULL) return 0;
    const char *s = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf, size, "%s", s);
    (*env)->ReleaseStringUTFChars(env, value, s);
    return 1;
}

/* <winucomm.registry>/<root>/<key>[/<value>], the key's backslashes made folder separators */
static int registryPath(JNIEnv *env, jstring root, jstring key, jstring value, char *buf, size_t size)
{
    if (!property(env, "winucomm.registry", buf, size) || root == NULL || key == NULL) return 0;
    jstring parts[3] = { root, key, value };
    for (int i = 0; i < 3 && parts[i] != NULL; i++) {
        const char *s = (*env)->GetStringUTFChars(env, parts[i], NULL);
        size_t len = strlen(buf);
        snprintf(buf + len, size - len, "/%s", s);
        (*env)->ReleaseStringUTFChars(env, parts[i], s);
    }
    for (char *p = buf; *p; p++) if (*p == '\\') *p = '/';
    return 1;
}

static jstring userPath(JNIEnv *env, const char *sub)
{
    char buf[4096];
    if (!property(env, "user.home", buf, sizeof buf)) return NULL;
    strncat(buf, sub, sizeof buf - strlen(buf) - 1);
    return (*env)->NewStringUTF(env, buf);
}

/* writes n bytes to the clipboard file; n 0 empties it */
static void keepOnClipboard(JNIEnv *env, const void *data, size_t n)
{
    char path[4096];
    if (!property(env, "winucomm.clipboard", path, sizeof path)) return;
    FILE *f = fopen(path, "wb");
    if (f == NULL) return;
    fwrite(data, 1, n, f);
    fclose(f);
}

JNIEXPORT jstring JNICALL Java_com_qualara_uitools_winutils_WindowsRegistryReader_readWinRegistry(
    JNIEnv *env, jobject self, jstring root, jstring key, jstring value)
{
    char path[4096], text[4096];
    struct stat st;
    if (value == NULL || !registryPath(env, root, key, value, path, sizeof path)) return NULL;
    FILE *f = stat(path, &st) == 0 && S_ISREG(st.st_mode) ? fopen(path, "r") : NULL;
    if (f == NULL) return NULL;
    size_t n = fread(text, 1, sizeof text - 1, f);
    fclose(f);
    while (n > 0 && (text[n - 1] == '\n' || text[n - 1] == '\r')) n--;
    text[n] = 0;
    return (*env)->NewStringUTF(env, text);
}

static int byName(const struct dirent **a, const struct dirent **b)
{
    return strcmp((*a)->d_name, (*b)->d_name);
}

JNIEXPORT jobjectArray JNICALL Java_com_qualara_uitools_winutils_WindowsRegistryReader_readSubKeysWinRegistry(
    JNIEnv *env, jobject self, jstring root, jstring key)
{
    char path[4096], sub[8192];
    struct dirent **list;
    struct stat st;
    if (!registryPath(env, root, key, NULL, path, sizeof path)) return NULL;
    int n = scandir(path, &list, NULL, byName);
    if (n < 0) return NULL;
    jobjectArray keys = NULL;
    for (int pass = 0; pass < 2; pass++) {     /* count the sub-folders, then fill them in */
        int count = 0;
        for (int i = 0; i < n; i++) {
            snprintf(sub, sizeof sub, "%s/%s", path, list[i]->d_name);
            if (list[i]->d_name[0] == '.' || stat(sub, &st) != 0 || !S_ISDIR(st.st_mode)) continue;
            if (pass == 1)
                (*env)->SetObjectArrayElement(env, keys, count, (*env)->NewStringUTF(env, list[i]->d_name));
            count++;
        }
        if (pass == 0)
            keys = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    }
    for (int i = 0; i < n; i++) free(list[i]);
    free(list);
    return keys;
}

JNIEXPORT jstring JNICALL Java_com_qualara_uitools_winutils_WindowsPathFinder_getCommonApplicationPath(
    JNIEnv *env, jobject self)
{
    return userPath(env, "/ProgramData");
}

JNIEXPORT jstring JNICALL Java_com_qualara_uitools_winutils_WindowsPathFinder_getUserApplicationPath(
    JNIEnv *env, jobject self)
{
    return userPath(env, "/AppData/Roaming");
}

JNIEXPORT jstring JNICALL Java_com_qualara_uitools_winutils_WindowsPathFinder_getUserLocalApplicationPath(
    JNIEnv *env, jobject self)
{
    return userPath(env, "/AppData/Local");
}

JNIEXPORT void JNICALL Java_com_qualara_uitools_winutils_BiffCopyHelper_setImageToClipboard(
    JNIEnv *env, jclass cls, jbyteArray image, jint imageType)
{
    if (image == NULL) return;
    jsize n = (*env)->GetArrayLength(env, image);
    jbyte *bytes = (*env)->GetByteArrayElements(env, image, NULL);
    keepOnClipboard(env, bytes, (size_t)n);
    (*env)->ReleaseByteArrayElements(env, image, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_qualara_uitools_winutils_BiffCopyHelper_emptyClipboard(
    JNIEnv *env, jclass cls)
{
    keepOnClipboard(env, "", 0);
}

JNIEXPORT void JNICALL Java_com_qualara_uitools_winutils_EmfCopyHelper_setEmfToClipboard(
    JNIEnv *env, jclass cls, jstring fileName)
{
    if (fileName == NULL) return;
    const char *name = (*env)->GetStringUTFChars(env, fileName, NULL);
    FILE *f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, fileName, name);
    if (f == NULL) return;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    rewind(f);
    char *data = malloc(n > 0 ? n : 1);
    n = (long)fread(data, 1, n, f);
    fclose(f);
    keepOnClipboard(env, data, n);
    free(data);
}

JNIEXPORT jboolean JNICALL Java_com_qualara_uitools_winutils_ChmHelpLauncher_launchHelp(
    JNIEnv *env, jobject self, jstring helpTopic, jboolean waitForExit)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
        (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
                                            "(Ljava/lang/Object;)V");
    const char *s = helpTopic == NULL ? NULL : (*env)->GetStringUTFChars(env, helpTopic, NULL);
    char line[4096];
    snprintf(line, sizeof line, "winucomm: help topic %s", s == NULL ? "(none)" : s);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, helpTopic, s);
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_qualara_uitools_winutils_LaunchOLEDB_loadOLEDB(
    JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_qualara_uitools_winutils_LaunchOLEDB_saveOleDbDataSource(
    JNIEnv *env, jobject self, jstring dataSource, jstring password)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_qualara_uitools_winutils_LaunchOLEDB_launchOdbcAdministrator(
    JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_qualara_uitools_winutils_DimensionsDataModelInterface_promptForConnectionString(
    JNIEnv *env, jobject self, jstring model)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_qualara_uitools_winutils_DimensionsDataModelInterface_getVariableList(
    JNIEnv *env, jobject self, jstring mdmDocName)
{
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "[Ljava/lang/Object;"), NULL);
}
