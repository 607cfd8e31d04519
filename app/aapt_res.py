#!/usr/bin/env python3
"""Copies the res/ of each unpacked AAR into a folder that Debian's aapt (the older aapt) reads.

The AARs' resources are written for aapt2: this turns <id> tags into <item type="id"> and a fraction <dimen> into an <item>, puts each
<macro>'s value where it is used, drops a declare-styleable's repeated attributes and the
android: attributes that framework-res.apk does not define, and gives an animated vector that uses
inline aapt:attr resources a plain shape in its place; a resource folder for an API above
framework-res.apk's (29) is left out, and an @id/ reference in a layout may define the id.
Arguments: unpacked AARs dir, output dir, framework-res.apk
"""
import os, re, shutil, subprocess, sys

aars, out, framework = sys.argv[1:4]
dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
known = set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", dump))

def unknown(name):
    return name not in known

def fix_values(text, macros):
    text = re.sub(r"<id\b", '<item type="id"', text)
    text = re.sub(r"</id>", "</item>", text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'\s*<macro name="[^"]*">.*?</macro>', "", text, flags=re.S)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text, flags=re.S)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*/>',
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    def styleable(m):
        seen, lines = set(), []
        for line in re.split(r"(?=<attr\b)", m.group(0)):
            n = re.match(r'<attr name="([^"]+)"', line)
            if n:
                name = n.group(1)
                if name in seen or (name.startswith("android:") and unknown(name[8:])):
                    line = re.sub(r"^<attr\b[^>]*?/>|^<attr\b.*?</attr>", "", line, flags=re.S)
                seen.add(name)
            lines.append(line)
        return "".join(lines)
    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)
    return re.sub(r'<attr format="[^"]*" (name="android:\w+")', r"<attr \1", text)

def fix_xml(text):
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if unknown(m.group(1)) else m.group(0), text)

if os.path.isdir(out):
    shutil.rmtree(out)
for lib in sorted(os.listdir(aars)):
    res = os.path.join(aars, lib, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                for m in re.finditer(r'<macro name="([^"]*)">(.*?)</macro>', open(os.path.join(root, f), encoding="utf-8").read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for root, _, files in os.walk(res):
        api = re.search(r"-v(\d+)", os.path.basename(root))
        if api and int(api.group(1)) > 29:
            continue
        dest = os.path.join(out, lib, os.path.relpath(root, res))
        os.makedirs(dest, exist_ok=True)
        for f in files:
            src = os.path.join(root, f)
            if not f.endswith(".xml"):
                shutil.copy(src, dest)
                continue
            text = open(src, encoding="utf-8").read()
            text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            if os.path.basename(root).startswith("values"):
                text = fix_values(text, macros)
            elif "aapt:attr" in text:
                text = '<shape xmlns:android="http://schemas.android.com/apk/res/android"/>\n'
            else:
                text = fix_xml(text).replace('"@id/', '"@+id/')
            open(os.path.join(dest, f), "w", encoding="utf-8").write(text)
