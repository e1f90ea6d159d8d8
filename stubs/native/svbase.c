/*
 * svbase.c - stand-in for the native 3D engine (libsvbase) behind ht.svbase.natives.*.
 *
 * The real engine is a CAD reader and OpenGL renderer; this file is not it. It implements every
 * `native` method of ht.svbase.natives (ReadNatives, ShapeGlu, ModelGlu, ViewNatives,
 * ShapeNatives, SelectNatives, MeasureNatives, AnimationNatives) with plain data:
 *  - a table of shapes and models (id, name, colour, alpha, visibility, selection, properties,
 *    sub-models); Java holds a shape by its `long` native address (table index + 1, 0 = none)
 *    and views address shapes by int id;
 *  - a reader for STL files: ASCII - each `solid NAME key=value ...` block becomes a sub-model
 *    NAME with those properties plus FacetCount; binary - one model. Returns 0, or -1 when the
 *    file can't be read (SVL and other formats are not read);
 *  - per-view settings (draw mode, perspective, clip plane, section, walk-through, orthographic)
 *    and model views (saved to / loaded from <folder>/views.xml);
 *  - animation: the <Task .../> elements of the animation XML file, a step plays by advancing
 *    its tick from 0 to 100 on each timer tick;
 *  - rendering, picking (nothing is ever hit) and touch do nothing;
 *  - ObatainAuthorization always refuses: the licence check stays in force.
 * Plain C99 + JNI, one global lock; the table is never shrunk, so stale addresses stay harmless.
 */
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define J(cls, name) JNICALL Java_ht_svbase_natives_##cls##_##name
#define LOCK pthread_mutex_lock(&mtx)
#define UNLOCK pthread_mutex_unlock(&mtx)

enum { T_MODEL = 4, T_MEASURE = 50 }; /* values of SShape.ShapeType */
enum { MV_DEFAULT = 0, MV_USER = 2 }; /* values of SModelViewType */

typedef struct {
	int used, id, type, view, parent, visible, selected, facets, nprops;
	char name[128];
	float color[4], init[4], alpha;
	char **keys, **vals;
} Shape;

typedef struct { /* what a model view records */
	int draw, persp, ortho, walk, clip, clipDir, showClip, showCut, section;
	float clipPos;
} Scene;

typedef struct { int id, type; char name[128]; Scene s; } MView;
typedef struct { int step, id; char *json; } Task;

typedef struct {
	int id, root, paused, redraw, explodeLevel, nmv, nextMv, ntasks, active, playing;
	int continuous, camera, width, height;
	float percent, explodeDist, rotX, rotY, tick, speed;
	volatile int cancel;
	char src[1024];
	Scene cur;
	MView *mv;
	Task *tasks;
} View;

static pthread_mutex_t mtx = PTHREAD_MUTEX_INITIALIZER;
static Shape *shapes;
static int nshapes, capShapes, nextId = 1;
static View *views;
static int nviews;

/* ---------- shapes ---------- */

static Shape *S(jlong addr) {
	return (addr > 0 && addr <= nshapes && shapes[addr - 1].used) ? &shapes[addr - 1] : NULL;
}

static Shape *byId(int id) {
	for (int i = 0; i < nshapes; i++)
		if (shapes[i].used && shapes[i].id == id) return &shapes[i];
	return NULL;
}

static int newShape(int type, int view, int parent, const char *name) {
	if (nshapes == capShapes) {
		capShapes = capShapes ? capShapes * 2 : 64;
		shapes = realloc(shapes, capShapes * sizeof(Shape));
	}
	Shape *s = &shapes[nshapes];
	memset(s, 0, sizeof *s);
	s->used = 1; s->id = nextId++; s->type = type; s->view = view; s->parent = parent;
	s->visible = 1; s->alpha = 1;
	for (int i = 0; i < 3; i++) s->color[i] = s->init[i] = 0.8f;
	s->color[3] = s->init[3] = 1;
	snprintf(s->name, sizeof s->name, "%s", name);
	return nshapes++;
}

static void setProp(Shape *s, const char *k, const char *v) {
	for (int i = 0; i < s->nprops; i++)
		if (!strcmp(s->keys[i], k)) { free(s->vals[i]); s->vals[i] = strdup(v); return; }
	s->keys = realloc(s->keys, (s->nprops + 1) * sizeof(char *));
	s->vals = realloc(s->vals, (s->nprops + 1) * sizeof(char *));
	s->keys[s->nprops] = strdup(k);
	s->vals[s->nprops++] = strdup(v);
}

/* calls f on shape i and every shape below it */
static void walk(int i, void (*f)(Shape *, void *), void *arg) {
	f(&shapes[i], arg);
	for (int j = i + 1; j < nshapes; j++)
		if (shapes[j].used && shapes[j].parent == i) walk(j, f, arg);
}

static void fVisible(Shape *s, void *a) { s->visible = *(int *)a; }
static void fAlpha(Shape *s, void *a) { s->alpha = *(float *)a; }
static void fUnused(Shape *s, void *a) { (void)a; s->used = 0; }
static void fRestore(Shape *s, void *a) {
	(void)a;
	memcpy(s->color, s->init, sizeof s->color);
	s->alpha = 1; s->visible = 1;
}

static void subtree(Shape *s, void (*f)(Shape *, void *), void *arg) {
	if (s) walk((int)(s - shapes), f, arg);
}

static jlong addrOf(JNIEnv *e, jobject shape) {
	jclass c = (*e)->GetObjectClass(e, shape);
	return (*e)->CallLongMethod(e, shape, (*e)->GetMethodID(e, c, "getNativeAddress", "()J"));
}

static void setAddr(JNIEnv *e, jobject shape, jlong addr) {
	jclass c = (*e)->GetObjectClass(e, shape);
	(*e)->CallVoidMethod(e, shape, (*e)->GetMethodID(e, c, "setNativeAddress", "(J)V"), addr);
}

