#!/usr/bin/env python3
"""Packs the built-in skin (skin/ in the repo) into TARGET_RES_DIR/raw/res, the resource that
SkinManager reads, and keeps its id 0x7f090000 (TARGET_RES_DIR/values/skin_public.xml).

usage: pack-skin.py TARGET_RES_DIR [SKIN_DIR]

Format: [BE24 inflated size][BE24 compressed size][zlib stream]. Inflated: 3 unused bytes,
BE16 entry count, BE24 offset of the first blob, then one [u8 name length][UTF-8 name][BE24 size]
per entry, then the blobs in table order. Names are paths relative to SKIN_DIR.
"""
import os, sys, zlib

def be24(n):
    if not 0 <= n < 1 << 24:
        raise SystemExit(f'pack-skin: {n} bytes does not fit in 24 bits')
    return n.to_bytes(3, 'big')

def main():
    target = sys.argv[1]
    skin = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'skin')
    names = sorted(os.path.relpath(os.path.join(d, f), skin).replace(os.sep, '/')
                   for d, _, fs in os.walk(skin) for f in fs)
    table, blobs = b'', []
    for name in names:
        data = open(os.path.join(skin, name), 'rb').read()
        raw = name.encode('utf-8')
        table += bytes([len(raw)]) + raw + be24(len(data))
        blobs.append(data)
    head = b'\0\0\0' + len(names).to_bytes(2, 'big') + be24(8 + len(table))
    body = head + table + b''.join(blobs)
    packed = zlib.compress(body, 9)
    os.makedirs(os.path.join(target, 'raw'), exist_ok=True)
    with open(os.path.join(target, 'raw', 'res'), 'wb') as f:
        f.write(be24(len(body)) + be24(len(packed)) + packed)
    os.makedirs(os.path.join(target, 'values'), exist_ok=True)
    with open(os.path.join(target, 'values', 'skin_public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/pack-skin.py: SkinManager opens'
                ' the skin by this id. -->\n<resources>\n    <public type="raw" name="res" id="0x7f090000"/>\n</resources>\n')
    print(f'pack-skin: {len(names)} entries, {len(body)} bytes, {len(packed)} packed')

main()
