/*
 * Stand-in for the app's jsc-android JNI library (libjsc-android.so), the native side of
 * yapl.js.jscnative.JSEngine, written on Debian's JavaScriptCore C API (javascriptcoregtk-4.1)
 * for a JVM host (Robolectric, JUnit). It keeps the JS engine contract of the Kotlin classes in
 * yapl.js.jscnative: one JS context per JSEngine, results as JSCValue, JS errors as JSCException,
 * JS functions as JSCFunction, and the global yaplCall(name, ...args) that calls
 * yapl.android.api.YaplCall.call(Object[]).
 *
 * Build (from the project root):
 *   gcc -shared -fPIC -O2 -o libjsc-android.so stubs/jsc-android/jsc_android.c -I$JAVA_HOME/include
 *       -I$JAVA_HOME/include/linux $(pkg-config --cflags --libs javascriptcoregtk-4.1)
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <JavaScriptCore/JavaScript.h>

/* One JS context per JSEngine object, found through a weak reference to that object. */
struct engine {
    jweak self;
    JSGlobalContextRef ctx;
    struct engine *next;
};

static JavaVM *jvm;
/* All contexts share one group (one VM), so a JS function can be passed to any engine. */
static JSContextGroupRef group;
static struct engine *engines;
static pthread_mutex_t engines_lock = PTHREAD_MUTEX_INITIALIZER;
static unsigned long long function_count;
/* Java exception caught in yaplCall, thrown again when its evaluate/run returns to Java. */
static __thread jthrowable pending;

static jclass objectClass, booleanClass, doubleClass, valueClass, functionClass, exceptionClass, helperClass;
static jclass yaplCallClass;
static jmethodID objectToString, booleanValueOf, doubleValueOf, valueInit, functionInit, exceptionInit;
static jmethodID isNull, isBoolean, isNumber, isString, isObject, isFunction, toBoolean, toNumber, yaplCallMethod;
static jfieldID valueRaw, valueIsUndefined, valueIsNull, valueIsBoolean, valueIsNumber, valueIsString, functionHandle;