static int enumValue(JNIEnv *e, jobject type) {
	if (!type) return 0;
	jclass c = (*e)->GetObjectClass(e, type);
	return (*e)->CallIntMethod(e, type, (*e)->GetMethodID(e, c, "getValue", "()I"));
}

/* ---------- views ---------- */

static View *V(int id) {
	for (int i = 0; i < nviews; i++)
		if (views[i].id == id) return &views[i];
	views = realloc(views, (nviews + 1) * sizeof(View));
	View *v = &views[nviews++];
	memset(v, 0, sizeof *v);
	v->id = id; v->root = -1; v->nextMv = 1; v->active = -1; v->speed = 1; v->redraw = 1;
	return v;
}

static void dropModels(View *v) {
	for (int i = 0; i < nshapes; i++)
		if (shapes[i].used && shapes[i].view == v->id && shapes[i].parent < 0) walk(i, fUnused, NULL);
	v->root = -1;
}

static void dropTasks(View *v) {
	for (int i = 0; i < v->ntasks; i++) free(v->tasks[i].json);
	free(v->tasks);
	v->tasks = NULL; v->ntasks = 0; v->active = -1; v->playing = 0; v->tick = 0;
}

/* ---------- files ---------- */

static char *slurp(const char *path, long *len) {
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	long n = ftell(f);
	fseek(f, 0, SEEK_SET);
	char *buf = n >= 0 ? malloc(n + 1) : NULL;
	if (buf && fread(buf, 1, n, f) != (size_t)n) { free(buf); buf = NULL; }
	fclose(f);
	if (buf) { buf[n] = 0; if (len) *len = n; }
	return buf;
}

/* the path as ReadNatives hands it over; 0 when the file is there */
static int resolve(const char *in, char *out, size_t n) {
	struct stat st;
	snprintf(out, n, "%s", in);
	return stat(out, &st);
}

static int resolveJava(JNIEnv *e, jstring file, char *out, size_t n) {
	const char *f = (*e)->GetStringUTFChars(e, file, NULL);
	int r = resolve(f, out, n);
	(*e)->ReleaseStringUTFChars(e, file, f);
	return r;
}

static const char *baseName(const char *p) {
	const char *s = strrchr(p, '/');
	return s ? s + 1 : p;
}

/* reads an STL file into a new root model of view v; returns its index, or -1 */
static int readStl(View *v, const char *path) {
	long len = 0;
	char *buf = slurp(path, &len), *p = buf, *line;
	if (!buf) return -1;
	int root = -1, cur = -1;
	if (len >= 84) {
		unsigned char *u = (unsigned char *)buf + 80;
		unsigned long n = u[0] | u[1] << 8 | u[2] << 16 | (unsigned long)u[3] << 24;
		if (84 + 50 * (double)n == (double)len) { /* binary: one model */
			root = newShape(T_MODEL, v->id, -1, baseName(path));
			char cnt[32];
			snprintf(cnt, sizeof cnt, "%lu", n);
			shapes[root].facets = (int)n;
			setProp(&shapes[root], "FacetCount", cnt);
			free(buf);
			return root;
		}
	}
	while (isspace((unsigned char)*p)) p++;
	if (strncmp(p, "solid", 5) != 0) { free(buf); return -1; }
	root = newShape(T_MODEL, v->id, -1, baseName(path));
	for (line = strtok(p, "\r\n"); line && !v->cancel; line = strtok(NULL, "\r\n")) {
		char *sp = NULL, *tok = strtok_r(line, " \t", &sp);
		if (!tok) continue;
		if (!strcmp(tok, "solid")) {
			char *name = strtok_r(NULL, " \t", &sp);
			cur = newShape(T_MODEL, v->id, root, name ? name : "");
			for (char *kv; (kv = strtok_r(NULL, " \t", &sp));) {
				char *eq = strchr(kv, '=');
				if (eq && eq > kv) { *eq = 0; setProp(&shapes[cur], kv, eq + 1); }
			}
		} else if (!strcmp(tok, "facet") && cur >= 0) {
			shapes[cur].facets++;
		} else if (!strcmp(tok, "endsolid")) {
			cur = -1;
		}
	}
	free(buf);
	if (v->cancel) { walk(root, fUnused, NULL); return -1; }
	for (int i = root + 1; i < nshapes; i++) {
		char cnt[32];
		snprintf(cnt, sizeof cnt, "%d", shapes[i].facets);
		if (shapes[i].parent == root) setProp(&shapes[i], "FacetCount", cnt);
	}
	return root;
}

/* ---------- ReadNatives ---------- */

JNIEXPORT jint J(ReadNatives, nativeReaderOpen)(JNIEnv *e, jclass c, jstring file, jboolean nd, jint view) {
	char path[1024];
	int ok = resolveJava(e, file, path, sizeof path) == 0;
	LOCK;
	View *v = V(view);
	v->cancel = 0; v->percent = 0;
	dropModels(v);
	size_t l = strlen(path);
	if (ok && l > 4 && !strcasecmp(path + l - 4, ".stl")) v->root = readStl(v, path);
	v->percent = 1;
	if (v->root >= 0) snprintf(v->src, sizeof v->src, "%s", path); else v->src[0] = 0;
	int ret = v->root >= 0 ? 0 : -1;
	UNLOCK;
	return ret;
}

JNIEXPORT void J(ReadNatives, nativeReaderClose)(JNIEnv *e, jclass c, jint view) {
	LOCK; dropModels(V(view)); V(view)->src[0] = 0; UNLOCK;
}

/* without the lock: the read in progress holds it and checks the flag per line */
JNIEXPORT void J(ReadNatives, nativeReaderCancel)(JNIEnv *e, jclass c, jint view) {
	for (int i = 0; i < nviews; i++)
		if (views[i].id == view) views[i].cancel = 1;
}

JNIEXPORT jfloat J(ReadNatives, nativeReaderGetReadPercent)(JNIEnv *e, jclass c, jint view) {
	LOCK; float p = V(view)->percent; UNLOCK;
	return p;
}

