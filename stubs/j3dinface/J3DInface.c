/*
 * Plain stand-in for the native 3D renderer library J3DInface (System.loadLibrary("J3DInface") in
 * RalraVio/GUI/D3/D3Draw, the 3DObject element, and in JSF3D/Draw/Operation/JSFEquipment), behind
 * the element's canvas (JSF3D/ui/GraphCanvas). No 3D is drawn: it holds the natives of JSF3D's
 * JSFGraphDevice, JSFSceneManager, JSFWorldManager, JSFCamera, JSFAsciiFontDevice,
 * JSFMaterialManager, JSFEquipment, JSFBasicElement and JSFStringDisplayElement, and each answers
 * as a renderer whose device could not be made: handle 0 (nothing created), -1 from a status call,
 * false, null, 0.0; a device reports itself not lost (0), as JSFGraphDevice does without a device.
 * The Java side then leaves the 3D area blank.
 * Built like RealDBJNI: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *   -o target/native/libJ3DInface.so stubs/j3dinface/J3DInface.c
 */
#include <jni.h>
#include <stddef.h>

#define DEVICE(ret, name) JNIEXPORT ret JNICALL Java_com_zalnovia_JSF3D_Graph_Device_##name
#define VIEW(ret, name) JNIEXPORT ret JNICALL Java_com_zalnovia_JSF3D_Graph_View_##name
#define DRAW(ret, name) JNIEXPORT ret JNICALL Java_com_zalnovia_JSF3D_Draw_Operation_##name

/* JSFGraphDevice */
DEVICE(jint, JSFGraphDevice_Render_1Native)(JNIEnv *env, jobject obj, jlong a) { return -1; }
DEVICE(jint, JSFGraphDevice_DeviceLost_1Native)(JNIEnv *env, jobject obj, jlong a) { return 0; }
DEVICE(jint, JSFGraphDevice_RestDevice_1Native)(JNIEnv *env, jobject obj, jlong a, jobject b)
    { return -1; }
DEVICE(void, JSFGraphDevice_ReleaseDevice_1Native)(JNIEnv *env, jobject obj, jlong a) { }
DEVICE(jint, JSFGraphDevice_InitializeDevice_1Native)(JNIEnv *env, jobject obj, jlong a, jobject b)
    { return -1; }
DEVICE(void, JSFGraphDevice_DestroyDevice_1Native)(JNIEnv *env, jobject obj, jlong a) { }
DEVICE(jboolean, JSFGraphDevice_isActiveDevice)(JNIEnv *env, jobject obj, jlong a)
    { return JNI_FALSE; }
DEVICE(jlong, JSFGraphDevice_CreateGraphDevice_1Native)(JNIEnv *env, jobject obj) { return 0; }
DEVICE(jint, JSFGraphDevice_ActiveSceneManager_1Native)(JNIEnv *env, jobject obj, jlong a,
    jstring b) { return -1; }

/* JSFSceneManager */
VIEW(jlong, JSFSceneManager_CreateSceneManager)(JNIEnv *env, jobject obj, jlong a, jstring b)
    { return 0; }
VIEW(jint, JSFSceneManager_DestroySceneManager)(JNIEnv *env, jobject obj, jlong a, jlong b)
    { return -1; }
VIEW(jlong, JSFSceneManager_GetCurrentActiveObject_1Native)(JNIEnv *env, jobject obj, jlong a)
    { return 0; }
VIEW(jlong, JSFSceneManager_GetSearchObject)(JNIEnv *env, jobject obj, jlong a, jstring b)
    { return 0; }
VIEW(jint, JSFSceneManager_AddCamera_1Native)(JNIEnv *env, jobject obj, jlong a, jlong b)
    { return -1; }
VIEW(jint, JSFSceneManager_RemoveCamera_1Native)(JNIEnv *env, jobject obj, jlong a, jstring b)
    { return -1; }
VIEW(jint, JSFSceneManager_ActiveCamera_1Native)(JNIEnv *env, jobject obj, jstring a) { return -1; }
VIEW(void, JSFSceneManager_SetColorBG)(JNIEnv *env, jobject obj, jlong a, jfloat b, jfloat c,
    jfloat d, jfloat e) { }
VIEW(jint, JSFSceneManager_InsertNode)(JNIEnv *env, jobject obj, jlong a, jlong b, jstring c)
    { return -1; }
VIEW(void, JSFSceneManager_UpdateWorldSpaceTransform)(JNIEnv *env, jobject obj, jlong a) { }

/* JSFWorldManager */
VIEW(jlong, JSFWorldManager_CreateObject)(JNIEnv *env, jobject obj, jlong a) { return 0; }
VIEW(void, JSFWorldManager_UpdateAllMovementObjectToSpace)(JNIEnv *env, jobject obj, jlong a) { }
VIEW(jint, JSFWorldManager_ReleaseSceneManager)(JNIEnv *env, jobject obj, jlong a, jlong b)
    { return -1; }