static jclass global_class(JNIEnv *env, const char *name)
{
    jclass local = (*env)->FindClass(env, name);
    return local ? (*env)->NewGlobalRef(env, local) : NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    const char *S = "Ljava/lang/String;";

    jvm = vm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    objectClass = global_class(env, "java/lang/Object");
    booleanClass = global_class(env, "java/lang/Boolean");
    doubleClass = global_class(env, "java/lang/Double");
    valueClass = global_class(env, "yapl/js/jscnative/JSCValue");
    functionClass = global_class(env, "yapl/js/jscnative/JSCFunction");
    exceptionClass = global_class(env, "yapl/js/jscnative/JSCException");
    helperClass = global_class(env, "yapl/js/jscnative/JNIHelper");
    if ((*env)->ExceptionCheck(env))
        return JNI_ERR;

    objectToString = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
    booleanValueOf = (*env)->GetStaticMethodID(env, booleanClass, "valueOf", "(Z)Ljava/lang/Boolean;");
    doubleValueOf = (*env)->GetStaticMethodID(env, doubleClass, "valueOf", "(D)Ljava/lang/Double;");
    valueInit = (*env)->GetMethodID(env, valueClass, "<init>", "(Ljava/lang/String;)V");
    functionInit = (*env)->GetMethodID(env, functionClass, "<init>", "(Ljava/lang/String;)V");
    exceptionInit = (*env)->GetMethodID(env, exceptionClass, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    isNull = (*env)->GetStaticMethodID(env, helperClass, "isNull", "(Ljava/lang/Object;)Z");
    isBoolean = (*env)->GetStaticMethodID(env, helperClass, "isBoolean", "(Ljava/lang/Object;)Z");
    isNumber = (*env)->GetStaticMethodID(env, helperClass, "isNumber", "(Ljava/lang/Object;)Z");
    isString = (*env)->GetStaticMethodID(env, helperClass, "isString", "(Ljava/lang/Object;)Z");
    isObject = (*env)->GetStaticMethodID(env, helperClass, "isObject", "(Ljava/lang/Object;)Z");
    isFunction = (*env)->GetStaticMethodID(env, helperClass, "isFunction", "(Ljava/lang/Object;)Z");
    toBoolean = (*env)->GetStaticMethodID(env, helperClass, "toBoolean", "(Ljava/lang/Object;)Z");
    toNumber = (*env)->GetStaticMethodID(env, helperClass, "toNumber", "(Ljava/lang/Object;)D");
    valueRaw = (*env)->GetFieldID(env, valueClass, "rawJavascript", S);
    valueIsUndefined = (*env)->GetFieldID(env, valueClass, "isUndefined", "Z");
    valueIsNull = (*env)->GetFieldID(env, valueClass, "isNull", "Z");
    valueIsBoolean = (*env)->GetFieldID(env, valueClass, "isBoolean", "Z");
    valueIsNumber = (*env)->GetFieldID(env, valueClass, "isNumber", "Z");
    valueIsString = (*env)->GetFieldID(env, valueClass, "isString", "Z");
    functionHandle = (*env)->GetFieldID(env, functionClass, "cppNativeHandle", "J");
    if ((*env)->ExceptionCheck(env))
        return JNI_ERR;

    group = JSContextGroupCreate();
    return JNI_VERSION_1_6;
}

/* ---- strings ---- */

static jstring java_string(JNIEnv *env, JSStringRef s)
{
    return (*env)->NewString(env, (const jchar *)JSStringGetCharactersPtr(s), (jsize)JSStringGetLength(s));
}

static JSStringRef js_string(JNIEnv *env, jstring s)
{
    const jchar *chars = (*env)->GetStringChars(env, s, NULL);
    JSStringRef result = JSStringCreateWithCharacters((const JSChar *)chars, (size_t)(*env)->GetStringLength(env, s));

    (*env)->ReleaseStringChars(env, s, chars);
    return result;
}

/* JS String(v), or "" when that throws (e.g. a Symbol). */
static jstring value_string(JNIEnv *env, JSContextRef ctx, JSValueRef v)
{
    JSStringRef s = JSValueToStringCopy(ctx, v, NULL);
    jstring result;

    if (!s)
        return (*env)->NewStringUTF(env, "");
    result = java_string(env, s);
    JSStringRelease(s);
    return result;
}

/* JSON.stringify(v), or NULL when that gives undefined or throws. */
static jstring json_string(JNIEnv *env, JSContextRef ctx, JSValueRef v, JSValueRef *exception)
{
    JSStringRef s = JSValueCreateJSONString(ctx, v, 0, exception);
    jstring result;

    if (!s)
        return NULL;
    result = java_string(env, s);
    JSStringRelease(s);
    return result;
}

/* ---- JS -> Java ---- */

/* A JS function crossing to Java: protected for good, since JSCFunction has no release hook. */
static jobject java_function(JNIEnv *env, JSContextRef ctx, JSObjectRef fn)
{
    char uuid[40];
    jstring id;
    jobject result;

    snprintf(uuid, sizeof uuid, "jsfunction-%llu", __atomic_add_fetch(&function_count, 1, __ATOMIC_RELAXED));
    id = (*env)->NewStringUTF(env, uuid);
    result = (*env)->NewObject(env, functionClass, functionInit, id);
    (*env)->DeleteLocalRef(env, id);
    if (!result)
        return NULL;
    JSValueProtect(ctx, fn);
    (*env)->SetLongField(env, result, functionHandle, (jlong)(intptr_t)fn);
    return result;
}

/* An argument of yaplCall as the handlers expect it. */
static jobject java_value(JNIEnv *env, JSContextRef ctx, JSValueRef v, JSValueRef *exception)
{
    switch (JSValueGetType(ctx, v)) {
    case kJSTypeBoolean:
        return (*env)->CallStaticObjectMethod(env, booleanClass, booleanValueOf, (jboolean)JSValueToBoolean(ctx, v));
    case kJSTypeNumber:
        return (*env)->CallStaticObjectMethod(env, doubleClass, doubleValueOf, JSValueToNumber(ctx, v, NULL));
    case kJSTypeString:
        return value_string(env, ctx, v);
    case kJSTypeObject:
        if (JSObjectIsFunction(ctx, (JSObjectRef)v))
            return java_function(env, ctx, (JSObjectRef)v);
        return json_string(env, ctx, v, exception);
    default: /* undefined, null */
        return NULL;
    }
}

/* A completion or return value as a JSCValue with its type flag set; objects as JSON text. */
static jobject java_result(JNIEnv *env, JSContextRef ctx, JSValueRef v)
{
    jfieldID flag = NULL;
    jstring raw = NULL;
    jobject result;

    switch (JSValueGetType(ctx, v)) {
    case kJSTypeUndefined: flag = valueIsUndefined; break;
    case kJSTypeNull: flag = valueIsNull; break;
    case kJSTypeBoolean: flag = valueIsBoolean; break;
    case kJSTypeNumber: flag = valueIsNumber; break;
    case kJSTypeString: flag = valueIsString; break;
    default: raw = json_string(env, ctx, v, NULL); break;
    }
    if (!raw)
        raw = value_string(env, ctx, v);
    result = (*env)->NewObject(env, valueClass, valueInit, raw);
    if (result && flag)
        (*env)->SetBooleanField(env, result, flag, JNI_TRUE);
    return result;
}

/* A property of a thrown value as text; NULL when missing (or, for line and column, not a number). */
static jstring error_property(JNIEnv *env, JSContextRef ctx, JSValueRef error, const char *name, int numeric)
{
    JSStringRef s;
    JSValueRef v;

    if (!JSValueIsObject(ctx, error))
        return NULL;
    s = JSStringCreateWithUTF8CString(name);
    v = JSObjectGetProperty(ctx, (JSObjectRef)error, s, NULL);
    JSStringRelease(s);
    if (!v || JSValueIsUndefined(ctx, v) || (numeric && !JSValueIsNumber(ctx, v)))
        return NULL;
    return value_string(env, ctx, v);
}

/* JSC writes an anonymous frame as "@file:line:column"; the contract has "file:line:column". */
static jstring stack_frames(JNIEnv *env, jstring stack)
{
    jsize i, n = 0, length = (*env)->GetStringLength(env, stack);
    jchar *chars = malloc((size_t)(length + 1) * sizeof *chars);
    jstring result;
    int start = 1;

    (*env)->GetStringRegion(env, stack, 0, length, chars);
    for (i = 0; i < length; i++) {
        if (!(start && chars[i] == '@'))
            chars[n++] = chars[i];
        start = chars[i] == '\n';
    }
    result = (*env)->NewString(env, chars, n);
    free(chars);
    return result;
}

static void throw_jsc_exception(JNIEnv *env, JSContextRef ctx, JSValueRef error)
{
    jstring empty = (*env)->NewStringUTF(env, "");
    jstring sourceURL = error_property(env, ctx, error, "sourceURL", 0);
    jstring message = error_property(env, ctx, error, "message", 0);
    jstring line = error_property(env, ctx, error, "line", 1);
    jstring column = error_property(env, ctx, error, "column", 1);
    jstring stack = error_property(env, ctx, error, "stack", 0);
    jobject exception = (*env)->NewObject(env, exceptionClass, exceptionInit,
            sourceURL ? sourceURL : empty, message ? message : value_string(env, ctx, error),
            line ? line : empty, column ? column : empty, stack ? stack_frames(env, stack) : empty);

    if (exception)
        (*env)->Throw(env, exception);
}

/* ---- Java -> JS ---- */

static jboolean is(JNIEnv *env, jmethodID predicate, jobject o)
{
    return (*env)->CallStaticBooleanMethod(env, helperClass, predicate, o);
}

/* A JSCValue back to the JS value it stands for. */
static JSValueRef js_from_result(JNIEnv *env, JSContextRef ctx, jobject o)
{
    jstring raw = (*env)->GetObjectField(env, o, valueRaw);
    JSStringRef s = js_string(env, raw);
    JSValueRef v;

    if ((*env)->GetBooleanField(env, o, valueIsUndefined))
        v = JSValueMakeUndefined(ctx);
    else if ((*env)->GetBooleanField(env, o, valueIsNull))
        v = JSValueMakeNull(ctx);
    else if ((*env)->GetBooleanField(env, o, valueIsBoolean))
        v = JSValueMakeBoolean(ctx, is(env, toBoolean, raw));
    else if ((*env)->GetBooleanField(env, o, valueIsNumber))
        v = JSValueMakeNumber(ctx, JSValueToNumber(ctx, JSValueMakeString(ctx, s), NULL));
    else if ((*env)->GetBooleanField(env, o, valueIsString))
        v = JSValueMakeString(ctx, s);
    else if (!(v = JSValueMakeFromJSONString(ctx, s)))
        v = JSValueMakeUndefined(ctx);
    JSStringRelease(s);
    (*env)->DeleteLocalRef(env, raw);
    return v;
}

/* o.toString() as a JS string, or parsed as JSON when json is set. */
static JSValueRef js_text(JNIEnv *env, JSContextRef ctx, jobject o, int json)
{
    jstring text = (*env)->CallObjectMethod(env, o, objectToString);
    JSStringRef s;
    JSValueRef v;

    if (!text)
        return JSValueMakeUndefined(ctx);
    s = js_string(env, text);
    v = json ? JSValueMakeFromJSONString(ctx, s) : JSValueMakeString(ctx, s);
    JSStringRelease(s);
    (*env)->DeleteLocalRef(env, text);
    return v ? v : JSValueMakeUndefined(ctx);
}

/* A run argument or a YaplCall.call result, typed through the JNIHelper predicates in this order. */
static JSValueRef js_value(JNIEnv *env, JSContextRef ctx, jobject o)
{
    if (is(env, isNull, o))
        return JSValueMakeNull(ctx);
    if (is(env, isBoolean, o))
        return JSValueMakeBoolean(ctx, is(env, toBoolean, o));
    if (is(env, isNumber, o))
        return JSValueMakeNumber(ctx, (*env)->CallStaticDoubleMethod(env, helperClass, toNumber, o));
    if (is(env, isString, o))
        return js_text(env, ctx, o, 0);
    if (is(env, isObject, o))
        return js_text(env, ctx, o, 1);
    if (is(env, isFunction, o)) {
        jlong handle = (*env)->GetLongField(env, o, functionHandle);
        return handle ? (JSValueRef)(intptr_t)handle : JSValueMakeUndefined(ctx);
    }
    if ((*env)->IsInstanceOf(env, o, valueClass))
        return js_from_result(env, ctx, o);
    return js_text(env, ctx, o, 0);
}

/* ---- yaplCall ---- */

static JSValueRef yapl_call(JSContextRef ctx, JSObjectRef callee, JSObjectRef self,
                            size_t argc, const JSValueRef argv[], JSValueRef *exception)
{
    JNIEnv *env;
    JSValueRef result = JSValueMakeUndefined(ctx);

    (*jvm)->GetEnv(jvm, (void **)&env, JNI_VERSION_1_6);
    if ((*env)->PushLocalFrame(env, 16) == 0) {
        jobjectArray args;
        size_t i;

        if (!yaplCallClass) {
            jclass c = (*env)->FindClass(env, "yapl/android/api/YaplCall");
            if (c) {
                yaplCallMethod = (*env)->GetStaticMethodID(env, c, "call", "([Ljava/lang/Object;)Ljava/lang/Object;");
                yaplCallClass = (*env)->NewGlobalRef(env, c);
            }
        }
        args = (*env)->ExceptionCheck(env) ? NULL : (*env)->NewObjectArray(env, (jsize)argc, objectClass, NULL);
        for (i = 0; args && i < argc && !*exception && !(*env)->ExceptionCheck(env); i++) {
            jobject arg = java_value(env, ctx, argv[i], exception);
            (*env)->SetObjectArrayElement(env, args, (jsize)i, arg);
            (*env)->DeleteLocalRef(env, arg);
        }
        if (args && !*exception && !(*env)->ExceptionCheck(env)) {
            jobject value = (*env)->CallStaticObjectMethod(env, yaplCallClass, yaplCallMethod, args);
            if (!(*env)->ExceptionCheck(env))
                result = js_value(env, ctx, value);
        }
        (*env)->PopLocalFrame(env, NULL);
    }

    /* A Java exception unwinds JS as an Error; evaluate/run throws it again on return to Java. */
    if ((*env)->ExceptionCheck(env)) {
        jthrowable thrown = (*env)->ExceptionOccurred(env);
        jstring text;
        JSStringRef s;
        JSValueRef message;

        (*env)->ExceptionClear(env);
        if (!pending)
            pending = (*env)->NewGlobalRef(env, thrown);
        text = (*env)->CallObjectMethod(env, thrown, objectToString);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            text = (*env)->NewStringUTF(env, "Java exception");
        }
        s = js_string(env, text);
        message = JSValueMakeString(ctx, s);
        JSStringRelease(s);
        *exception = JSObjectMakeError(ctx, 1, &message, NULL);
        (*env)->DeleteLocalRef(env, text);
        (*env)->DeleteLocalRef(env, thrown);
    }
    return result;
}