/* modelID -1: the model the last open read */
JNIEXPORT void J(ReadNatives, nativeReaderGetModel)(JNIEnv *e, jclass c, jint id, jobject model, jint view) {
	LOCK;
	Shape *s = id == -1 ? (V(view)->root >= 0 ? &shapes[V(view)->root] : NULL) : byId(id);
	jlong addr = s ? (jlong)(s - shapes) + 1 : 0;
	UNLOCK;
	if (addr) setAddr(e, model, addr);
}

/* the stand-in draws nothing, so there is no mesh to hand over */
JNIEXPORT void J(ReadNatives, nativeReaderGetMeshData)(JNIEnv *e, jclass c, jint id, jobject mesh, jint view) {
}

JNIEXPORT void J(ReadNatives, nativeReaderAddModel)(JNIEnv *e, jclass c, jstring file, jobject model, jint view) {
	char path[1024];
	int ok = resolveJava(e, file, path, sizeof path) == 0;
	LOCK;
	View *v = V(view);
	v->cancel = 0;
	int root = ok ? readStl(v, path) : -1;
	UNLOCK;
	if (root >= 0) setAddr(e, model, (jlong)root + 1);
}

JNIEXPORT jstring J(ReadNatives, nativeReaderOperator)(JNIEnv *e, jclass c, jstring data, jint view) {
	const char *d = (*e)->GetStringUTFChars(e, data, NULL);
	int srcFiles = strstr(d, "\"GetSrcFiles\"") != NULL;
	(*e)->ReleaseStringUTFChars(e, data, d);
	char out[1200] = "{}";
	if (srcFiles) {
		LOCK;
		View *v = V(view);
		if (v->src[0]) snprintf(out, sizeof out, "{\"scrFilesCount\":1,\"src_0\":\"%s\"}", v->src);
		else snprintf(out, sizeof out, "{\"scrFilesCount\":0}");
		UNLOCK;
	}
	return (*e)->NewStringUTF(e, out);
}

/* saving writes the model's source file unchanged to the new place */
JNIEXPORT void J(ReadNatives, nativeSaveFile)(JNIEnv *e, jclass c, jstring file, jint view) {
	LOCK;
	long len = 0;
	char *buf = V(view)->src[0] ? slurp(V(view)->src, &len) : NULL;
	UNLOCK;
	if (!buf) return;
	const char *f = (*e)->GetStringUTFChars(e, file, NULL);
	FILE *o = fopen(f, "wb");
	if (o) { fwrite(buf, 1, len, o); fclose(o); }
	(*e)->ReleaseStringUTFChars(e, file, f);
	free(buf);
}

/* ---------- ShapeGlu ---------- */

JNIEXPORT jfloat J(ShapeGlu, nativeAlpha)(JNIEnv *e, jclass c, jlong a) {
	LOCK; Shape *s = S(a); float r = s ? s->alpha : 1; UNLOCK;
	return r;
}

JNIEXPORT void J(ShapeGlu, nativeColor)(JNIEnv *e, jclass c, jfloatArray color, jlong a) {
	float col[4];
	LOCK; Shape *s = S(a); if (s) memcpy(col, s->color, sizeof col); UNLOCK;
	if (s) (*e)->SetFloatArrayRegion(e, color, 0, 4, col);
}

/* a missing property reads as "" */
JNIEXPORT jstring J(ShapeGlu, nativeGetPropertyFast)(JNIEnv *e, jclass c, jstring key, jlong a) {
	const char *k = (*e)->GetStringUTFChars(e, key, NULL);
	char val[1024] = "";
	LOCK;
	Shape *s = S(a);
	for (int i = 0; s && i < s->nprops; i++)
		if (!strcmp(s->keys[i], k)) snprintf(val, sizeof val, "%s", s->vals[i]);
	UNLOCK;
	(*e)->ReleaseStringUTFChars(e, key, k);
	return (*e)->NewStringUTF(e, val);
}

JNIEXPORT jint J(ShapeGlu, nativeId)(JNIEnv *e, jclass c, jlong a) {
	LOCK; Shape *s = S(a); int r = s ? s->id : -1; UNLOCK;
	return r;
}

JNIEXPORT jstring J(ShapeGlu, nativeName)(JNIEnv *e, jclass c, jlong a) {
	char name[128] = "";
	LOCK; Shape *s = S(a); if (s) memcpy(name, s->name, sizeof name); UNLOCK;
	return s ? (*e)->NewStringUTF(e, name) : NULL;
}

JNIEXPORT jboolean J(ShapeGlu, nativeSelected)(JNIEnv *e, jclass c, jlong a) {
	LOCK; Shape *s = S(a); int r = s && s->selected; UNLOCK;
	return r;
}

JNIEXPORT void J(ShapeGlu, nativeSetAlpha)(JNIEnv *e, jclass c, jfloat alpha, jlong a) {
	LOCK; Shape *s = S(a); if (s) s->alpha = alpha; UNLOCK;
}

JNIEXPORT void J(ShapeGlu, nativeSetColor)(JNIEnv *e, jclass c, jfloat r, jfloat g, jfloat b, jfloat al, jlong a) {
	LOCK;
	Shape *s = S(a);
	if (s) { s->color[0] = r; s->color[1] = g; s->color[2] = b; s->color[3] = al; }
	UNLOCK;
}

JNIEXPORT void J(ShapeGlu, nativeSetId)(JNIEnv *e, jclass c, jint id, jlong a) {
	LOCK; Shape *s = S(a); if (s) s->id = id; UNLOCK;
}

JNIEXPORT void J(ShapeGlu, nativeSetName)(JNIEnv *e, jclass c, jstring name, jlong a) {
	const char *n = (*e)->GetStringUTFChars(e, name, NULL);
	LOCK; Shape *s = S(a); if (s) snprintf(s->name, sizeof s->name, "%s", n); UNLOCK;
	(*e)->ReleaseStringUTFChars(e, name, n);
}

JNIEXPORT void J(ShapeGlu, nativeSetSelected)(JNIEnv *e, jclass c, jboolean sel, jlong a) {
	LOCK; Shape *s = S(a); if (s) s->selected = sel; UNLOCK;
}

