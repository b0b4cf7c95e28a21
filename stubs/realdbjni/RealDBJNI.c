/*
 * Stand-in for the native library RealDBJNI of the real-time database server, for one node on
 * this machine. The product's server program built the map files <project>/mapfile/SF_Rtdb_<dbid>
 * and synced the nodes of a station; here this library does that work for this node only:
 *  - attachMemory: finds the project through com.zalnovia.realdb.JRDBSet (GS_HOME), and creates
 *    each missing map file from $GS_HOME/config/TableDef (structure), <project>/config/currentsize
 *    (capacities) and <project>/support/Rtdb_Data_Txt/<DB>_tab<Table>.txt (records), in the layout
 *    realdb/Database, DatabaseInfo, TableInfo and FieldInfo2 read;
 *  - logins, current user and system state, kept in <project>/mapfile/realdb.state so that all
 *    processes of this machine share them;
 *  - append/delete/update/broadcast acting on the mapped files, announced to the other processes
 *    as sync messages (MessageDefine type 1, SyncMessage body) to the Java server type 128; rows
 *    kept in key order, a record appended without a key takes the next one of its unit (the key
 *    groups of TableDef);
 *  - the server's point processing: alarms of analog limits and digital state changes (message
 *    73 to the alarm and history processes, each under the node's next message ID), day
 *    statistics of the points, analog samples by their save period into the history map files
 *    mapfile/SF_Rtdb_2105000... (one process of the node samples);
 *  - messages between processes that register (realdb/MessageServer): one folder per registration
 *    under <project>/mapfile/msgq/<appType>_<pid>, one file per message;
 *  - file get/put/list/... of ServerTransporter inside GS_HOME (this node is the only node);
 *  - saveData: map records back to Rtdb_Data_Txt; snapshotPDR; formula check and conditions.
 * Built by the Maven build with gcc and the JDK's JNI headers into target/native/libRealDBJNI.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdint.h>
#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <dirent.h>
#include <time.h>
#include <signal.h>
#include <limits.h>
#include <math.h>
#include <pthread.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <sys/file.h>

/* ---- layout of the map file (realdb/DatabaseInfo, TableInfo, FieldInfo2) ---- */
#define DB_HEADER 96
#define TI_SIZE 108
#define FI_SIZE 140
#define MSG_SIZE 308 /* realdb/Message: 7 ints + 280 body */

/* fixed record offsets, as the realdb/record/Record_* classes read them */
#define USER_TABLE 103      /* SYSTEM User: ID@0, strName[16]@4 */
#define NODE_TABLE 101      /* SYSTEM NetNode: strName[20]@4, uLoginUserID@152, uLoginUserGroup@156 */
#define FORMULA_TABLE 105   /* SYSTEM Formula: expression[240]@44, count@284, vars[600]@288, db@888 */

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_home[PATH_MAX], g_proj[PATH_MAX], g_map[PATH_MAX];
static int g_paths = 0;

typedef struct {
    int32_t sysState, userId, groupId, lastMsgId; /* lastMsgId: of the last alarm made */
    int16_t loginTime[8];
    char userName[64];
} state_t;
static state_t *g_state = NULL;
static int g_statefd = -1;

static int32_t rd32(const unsigned char *p) { int32_t v; memcpy(&v, p, 4); return v; }
static void wr32(unsigned char *p, int32_t v) { memcpy(p, &v, 4); }
static int32_t le32(const unsigned char *p) { return (int32_t)(p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t)p[3] << 24)); }

static void copy_jstring(JNIEnv *env, jclass c, const char *field, char *out)
{
    out[0] = 0;
    jfieldID f = (*env)->GetStaticFieldID(env, c, field, "Ljava/lang/String;");
    if (!f) { (*env)->ExceptionClear(env); return; }
    jstring s = (jstring)(*env)->GetStaticObjectField(env, c, f);
    if (!s) return;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, PATH_MAX, "%s", u);
    (*env)->ReleaseStringUTFChars(env, s, u);
}

static void mkdirs(const char *path)
{
    char tmp[PATH_MAX];
    snprintf(tmp, sizeof tmp, "%s", path);
    for (char *p = tmp + 1; *p; p++)
        if (*p == '/') { *p = 0; mkdir(tmp, 0777); *p = '/'; }
    mkdir(tmp, 0777);
}

/* The project folders come from JRDBSet (GS_HOME, $GS_HOME/config/SysConfig.ini [RTDB]). */
static int resolve_paths(JNIEnv *env)
{
    if (g_paths) return 1;
    jclass c = (*env)->FindClass(env, "com/zalnovia/realdb/JRDBSet");
    if (!c) { (*env)->ExceptionClear(env); return 0; }
    jmethodID gi = (*env)->GetStaticMethodID(env, c, "getInstance", "()Lcom/zalnovia/realdb/JRDBSet;");
    if (!gi) { (*env)->ExceptionClear(env); return 0; }
    (*env)->CallStaticObjectMethod(env, c, gi);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    copy_jstring(env, c, "mapPath", g_map);
    copy_jstring(env, c, "ProjectPath", g_proj);
    copy_jstring(env, c, "AppHome", g_home);
    if (!g_proj[0] || !g_map[0]) return 0;
    size_t n = strlen(g_map);
    if (g_map[n - 1] == '/') g_map[n - 1] = 0;
    mkdirs(g_map);
    g_paths = 1;
    return 1;
}

static void open_state(void)
{
    if (g_state) return;
    char p[PATH_MAX];
    snprintf(p, sizeof p, "%s/realdb.state", g_map);
    int fd = open(p, O_RDWR | O_CREAT, 0666);
    if (fd < 0) return;
    struct stat st;
    if (fstat(fd, &st) == 0 && st.st_size < (off_t)sizeof(state_t) && ftruncate(fd, sizeof(state_t)) != 0) { close(fd); return; }
    void *m = mmap(NULL, sizeof(state_t), PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
    if (m == MAP_FAILED) { close(fd); return; }
    g_state = (state_t *)m;
    g_statefd = fd;
}

/* serialises map edits between threads (mutex) and processes (flock on the state file) */
static void lock_all(void) { pthread_mutex_lock(&g_lock); if (g_statefd >= 0) flock(g_statefd, LOCK_EX); }
static void unlock_all(void) { if (g_statefd >= 0) flock(g_statefd, LOCK_UN); pthread_mutex_unlock(&g_lock); }

/* ---- mapped databases ---- */
typedef struct { int id; unsigned char *base; size_t size; ino_t ino; } dbmap_t;
static dbmap_t g_db[64];
static int g_ndb = 0;

static unsigned char *db_base(int dbid, size_t *size)
{
    if (!g_paths) return NULL;
    char p[PATH_MAX];
    snprintf(p, sizeof p, "%s/SF_Rtdb_%d", g_map, dbid);
    struct stat st;
    if (stat(p, &st) != 0 || st.st_size < DB_HEADER) return NULL;
    int i;
    for (i = 0; i < g_ndb; i++) if (g_db[i].id == dbid) break;
    if (i < g_ndb && g_db[i].base && g_db[i].ino == st.st_ino && g_db[i].size == (size_t)st.st_size) {
        *size = g_db[i].size;
        return g_db[i].base;
    }
    if (i == g_ndb) { if (g_ndb == 64) return NULL; g_ndb++; }
    if (g_db[i].base) munmap(g_db[i].base, g_db[i].size);
    g_db[i].base = NULL;
    int fd = open(p, O_RDWR);
    if (fd < 0) return NULL;
    void *m = mmap(NULL, st.st_size, PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
    close(fd);
    if (m == MAP_FAILED) return NULL;
    g_db[i].id = dbid; g_db[i].base = m; g_db[i].size = st.st_size; g_db[i].ino = st.st_ino;
    *size = st.st_size;
    return m;
}

typedef struct {
    unsigned char *db, *ti, *fi, *data;
    int dbid, nfields, recsize, max;
} tab_t;

static int table_at(unsigned char *db, size_t size, int index, tab_t *t)
{
    int ntab = rd32(db + 72);
    if (index < 0 || index >= ntab || (size_t)(DB_HEADER + ntab * TI_SIZE) > size) return 0;
    unsigned char *fi = db + DB_HEADER + ntab * TI_SIZE;
    for (int i = 0; i < index; i++) fi += rd32(db + DB_HEADER + i * TI_SIZE + 84) * FI_SIZE;
    t->db = db; t->dbid = rd32(db + 64);
    t->ti = db + DB_HEADER + index * TI_SIZE;
    t->fi = fi;
    t->nfields = rd32(t->ti + 84);
    t->recsize = 0;
    for (int j = 0; j < t->nfields; j++) t->recsize += rd32(fi + j * FI_SIZE + 72);
    t->max = rd32(t->ti + 80);
    t->data = db + rd32(t->ti + 92);
    if ((size_t)(rd32(t->ti + 92)) + (size_t)t->max * t->recsize > size) return 0;
    return 1;
}

static int find_table(int dbid, int tableid, tab_t *t)
{
    size_t size;
    unsigned char *db = db_base(dbid, &size);
    if (!db) return 0;
    int ntab = rd32(db + 72);
    for (int i = 0; i < ntab; i++)
        if (rd32(db + DB_HEADER + i * TI_SIZE + 68) == tableid) return table_at(db, size, i, t);
    return 0;
}

static int rec_count(tab_t *t) { return rd32(t->ti + 96); }
static unsigned char *rec(tab_t *t, int i) { return t->data + (size_t)i * t->recsize; }

static int find_key(tab_t *t, int32_t key)
{
    int n = rec_count(t);
    for (int i = 0; i < n; i++) if (rd32(rec(t, i)) == key) return i;
    return -1;
}

static int field_offset(tab_t *t, int index)
{
    int off = 0;
    for (int j = 0; j < index && j < t->nfields; j++) off += rd32(t->fi + j * FI_SIZE + 72);
    return off;
}

static void get_hostname(char *out, size_t n)
{
    if (gethostname(out, n) != 0) out[0] = 0;
    out[n - 1] = 0;
}

/* ---- messages: one folder per registration, one file per message ---- */
static unsigned g_seq = 0;

static int pid_alive(int pid) { return pid > 0 && (kill(pid, 0) == 0 || errno == EPERM); }

static void rm_tree(const char *dir)
{
    DIR *d = opendir(dir);
    if (d) {
        struct dirent *e;
        char p[PATH_MAX];
        while ((e = readdir(d))) {
            if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, "..")) continue;
            snprintf(p, sizeof p, "%s/%s", dir, e->d_name);
            unlink(p);
        }
        closedir(d);
    }
    rmdir(dir);
}