/* ---- engines ---- */

static JSGlobalContextRef engine_context(JNIEnv *env, jobject self)
{
    struct engine **p, *e, *dead = NULL;
    JSGlobalContextRef ctx = NULL;
    JSStringRef name;

    pthread_mutex_lock(&engines_lock);
    for (p = &engines; (e = *p) != NULL;) {
        if ((*env)->IsSameObject(env, e->self, self)) {
            ctx = e->ctx;
            p = &e->next;
        } else if ((*env)->IsSameObject(env, e->self, NULL)) { /* its JSEngine was collected */
            *p = e->next;
            e->next = dead;
            dead = e;
        } else {
            p = &e->next;
        }
    }
    pthread_mutex_unlock(&engines_lock);
    for (; dead; dead = e) {
        e = dead->next;
        JSGlobalContextRelease(dead->ctx);
        (*env)->DeleteWeakGlobalRef(env, dead->self);
        free(dead);
    }
    if (ctx)
        return ctx;

    ctx = JSGlobalContextCreateInGroup(group, NULL);
    name = JSStringCreateWithUTF8CString("yaplCall");
    JSObjectSetProperty(ctx, JSContextGetGlobalObject(ctx), name,
            JSObjectMakeFunctionWithCallback(ctx, name, yapl_call), kJSPropertyAttributeNone, NULL);
    JSStringRelease(name);
    e = malloc(sizeof *e);
    e->self = (*env)->NewWeakGlobalRef(env, self);
    e->ctx = ctx;
    pthread_mutex_lock(&engines_lock);
    e->next = engines;
    engines = e;
    pthread_mutex_unlock(&engines_lock);
    return ctx;
}