JNIEXPORT void J(ShapeGlu, nativeSetVisible)(JNIEnv *e, jclass c, jboolean vis, jlong a) {
	LOCK; Shape *s = S(a); if (s) s->visible = vis; UNLOCK;
}

/* the flag is the visibility given to the shape and all shapes below it */
JNIEXPORT void J(ShapeGlu, nativeSetVisibleRelSub)(JNIEnv *e, jclass c, jboolean vis, jlong a) {
	int v = vis;
	LOCK; subtree(S(a), fVisible, &v); UNLOCK;
}

/* no shape given: nothing is hidden */
JNIEXPORT jboolean J(ShapeGlu, nativeVisible__)(JNIEnv *e, jclass c) {
	return JNI_TRUE;
}

JNIEXPORT jboolean J(ShapeGlu, nativeVisible__J)(JNIEnv *e, jclass c, jlong a) {
	LOCK; Shape *s = S(a); int r = !s || s->visible; UNLOCK;
	return r;
}

/* ---------- ModelGlu ---------- */

static int children(jlong a, int type, jlong *out, int max) {
	int n = 0;
	LOCK;
	Shape *s = S(a);
	for (int i = 0; s && i < nshapes; i++)
		if (shapes[i].used && shapes[i].parent == a - 1 && shapes[i].type == type) {
			if (out && n < max) out[n] = i + 1;
			n++;
		}
	UNLOCK;
	return n;
}

/* the stand-in keeps no bodies (B-rep) */
JNIEXPORT jint J(ModelGlu, nativeBodiesCount)(JNIEnv *e, jclass c, jlong a) {
	return 0;
}

JNIEXPORT void J(ModelGlu, nativeGetBodies)(JNIEnv *e, jclass c, jlongArray glu, jint n, jlong a) {
}

/* every model read here is its own prototype */
JNIEXPORT jint J(ModelGlu, nativeProtoTypeID)(JNIEnv *e, jclass c, jlong a) {
	LOCK; Shape *s = S(a); int r = s ? s->id : -1; UNLOCK;
	return r;
}

JNIEXPORT jint J(ModelGlu, nativeSubModelCount)(JNIEnv *e, jclass c, jlong a) {
	return children(a, T_MODEL, NULL, 0);
}

JNIEXPORT void J(ModelGlu, nativeGetSubModel)(JNIEnv *e, jclass c, jlongArray glu, jint n, jlong a) {
	if (n <= 0) return;
	jlong *out = calloc(n, sizeof(jlong));
	children(a, T_MODEL, out, n);
	(*e)->SetLongArrayRegion(e, glu, 0, n, out);
	free(out);
}

/* ---------- ShapeNatives, SelectNatives, MeasureNatives ---------- */

JNIEXPORT void J(ShapeNatives, nativeRemoveShape)(JNIEnv *e, jclass c, jint id, jint view) {
	LOCK; subtree(byId(id), fUnused, NULL); UNLOCK;
}

JNIEXPORT void J(ShapeNatives, nativeSetInitColor)(JNIEnv *e, jclass c, jint id, jobject color, jint view) {
	jclass cc = (*e)->GetObjectClass(e, color);
	const char *f[4] = { "R", "G", "B", "A" };
	float col[4];
	for (int i = 0; i < 4; i++) col[i] = (*e)->GetFloatField(e, color, (*e)->GetFieldID(e, cc, f[i], "F"));
	LOCK;
	Shape *s = byId(id);
	if (s) { memcpy(s->init, col, sizeof col); memcpy(s->color, col, sizeof col); }
	UNLOCK;
}

JNIEXPORT void J(ShapeNatives, nativeSetShapeVisiable)(JNIEnv *e, jclass c, jint id, jboolean vis, jint view) {
	LOCK; Shape *s = byId(id); if (s) s->visible = vis; UNLOCK;
}

JNIEXPORT void J(ShapeNatives, nativeSetShapeVisiableRelSub)(JNIEnv *e, jclass c, jint id, jboolean vis, jboolean rel, jint view) {
	int v = vis;
	LOCK;
	Shape *s = byId(id);
	if (s && rel) subtree(s, fVisible, &v); else if (s) s->visible = v;
	UNLOCK;
}

static void setSel(jlong a, int sel) {
	LOCK; Shape *s = S(a); if (s) s->selected = sel; UNLOCK;
}

JNIEXPORT void J(SelectNatives, nativeAdd)(JNIEnv *e, jclass c, jobject shape, jint view) {
	setSel(addrOf(e, shape), 1);
}

JNIEXPORT void J(SelectNatives, nativeRemove)(JNIEnv *e, jclass c, jobject shape, jint view) {
	setSel(addrOf(e, shape), 0);
}

JNIEXPORT void J(SelectNatives, nativeClear)(JNIEnv *e, jclass c, jint view) {
	LOCK;
	for (int i = 0; i < nshapes; i++)
		if (shapes[i].view == view) shapes[i].selected = 0;
	UNLOCK;
}

/* the selection lives in the shapes' own flags, which Java already reads; nothing to hand over */
JNIEXPORT void J(SelectNatives, nativeGetAll)(JNIEnv *e, jclass c, jint view) {
}

JNIEXPORT void J(SelectNatives, nativeSelectShape)(JNIEnv *e, jclass c, jint id, jint view) {
	LOCK; Shape *s = byId(id); if (s) s->selected = 1; UNLOCK;
}

JNIEXPORT void J(SelectNatives, nativeUnSelectShape)(JNIEnv *e, jclass c, jint id, jint view) {
	LOCK; Shape *s = byId(id); if (s) s->selected = 0; UNLOCK;
}

/* a measure note hangs under the measured shape; -1 when there is no such shape */
static int measureNote(int id, int view, const char *name) {
	LOCK;
	Shape *s = byId(id);
	int r = -1;
	if (s) r = shapes[newShape(T_MEASURE, view, (int)(s - shapes), name)].id;
	UNLOCK;
	return r;
}

