/*
 * Stand-in for HP's PML driver library (libPMLJNI), which the DevKit's
 * com.hp.webapp.tablerock.devkit.pml.PMLAttribute loads with
 * System.loadLibrary("PMLJNI") to read and write a printer's PML objects
 * (Printer Management Language) and to be told when they change.
 *
 * There is no printer behind it: the library keeps the printer's side itself,
 * a small table of PML objects, one per OID, shared by every handle that
 * registers in this process.  A handle asks to be notified of an object with
 * PMLEnableNotification; when a set (from any handle) changes the object's
 * value, the change is kept for each handle notified of it, and
 * PMLCheckTraps (called by the attribute's traps thread) hands it to the
 * attribute by calling back its trapsHandler(String oid, Object value).
 *
 * PML data types, as PMLAttribute.setValue routes them:
 *   0 object identifier, 5 binary          -> byte[]
 *   1 enumeration, 2 signed integer,
 *   8 collection                           -> Integer
 *   3 real                                 -> Float
 *   4 string                               -> String
 * The set functions return 0 when the value is stored, or a negative PML
 * error: -1 no such handle, -2 no such object, -3 value of another type.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define PML_OBJECT_IDENTIFIER  0
#define PML_ENUMERATION        1
#define PML_SIGNED_INTEGER     2
#define PML_REAL               3
#define PML_STRING             4
#define PML_BINARY             5
#define PML_COLLECTION         8

#define PML_OK                 0
#define PML_ERR_HANDLE        -1
#define PML_ERR_OBJECT        -2
#define PML_ERR_TYPE          -3

#define MAX_HANDLES           64
#define MAX_VALUE            128

typedef struct {
    const char    *oid;
    int            type;
    int            ival;
    float          fval;
    char           sval[MAX_VALUE];
    unsigned char  bval[MAX_VALUE];
    int            blen;
    /* bit h set: handle h+1 is notified of / has a change pending for this object */
    unsigned long long notify;
    unsigned long long pending;
} PmlObject;

/* The printer's PML objects (an HP LaserJet 4000) */
static PmlObject objects[] = {
    { "1.1.1.1", PML_STRING,         0, 0.0f, "HP LaserJet 4000" },         /* model name */
    { "1.1.1.2", PML_STRING,         0, 0.0f, "Office printer" },           /* device name */
    { "1.1.2.1", PML_ENUMERATION,    1 },                                   /* printer status: 1 ready, 2 busy, 3 error */
    { "1.1.2.2", PML_COLLECTION,     0 },                                   /* status bits: 0 paper out, 1 door open, 2 toner low */
    { "1.1.3.1", PML_SIGNED_INTEGER, 15 },                                  /* sleep delay, minutes */
    { "1.1.3.2", PML_REAL,           0, 1.5f },                             /* toner density */
    { "1.1.4.1", PML_BINARY,         0, 0.0f, "",
      { 0x00, 0x60, 0xb0, 0x12, 0x34, 0x56 }, 6 },                          /* hardware address */
};
#define NUM_OBJECTS ((int)(sizeof(objects) / sizeof(objects[0])))

/* registered handles: the address each was registered with ("" when free) */
static char handles[MAX_HANDLES][MAX_VALUE];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int validHandle(int handle)
{
    return handle >= 1 && handle <= MAX_HANDLES && handles[handle - 1][0] != '\0';
}