/* delivers to each live registration whose type has a bit of mask (0: all); skip_type/skip_pid
 * name one registration to leave out (the sender's own), skip_pid alone leaves out a process */
static void deliver(const unsigned char *msg, size_t len, uint32_t mask, int skip_type, int skip_pid)
{
    if (!g_paths) return;
    char q[PATH_MAX], dir[PATH_MAX], tmp[PATH_MAX], dst[PATH_MAX];
    snprintf(q, sizeof q, "%s/msgq", g_map);
    DIR *d = opendir(q);
    if (!d) return;
    struct dirent *e;
    while ((e = readdir(d))) {
        int type, pid;
        if (sscanf(e->d_name, "%d_%d", &type, &pid) != 2) continue;
        snprintf(dir, sizeof dir, "%s/%s", q, e->d_name);
        if (!pid_alive(pid)) { rm_tree(dir); continue; }
        if (mask != 0 && ((uint32_t)type & mask) == 0) continue;
        if (pid == skip_pid && (skip_type == 0 || type == skip_type)) continue;
        struct timespec ts;
        clock_gettime(CLOCK_REALTIME, &ts);
        unsigned s = __sync_add_and_fetch(&g_seq, 1);
        snprintf(tmp, sizeof tmp, "%s/.%d_%u", dir, getpid(), s);
        snprintf(dst, sizeof dst, "%s/%010lld%09ld_%d_%08u", dir, (long long)ts.tv_sec, ts.tv_nsec, getpid(), s);
        FILE *f = fopen(tmp, "wb");
        if (!f) continue;
        fwrite(msg, 1, len, f);
        fclose(f);
        rename(tmp, dst);
    }
    closedir(d);
}

static void deliver_message(const unsigned char *msg, size_t len, int skip_type, int skip_pid)
{
    if (len < 16) return;
    deliver(msg, len, (uint32_t)rd32(msg + 12), skip_type, skip_pid);
}

/* realdb/SyncMessage to the Java server processes (TableSyncService, type 128) */
static void post_sync(int type, int dbid, int tableid, int recordId, int fieldId)
{
    unsigned char m[MSG_SIZE];
    memset(m, 0, sizeof m);
    wr32(m + 12, 128);
    wr32(m + 16, 1);
    wr32(m + 20, 24);
    wr32(m + 28, type); wr32(m + 32, dbid); wr32(m + 36, tableid); wr32(m + 40, 1);
    wr32(m + 44, recordId); wr32(m + 48, fieldId);
    deliver(m, sizeof m, 128, 0, getpid());
}

/* ---- table definitions (TableDef, as rtdbeditor/RealDBMerger.loadDefine reads it) ---- */
typedef struct { char name[24], cname[40]; int dbId, dbType, ntab; } tdb_t;
typedef struct { int dbType; char name[24], cname[40]; int id, index, max, ncol, flag; } ttab_t;
typedef struct { int dbType, tableId; char name[24], cname[40]; int id, index, type, off, size, flags, keyGroup, shift; char def[32]; } tcol_t;
typedef struct { int ndb, ntab, ncol; tdb_t *db; ttab_t *tab; tcol_t *col; } tdef_t;

static void free_def(tdef_t *d) { free(d->db); free(d->tab); free(d->col); memset(d, 0, sizeof *d); }

static int load_def(tdef_t *d)
{
    memset(d, 0, sizeof *d);
    char p[PATH_MAX];
    snprintf(p, sizeof p, "%s/config/TableDef", g_home);
    FILE *f = fopen(p, "rb");
    if (!f) return 0;
    unsigned char b[136];
    int ok = fread(b, 1, 8, f) == 8;
    d->ndb = ok ? le32(b + 4) : 0;
    if (d->ndb < 0 || d->ndb > 1000) { fclose(f); return 0; }
    d->db = calloc(d->ndb + 1, sizeof(tdb_t));
    for (int i = 0; ok && i < d->ndb; i++) {
        ok = fread(b, 1, 76, f) == 76;
        memcpy(d->db[i].name, b, 24); d->db[i].name[23] = 0;
        memcpy(d->db[i].cname, b + 24, 40); d->db[i].cname[39] = 0;
        d->db[i].dbId = le32(b + 64); d->db[i].dbType = le32(b + 68); d->db[i].ntab = le32(b + 72);
        d->ntab += d->db[i].ntab;
    }
    d->tab = calloc(d->ntab + 1, sizeof(ttab_t));
    for (int i = 0; ok && i < d->ntab; i++) {
        ok = fread(b, 1, 88, f) == 88;
        ttab_t *t = &d->tab[i];
        t->dbType = le32(b);
        memcpy(t->name, b + 4, 24); t->name[23] = 0;
        memcpy(t->cname, b + 28, 40); t->cname[39] = 0;
        t->id = le32(b + 68); t->index = le32(b + 72); t->max = le32(b + 76); t->ncol = le32(b + 80); t->flag = le32(b + 84);
        d->ncol += t->ncol;
    }
    d->col = calloc(d->ncol + 1, sizeof(tcol_t));
    for (int i = 0; ok && i < d->ncol; i++) {
        ok = fread(b, 1, 136, f) == 136;
        tcol_t *c = &d->col[i];
        c->dbType = le32(b); c->tableId = le32(b + 4);
        memcpy(c->name, b + 8, 24); c->name[23] = 0;
        memcpy(c->cname, b + 32, 40); c->cname[39] = 0;
        c->id = le32(b + 72); c->index = le32(b + 76); c->type = le32(b + 80);
        c->off = le32(b + 84); c->size = le32(b + 88); c->flags = le32(b + 92);
        c->keyGroup = le32(b + 96); c->shift = le32(b + 100);
        memcpy(c->def, b + 104, 32); c->def[31] = 0;
    }
    fclose(f);
    if (!ok) free_def(d);
    return ok;
}

/* capacity from <project>/config/currentsize (8-byte header, then dbId, tableId, capacity) */
static int capacity(int dbId, int tableId, int dflt)
{
    char p[PATH_MAX];
    snprintf(p, sizeof p, "%s/config/currentsize", g_proj);
    FILE *f = fopen(p, "rb");
    if (!f) return dflt;
    unsigned char b[12];
    int ret = dflt;
    if (fread(b, 1, 8, f) == 8) {
        int n = le32(b + 4);
        for (int i = 0; i < n && fread(b, 1, 12, f) == 12; i++)
            if (le32(b) == dbId && le32(b + 4) == tableId) { ret = le32(b + 8); break; }
    }
    fclose(f);
    return ret;
}

static void put_time(unsigned char *p, const char *s)
{
    int y = 0, mo = 0, d = 0, h = 0, mi = 0, se = 0;
    if (sscanf(s, "%d-%d-%d %d:%d:%d", &y, &mo, &d, &h, &mi, &se) < 3) return;
    struct tm tm = {0};
    tm.tm_year = y - 1900; tm.tm_mon = mo - 1; tm.tm_mday = d; tm.tm_hour = h; tm.tm_min = mi; tm.tm_sec = se; tm.tm_isdst = -1;
    mktime(&tm);
    int16_t st[8] = { (int16_t)y, (int16_t)mo, (int16_t)tm.tm_wday, (int16_t)d, (int16_t)h, (int16_t)mi, (int16_t)se, 0 };
    memcpy(p, st, 16);
}

static void put_value(unsigned char *p, const tcol_t *c, const char *s)
{
    while (*s == ' ' || *s == '\t') s++;
    if (!*s) s = c->def;
    if (!*s) return;
    switch (c->type) {
    case 11: { float v = strtof(s, NULL); memcpy(p, &v, 4); break; }
    case 12: { double v = strtod(s, NULL); memcpy(p, &v, 8); break; }
    case 13: { size_t n = strlen(s); while (n && (s[n - 1] == ' ' || s[n - 1] == '\r')) n--; if (n > (size_t)c->size - 1) n = c->size - 1; memcpy(p, s, n); break; }
    case 14: if (c->size >= 16) put_time(p, s); break;
    case 15: break;
    default: if (c->size >= 4) wr32(p, (int32_t)strtoll(s, NULL, 10)); break;
    }
}

static int g_sort_size;
static int cmp_rec(const void *a, const void *b)
{
    uint32_t x = (uint32_t)rd32(a), y = (uint32_t)rd32(b);
    (void)g_sort_size;
    return x < y ? -1 : x > y;
}

/* keeps the rows of a table in key order (unsigned), as DBTable.findByKey searches them: a key
 * changed in place (ScdImporter sets a unit's ID32 after its append) is put back in order */