JNIEXPORT jint J(MeasureNatives, nativeCreateDiameterMeasureNote)(JNIEnv *e, jclass c, jint id, jfloat x, jfloat y, jint view) {
	return measureNote(id, view, "Diameter");
}

JNIEXPORT jint J(MeasureNatives, nativeCreateLineLenghtMeasureNote)(JNIEnv *e, jclass c, jint id, jfloat x, jfloat y, jint view) {
	return measureNote(id, view, "Length");
}

JNIEXPORT jint J(MeasureNatives, nativeCreateRadiusMeasureNote)(JNIEnv *e, jclass c, jint id, jfloat x, jfloat y, jint view) {
	return measureNote(id, view, "Radius");
}

/* ---------- ViewNatives: shapes ---------- */

JNIEXPORT jint J(ViewNatives, nativeAddHandler)(JNIEnv *e, jclass c, jfloat x, jfloat y, jfloat z, jobject type, jint view) {
	int t = enumValue(e, type);
	LOCK; int r = shapes[newShape(t, view, -1, "Handle")].id; UNLOCK;
	return r;
}

JNIEXPORT jint J(ViewNatives, nativeAddNote)(JNIEnv *e, jclass c, jobject note, jobject type, jint view) {
	int t = enumValue(e, type);
	LOCK; int i = newShape(t, view, -1, "Note"), r = shapes[i].id; UNLOCK;
	if (note) setAddr(e, note, (jlong)i + 1);
	return r;
}

JNIEXPORT void J(ViewNatives, nativeGetColor)(JNIEnv *e, jclass c, jint id, jobject type, jfloatArray color, jint view) {
	float col[4];
	LOCK; Shape *s = byId(id); if (s) memcpy(col, s->color, sizeof col); UNLOCK;
	if (s) (*e)->SetFloatArrayRegion(e, color, 0, 4, col);
}

JNIEXPORT void J(ViewNatives, nativeSetColor)(JNIEnv *e, jclass c, jint id, jobject type, jfloatArray color, jint view) {
	float col[4];
	(*e)->GetFloatArrayRegion(e, color, 0, 4, col);
	LOCK; Shape *s = byId(id); if (s) memcpy(s->color, col, sizeof col); UNLOCK;
}

/* fills shape.getProperties() (created by SShape before this call) with the shape's pairs */
JNIEXPORT void J(ViewNatives, nativeGetShapeProperties)(JNIEnv *e, jclass c, jobject shape, jint view) {
	jlong a = addrOf(e, shape);
	jclass sc = (*e)->GetObjectClass(e, shape);
	jobject props = (*e)->CallObjectMethod(e, shape, (*e)->GetMethodID(e, sc, "getProperties", "()Lht/svbase/model/SProperties;"));
	jclass pc = (*e)->GetObjectClass(e, props);
	jobject map = (*e)->CallObjectMethod(e, props, (*e)->GetMethodID(e, pc, "getProperties", "()Ljava/util/Map;"));
	jmethodID put = (*e)->GetMethodID(e, (*e)->FindClass(e, "java/util/Map"), "put",
			"(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
	LOCK;
	Shape *s = S(a);
	int n = s ? s->nprops : 0;
	char **k = calloc(n + 1, sizeof(char *)), **v = calloc(n + 1, sizeof(char *));
	for (int i = 0; i < n; i++) { k[i] = strdup(s->keys[i]); v[i] = strdup(s->vals[i]); }
	UNLOCK;
	for (int i = 0; i < n; i++) {
		jstring js = (*e)->NewStringUTF(e, k[i]), jv = (*e)->NewStringUTF(e, v[i]);
		(*e)->DeleteLocalRef(e, (*e)->CallObjectMethod(e, map, put, js, jv));
		(*e)->DeleteLocalRef(e, js);
		(*e)->DeleteLocalRef(e, jv);
		free(k[i]); free(v[i]);
	}
	free(k); free(v);
}

JNIEXPORT void J(ViewNatives, nativeRestoreModel)(JNIEnv *e, jclass c, jobject model, jint view) {
	jlong a = addrOf(e, model);
	LOCK; subtree(S(a), fRestore, NULL); UNLOCK;
}

JNIEXPORT void J(ViewNatives, nativeSetModelTransparent)(JNIEnv *e, jclass c, jobject model, jboolean tr, jint view) {
	jlong a = addrOf(e, model);
	float alpha = tr ? 0.5f : 1;
	LOCK; subtree(S(a), fAlpha, &alpha); UNLOCK;
}

/* home: shapes back to their first colour and shown, no clip plane, no explosion */
JNIEXPORT void J(ViewNatives, nativeRestoreView)(JNIEnv *e, jclass c, jint view) {
	LOCK;
	View *v = V(view);
	for (int i = 0; i < nshapes; i++)
		if (shapes[i].used && shapes[i].view == view) fRestore(&shapes[i], NULL);
	v->cur.clip = 0; v->cur.section = 0;
	v->explodeLevel = 0; v->explodeDist = 0; v->rotX = v->rotY = 0;
	UNLOCK;
}

/* picking: the stand-in draws nothing, so nothing is ever hit */
JNIEXPORT jint J(ViewNatives, nativeSelectShape)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint st, jint gt, jint view) {
	return -1;
}

JNIEXPORT jfloatArray J(ViewNatives, nativeGetSelectedPoint)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint view) {
	return NULL;
}

JNIEXPORT jboolean J(ViewNatives, nativeObatainAuthorization)(JNIEnv *e, jclass c, jint view) {
	return JNI_FALSE; /* always refused: there is no licence in this stand-in */
}

/* ---------- ViewNatives: settings ---------- */

#define SETTER(name, T, stmt) \
	JNIEXPORT void J(ViewNatives, name)(JNIEnv *e, jclass c, T x, jint view) { LOCK; View *v = V(view); stmt; UNLOCK; }
#define VIEWCALL(name, stmt) \
	JNIEXPORT void J(ViewNatives, name)(JNIEnv *e, jclass c, jint view) { LOCK; View *v = V(view); stmt; UNLOCK; }

