#!/usr/bin/env python3
"""Copies each unpacked library's res/ into a form that Android 10's aapt reads.

Usage: fix_res.py <unpacked libraries dir> <output dir>
Prints "<package> <res copy>" for each library that has resources.
Newer library res has three things aapt 10 refuses: <id name=.../> (written as
<item type="id" .../>), attributes that two libraries define with formats that
don't agree (the first definition is kept, later ones become references), and
android:lStar (dropped, in styleables too).
"""
import os
import re
import shutil
import sys
import xml.etree.ElementTree as ET

src_root, out_root = sys.argv[1], sys.argv[2]
ET.register_namespace("android", "http://schemas.android.com/apk/res/android")
ET.register_namespace("tools", "http://schemas.android.com/tools")
ET.register_namespace("xliff", "urn:oasis:names:tc:xliff:document:1.2")
ET.register_namespace("app", "http://schemas.android.com/apk/res-auto")
seen_attrs = set()


def fix_values(path):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    text = re.sub(r"<id(\s+)name=", r'<item type="id"\1name=', text)
    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', "", text)
    if "<attr" not in text:
        return text
    root = ET.fromstring(text.encode("utf-8"))
    changed = False
    defined_here = set()
    for parent in [root] + root.findall("declare-styleable"):
        for attr in parent.findall("attr"):
            name = attr.get("name")
            if name.startswith("android:"):
                continue
            defines = attr.get("format") is not None or len(attr) > 0
            if not defines:
                continue
            if name in seen_attrs and name not in defined_here:
                if parent is root:
                    root.remove(attr)
                else:
                    for child in list(attr):
                        attr.remove(child)
                    attr.attrib.pop("format", None)
                changed = True
            else:
                defined_here.add(name)
    seen_attrs.update(defined_here)
    if not changed:
        return text
    return '<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding="unicode")


def main():
    if os.path.exists(out_root):
        shutil.rmtree(out_root)
    for name in sorted(os.listdir(src_root)):
        lib = os.path.join(src_root, name)
        res = os.path.join(lib, "res")
        manifest = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.isdir(res) or not os.listdir(res) or not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        out = os.path.join(out_root, name)
        shutil.copytree(res, out)
        for folder in sorted(os.listdir(out)):
            for file in sorted(os.listdir(os.path.join(out, folder))):
                path = os.path.join(out, folder, file)
                if not file.endswith(".xml"):
                    continue
                if folder.startswith("values"):
                    text = fix_values(path)
                else:
                    with open(path, encoding="utf-8") as f:
                        text = f.read()
                text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text)
        print(package, out)


main()
