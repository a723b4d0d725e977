#!/usr/bin/env python3
"""Regenerates src/main/res/values/ids.xml (one <item type="id"> per @id/ used in res/)
and src/main/res/values/public.xml (every resource res/ defines, pinned to its value in the
committed R.java). Run from the project root after adding or removing a resource."""
import os, re, glob
from xml.etree import ElementTree as ET

RES = 'src/main/res'
r = {}
kind = None
for line in open('src/main/java/com/zenvoMex/R.java'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
    if m:
        r.setdefault(kind, {})[m.group(1)] = m.group(2)

defined = set()
ids = set()
for d in sorted(os.listdir(RES)):
    typ = d.split('-')[0]
    for f in sorted(glob.glob(os.path.join(RES, d, '*'))):
        if typ != 'values':
            defined.add((typ, os.path.basename(f).split('.')[0]))
        if f.endswith('.xml'):
            ids.update(re.findall(r'@\+?id/(\w+)', open(f, encoding='utf-8').read()))
        if typ != 'values' or os.path.basename(f) in ('public.xml', 'ids.xml'):
            continue
        for e in ET.parse(f).getroot():
            t = e.get('type') if e.tag == 'item' else {'string-array': 'array', 'integer-array': 'array'}.get(e.tag, e.tag)
            defined.add((t, e.get('name')))
ids = sorted(i for i in ids if i in r.get('id', {}))
defined.update(('id', i) for i in ids)

with open(os.path.join(RES, 'values', 'ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % i for i in ids)
    out.write('</resources>\n')

missing = sorted(x for x in defined if x[1].replace('.', '_') not in r.get(x[0], {}))
if missing:
    raise SystemExit('not in R.java: %s' % missing)
rows = sorted((r[t][n.replace('.', '_')], t, n) for t, n in defined)
with open(os.path.join(RES, 'values', 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, v) for v, t, n in rows)
    out.write('</resources>\n')