SETTER(nativeSetDrawMode, jint, v->cur.draw = x)
SETTER(nativeSetPerspective, jint, v->cur.persp = x)
SETTER(nativeSetOrthographic, jboolean, v->cur.ortho = x)
SETTER(nativeSetWalkThrough, jint, v->cur.walk = x)
SETTER(nativeSetSectionEnable, jboolean, v->cur.section = x)
SETTER(nativeAllowRedraw, jboolean, v->redraw = x)
SETTER(nativeSetSelectType, jobject, (void)x; (void)v) /* only picking would use it */
VIEWCALL(nativeClearClipPlane, v->cur.clip = 0)
VIEWCALL(nativeClearExplosive, v->explodeLevel = 0; v->explodeDist = 0)
VIEWCALL(nativeSetDefaultRotateCenter, v->rotX = v->rotY = 0)
VIEWCALL(nativeViewPause, v->paused = 1)
VIEWCALL(nativeViewResume, v->paused = 0)
VIEWCALL(nativeRendererInit, (void)v)
VIEWCALL(nativeRendererRender, (void)v)
VIEWCALL(nativeRequestRedraw, (void)v)
VIEWCALL(nativeRequestDelayRedraw, (void)v)

JNIEXPORT jboolean J(ViewNatives, nativeGetOrthographic)(JNIEnv *e, jclass c, jint view) {
	LOCK; int r = V(view)->cur.ortho; UNLOCK;
	return r;
}

JNIEXPORT jint J(ViewNatives, nativeGetWalkThrough)(JNIEnv *e, jclass c, jint view) {
	LOCK; int r = V(view)->cur.walk; UNLOCK;
	return r;
}

JNIEXPORT void J(ViewNatives, nativeSetClipPlane)(JNIEnv *e, jclass c, jint dir, jfloat pos, jboolean sc, jboolean cut, jint view) {
	LOCK;
	Scene *s = &V(view)->cur;
	s->clip = 1; s->clipDir = dir; s->clipPos = pos; s->showClip = sc; s->showCut = cut;
	UNLOCK;
}

JNIEXPORT void J(ViewNatives, nativeSetExplosive)(JNIEnv *e, jclass c, jint level, jfloat d, jint view) {
	LOCK; V(view)->explodeLevel = level; V(view)->explodeDist = d; UNLOCK;
}

JNIEXPORT void J(ViewNatives, nativeSetRotationCenter)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint view) {
	LOCK; V(view)->rotX = x; V(view)->rotY = y; UNLOCK;
}

JNIEXPORT void J(ViewNatives, nativeRendererResize)(JNIEnv *e, jclass c, jint w, jint h, jint view) {
	LOCK; V(view)->width = w; V(view)->height = h; UNLOCK;
}

/* touch does nothing: there is no camera to move */
JNIEXPORT void J(ViewNatives, nativeDragModel)(JNIEnv *e, jclass c, jfloat x, jfloat y, jfloat x2, jfloat y2, jint view) {
}

JNIEXPORT void J(ViewNatives, nativeTouchDown)(JNIEnv *e, jclass c, jfloatArray p, jint n, jint view) {
}

JNIEXPORT void J(ViewNatives, nativeTouchMove)(JNIEnv *e, jclass c, jint mode, jfloatArray p, jint n, jint view) {
}

JNIEXPORT void J(ViewNatives, nativeTouchUp)(JNIEnv *e, jclass c, jfloatArray p, jint n, jint view) {
}

JNIEXPORT void J(ViewNatives, nativeViewDestory)(JNIEnv *e, jclass c, jint view) {
	LOCK;
	View *v = V(view);
	dropModels(v);
	dropTasks(v);
	free(v->mv);
	*v = views[--nviews];
	UNLOCK;
}

/* ---------- model views ---------- */

static void xmlEsc(char *out, size_t n, const char *in) {
	size_t o = 0;
	for (; *in && o + 7 < n; in++) {
		const char *r = *in == '&' ? "&amp;" : *in == '<' ? "&lt;" : *in == '>' ? "&gt;" : *in == '"' ? "&quot;" : NULL;
		if (r) o += sprintf(out + o, "%s", r); else out[o++] = *in;
	}
	out[o] = 0;
}

/* value of attribute `name` in the element text `el` (unescaped), or NULL */
static char *attr(const char *el, const char *name, char *out, size_t n) {
	char pat[64];
	snprintf(pat, sizeof pat, "%s=\"", name);
	const char *p = el, *q;
	while ((p = strstr(p + 1, pat)) && !isspace((unsigned char)p[-1]))
		;
	if (!p) return NULL;
	p += strlen(pat);
	size_t o = 0;
	for (q = p; *q && *q != '"' && o + 1 < n; q++) {
		const char *ents[] = { "&amp;", "&", "&lt;", "<", "&gt;", ">", "&quot;", "\"", "&apos;", "'" };
		int hit = 0;
		for (int i = 0; i < 10; i += 2)
			if (!strncmp(q, ents[i], strlen(ents[i]))) { out[o++] = ents[i + 1][0]; q += strlen(ents[i]) - 1; hit = 1; break; }
		if (!hit) out[o++] = *q;
	}
	out[o] = 0;
	return out;
}

/* calls f on each <tag .../> element of the text (the element is cut out in place) */
static void elements(char *text, const char *tag, void (*f)(const char *, void *), void *arg) {
	char open[32];
	snprintf(open, sizeof open, "<%s", tag);
	for (char *p = strstr(text, open); p; p = strstr(p, open)) {
		char *end = strchr(p, '>');
		if (!end) break;
		if (isspace((unsigned char)p[strlen(open)])) {
			*end = 0;
			f(p, arg);
			*end = '>';
		}
		p = end;
	}
}

