#!/usr/bin/env python3
"""Writes the compiler's exclude list in pom.xml from a file of source paths (one a line)."""
import re, sys
paths = [l.strip() for l in open(sys.argv[1]) if l.strip()]
names = sorted(re.sub(r'^src/main/java/', '', p) for p in paths)
pom = open('pom.xml').read()
body = ''.join('            <exclude>%s</exclude>\n' % n for n in names)
pom = re.sub(r'(<!--EXCLUDES-->\n)(?:\s*<exclude>[^<]*</exclude>\n)*', lambda m: m.group(1) + body, pom)
open('pom.xml', 'w').write(pom)