static PmlObject *findObject(JNIEnv *env, jstring oid)
{
    PmlObject *found = NULL;
    const char *name;
    int ii;

    if (oid == NULL)
        return NULL;
    name = (*env)->GetStringUTFChars(env, oid, NULL);
    if (name == NULL)
        return NULL;
    for (ii = 0; ii < NUM_OBJECTS; ii++) {
        if (strcmp(objects[ii].oid, name) == 0) {
            found = &objects[ii];
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, oid, name);
    return found;
}

/* the Java value of an object (a copy taken under the lock) */
static jobject toJava(JNIEnv *env, const PmlObject *obj)
{
    jclass cls;
    jbyteArray bytes;

    switch (obj->type) {
    case PML_ENUMERATION:
    case PML_SIGNED_INTEGER:
    case PML_COLLECTION:
        cls = (*env)->FindClass(env, "java/lang/Integer");
        return (*env)->CallStaticObjectMethod(env, cls,
                (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;"), obj->ival);
    case PML_REAL:
        cls = (*env)->FindClass(env, "java/lang/Float");
        return (*env)->CallStaticObjectMethod(env, cls,
                (*env)->GetStaticMethodID(env, cls, "valueOf", "(F)Ljava/lang/Float;"), obj->fval);
    case PML_STRING:
        return (*env)->NewStringUTF(env, obj->sval);
    default:
        bytes = (*env)->NewByteArray(env, obj->blen);
        if (bytes != NULL)
            (*env)->SetByteArrayRegion(env, bytes, 0, obj->blen, (const jbyte *)obj->bval);
        return bytes;
    }
}

/* which Java type a PML data type travels as */
static int typeClass(int type)
{
    switch (type) {
    case PML_ENUMERATION:
    case PML_SIGNED_INTEGER:
    case PML_COLLECTION:
        return PML_SIGNED_INTEGER;
    case PML_REAL:
    case PML_STRING:
        return type;
    default:
        return PML_BINARY;
    }
}

/*
 * Finds the object to set and checks the handle and type; on success returns
 * with the lock held.
 */
static int beginSet(JNIEnv *env, jint handle, jstring oid, int dataType, PmlObject **obj)
{
    pthread_mutex_lock(&lock);
    if (!validHandle(handle)) {
        pthread_mutex_unlock(&lock);
        return PML_ERR_HANDLE;
    }
    *obj = findObject(env, oid);
    if (*obj == NULL) {
        pthread_mutex_unlock(&lock);
        return PML_ERR_OBJECT;
    }
    if (typeClass((*obj)->type) != typeClass(dataType)) {
        pthread_mutex_unlock(&lock);
        return PML_ERR_TYPE;
    }
    return PML_OK;
}

/* a changed value is pending for every handle notified of the object */
static int endSet(PmlObject *obj, int changed)
{
    if (changed)
        obj->pending |= obj->notify;
    pthread_mutex_unlock(&lock);
    return PML_OK;
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLRegister
  (JNIEnv *env, jobject self, jstring port)
{
    const char *address;
    int handle = 0;
    int ii;

    if (port == NULL)
        return 0;
    address = (*env)->GetStringUTFChars(env, port, NULL);
    if (address == NULL)
        return 0;
    pthread_mutex_lock(&lock);
    for (ii = 0; ii < MAX_HANDLES && address[0] != '\0'; ii++) {
        if (handles[ii][0] == '\0') {
            strncpy(handles[ii], address, MAX_VALUE - 1);
            handle = ii + 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, port, address);
    return handle;
}

JNIEXPORT void JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLUnRegister
  (JNIEnv *env, jobject self, jint handle)
{
    unsigned long long bit;
    int ii;

    pthread_mutex_lock(&lock);
    if (validHandle(handle)) {
        bit = 1ULL << (handle - 1);
        for (ii = 0; ii < NUM_OBJECTS; ii++) {
            objects[ii].notify &= ~bit;
            objects[ii].pending &= ~bit;
        }
        handles[handle - 1][0] = '\0';
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLGetObjectValue
  (JNIEnv *env, jobject self, jint handle, jstring oid)
{
    PmlObject copy;
    PmlObject *obj = NULL;

    pthread_mutex_lock(&lock);
    if (validHandle(handle))
        obj = findObject(env, oid);
    if (obj != NULL)
        copy = *obj;
    pthread_mutex_unlock(&lock);

    /* an object the printer lacks has no value */
    if (obj == NULL)
        return NULL;
    return toJava(env, &copy);
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLIntegerType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jint value, jint dataType)
{
    PmlObject *obj;
    int changed;
    int result = beginSet(env, handle, oid, dataType, &obj);

    if (result != PML_OK)
        return result;
    changed = obj->ival != value;
    obj->ival = value;
    return endSet(obj, changed);
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLFloatType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jfloat value, jint dataType)
{
    PmlObject *obj;
    int changed;
    int result = beginSet(env, handle, oid, dataType, &obj);

    if (result != PML_OK)
        return result;
    changed = obj->fval != value;
    obj->fval = value;
    return endSet(obj, changed);
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLStringType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jstring value, jint dataType)
{
    PmlObject *obj;
    const char *str;
    int changed;
    int result;

    if (value == NULL)
        return PML_ERR_TYPE;
    result = beginSet(env, handle, oid, dataType, &obj);
    if (result != PML_OK)
        return result;
    str = (*env)->GetStringUTFChars(env, value, NULL);
    if (str == NULL)
        return endSet(obj, 0);
    changed = strncmp(obj->sval, str, MAX_VALUE - 1) != 0;
    strncpy(obj->sval, str, MAX_VALUE - 1);
    obj->sval[MAX_VALUE - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, value, str);
    return endSet(obj, changed);
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLByteArrayType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jbyteArray value, jint dataType)
{
    PmlObject *obj;
    unsigned char buf[MAX_VALUE];
    int len;
    int changed;
    int result;

    if (value == NULL)
        return PML_ERR_TYPE;
    len = (*env)->GetArrayLength(env, value);
    if (len > MAX_VALUE)
        len = MAX_VALUE;
    (*env)->GetByteArrayRegion(env, value, 0, len, (jbyte *)buf);
    result = beginSet(env, handle, oid, dataType, &obj);
    if (result != PML_OK)
        return result;
    changed = obj->blen != len || memcmp(obj->bval, buf, len) != 0;
    memcpy(obj->bval, buf, len);
    obj->blen = len;
    return endSet(obj, changed);
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLEnableNotification
  (JNIEnv *env, jobject self, jint handle, jstring oid)
{
    PmlObject *obj = NULL;

    pthread_mutex_lock(&lock);
    if (validHandle(handle))
        obj = findObject(env, oid);
    if (obj != NULL) {
        obj->notify |= 1ULL << (handle - 1);
        obj->pending &= ~(1ULL << (handle - 1));
    }
    pthread_mutex_unlock(&lock);
    return obj != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLDisableNotification
  (JNIEnv *env, jobject self, jint handle, jstring oid)
{
    PmlObject *obj = NULL;

    pthread_mutex_lock(&lock);
    if (validHandle(handle))
        obj = findObject(env, oid);
    if (obj != NULL) {
        obj->notify &= ~(1ULL << (handle - 1));
        obj->pending &= ~(1ULL << (handle - 1));
    }
    pthread_mutex_unlock(&lock);
}

/*
 * Hands the changes pending for this handle to the attribute's
 * trapsHandler(oid, value); returns true if there were any.
 * The callbacks run without the lock, as the listeners they reach may read
 * or set objects again.
 */
JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLCheckTraps
  (JNIEnv *env, jobject self, jint handle)
{
    PmlObject traps[sizeof(objects) / sizeof(objects[0])];
    unsigned long long bit;
    jmethodID trapsHandler;
    jstring oid;
    jobject value;
    int count = 0;
    int ii;

    pthread_mutex_lock(&lock);
    if (validHandle(handle)) {
        bit = 1ULL << (handle - 1);
        for (ii = 0; ii < NUM_OBJECTS; ii++) {
            if (objects[ii].pending & bit) {
                objects[ii].pending &= ~bit;
                traps[count++] = objects[ii];
            }
        }
    }
    pthread_mutex_unlock(&lock);
    if (count == 0)
        return JNI_FALSE;

    trapsHandler = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
            "trapsHandler", "(Ljava/lang/String;Ljava/lang/Object;)V");
    if (trapsHandler == NULL)
        return JNI_FALSE;
    for (ii = 0; ii < count; ii++) {
        oid = (*env)->NewStringUTF(env, traps[ii].oid);
        value = toJava(env, &traps[ii]);
        (*env)->CallVoidMethod(env, self, trapsHandler, oid, value);
        if ((*env)->ExceptionCheck(env))
            return JNI_TRUE;
        (*env)->DeleteLocalRef(env, oid);
        (*env)->DeleteLocalRef(env, value);
    }
    return JNI_TRUE;
}