static void sort_table(tab_t *t)
{
    int n = rec_count(t);
    for (int i = 1; i < n; i++)
        if ((uint32_t)rd32(rec(t, i - 1)) > (uint32_t)rd32(rec(t, i))) {
            qsort(t->data, n, t->recsize, cmp_rec);
            return;
        }
}

/* reads <DB>_tab<Table>.txt into buf (cap records), returns the record count */
static int read_rows(const char *dbName, const ttab_t *t, const tcol_t *cols, int ncol, int recsize, unsigned char **buf, int *cap)
{
    char p[PATH_MAX];
    snprintf(p, sizeof p, "%s/support/Rtdb_Data_Txt/%s_tab%s.txt", g_proj, dbName, t->name);
    FILE *f = fopen(p, "rb");
    int n = 0;
    if (!f) return 0;
    char *line = NULL;
    size_t ln = 0;
    while (getline(&line, &ln, f) > 0) {
        char *s = line;
        while (isspace((unsigned char)*s)) s++;
        size_t l = strlen(s);
        while (l && isspace((unsigned char)s[l - 1])) s[--l] = 0;
        if (!l || !strncmp(s, "ID32", 4)) continue;
        if (n >= *cap) { *cap = *cap ? *cap * 2 : 16; *buf = realloc(*buf, (size_t)*cap * recsize); }
        unsigned char *r = *buf + (size_t)n * recsize;
        memset(r, 0, recsize);
        char *tok, *rest = s;
        int i = 0;
        for (; i < ncol && (tok = strsep(&rest, ",")); i++)
            put_value(r + cols[i].off, &cols[i], tok);
        for (; i < ncol; i++) /* columns missing from the line take their defaults */
            put_value(r + cols[i].off, &cols[i], "");
        n++;
    }
    free(line);
    fclose(f);
    return n;
}

static void put_str(unsigned char *p, const char *s, size_t n) { size_t l = strlen(s); memcpy(p, s, l < n ? l : n); }

/* a table of the layout whose record class the Java side lacks (SCADA.ActionDec, which only the
 * project import reads, from its text file) stays out of the map: realdb/DBTable makes a record
 * of that class for every table and row */
static int has_record_class(JNIEnv *env, const tdb_t *db, const ttab_t *t)
{
    char c[128];
    snprintf(c, sizeof c, "com/zalnovia/realdb/record/Record_%s_%s", db->name, t->name);
    jclass k = (*env)->FindClass(env, c);
    if (!k) { (*env)->ExceptionClear(env); return 0; }
    (*env)->DeleteLocalRef(env, k);
    return 1;
}

/* creates SF_Rtdb_<dbId> for database index di of the definitions */
static int build_map(JNIEnv *env, tdef_t *d, int di)
{
    tdb_t *db = &d->db[di];
    int ntab = 0, nfield = 0;
    for (int i = 0; i < d->ntab; i++)
        if (d->tab[i].dbType == db->dbType && !(d->tab[i].flag & 0x100) && has_record_class(env, db, &d->tab[i])) { ntab++; nfield += d->tab[i].ncol; }
        else if (d->tab[i].dbType == db->dbType) d->tab[i].flag |= 0x100;
    int *cnt = calloc(ntab + 1, sizeof(int)), *cap = calloc(ntab + 1, sizeof(int)), *rs = calloc(ntab + 1, sizeof(int));
    unsigned char **rows = calloc(ntab + 1, sizeof(unsigned char *));
    tcol_t **cols = calloc(ntab + 1, sizeof(tcol_t *));
    ttab_t **tabs = calloc(ntab + 1, sizeof(ttab_t *));
    size_t total = DB_HEADER + (size_t)ntab * TI_SIZE + (size_t)nfield * FI_SIZE;
    int k = 0;
    for (int i = 0; i < d->ntab; i++) {
        ttab_t *t = &d->tab[i];
        if (t->dbType != db->dbType || (t->flag & 0x100)) continue;
        tabs[k] = t;
        cols[k] = calloc(t->ncol + 1, sizeof(tcol_t));
        int m = 0, off = 0;
        for (int j = 0; j < d->ncol && m < t->ncol; j++)
            if (d->col[j].tableId == t->id) { cols[k][m] = d->col[j]; cols[k][m].off = off; off += d->col[j].size; m++; }
        rs[k] = off;
        int bufcap = 0;
        cnt[k] = off > 0 ? read_rows(db->name, t, cols[k], m, off, &rows[k], &bufcap) : 0;
        if (cnt[k] > 1) qsort(rows[k], cnt[k], off, cmp_rec);
        cap[k] = capacity(db->dbId, t->id, t->max);
        if (cap[k] < cnt[k]) cap[k] = cnt[k];
        total += (size_t)cap[k] * off;
        k++;
    }
    unsigned char *img = calloc(1, total);
    put_str(img, db->name, 24);
    put_str(img + 24, db->cname, 40);
    wr32(img + 64, db->dbId); wr32(img + 68, db->dbId); wr32(img + 72, ntab); wr32(img + 76, nfield);
    wr32(img + 80, (int32_t)total); wr32(img + 84, DB_HEADER);
    int fieldOffset = DB_HEADER + ntab * TI_SIZE;
    wr32(img + 88, fieldOffset);
    size_t data = DB_HEADER + (size_t)ntab * TI_SIZE + (size_t)nfield * FI_SIZE;
    wr32(img + 92, (int32_t)data);
    unsigned char *fi = img + fieldOffset;
    for (int i = 0; i < ntab; i++) {
        unsigned char *ti = img + DB_HEADER + i * TI_SIZE;
        ttab_t *t = tabs[i];
        put_str(ti, t->name, 24); put_str(ti + 24, t->cname, 40);
        wr32(ti + 64, db->dbId); wr32(ti + 68, t->id); wr32(ti + 72, i);
        wr32(ti + 76, cap[i] * rs[i]); wr32(ti + 80, cap[i]); wr32(ti + 84, t->ncol);
        wr32(ti + 88, DB_HEADER + i * TI_SIZE); wr32(ti + 92, (int32_t)data);
        int32_t next = 1;
        for (int r = 0; r < cnt[i]; r++) {
            uint32_t id = (uint32_t)rd32(rows[i] + (size_t)r * rs[i]);
            if (id >= (uint32_t)next) next = (int32_t)(id + 1);
        }
        wr32(ti + 96, cnt[i]); wr32(ti + 100, next); wr32(ti + 104, t->flag);
        for (int j = 0; j < t->ncol; j++, fi += FI_SIZE) {
            tcol_t *c = &cols[i][j];
            put_str(fi, c->name, 24); put_str(fi + 24, c->cname, 40);
            /* the same slots realdb/Database.buildHeader fills */
            wr32(fi + 64, db->dbId); wr32(fi + 68, t->id); wr32(fi + 72, c->size); wr32(fi + 76, j);
            wr32(fi + 80, c->type); wr32(fi + 84, c->shift); wr32(fi + 88, 0);
            wr32(fi + 92, fieldOffset + j * FI_SIZE);
            put_str(fi + 96, c->def, 32);  /* default value: DBTable.copyWithDefaults reads unit */
            wr32(fi + 128, c->flags); wr32(fi + 132, c->keyGroup); wr32(fi + 136, 0);
        }
        if (cnt[i]) memcpy(img + data, rows[i], (size_t)cnt[i] * rs[i]);
        data += (size_t)cap[i] * rs[i];
        free(rows[i]); free(cols[i]);
    }
    char p[PATH_MAX], tmp[PATH_MAX];
    snprintf(p, sizeof p, "%s/SF_Rtdb_%d", g_map, db->dbId);
    snprintf(tmp, sizeof tmp, "%s/.SF_Rtdb_%d.%d", g_map, db->dbId, getpid());
    FILE *f = fopen(tmp, "wb");
    int ok = f && fwrite(img, 1, total, f) == total;
    if (f) fclose(f);
    ok = ok && rename(tmp, p) == 0;
    if (!ok) unlink(tmp);
    free(img); free(cnt); free(cap); free(rs); free(rows); free(cols); free(tabs);
    return ok;
}

/* builds the missing map files; the tables of the others are put back in key order (a key
 * changed in place by a process that made no call to the server afterwards) */
static void build_missing_maps(JNIEnv *env)
{
    tdef_t d;
    if (!load_def(&d)) return;
    for (int i = 0; i < d.ndb; i++) {
        char p[PATH_MAX];
        struct stat st;
        size_t size;
        unsigned char *db;
        tab_t t;
        snprintf(p, sizeof p, "%s/SF_Rtdb_%d", g_map, d.db[i].dbId);
        if (stat(p, &st) != 0 || st.st_size == 0) build_map(env, &d, i);
        else if ((db = db_base(d.db[i].dbId, &size)))
            for (int j = 0; j < rd32(db + 72); j++) if (table_at(db, size, j, &t)) sort_table(&t);
    }
    free_def(&d);
}