static int mvXml(MView *m, char *out, size_t n) {
	char name[400];
	xmlEsc(name, sizeof name, m->name);
	Scene *s = &m->s;
	return snprintf(out, n, "<View ID=\"%d\" Type=\"%d\" Name=\"%s\" DrawMode=\"%d\" Perspective=\"%d\""
			" Orthographic=\"%d\" WalkThrough=\"%d\" Clip=\"%d\" ClipDir=\"%d\" ClipPos=\"%g\""
			" ShowClip=\"%d\" ShowCut=\"%d\" Section=\"%d\"/>",
			m->id, m->type, name, s->draw, s->persp, s->ortho, s->walk, s->clip, s->clipDir,
			s->clipPos, s->showClip, s->showCut, s->section);
}

static MView *addMv(View *v) {
	v->mv = realloc(v->mv, (v->nmv + 1) * sizeof(MView));
	MView *m = &v->mv[v->nmv++];
	memset(m, 0, sizeof *m);
	return m;
}

static void loadMv(const char *el, void *arg) {
	View *v = arg;
	char b[256];
	MView *m = addMv(v);
	Scene *s = &m->s;
	const char *ik[] = { "ID", "Type", "DrawMode", "Perspective", "Orthographic", "WalkThrough",
			"Clip", "ClipDir", "ShowClip", "ShowCut", "Section" };
	int *iv[] = { &m->id, &m->type, &s->draw, &s->persp, &s->ortho, &s->walk, &s->clip,
			&s->clipDir, &s->showClip, &s->showCut, &s->section };
	for (int i = 0; i < 11; i++)
		if (attr(el, ik[i], b, sizeof b)) *iv[i] = atoi(b);
	if (attr(el, "ClipPos", b, sizeof b)) s->clipPos = (float)atof(b);
	attr(el, "Name", m->name, sizeof m->name);
	if (m->id >= v->nextMv) v->nextMv = m->id + 1;
}

JNIEXPORT void J(ViewNatives, nativeLoadAllViewFromXML)(JNIEnv *e, jclass c, jstring folder, jint view) {
	const char *f = (*e)->GetStringUTFChars(e, folder, NULL);
	char path[1100];
	snprintf(path, sizeof path, "%s/views.xml", f);
	(*e)->ReleaseStringUTFChars(e, folder, f);
	char *text = slurp(path, NULL);
	LOCK;
	View *v = V(view);
	free(v->mv);
	v->mv = NULL; v->nmv = 0;
	if (text) elements(text, "View", loadMv, v);
	UNLOCK;
	free(text);
}