/* Ends an evaluate/run: a Java exception from its yaplCalls first, then a JS error, else the value. */
static jobject finish(JNIEnv *env, JSContextRef ctx, JSValueRef value, JSValueRef exception, jthrowable outer)
{
    jthrowable thrown = pending;

    pending = outer;
    if (thrown) {
        (*env)->Throw(env, thrown);
        (*env)->DeleteGlobalRef(env, thrown);
        return NULL;
    }
    if (exception) {
        throw_jsc_exception(env, ctx, exception);
        return NULL;
    }
    return java_result(env, ctx, value);
}

JNIEXPORT jobject JNICALL Java_yapl_js_jscnative_JSEngine_evaluate(JNIEnv *env, jobject self, jstring script, jstring source)
{
    JSGlobalContextRef ctx = engine_context(env, self);
    JSStringRef code = js_string(env, script), url = js_string(env, source);
    JSValueRef value, exception = NULL;
    jthrowable outer = pending;

    pending = NULL;
    value = JSEvaluateScript(ctx, code, NULL, url, 1, &exception);
    JSStringRelease(code);
    JSStringRelease(url);
    return finish(env, ctx, value, exception, outer);
}

JNIEXPORT jobject JNICALL Java_yapl_js_jscnative_JSEngine_run(JNIEnv *env, jobject self, jobject function, jobjectArray args)
{
    JSGlobalContextRef ctx = engine_context(env, self);
    JSObjectRef fn = (JSObjectRef)(intptr_t)(*env)->GetLongField(env, function, functionHandle);
    jsize i, argc = (*env)->GetArrayLength(env, args);
    JSValueRef argv[argc + 1]; /* on the stack, where JSC's GC sees them */
    JSValueRef value, exception = NULL;
    jthrowable outer;

    if (!fn) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "JSCFunction without a JS function");
        return NULL;
    }
    for (i = 0; i < argc; i++) {
        jobject arg = (*env)->GetObjectArrayElement(env, args, i);
        argv[i] = js_value(env, ctx, arg);
        (*env)->DeleteLocalRef(env, arg);
        if ((*env)->ExceptionCheck(env))
            return NULL;
    }
    outer = pending;
    pending = NULL;
    value = JSObjectCallAsFunction(ctx, fn, NULL, (size_t)argc, argv, &exception);
    return finish(env, ctx, value, exception, outer);
}
