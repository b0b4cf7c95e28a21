#!/usr/bin/env python3
"""Writes the table definitions $GS_HOME/config/TableDef of the sample GS_HOME (the structure the
RealDBJNI stand-in builds the map files from, in the layout rtdbeditor/RealDBMerger.loadDefine
reads) from the record classes: fields of realdb/record/FieldTables.java, table ids of the
Record_<DB>_<table>.java files, databases of RealDBDefine.java.
Usage: make_tabledef.py <src/main/java/com/zalnovia/realdb/record> <out TableDef>"""
import os, re, struct, sys

src, out = sys.argv[1], sys.argv[2]
TYPES = {"int": 5, "uint": 6, "float": 11, "double": 12, "string": 13, "dateTime": 14, "blob": 15}
ENC = "GBK"

defs = open(os.path.join(src, "RealDBDefine.java"), encoding="utf-8").read()
arr = lambda n: re.search(n + r"\s*=\s*\{([^}]*)\}", defs).group(1)
ids = [int(x) for x in arr("dbID").split(",")]
names = re.findall(r'"([^"]*)"', arr("dbName"))
cnames = re.findall(r'"([^"]*)"', arr("dbCname"))

ft = open(os.path.join(src, "FieldTables.java"), encoding="utf-8").read()
tables = {}
for m in re.finditer(r"class (\w+?)_(\w+) \{(.*?)\n\t\}", ft, re.S):
    body = m.group(3)
    get = lambda k: re.findall(r'"([^"]*)"', re.search(k + r" = \{([^}]*)\}", body).group(1))
    tables[(m.group(1), m.group(2))] = (get("names"), get("cnames"), get("types"), [int(s) for s in get("fieldSizes")])

def table_id(db, t):
    s = open(os.path.join(src, "Record_%s_%s.java" % (db, t)), encoding="utf-8", errors="replace").read()
    m = re.search(r"setValue\(\s*(\d{3,4})\s*,", s) or re.search(r"tableId\s*=\s*(\d{3,4})", s)
    if m:
        return int(m.group(1))
    nums = re.findall(r"\b(\d{3,4})\b", s)
    return int(max(set(nums), key=nums.count))

def fixed(s, n):
    b = s.encode(ENC)[: n - 1]
    return b + b"\0" * (n - len(b))

dbrecs, tabrecs, colrecs = [], [], []
for dbid, dbname, dbcname in zip(ids, names, cnames):
    mine = sorted((k for k in tables if k[0] == dbname), key=lambda k: table_id(*k))
    dbrecs.append(fixed(dbname, 24) + fixed(dbcname, 40) + struct.pack("<3i", dbid, dbid, len(mine)))
    for index, key in enumerate(mine):
        tid = table_id(*key)
        fnames, fcnames, ftypes, fsizes = tables[key]
        recsize = sum(fsizes)
        cap = 100 if recsize <= 4096 else 4
        tabrecs.append(struct.pack("<i", dbid) + fixed(key[1], 24) + fixed(key[1], 40)
                       + struct.pack("<5i", tid, index, cap, len(fnames), 0))
        off = 0
        for j, (n, c, t, s) in enumerate(zip(fnames, fcnames, ftypes, fsizes)):
            colrecs.append(struct.pack("<2i", dbid, tid) + fixed(n, 24) + fixed(c, 40)
                           + struct.pack("<8i", j, j, TYPES.get(t, 15), off, s, 0, 0, 0) + b"\0" * 32)
            off += s

with open(out, "wb") as f:
    f.write(struct.pack("<2i", 1, len(dbrecs)))
    for r in dbrecs + tabrecs + colrecs:
        f.write(r)
print("%d databases, %d tables, %d fields -> %s" % (len(dbrecs), len(tabrecs), len(colrecs), out))