/* writes one table of the map back to <project>/support/Rtdb_Data_Txt */
static int save_table(tab_t *t)
{
    char dbName[25], tname[25], p[PATH_MAX];
    memcpy(dbName, t->db, 24); dbName[24] = 0;
    memcpy(tname, t->ti, 24); tname[24] = 0;
    snprintf(p, sizeof p, "%s/support/Rtdb_Data_Txt", g_proj);
    mkdirs(p);
    snprintf(p, sizeof p, "%s/support/Rtdb_Data_Txt/%s_tab%s.txt", g_proj, dbName, tname);
    FILE *f = fopen(p, "wb");
    if (!f) return 0;
    for (int j = 0; j < t->nfields; j++) {
        char n[25]; memcpy(n, t->fi + j * FI_SIZE, 24); n[24] = 0;
        fprintf(f, "%s%s", j ? "," : "", n);
    }
    fputc('\n', f);
    int cnt = rec_count(t);
    for (int r = 0; r < cnt; r++) {
        unsigned char *q = rec(t, r);
        for (int j = 0; j < t->nfields; j++) {
            unsigned char *fd = t->fi + j * FI_SIZE;
            int size = rd32(fd + 72), type = rd32(fd + 80);
            if (j) fputc(',', f);
            if (j == 0) fprintf(f, "%u", (uint32_t)rd32(q));
            else if (type == 11) { float v; memcpy(&v, q, 4); fprintf(f, "%.7g", v); }
            else if (type == 12) { double v; memcpy(&v, q, 8); fprintf(f, "%.15g", v); }
            else if (type == 13) { char s[1024]; int n = size < 1023 ? size : 1023; memcpy(s, q, n); s[n] = 0; fputs(s, f); }
            else if (type == 14) { int16_t s[8]; memcpy(s, q, 16); if (s[0]) fprintf(f, "%04d-%02d-%02d %02d:%02d:%02d", s[0], s[1], s[3], s[4], s[5], s[6]); }
            else if (type == 6) fprintf(f, "%u", (uint32_t)rd32(q));
            else if (type != 15 && size >= 4) fprintf(f, "%d", rd32(q));
            q += size;
        }
        fputc('\n', f);
    }
    return fclose(f) == 0;
}

/* ---- formulas: "[Vk=]expression" over V0..Vn-1, variables "type$field$table$key;" ---- */
typedef struct { const char *p; double *v; int n; int err; } ev_t;
static double ev_or(ev_t *e);
static void ev_ws(ev_t *e) { while (*e->p == ' ' || *e->p == '\t' || *e->p == '\r' || *e->p == '\n') e->p++; }
/* the word w (any case, not followed by a letter or digit) at the current place: taken */
static int ev_kw(ev_t *e, const char *w)
{
    size_t k = strlen(w);
    ev_ws(e);
    if (strncasecmp(e->p, w, k) || isalnum((unsigned char)e->p[k])) return 0;
    e->p += k;
    return 1;
}
static double ev_prim(ev_t *e)
{
    ev_ws(e);
    if (*e->p == '(') { e->p++; double r = ev_or(e); ev_ws(e); if (*e->p == ')') e->p++; else e->err = 1; return r; }
    if (*e->p == '-') { e->p++; return -ev_prim(e); }
    if (*e->p == '+') { e->p++; return ev_prim(e); }
    if (*e->p == '!') { e->p++; return !ev_prim(e); }
    /* the words of the formula editor's buttons: TRUE, FALSE, NOT, IF (c) THEN a ELSE b and the
     * functions ABS, SIN, COS, TAN, SQRT, MAX, MIN, SUM */
    if (ev_kw(e, "TRUE")) return 1;
    if (ev_kw(e, "FALSE")) return 0;
    if (ev_kw(e, "NOT")) return !ev_prim(e);
    if (ev_kw(e, "IF")) {
        double c = ev_prim(e);
        if (!ev_kw(e, "THEN")) { e->err = 1; return 0; }
        double a = ev_or(e);
        if (!ev_kw(e, "ELSE")) { e->err = 1; return 0; }
        double b = ev_or(e);
        return c ? a : b;
    }
    static const char *fn[] = { "ABS", "SIN", "COS", "TAN", "SQRT", "MAX", "MIN", "SUM" };
    for (int f = 0; f < 8; f++) {
        if (!ev_kw(e, fn[f])) continue;
        double a[64], r = 0;
        int n = 0;
        ev_ws(e);
        if (*e->p++ != '(') { e->err = 1; return 0; }
        ev_ws(e);
        while (*e->p != ')' && !e->err) {
            double x = ev_or(e);
            if (n < 64) a[n++] = x;
            ev_ws(e);
            if (*e->p == ',') e->p++; else if (*e->p != ')') e->err = 1;
        }
        if (*e->p == ')') e->p++;
        if (n == 0 || (f < 5 && n != 1)) { e->err = 1; return 0; }
        r = a[0];
        for (int i = 1; i < n; i++) r = f == 5 ? fmax(r, a[i]) : f == 6 ? fmin(r, a[i]) : r + a[i];
        return f == 0 ? fabs(r) : f == 1 ? sin(r) : f == 2 ? cos(r) : f == 3 ? tan(r) : f == 4 ? sqrt(r) : r;
    }
    if (*e->p == 'V' || *e->p == 'v') {
        char *end; long i = strtol(e->p + 1, &end, 10);
        if (end == e->p + 1 || i < 0 || i >= e->n) { e->err = 1; return 0; }
        e->p = end; return e->v[i];
    }
    char *end; double r = strtod(e->p, &end);
    if (end == e->p) { e->err = 1; return 0; }
    e->p = end; return r;
}
static double ev_mul(ev_t *e)
{
    double r = ev_prim(e);
    for (;;) { ev_ws(e);
        if (*e->p == '*') { e->p++; r *= ev_prim(e); }
        else if (*e->p == '/') { e->p++; double d = ev_prim(e); r = d != 0 ? r / d : 0; }
        else return r; }
}
static double ev_add(ev_t *e)
{
    double r = ev_mul(e);
    for (;;) { ev_ws(e);
        if (*e->p == '+') { e->p++; r += ev_mul(e); }
        else if (*e->p == '-') { e->p++; r -= ev_mul(e); }
        else return r; }
}
static double ev_cmp(ev_t *e)
{
    double r = ev_add(e);
    for (;;) { ev_ws(e); const char *p = e->p;
        if (p[0] == '=' && p[1] == '=') { e->p += 2; r = r == ev_add(e); }
        else if (p[0] == '!' && p[1] == '=') { e->p += 2; r = r != ev_add(e); }
        else if (p[0] == '>' && p[1] == '=') { e->p += 2; r = r >= ev_add(e); }
        else if (p[0] == '<' && p[1] == '=') { e->p += 2; r = r <= ev_add(e); }
        else if (p[0] == '>') { e->p++; r = r > ev_add(e); }
        else if (p[0] == '<') { e->p++; r = r < ev_add(e); }
        else return r; }
}
static double ev_and(ev_t *e)
{
    double r = ev_cmp(e);
    for (;;) { ev_ws(e); if ((e->p[0] == '&' && e->p[1] == '&' && (e->p += 2)) || ev_kw(e, "AND")) { double b = ev_cmp(e); r = r && b; } else return r; }
}
static double ev_or(ev_t *e)
{
    double r = ev_and(e);
    for (;;) { ev_ws(e); if ((e->p[0] == '|' && e->p[1] == '|' && (e->p += 2)) || ev_kw(e, "OR")) { double b = ev_and(e); r = r || b; } else return r; }
}

/* evaluates expr; *ok = 0 on a syntax error; an assignment "Vk=" takes the right-hand side */
static double eval_formula(const char *expr, double *v, int n, int *ok)
{
    ev_t e = { expr, v, n, 0 };
    ev_ws(&e);
    const char *p = e.p;
    if (*p == 'V' || *p == 'v') {
        char *end; long i = strtol(p + 1, &end, 10);
        while (*end == ' ') end++;
        if (end != p + 1 && *end == '=' && end[1] != '=') {
            if (i < 0 || i >= n) e.err = 1;
            e.p = end + 1;
        }
    }
    double r = ev_or(&e);
    ev_ws(&e);
    *ok = !e.err && *e.p == 0;
    return r;
}

/* parses "type$field$table$key;" entries; reads their values from database dbid when v != NULL */
static int parse_vars(const char *s, int dbid, double *v, int max)
{
    int n = 0;
    while (*s) {
        int type, field, table, key, used = 0;
        if (sscanf(s, "%d$%d$%d$%d%n", &type, &field, &table, &key, &used) != 4) return -1;
        s += used;
        if (*s == ';') s++;
        else if (*s) return -1;
        if (n >= max) return -1;
        if (v) {
            tab_t t;
            int r;
            v[n] = 0;
            if (!find_table(dbid, table, &t) || (r = find_key(&t, key)) < 0) return -1;
            unsigned char *q = rec(&t, r) + field_offset(&t, field);
            if (type == 11) { float f; memcpy(&f, q, 4); v[n] = f; }
            else if (type == 12) { double d; memcpy(&d, q, 8); v[n] = d; }
            else v[n] = rd32(q);
        }
        n++;
    }
    return n;
}

/* ---- the server's point processing: alarms, day statistics, analog history ---- */
#define ANALOG_TABLE 2105   /* SCADA Analog */
#define DIGIT_TABLE 2106    /* SCADA Digit */
#define HIS_FIRST 2105000   /* history map files mapfile/SF_Rtdb_<n>, n >= 2105000 */
#define HIS_RECORDS 100000  /* as hisjava/history/HistoryFileThread reads them */

/* offset of the named field of the table's records, -1 when it has none */
static int field_off(tab_t *t, const char *name)
{
    for (int j = 0, off = 0; j < t->nfields; off += rd32(t->fi + j * FI_SIZE + 72), j++)
        if (!strncmp((const char *)t->fi + j * FI_SIZE, name, 24)) return off;
    return -1;
}

static float fget(unsigned char *q, int off) { float v = 0; if (off >= 0) memcpy(&v, q + off, 4); return v; }
static void fput(unsigned char *q, int off, float v) { if (off >= 0) memcpy(q + off, &v, 4); }
static int32_t iget(unsigned char *q, int off) { return off >= 0 ? rd32(q + off) : 0; }
static void iput(unsigned char *q, int off, int32_t v) { if (off >= 0) wr32(q + off, v); }