/* JSFCamera */
VIEW(jint, JSFCamera_OpenCamera)(JNIEnv *env, jobject obj, jlong a) { return -1; }
VIEW(jint, JSFCamera_CloseCamera)(JNIEnv *env, jobject obj, jlong a) { return -1; }
VIEW(jboolean, JSFCamera_isOpenCamera)(JNIEnv *env, jobject obj, jlong a) { return JNI_FALSE; }
VIEW(jlong, JSFCamera_CreateObject)(JNIEnv *env, jobject obj, jstring a) { return 0; }
VIEW(jint, JSFCamera_ReleaseObject)(JNIEnv *env, jobject obj, jlong a) { return -1; }
VIEW(void, JSFCamera_AddHorizAngle)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_AddElevaAngle)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_ForwardForce)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_BackForce)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_LeftForce)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_RightForce)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_SetHorizAngle)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_SetElevaAngle)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_SetPos)(JNIEnv *env, jobject obj, jlong a, jfloat b, jfloat c, jfloat d) { }
VIEW(void, JSFCamera_UpdateCamera)(JNIEnv *env, jobject obj, jlong a) { }
VIEW(void, JSFCamera_SetWH)(JNIEnv *env, jobject obj, jlong a, jint b, jint c) { }
VIEW(void, JSFCamera_SetNearPlane)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(void, JSFCamera_SetFarPlane)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
VIEW(jfloat, JSFCamera_GetNearPlane)(JNIEnv *env, jobject obj, jlong a) { return 0.0f; }
VIEW(jfloat, JSFCamera_GetFarPlane)(JNIEnv *env, jobject obj, jlong a) { return 0.0f; }
VIEW(jfloat, JSFCamera_GetAspect)(JNIEnv *env, jobject obj, jlong a) { return 0.0f; }
VIEW(jint, JSFCamera_GetHeight)(JNIEnv *env, jobject obj, jlong a) { return 0; }
VIEW(jint, JSFCamera_SetHorizFov_1native)(JNIEnv *env, jobject obj, jlong a, jfloat b)
    { return -1; }
VIEW(void, JSFCamera_UpdateView)(JNIEnv *env, jobject obj, jlong a) { }

/* JSFAsciiFontDevice */
VIEW(jlong, JSFAsciiFontDevice_CreateObject)(JNIEnv *env, jobject obj, jlong a) { return 0; }
VIEW(void, JSFAsciiFontDevice_ReleaseObject)(JNIEnv *env, jobject obj, jlong a) { }
VIEW(jint, JSFAsciiFontDevice_LoadResource)(JNIEnv *env, jobject obj, jlong a, jstring b,
    jstring c, jstring d, jlong e) { return -1; }

/* JSFMaterialManager */
DRAW(jlong, JSFMaterialManager_CreateObject)(JNIEnv *env, jobject obj, jlong a) { return 0; }
DRAW(void, JSFMaterialManager_ReleaseObject)(JNIEnv *env, jobject obj, jlong a, jlong b) { }
DRAW(jint, JSFMaterialManager_LoadResource)(JNIEnv *env, jobject obj, jlong a, jstring b,
    jstring c, jstring d) { return -1; }

/* JSFEquipment */
DRAW(jlong, JSFEquipment_CreateObject)(JNIEnv *env, jobject obj, jstring a) { return 0; }
DRAW(jint, JSFEquipment_ReleaseObject)(JNIEnv *env, jobject obj, jlong a) { return -1; }
DRAW(jint, JSFEquipment_LoadResource)(JNIEnv *env, jobject obj, jlong a, jstring b, jstring c,
    jstring d, jlong e) { return -1; }
DRAW(jlong, JSFEquipment_GetParentNode)(JNIEnv *env, jobject obj, jlong a) { return 0; }
DRAW(void, JSFEquipment_SetXAxis)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
DRAW(void, JSFEquipment_SetYAxis)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
DRAW(void, JSFEquipment_SetZAxis)(JNIEnv *env, jobject obj, jlong a, jfloat b) { }
DRAW(void, JSFEquipment_SetPosition)(JNIEnv *env, jobject obj, jlong a, jfloat b, jfloat c,
    jfloat d) { }
DRAW(void, JSFEquipment_UpdateLocalSpace)(JNIEnv *env, jobject obj, jlong a) { }
DRAW(void, JSFEquipment_UpdateWorldSpace)(JNIEnv *env, jobject obj, jlong a) { }
DRAW(jobjectArray, JSFEquipment_GetElementObjectList)(JNIEnv *env, jobject obj, jlong a)
    { return NULL; }
DRAW(jobject, JSFEquipment_GetElementObject)(JNIEnv *env, jobject obj, jlong a, jstring b)
    { return NULL; }

/* JSFBasicElement */
DRAW(jlong, JSFBasicElement_CreateObject_1Native)(JNIEnv *env, jobject obj, jlong a, jstring b)
    { return 0; }
DRAW(jint, JSFBasicElement_ReleaseObject_1Native)(JNIEnv *env, jobject obj, jlong a) { return -1; }
DRAW(jint, JSFBasicElement_ChangeFaceState)(JNIEnv *env, jobject obj, jlong a, jint b)
    { return -1; }
DRAW(jint, JSFBasicElement_ChangeSurfaceState)(JNIEnv *env, jobject obj, jlong a, jint b)
    { return -1; }

/* JSFStringDisplayElement */
DRAW(jlong, JSFStringDisplayElement_CreateObject)(JNIEnv *env, jobject obj, jlong a, jstring b)
    { return 0; }
DRAW(jint, JSFStringDisplayElement_ReleaseObject)(JNIEnv *env, jobject obj, jlong a) { return -1; }
DRAW(jint, JSFStringDisplayElement_SetFontColor_1Native)(JNIEnv *env, jobject obj, jlong a,
    jfloat b, jfloat c, jfloat d, jfloat e) { return -1; }
DRAW(jint, JSFStringDisplayElement_SetDisplayString_1Native)(JNIEnv *env, jobject obj, jlong a,
    jstring b) { return -1; }