JNIEXPORT void J(ViewNatives, nativeSaveAllUserViews)(JNIEnv *e, jclass c, jstring folder, jint view) {
	const char *f = (*e)->GetStringUTFChars(e, folder, NULL);
	char path[1100], el[1024];
	mkdir(f, 0777);
	snprintf(path, sizeof path, "%s/views.xml", f);
	(*e)->ReleaseStringUTFChars(e, folder, f);
	FILE *o = fopen(path, "w");
	if (!o) return;
	fprintf(o, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ModelViews>\n");
	LOCK;
	View *v = V(view);
	for (int i = 0; i < v->nmv; i++) {
		mvXml(&v->mv[i], el, sizeof el);
		fprintf(o, "  %s\n", el);
	}
	UNLOCK;
	fprintf(o, "</ModelViews>\n");
	fclose(o);
}

/* the default view takes the current scene; made when there is none yet */
JNIEXPORT jint J(ViewNatives, nativeSaveDefaultModelViewByCurrentScene)(JNIEnv *e, jclass c, jint view) {
	LOCK;
	View *v = V(view);
	MView *m = NULL;
	for (int i = 0; i < v->nmv && !m; i++)
		if (v->mv[i].type == MV_DEFAULT) m = &v->mv[i];
	if (!m) {
		m = addMv(v);
		m->id = v->nextMv++;
		m->type = MV_DEFAULT;
		snprintf(m->name, sizeof m->name, "Default");
	}
	m->s = v->cur;
	int id = m->id;
	UNLOCK;
	return id;
}

JNIEXPORT void J(ViewNatives, nativeChangeModelView)(JNIEnv *e, jclass c, jint id, jint view) {
	LOCK;
	View *v = V(view);
	for (int i = 0; i < v->nmv; i++)
		if (v->mv[i].id == id) v->cur = v->mv[i].s;
	UNLOCK;
}

/* hands every model view to the ModelViewManger: createByXmlStr + add, then setModleViews */
JNIEXPORT void J(ViewNatives, nativeGetModelAllViews)(JNIEnv *e, jclass c, jobject mgr, jint view) {
	jclass mc = (*e)->GetObjectClass(e, mgr);
	jmethodID create = (*e)->GetMethodID(e, mc, "createByXmlStr",
			"(ILjava/lang/String;Ljava/lang/String;)Lht/svbase/model/SModelView;");
	jmethodID add = (*e)->GetMethodID(e, mc, "add", "(Lht/svbase/model/SModelView;)V");
	jmethodID setViews = (*e)->GetMethodID(e, mc, "setModleViews", "(Ljava/util/List;)V");
	jclass lc = (*e)->FindClass(e, "java/util/ArrayList");
	jobject list = (*e)->NewObject(e, lc, (*e)->GetMethodID(e, lc, "<init>", "()V"));
	jmethodID ladd = (*e)->GetMethodID(e, lc, "add", "(Ljava/lang/Object;)Z");
	LOCK;
	View *v = V(view);
	int n = v->nmv;
	MView *copy = malloc((n + 1) * sizeof(MView));
	memcpy(copy, v->mv, n * sizeof(MView));
	UNLOCK;
	for (int i = 0; i < n && !(*e)->ExceptionCheck(e); i++) {
		char el[1024];
		mvXml(&copy[i], el, sizeof el);
		jstring name = (*e)->NewStringUTF(e, copy[i].name), xml = (*e)->NewStringUTF(e, el);
		jobject mv = (*e)->CallObjectMethod(e, mgr, create, copy[i].type, name, xml);
		(*e)->CallVoidMethod(e, mgr, add, mv);
		(*e)->CallBooleanMethod(e, list, ladd, mv);
		(*e)->DeleteLocalRef(e, mv);
		(*e)->DeleteLocalRef(e, name);
		(*e)->DeleteLocalRef(e, xml);
	}
	free(copy);
	if (!(*e)->ExceptionCheck(e)) (*e)->CallVoidMethod(e, mgr, setViews, list);
}

/* ---------- AnimationNatives ---------- */

static void jsonAdd(char *out, size_t n, const char *key, const char *val) {
	size_t o = strlen(out);
	o += snprintf(out + o, n - o, "%s\"%s\":\"", o > 1 ? "," : "", key);
	for (; *val && o + 8 < n; val++) {
		unsigned char ch = (unsigned char)*val;
		if (ch == '"' || ch == '\\') { out[o++] = '\\'; out[o++] = ch; }
		else if (ch < 0x20) o += sprintf(out + o, "\\u%04x", ch);
		else out[o++] = ch;
	}
	snprintf(out + o, n - o, "\"");
}

static void loadTask(const char *el, void *arg) {
	View *v = arg;
	const char *keys[] = { "TaskType", "TaskId", "Name", "ProcessId", "StepInfo" };
	char json[4096] = "{", b[1024];
	for (int i = 0; i < 5; i++)
		if (attr(el, keys[i], b, sizeof b)) jsonAdd(json, sizeof json - 2, keys[i], b);
	strcat(json, "}");
	v->tasks = realloc(v->tasks, (v->ntasks + 1) * sizeof(Task));
	Task *t = &v->tasks[v->ntasks++];
	t->step = attr(el, "TaskType", b, sizeof b) && !strcmp(b, "Step");
	t->id = attr(el, "TaskId", b, sizeof b) ? atoi(b) : -1;
	t->json = strdup(json);
}

JNIEXPORT jboolean J(AnimationNatives, nativeAnimationOpen)(JNIEnv *e, jclass c, jobject sview, jstring file, jint view) {
	const char *f = (*e)->GetStringUTFChars(e, file, NULL);
	char *text = slurp(f, NULL);
	(*e)->ReleaseStringUTFChars(e, file, f);
	int ok = text != NULL;
	LOCK;
	View *v = V(view);
	dropTasks(v);
	if (ok) elements(text, "Task", loadTask, v);
	UNLOCK;
	free(text);
	return ok;
}

JNIEXPORT jobjectArray J(AnimationNatives, nativeAnimationGetTasksInfo)(JNIEnv *e, jclass c, jint view) {
	LOCK;
	View *v = V(view);
	int n = v->ntasks;
	char **js = malloc((n + 1) * sizeof(char *));
	for (int i = 0; i < n; i++) js[i] = strdup(v->tasks[i].json);
	UNLOCK;
	jobjectArray arr = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
	for (int i = 0; i < n; i++) {
		jstring s = (*e)->NewStringUTF(e, js[i]);
		(*e)->SetObjectArrayElement(e, arr, i, s);
		(*e)->DeleteLocalRef(e, s);
		free(js[i]);
	}
	free(js);
	return arr;
}

/* makes step stepId the current one, at its beginning and not playing */
JNIEXPORT void J(AnimationNatives, nativeAnimationActiveStep)(JNIEnv *e, jclass c, jint pid, jint stepId, jint view) {
	LOCK;
	View *v = V(view);
	for (int i = 0; i < v->ntasks; i++)
		if (v->tasks[i].step && v->tasks[i].id == stepId) { v->active = i; v->tick = 0; v->playing = 0; }
	UNLOCK;
}

/* play / pause toggle of the current step */
JNIEXPORT void J(AnimationNatives, nativeAnimationPlay)(JNIEnv *e, jclass c, jint view) {
	LOCK; View *v = V(view); if (v->active >= 0) v->playing = !v->playing; UNLOCK;
}

JNIEXPORT void J(AnimationNatives, nativeAnimationRewind)(JNIEnv *e, jclass c, jint view) {
	LOCK; V(view)->playing = 0; V(view)->tick = 0; UNLOCK;
}

JNIEXPORT jboolean J(AnimationNatives, nativeAnimationIsPlaying)(JNIEnv *e, jclass c, jint view) {
	LOCK; int r = V(view)->playing; UNLOCK;
	return r;
}

/* there are no camera transitions between steps here */
JNIEXPORT jboolean J(AnimationNatives, nativeAnimationTransitionIsPlaying)(JNIEnv *e, jclass c, jint view) {
	return JNI_FALSE;
}

JNIEXPORT jint J(AnimationNatives, nativeAnimationGetTick)(JNIEnv *e, jclass c, jint view) {
	LOCK; int r = (int)V(view)->tick; UNLOCK;
	return r;
}

JNIEXPORT void J(AnimationNatives, nativeAnimationSetTick)(JNIEnv *e, jclass c, jfloat t, jint view) {
	LOCK; V(view)->tick = t < 0 ? 0 : t > 100 ? 100 : t; UNLOCK;
}

/* a playing step advances 5 ticks (times the speed) per timer tick; at 100 it stops, or with
   continuous play starts over */
JNIEXPORT void J(AnimationNatives, nativeAnimationOnTimerTick)(JNIEnv *e, jclass c, jint view) {
	LOCK;
	View *v = V(view);
	if (v->playing) {
		v->tick += 5 * v->speed;
		if (v->tick >= 100) {
			v->tick = v->continuous ? 0 : 100;
			v->playing = v->continuous;
		}
	}
	UNLOCK;
}

JNIEXPORT void J(AnimationNatives, nativeAnimationPlaySpeed)(JNIEnv *e, jclass c, jfloat s, jint view) {
	LOCK; V(view)->speed = s; UNLOCK;
}

JNIEXPORT void J(AnimationNatives, nativeAnimationContinuousPlay)(JNIEnv *e, jclass c, jboolean b, jint view) {
	LOCK; V(view)->continuous = b; UNLOCK;
}

JNIEXPORT void J(AnimationNatives, nativeAnimationPalyCamera)(JNIEnv *e, jclass c, jboolean b, jint view) {
	LOCK; V(view)->camera = b; UNLOCK;
}