static void now_time(int16_t st[8], struct tm *tm)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    localtime_r(&ts.tv_sec, tm);
    int16_t v[8] = { (int16_t)(tm->tm_year + 1900), (int16_t)(tm->tm_mon + 1), (int16_t)tm->tm_wday, (int16_t)tm->tm_mday,
                     (int16_t)tm->tm_hour, (int16_t)tm->tm_min, (int16_t)tm->tm_sec, (int16_t)(ts.tv_nsec / 1000000) };
    memcpy(st, v, sizeof v);
}

/* an alarm as RDBTools.SystemAlarm sends it (message 73 to the alarm and history processes):
 * alarm class, category (1 analog, 2 digital), alarm type, time, unit, point, text; the alarm
 * list (alarm/AlarmMessageHandler) and the archiver (hisjava HisMessageServer) read it */
typedef struct { unsigned char m[MSG_SIZE]; } alarm_t;
/* alarm texts in the database encoding (GBK): 越上限, 越下限, 恢复正常, 合, 分 */
#define UP_LIMIT "\xd4\xbd\xc9\xcf\xcf\xde"
#define LOW_LIMIT "\xd4\xbd\xcf\xc2\xcf\xde"
#define NORMAL "\xbb\xd6\xb8\xb4\xd5\xfd\xb3\xa3"
#define CLOSED "\xba\xcf"
#define OPENED "\xb7\xd6"

static void make_alarm(alarm_t *a, int cls, int category, int type, int unit, int point, const char *text)
{
    int16_t st[8];
    struct tm tm;
    memset(a->m, 0, MSG_SIZE);
    if (g_state) wr32(a->m, ++g_state->lastMsgId); /* the alarm's serial in the list and the archive */
    wr32(a->m + 12, 18); wr32(a->m + 16, 73); wr32(a->m + 20, 236);
    unsigned char *b = a->m + 28;
    wr32(b, cls); wr32(b + 4, category); wr32(b + 8, type);
    now_time(st, &tm);
    st[2] = (int16_t)(tm.tm_wday + 1); /* Calendar.DAY_OF_WEEK */
    memcpy(b + 12, st, 16);
    wr32(b + 28, unit); wr32(b + 32, point);
    snprintf((char *)b + 36, 200, "%s", text);
}

static void name_of(unsigned char *q, int off, char *out, int size)
{
    out[0] = 0;
    if (off < 0) return;
    memcpy(out, q + off, size - 1);
    out[size - 1] = 0;
}

/* checks a point after its record changed: an analog past its limits (fHighL/fLowL, state kept in
 * lDynaFlag OverHigh/BelowLow) or a digital whose iVal differs from the last state seen (kept in
 * iRaw; iOpenSum/iCloseSum count the changes) raises an alarm when its lFlag enables alarms
 * (ScadaDefine Analog_Alarm_Enable/Digit_Alarm_Enable) and the runtime has not masked them
 * (*_Dispatch_DisEnable), and marks the point unacknowledged (lDynaFlag *_UNACK_Flag); returns
 * the number of alarms made */
static int check_point(tab_t *t, int row, alarm_t *out)
{
    unsigned char *q = rec(t, row);
    int tid = rd32(t->ti + 68);
    char name[64];
    if (tid == ANALOG_TABLE) {
        int dyn = field_off(t, "lDynaFlag");
        float v = fget(q, field_off(t, "fVal")), hi = fget(q, field_off(t, "fHighL")), lo = fget(q, field_off(t, "fLowL"));
        if (dyn < 0 || (iget(q, field_off(t, "lFlag")) & 0x2002) != 0x2 || hi <= lo) return 0;
        int32_t flags = rd32(q + dyn), state = v > hi ? 0x2 : v < lo ? 0x4 : 0;
        if ((flags & 0x6) == state) return 0;
        wr32(q + dyn, (flags & ~0x6) | state | 0x80);
        name_of(q, field_off(t, "strName"), name, 33);
        char text[200];
        snprintf(text, sizeof text, "%s %s %g", name, state == 0x2 ? UP_LIMIT : state == 0x4 ? LOW_LIMIT : NORMAL, v);
        make_alarm(out, iget(q, field_off(t, "iAlmClass")), 1, state == 0x2 ? 11 : state == 0x4 ? 12 : 19,
                   iget(q, field_off(t, "lDPUID")), rd32(q), text);
        return 1;
    }
    if (tid == DIGIT_TABLE) {
        int raw = field_off(t, "iRaw");
        int32_t v = iget(q, field_off(t, "iVal"));
        if (raw < 0 || rd32(q + raw) == v) return 0;
        wr32(q + raw, v);
        int sum = field_off(t, v ? "iCloseSum" : "iOpenSum");
        iput(q, sum, iget(q, sum) + 1);
        if ((iget(q, field_off(t, "lFlag")) & 0x2002) != 0x2) return 0;
        iput(q, field_off(t, "lDynaFlag"), iget(q, field_off(t, "lDynaFlag")) | 0x80);
        name_of(q, field_off(t, "strName"), name, 33);
        char text[200];
        snprintf(text, sizeof text, "%s %s", name, v ? CLOSED : OPENED);
        make_alarm(out, iget(q, field_off(t, "iAlmClass")), 2, (v ? 42 : 41) | 0x10000,
                   iget(q, field_off(t, "lDPUID")), rd32(q), text);
        return 1;
    }
    return 0;
}

static void send_alarms(alarm_t *a, int n)
{
    for (int i = 0; i < n; i++) deliver_message(a[i].m, MSG_SIZE, 0, 0);
}

/* analog history: appended to the last mapfile/SF_Rtdb_<n> (n >= 2105000) in the layout that
 * hisjava/history/HistoryFileThread reads (host name, write position pStart, read position pEnd,
 * then {ID, yyyymmdd packed, hhmm + ms of the minute packed, value}); a full file starts the next */
static unsigned char *g_his = NULL;
static int g_his_no = 0;
#define HIS_SIZE (48 + HIS_RECORDS * 16)

