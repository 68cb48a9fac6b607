"""Writes res/values/public.xml so that aapt gives each resource that res/ defines
the id the committed R.java holds (argv: committed R.java, first-pass R.java, output)."""
import re
import sys

FIELD = re.compile(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);')


def ids(path):
    found, kind = {}, None
    for line in open(path, encoding='utf-8'):
        cls = re.search(r'public static final class (\w+)', line)
        if cls:
            kind = cls.group(1)
            continue
        field = FIELD.search(line)
        if field and kind != 'styleable':
            found[(kind, field.group(1))] = int(field.group(2), 0)
    return found


committed, defined = ids(sys.argv[1]), ids(sys.argv[2])
with open(sys.argv[3], 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name) in sorted(defined):
        if (kind, name) not in committed:
            continue
        if kind == 'id':
            out.write('    <item type="id" name="%s"/>\n' % name)
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, committed[(kind, name)]))
    out.write('</resources>\n')
