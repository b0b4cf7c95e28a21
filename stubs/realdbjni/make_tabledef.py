#!/usr/bin/env python3
"""Writes the table definitions $GS_HOME/config/TableDef of the sample GS_HOME (the structure the
RealDBJNI stand-in builds the map files from, in the layout rtdbeditor/RealDBMerger.loadDefine
reads) from the record classes: fields of realdb/record/FieldTables.java, table ids of the
Record_<DB>_<table>.java files, databases of RealDBDefine.java; display names of the tables as the code looks them up (CNAMES),
key parts of the point tables (KEYS: a record's key is its unit's key << 24 + its board or point
kind << 16 + a number, as IDUtils.formID builds it) and SCADA.ActionDec, which has no record class
(the project import merges its text file, rtdbeditor/RealDBMerger).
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

# display names: "DCS.数字量" in RtdbEdit.ini and the SQL console, "DCS.控制器" (TablePanel),
# "系统库.用户组表" (righteditor/UserManageDialog); the other tables named in the same way
CNAMES = {
    ("SYSTEM", "NetNode"): "节点表", ("SYSTEM", "Process"): "进程表", ("SYSTEM", "User"): "用户表",
    ("SYSTEM", "UserGroup"): "用户组表", ("SYSTEM", "Formula"): "公式表", ("SYSTEM", "Global"): "系统参数表",
    ("SYSTEM", "AOR"): "责任区表", ("SYSTEM", "AppConfig"): "应用配置表", ("SYSTEM", "Right"): "权限表",
    ("SYSTEM", "Subject"): "主题表", ("SYSTEM", "System"): "系统表", ("SYSTEM", "Position"): "位置表",
    ("SCADA", "DPU"): "控制器", ("SCADA", "IO"): "IO板", ("SCADA", "Analog"): "模拟量", ("SCADA", "Digit"): "数字量",
    ("SCADA", "Pulse"): "脉冲量", ("SCADA", "Relay"): "控制量", ("SCADA", "SetPoint"): "设定值",
    ("SCADA", "Channel"): "通道表", ("SCADA", "Protocol"): "规约", ("SCADA", "AlarmClass"): "报警级别",
    ("SCADA", "ActionDec"): "动作描述", ("SCADA", "Global"): "DCS参数",
}
# key parts: field -> (key group, shift); ID32 itself is key group 0, other fields -1
POINT_KEY = {"lDPUID": (1, 24), "iNoInDPU": (2, 16)}
KEYS = {("SCADA", "Analog"): POINT_KEY, ("SCADA", "Digit"): POINT_KEY, ("SCADA", "Pulse"): POINT_KEY,
        ("SCADA", "Relay"): POINT_KEY, ("SCADA", "SetPoint"): POINT_KEY,
        ("SCADA", "IO"): {"lDPU": (1, 24)}, ("SCADA", "Channel"): {"uDPUID": (1, 24)}}
# SCADA.ActionDec: the texts of a digital point's two states (Digit.ulActionDecID32 points at it)
# and the flags ScadaDefine.ActionDec_lFalg_0DisEnable/1DisEnable
tables[("SCADA", "ActionDec")] = (["ID32", "strName", "str0Desc", "str1Desc", "lFlag"],
                                  ["内部ID32", "名称", "0态描述", "1态描述", "标志"],
                                  ["int", "string", "string", "string", "int"], [4, 32, 32, 32, 4])
EXTRA_IDS = {("SCADA", "ActionDec"): 2113}

def table_id(db, t):
    if (db, t) in EXTRA_IDS:
        return EXTRA_IDS[(db, t)]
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
        keys = KEYS.get(key, {})
        tabrecs.append(struct.pack("<i", dbid) + fixed(key[1], 24) + fixed(CNAMES.get(key, key[1]), 40)
                       + struct.pack("<5i", tid, index, cap, len(fnames), 1 if keys else 0))
        off = 0
        for j, (n, c, t, s) in enumerate(zip(fnames, fcnames, ftypes, fsizes)):
            group, shift = (0, 0) if j == 0 else keys.get(n, (-1, 0))
            colrecs.append(struct.pack("<2i", dbid, tid) + fixed(n, 24) + fixed(c, 40)
                           + struct.pack("<8i", j, j, TYPES.get(t, 15), off, s, 0, group, shift) + b"\0" * 32)
            off += s

with open(out, "wb") as f:
    f.write(struct.pack("<2i", 1, len(dbrecs)))
    for r in dbrecs + tabrecs + colrecs:
        f.write(r)
print("%d databases, %d tables, %d fields -> %s" % (len(dbrecs), len(tabrecs), len(colrecs), out))