static int his_open(int no, int create)
{
    char p[PATH_MAX];
    snprintf(p, sizeof p, "%s/SF_Rtdb_%d", g_map, no);
    int fd = open(p, O_RDWR | (create ? O_CREAT : 0), 0666);
    if (fd < 0) return 0;
    struct stat st;
    if (fstat(fd, &st) != 0 || (st.st_size < HIS_SIZE && (!create || ftruncate(fd, HIS_SIZE) != 0))) { close(fd); return 0; }
    void *m = mmap(NULL, HIS_SIZE, PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
    close(fd);
    if (m == MAP_FAILED) return 0;
    if (g_his) munmap(g_his, HIS_SIZE);
    g_his = m;
    g_his_no = no;
    if (create && st.st_size < HIS_SIZE) get_hostname((char *)g_his, 40);
    return 1;
}

static void his_append(int32_t key, const struct tm *tm, int ms, float v)
{
    if (!g_his) {
        int last = 0;
        DIR *d = opendir(g_map);
        struct dirent *e;
        while (d && (e = readdir(d))) {
            int n;
            if (sscanf(e->d_name, "SF_Rtdb_%d", &n) == 1 && n >= HIS_FIRST && n > last) last = n;
        }
        if (d) closedir(d);
        if (!(last && his_open(last, 0)) && !his_open(last ? last + 1 : HIS_FIRST, 1)) return;
    }
    int32_t pos = rd32(g_his + 40);
    if (pos >= HIS_RECORDS) {
        if (!his_open(g_his_no + 1, 1)) return;
        pos = rd32(g_his + 40);
    }
    unsigned char *r = g_his + 48 + (size_t)pos * 16;
    wr32(r, key);
    wr32(r + 4, ((tm->tm_year + 1900) << 16) | ((tm->tm_mon + 1) << 8) | tm->tm_mday);
    wr32(r + 8, (tm->tm_hour << 24) | (tm->tm_min << 16) | (tm->tm_sec * 1000 + ms));
    memcpy(r + 12, &v, 4);
    wr32(g_his + 40, pos + 1);
}

/* samples of today's average, per point (the process that samples keeps them); a count of
 * another day starts again (the archiver's day roll, DailyStatsManager.resetRecords, resets the
 * day values to the current value) */
static int32_t g_avg_key[4096];
static int g_avg_n[4096], g_avg_day[4096];

static int *avg_count(int32_t key, int yday)
{
    unsigned h = (uint32_t)key * 2654435761u % 4096;
    for (int i = 0; i < 4096; i++, h = (h + 1) % 4096)
        if (g_avg_n[h] == 0 || g_avg_key[h] == key) {
            if (g_avg_n[h] == 0 || g_avg_day[h] != yday) g_avg_n[h] = 0;
            g_avg_key[h] = key;
            g_avg_day[h] = yday;
            return &g_avg_n[h];
        }
    return NULL;
}

/* once a second: day max/min/average with their times for the analogs whose lFlag enables
 * statistics (ScadaDefine Analog_Statistic_Enable), begun anew each day, as hisjava's
 * DailyStatsManager copies them; a sample into the history map file of each analog whose save
 * period (iSavePeriod, seconds) divides the second of the day */
static void sample_analogs(void)
{
    tab_t t;
    int16_t st[8];
    struct tm tm;
    if (!find_table(21, ANALOG_TABLE, &t)) return;
    now_time(st, &tm);
    int sod = tm.tm_hour * 3600 + tm.tm_min * 60 + tm.tm_sec;
    int fv = field_off(&t, "fVal"), fl = field_off(&t, "lFlag"), sp = field_off(&t, "iSavePeriod");
    int mx = field_off(&t, "fDayMaxV"), mn = field_off(&t, "fDayMinV"), av = field_off(&t, "fDayAveV");
    int tmx = field_off(&t, "tDayMaxTime"), tmn = field_off(&t, "tDayMinTime");
    for (int i = 0; i < rec_count(&t); i++) {
        unsigned char *q = rec(&t, i);
        float v = fget(q, fv);
        int32_t period = iget(q, sp);
        if (period > 0 && sod % period == 0) his_append(rd32(q), &tm, st[7], v);
        if (!(iget(q, fl) & 0x4) || tmx < 0 || tmn < 0) continue;
        int *n = avg_count(rd32(q), tm.tm_yday);
        if (!n) continue;
        int16_t last[8];
        memcpy(last, q + tmx, 16);
        if (last[0] != st[0] || last[1] != st[1] || last[3] != st[3]) { /* a new day */
            fput(q, mx, v); fput(q, mn, v); fput(q, av, v);
            memcpy(q + tmx, st, 16); memcpy(q + tmn, st, 16);
            *n = 1;
            continue;
        }
        if (v > fget(q, mx)) { fput(q, mx, v); memcpy(q + tmx, st, 16); }
        if (v < fget(q, mn)) { fput(q, mn, v); memcpy(q + tmn, st, 16); }
        if (*n == 0) *n = 1;
        fput(q, av, fget(q, av) + (v - fget(q, av)) / (float)(*n + 1));
        (*n)++;
    }
}

/* one process of the node samples: the one holding the lock on mapfile/realdb.sampler */
static void *sampler(void *arg)
{
    char p[PATH_MAX];
    int fd = -1, mine = 0;
    snprintf(p, sizeof p, "%s/realdb.sampler", g_map);
    for (;;) {
        struct timespec ts;
        clock_gettime(CLOCK_REALTIME, &ts);
        ts.tv_sec = 0; ts.tv_nsec = 1000000000L - ts.tv_nsec;
        nanosleep(&ts, NULL);
        if (!mine) {
            if (fd < 0) fd = open(p, O_RDWR | O_CREAT, 0666);
            mine = fd >= 0 && flock(fd, LOCK_EX | LOCK_NB) == 0;
            if (!mine) continue;
        }
        lock_all();
        sample_analogs();
        unlock_all();
    }
    return arg;
}

static void start_sampler(void)
{
    static int started = 0;
    pthread_t th;
    if (__sync_lock_test_and_set(&started, 1)) return;
    if (pthread_create(&th, NULL, sampler, NULL) == 0) pthread_detach(th);
}

/* ============================== RDBTools ============================== */
#define RDB(name) Java_com_zalnovia_realdb_RDBTools_##name

JNIEXPORT jboolean JNICALL RDB(attachMemory)(JNIEnv *env, jobject o)
{
    if (!resolve_paths(env)) return JNI_FALSE;
    open_state();
    lock_all();
    build_missing_maps(env);
    unlock_all();
    start_sampler();
    return g_state != NULL;
}

JNIEXPORT jboolean JNICALL RDB(saveData)(JNIEnv *env, jobject o, jint dbid, jint tableid)
{
    if (!g_paths) return JNI_FALSE;
    int ok = 1, any = 0;
    tdef_t d;
    int ids[64], nid = 0;
    if (dbid != 0) ids[nid++] = dbid;
    else if (load_def(&d)) { for (int i = 0; i < d.ndb && nid < 64; i++) ids[nid++] = d.db[i].dbId; free_def(&d); }
    lock_all();
    for (int i = 0; i < nid; i++) {
        size_t size;
        unsigned char *db = db_base(ids[i], &size);
        if (!db) continue;
        for (int j = 0; j < rd32(db + 72); j++) {
            tab_t t;
            if (!table_at(db, size, j, &t)) continue;
            if (tableid != 0 && rd32(t.ti + 68) != tableid) continue;
            any = 1;
            sort_table(&t);
            ok = save_table(&t) && ok;
        }
    }
    unlock_all();
    return ok && any;
}

JNIEXPORT void JNICALL RDB(doLogin)(JNIEnv *env, jobject o, jint userID, jint groupID)
{
    if (!g_state) return;
    tab_t t;
    char name[64] = "";
    int r;
    lock_all();
    if (find_table(1, USER_TABLE, &t) && (r = find_key(&t, userID)) >= 0) { memcpy(name, rec(&t, r) + 4, 16); name[16] = 0; }
    time_t now = time(NULL);
    struct tm tm;
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    localtime_r(&now, &tm);
    int16_t st[8] = { (int16_t)(tm.tm_year + 1900), (int16_t)(tm.tm_mon + 1), (int16_t)tm.tm_wday, (int16_t)tm.tm_mday,
                      (int16_t)tm.tm_hour, (int16_t)tm.tm_min, (int16_t)tm.tm_sec, (int16_t)(ts.tv_nsec / 1000000) };
    memcpy(g_state->loginTime, st, sizeof st);
    memset(g_state->userName, 0, sizeof g_state->userName);
    strcpy(g_state->userName, name);
    g_state->userId = userID;
    g_state->groupId = groupID;
    /* the node's login user, which RDBTools.CheckRights reads back */
    char host[256];
    get_hostname(host, sizeof host);
    if (find_table(1, NODE_TABLE, &t)) {
        for (int i = 0; i < rec_count(&t); i++) {
            char n[21]; memcpy(n, rec(&t, i) + 4, 20); n[20] = 0;
            if (!strcasecmp(n, host)) { wr32(rec(&t, i) + 152, userID); wr32(rec(&t, i) + 156, groupID); }
        }
    }
    unlock_all();
}

JNIEXPORT jbyteArray JNICALL RDB(getSysUserName)(JNIEnv *env, jobject o, jbyteArray result)
{
    if (!result) return NULL;
    jsize n = (*env)->GetArrayLength(env, result);
    if (g_state) {
        size_t l = strnlen(g_state->userName, sizeof g_state->userName);
        (*env)->SetByteArrayRegion(env, result, 0, (jsize)(l < (size_t)n ? l : (size_t)n), (const jbyte *)g_state->userName);
    }
    return result;
}

JNIEXPORT jint JNICALL RDB(getSysUserID)(JNIEnv *env, jobject o) { return g_state ? g_state->userId : 0; }

JNIEXPORT jbyteArray JNICALL RDB(getLoginUseTime)(JNIEnv *env, jobject o, jbyteArray result)
{
    if (!result || (*env)->GetArrayLength(env, result) < 16) return result;
    int16_t st[8] = {0};
    if (g_state) memcpy(st, g_state->loginTime, sizeof st);
    (*env)->SetByteArrayRegion(env, result, 0, 16, (const jbyte *)st);
    return result;
}

JNIEXPORT void JNICALL RDB(doLogout)(JNIEnv *env, jobject o)
{
    if (!g_state) return;
    lock_all();
    g_state->userId = 0;
    g_state->groupId = 0;
    memset(g_state->userName, 0, sizeof g_state->userName);
    unlock_all();
}

JNIEXPORT jboolean JNICALL RDB(isServerNode2)(JNIEnv *env, jobject o, jbyteArray nodeName)
{
    char host[256], name[256] = "";
    if (!nodeName) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, nodeName);
    if (n > 255) n = 255;
    (*env)->GetByteArrayRegion(env, nodeName, 0, n, (jbyte *)name);
    name[n] = 0;
    get_hostname(host, sizeof host);
    return strcasecmp(name, host) == 0;
}

/* this node is the (only, main) server node */
JNIEXPORT jint JNICALL RDB(isServerNode)(JNIEnv *env, jobject o) { return 1; }

/* asks every registered process of this node to leave (MessageDefine.mes_Sys_Exit) */
JNIEXPORT void JNICALL RDB(systemExit)(JNIEnv *env, jobject o)
{
    unsigned char m[MSG_SIZE];
    memset(m, 0, sizeof m);
    wr32(m + 16, 23);
    deliver(m, sizeof m, 0, 0, 0);
}

JNIEXPORT void JNICALL RDB(sendMessage)(JNIEnv *env, jobject o, jbyteArray msg, jint process)
{
    if (!msg || !g_paths) return;
    jsize n = (*env)->GetArrayLength(env, msg);
    jbyte *b = (*env)->GetByteArrayElements(env, msg, NULL);
    deliver_message((const unsigned char *)b, n, 0, 0);
    (*env)->ReleaseByteArrayElements(env, msg, b, JNI_ABORT);
}

/* main/standby switch between nodes: with one node there is no other side to switch to */
JNIEXPORT void JNICALL RDB(switchService)(JNIEnv *env, jobject o, jint process, jint node) { }

JNIEXPORT jboolean JNICALL RDB(nUpdateRecord)(JNIEnv *env, jobject o, jint dbid, jint tableid, jint key, jboolean ds)
{
    tab_t t;
    alarm_t a;
    int r = -1, na = 0;
    lock_all();
    int ok = find_table(dbid, tableid, &t);
    if (ok) { sort_table(&t); r = find_key(&t, key); }
    ok = ok && r >= 0;
    if (ok) na = check_point(&t, r, &a);
    unlock_all();
    send_alarms(&a, na);
    if (ok) post_sync(2, dbid, tableid, key, -1);
    return ok;
}

JNIEXPORT jboolean JNICALL RDB(nUpdateRecordAt)(JNIEnv *env, jobject o, jint dbid, jint tableid, jint pos, jboolean ds)
{
    tab_t t;
    alarm_t a;
    int key = 0, na = 0;
    lock_all();
    int ok = find_table(dbid, tableid, &t) && pos >= 0 && pos < rec_count(&t);
    if (ok) { key = rd32(rec(&t, pos)); sort_table(&t); pos = find_key(&t, key); if (pos >= 0) na = check_point(&t, pos, &a); }
    unlock_all();
    send_alarms(&a, na);
    if (ok) post_sync(2, dbid, tableid, key, -1);
    return ok;
}

JNIEXPORT jboolean JNICALL RDB(nUpdate)(JNIEnv *env, jobject o, jint dbid, jint tableid, jint key, jint pos, jintArray fields)
{
    tab_t t;
    alarm_t a;
    int r = -1, na = 0;
    lock_all();
    int ok = find_table(dbid, tableid, &t);
    if (ok) { sort_table(&t); r = find_key(&t, key); }
    ok = ok && r >= 0;
    if (ok) na = check_point(&t, r, &a);
    unlock_all();
    send_alarms(&a, na);
    if (!ok) return JNI_FALSE;
    jsize n = fields ? (*env)->GetArrayLength(env, fields) : 0;
    jint *f = n ? (*env)->GetIntArrayElements(env, fields, NULL) : NULL;
    for (int i = 0; i < n; i++) post_sync(2, dbid, tableid, key, f[i]);
    if (f) (*env)->ReleaseIntArrayElements(env, fields, f, JNI_ABORT);
    return JNI_TRUE;
}

/* one column of the records ids of table (table ids are unique across the databases) */
JNIEXPORT jboolean JNICALL RDB(nUpdates)(JNIEnv *env, jobject o, jint tableid, jint column, jintArray ids, jint dolist)
{
    static const int dbs[] = { 1, 11, 12, 21 };
    tab_t t;
    int dbid = 0;
    lock_all();
    for (int i = 0; i < 4 && !dbid; i++) if (find_table(dbs[i], tableid, &t)) dbid = dbs[i];
    unlock_all();
    if (!dbid) return JNI_FALSE;
    jsize n = ids ? (*env)->GetArrayLength(env, ids) : 0;
    if (dolist && dolist < n) n = dolist;
    jint *k = n ? (*env)->GetIntArrayElements(env, ids, NULL) : NULL;
    alarm_t *a = n ? calloc(n, sizeof(alarm_t)) : NULL;
    int na = 0, r;
    lock_all();
    if (a && find_table(dbid, tableid, &t))
        for (int i = 0; i < n; i++) if ((r = find_key(&t, k[i])) >= 0) na += check_point(&t, r, a + na);
    unlock_all();
    send_alarms(a, na);
    free(a);
    for (int i = 0; i < n; i++) post_sync(2, dbid, tableid, k[i], column);
    if (k) (*env)->ReleaseIntArrayElements(env, ids, k, JNI_ABORT);
    return JNI_TRUE;
}

static int delete_at(tab_t *t, int pos)
{
    int n = rec_count(t);
    if (pos < 0 || pos >= n) return 0;
    memmove(rec(t, pos), rec(t, pos + 1), (size_t)(n - pos - 1) * t->recsize);
    memset(rec(t, n - 1), 0, t->recsize);
    wr32(t->ti + 96, n - 1);
    return 1;
}

JNIEXPORT jboolean JNICALL RDB(nDeleteRecord)(JNIEnv *env, jobject o, jint dbid, jint tableid, jint key, jboolean ds)
{
    tab_t t;
    lock_all();
    int ok = find_table(dbid, tableid, &t) && delete_at(&t, find_key(&t, key));
    unlock_all();
    if (ok) post_sync(4, dbid, tableid, key, -1);
    return ok;
}

JNIEXPORT jboolean JNICALL RDB(nDeleteRecordAt)(JNIEnv *env, jobject o, jint dbid, jint tableid, jint pos, jboolean ds)
{
    tab_t t;
    int key = 0;
    lock_all();
    int ok = find_table(dbid, tableid, &t) && pos >= 0 && pos < rec_count(&t);
    if (ok) { key = rd32(rec(&t, pos)); ok = delete_at(&t, pos); }
    unlock_all();
    if (ok) post_sync(4, dbid, tableid, key, -1);
    return ok;
}

/* the table's next key: with its key fields in use (TableInfo.activeRecords bit 0, set through
 * DBTable.setUseKeyFields), the key fields of the record (key group 1/2 of the layout, at their
 * shift) give the high part of the key and the number is the next one within that part, e.g. the
 * next point of the record's unit and board; otherwise the table's next key */
static int32_t next_key(tab_t *t, const unsigned char *buf)
{
    uint32_t high = 0, mask = 0;
    if (rd32(t->ti + 104) & 1)
        for (int j = 0, off = 0; j < t->nfields; off += rd32(t->fi + j * FI_SIZE + 72), j++) {
            unsigned char *fd = t->fi + j * FI_SIZE;
            int group = rd32(fd + 132), shift = rd32(fd + 84);
            if ((group == 1 || group == 2) && shift > 0 && shift < 32) {
                high |= (uint32_t)rd32(buf + off) << shift;
                mask |= 0xffffffffu << shift;
            }
        }
    if (!mask) {
        int32_t next = rd32(t->ti + 100);
        if (next <= 0) next = 1;
        while (find_key(t, next) >= 0) next++;
        return next;
    }
    high &= mask;
    uint32_t last = 0;
    for (int i = 0; i < rec_count(t); i++) {
        uint32_t k = (uint32_t)rd32(rec(t, i));
        if ((k & mask) == high && (k & ~mask) > last) last = k & ~mask;
    }
    uint32_t n = last + 1;
    while (n <= ~mask && find_key(t, (int32_t)(high | n)) >= 0) n++;
    return n <= ~mask ? (int32_t)(high | n) : 0;
}

/* stores the record in key order; a key of 0 or one in use takes the table's next key */
JNIEXPORT jint JNICALL RDB(nAppendRecord)(JNIEnv *env, jobject o, jint dbid, jint tableid, jbyteArray value, jboolean ds)
{
    tab_t t;
    int32_t key = 0;
    if (!value) return 0;
    lock_all();
    if (find_table(dbid, tableid, &t) && t.recsize > 0 && rec_count(&t) < t.max) {
        unsigned char *buf = calloc(1, t.recsize);
        jsize n = (*env)->GetArrayLength(env, value);
        (*env)->GetByteArrayRegion(env, value, 0, n < t.recsize ? n : t.recsize, (jbyte *)buf);
        sort_table(&t);
        key = rd32(buf);
        if (key == 0 || find_key(&t, key) >= 0) key = next_key(&t, buf);
        if (key) {
            wr32(buf, key);
            int cnt = rec_count(&t), pos = cnt;
            for (int i = 0; i < cnt; i++) if ((uint32_t)rd32(rec(&t, i)) > (uint32_t)key) { pos = i; break; }
            memmove(rec(&t, pos + 1), rec(&t, pos), (size_t)(cnt - pos) * t.recsize);
            memcpy(rec(&t, pos), buf, t.recsize);
            wr32(t.ti + 96, cnt + 1);
            if ((uint32_t)key >= (uint32_t)rd32(t.ti + 100)) wr32(t.ti + 100, key + 1);
        }
        free(buf);
    }
    unlock_all();
    if (key) post_sync(3, dbid, tableid, key, -1);
    return key;
}

JNIEXPORT jboolean JNICALL RDB(nBroadcast)(JNIEnv *env, jobject o, jint dbid, jint tableid)
{
    tab_t t;
    lock_all();
    int ok = find_table(dbid, tableid, &t);
    if (ok) sort_table(&t);
    unlock_all();
    if (ok) post_sync(1, dbid, tableid, 0, -1);
    return ok;
}

JNIEXPORT jboolean JNICALL RDB(nUpdateColumnAt)(JNIEnv *env, jobject o, jint dbid, jint tableid, jint column, jboolean ds)
{
    tab_t t;
    lock_all();
    int ok = find_table(dbid, tableid, &t) && column >= 0 && column < t.nfields;
    unlock_all();
    if (ok) post_sync(2, dbid, tableid, 0, column);
    return ok;
}

/* a logical condition is a SYSTEM Formula record; true when its expression is not zero */
JNIEXPORT jboolean JNICALL RDB(checkCondition)(JNIEnv *env, jclass c, jint condition)
{
    tab_t t;
    int r, ok = 0;
    double v[64], res = 0;
    lock_all();
    if (find_table(1, FORMULA_TABLE, &t) && (r = find_key(&t, condition)) >= 0) {
        unsigned char *q = rec(&t, r);
        char expr[241], vars[601];
        memcpy(expr, q + 44, 240); expr[240] = 0;
        memcpy(vars, q + 288, 600); vars[600] = 0;
        int n = parse_vars(vars, rd32(q + 888), v, 64);
        if (n >= 0) res = eval_formula(expr, v, n, &ok);
    }
    unlock_all();
    return ok && res != 0;
}

/* file services of ServerTransporter: paths are relative to GS_HOME; this is the only node */
static int home_path(JNIEnv *env, jbyteArray rel, char *out)
{
    char r[PATH_MAX];
    if (!rel || !g_paths) return 0;
    jsize n = (*env)->GetArrayLength(env, rel);
    if (n >= PATH_MAX - 1) return 0;
    (*env)->GetByteArrayRegion(env, rel, 0, n, (jbyte *)r);
    r[n] = 0;
    if (strstr(r, "..")) return 0;
    snprintf(out, PATH_MAX, "%s%s%s", g_home, r[0] == '/' ? "" : "/", r);
    return 1;
}

JNIEXPORT jboolean JNICALL RDB(synchronize2All)(JNIEnv *env, jobject o, jbyteArray fileName)
{
    char p[PATH_MAX];
    return home_path(env, fileName, p) && access(p, R_OK) == 0;
}

JNIEXPORT jboolean JNICALL RDB(getFile)(JNIEnv *env, jobject o, jint node, jbyteArray content)
{
    char p[PATH_MAX];
    return home_path(env, content, p) && access(p, R_OK) == 0;
}

JNIEXPORT jboolean JNICALL RDB(putFile)(JNIEnv *env, jobject o, jint node, jbyteArray content)
{
    char p[PATH_MAX];
    return home_path(env, content, p) && access(p, R_OK) == 0;
}

JNIEXPORT jboolean JNICALL RDB(deleteFile)(JNIEnv *env, jobject o, jint node, jbyteArray content)
{
    char p[PATH_MAX];
    return home_path(env, content, p) && unlink(p) == 0;
}

JNIEXPORT jboolean JNICALL RDB(renameFile)(JNIEnv *env, jobject o, jint node, jbyteArray content, jbyteArray newName)
{
    char p[PATH_MAX], q[PATH_MAX], name[NAME_MAX + 1];
    if (!home_path(env, content, p) || !newName) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, newName);
    if (n > NAME_MAX) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, newName, 0, n, (jbyte *)name);
    name[n] = 0;
    if (strchr(name, '/') || !strcmp(name, "..")) {
        if (!home_path(env, newName, q)) return JNI_FALSE;
    } else {
        snprintf(q, sizeof q, "%s", p);
        char *s = strrchr(q, '/');
        snprintf(s + 1, sizeof q - (s + 1 - q), "%s", name);
    }
    return rename(p, q) == 0;
}

JNIEXPORT jboolean JNICALL RDB(mkdir)(JNIEnv *env, jobject o, jint node, jbyteArray content)
{
    char p[PATH_MAX];
    struct stat st;
    if (!home_path(env, content, p)) return JNI_FALSE;
    mkdirs(p);
    return stat(p, &st) == 0 && S_ISDIR(st.st_mode);
}

/* writes the names of the files of the folder into <folder>/dir.txt, one a line */
JNIEXPORT jboolean JNICALL RDB(listDir)(JNIEnv *env, jobject o, jint node, jbyteArray content)
{
    char p[PATH_MAX], out[PATH_MAX + 8];
    if (!home_path(env, content, p)) return JNI_FALSE;
    DIR *d = opendir(p);
    if (!d) return JNI_FALSE;
    snprintf(out, sizeof out, "%s/dir.txt", p);
    FILE *f = fopen(out, "w");
    if (!f) { closedir(d); return JNI_FALSE; }
    struct dirent *e;
    char q[PATH_MAX + NAME_MAX + 2];
    struct stat st;
    while ((e = readdir(d))) {
        if (e->d_name[0] == '.' || !strcmp(e->d_name, "dir.txt")) continue;
        snprintf(q, sizeof q, "%s/%s", p, e->d_name);
        if (stat(q, &st) == 0 && S_ISREG(st.st_mode)) fprintf(f, "%s\n", e->d_name);
    }
    closedir(d);
    return fclose(f) == 0;
}

JNIEXPORT jint JNICALL RDB(getSystemState)(JNIEnv *env, jobject o) { return g_state ? g_state->sysState : 0; }

JNIEXPORT void JNICALL RDB(setSystemState)(JNIEnv *env, jobject o, jint s) { if (g_state) g_state->sysState = s; }

/* ============================== MessageServer ============================== */
#define MS(name) Java_com_zalnovia_realdb_MessageServer_##name

static void reg_dir(int appType, char *out)
{
    snprintf(out, PATH_MAX, "%s/msgq/%d_%d", g_map, appType, (int)getpid());
}

JNIEXPORT jboolean JNICALL MS(register)(JNIEnv *env, jobject o, jint appType)
{
    char d[PATH_MAX];
    struct stat st;
    if (!g_paths && !resolve_paths(env)) return JNI_FALSE;
    reg_dir(appType, d);
    mkdirs(d);
    return stat(d, &st) == 0;
}

JNIEXPORT void JNICALL MS(unRegister)(JNIEnv *env, jobject o, jint appType)
{
    char d[PATH_MAX];
    if (!g_paths) return;
    reg_dir(appType, d);
    rm_tree(d);
}

JNIEXPORT jbyteArray JNICALL MS(getMessage)(JNIEnv *env, jobject o, jint appType, jbyteArray bf)
{
    char d[PATH_MAX], best[NAME_MAX + 1] = "", p[PATH_MAX + NAME_MAX + 2];
    if (!g_paths || !bf) return NULL;
    reg_dir(appType, d);
    DIR *dir = opendir(d);
    if (!dir) return NULL;
    struct dirent *e;
    while ((e = readdir(dir)))
        if (e->d_name[0] != '.' && (!best[0] || strcmp(e->d_name, best) < 0)) snprintf(best, sizeof best, "%s", e->d_name);
    closedir(dir);
    if (!best[0]) return NULL;
    snprintf(p, sizeof p, "%s/%s", d, best);
    FILE *f = fopen(p, "rb");
    if (!f) return NULL;
    unsigned char buf[4096];
    size_t n = fread(buf, 1, sizeof buf, f);
    fclose(f);
    unlink(p);
    jsize cap = (*env)->GetArrayLength(env, bf);
    unsigned char zero[4096] = {0};
    (*env)->SetByteArrayRegion(env, bf, 0, cap < 4096 ? cap : 4096, (const jbyte *)zero);
    (*env)->SetByteArrayRegion(env, bf, 0, (jsize)(n < (size_t)cap ? n : (size_t)cap), (const jbyte *)buf);
    return bf;
}

JNIEXPORT void JNICALL MS(postMessage)(JNIEnv *env, jobject o, jbyteArray msg, jint appType)
{
    if (!msg || !g_paths) return;
    jsize n = (*env)->GetArrayLength(env, msg);
    jbyte *b = (*env)->GetByteArrayElements(env, msg, NULL);
    deliver_message((const unsigned char *)b, n, appType, (int)getpid());
    (*env)->ReleaseByteArrayElements(env, msg, b, JNI_ABORT);
}

/* this node is the active server for every process type */
JNIEXPORT jboolean JNICALL MS(isServer)(JNIEnv *env, jobject o, jint appType) { return JNI_TRUE; }

/* ============================== JavaFormula ============================== */
/* data: lSize, name[40], expression[240], variable count, variables[600], database, period */
JNIEXPORT jboolean JNICALL Java_com_zalnovia_realdb_JavaFormula_isFormulaValid(JNIEnv *env, jobject o, jbyteArray data)
{
    unsigned char b[896];
    if (!data || (*env)->GetArrayLength(env, data) < 896) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, data, 0, 896, (jbyte *)b);
    char expr[241], vars[601];
    memcpy(expr, b + 44, 240); expr[240] = 0;
    memcpy(vars, b + 288, 600); vars[600] = 0;
    int count = rd32(b + 284), ok = 0;
    int n = parse_vars(vars, 0, NULL, 64);
    if (n < 0 || n != count) return JNI_FALSE;
    double v[64] = {0};
    eval_formula(expr, v, n, &ok);
    return ok;
}

/* ============================== PdrManager ============================== */
/* snapshot file: analog count, digital count, then {ID, fVal, lFlag, lDynaFlag} for each analog
 * (SCADA 2105: fVal@140, lFlag@364, lDynaFlag@408) and {ID, iVal, lFlag, lDynaFlag} for each
 * digital (SCADA 2106: iVal@140, lFlag@156, lDynaFlag@252), as pdr/ReviewManager reads it */
JNIEXPORT jboolean JNICALL Java_com_zalnovia_pdr_PdrManager_snapshotPDR(JNIEnv *env, jclass c, jbyteArray content)
{
    char p[PATH_MAX], dir[PATH_MAX];
    if (!content) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, content);
    if (n >= PATH_MAX) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, content, 0, n, (jbyte *)p);
    p[n] = 0;
    if (!g_paths && !resolve_paths(env)) return JNI_FALSE;
    snprintf(dir, sizeof dir, "%s", p);
    char *s = strrchr(dir, '/');
    if (s) { *s = 0; mkdirs(dir); }
    tab_t a, d;
    lock_all();
    int ha = find_table(21, 2105, &a) && a.recsize >= 412, hd = find_table(21, 2106, &d) && d.recsize >= 256;
    int na = ha ? rec_count(&a) : 0, nd = hd ? rec_count(&d) : 0;
    FILE *f = fopen(p, "wb");
    int ok = f != NULL;
    if (f) {
        int32_t h[2] = { na, nd };
        fwrite(h, 4, 2, f);
        for (int i = 0; i < na; i++) {
            unsigned char *q = rec(&a, i);
            unsigned char e[16];
            memcpy(e, q, 4); memcpy(e + 4, q + 140, 4); memcpy(e + 8, q + 364, 4); memcpy(e + 12, q + 408, 4);
            fwrite(e, 1, 16, f);
        }
        for (int i = 0; i < nd; i++) {
            unsigned char *q = rec(&d, i);
            unsigned char e[16];
            memcpy(e, q, 4); memcpy(e + 4, q + 140, 4); memcpy(e + 8, q + 156, 4); memcpy(e + 12, q + 252, 4);
            fwrite(e, 1, 16, f);
        }
        ok = fclose(f) == 0;
    }
    unlock_all();
    return ok;
}
