#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

It unpacks the AARs that maven-dependency-plugin copied to target/aar, compiles the app's
resources together with theirs by Debian's aapt, writes R.java for the app and for each library,
puts the libraries' classes into target/classes and tells Robolectric where the compiled
resources and the manifest are.

Debian's aapt and its framework-res.apk (API 29) are older than the libraries, so a copy of each
library's res is mended first: <id> tags become <item type="id">, android: attributes inside a
styleable lose their format, material's <macro>s are inlined, fraction dimens become items,
forward @id/ references become @+id/, and folders past v30 are left out.

Usage: resources.py <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AAR_DIR = os.path.join(TARGET, "aar")
RES_DIR = os.path.join(TARGET, "aar-res")
GEN_DIR = os.path.join(TARGET, "generated-sources", "r")
CLASSES = os.path.join(TARGET, "classes")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src", "main", "res")
APK = os.path.join(TARGET, "app.ap_")
APP_PACKAGE = "com.ralsanor.splitscreen"
# Libraries whose resources win over the others, in this order.
PRECEDENCE = ["material", "appcompat", "appcompat-resources"]


def newest(path):
    if os.path.isfile(path):
        return os.path.getmtime(path)
    times = [os.path.getmtime(os.path.join(d, f)) for d, _, fs in os.walk(path) for f in fs]
    return max(times + [os.path.getmtime(path)])


def up_to_date(aars):
    stamp = os.path.join(TARGET, "resources.stamp")
    if not os.path.exists(stamp) or not os.path.exists(os.path.join(CLASSES, "androidx")):
        return False
    inputs = [MANIFEST, APP_RES, os.path.abspath(__file__)] + aars
    return max(newest(p) for p in inputs if os.path.exists(p)) < os.path.getmtime(stamp)


def mend_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\">[^<]*</macro>", "", text)
    return text


def inline_macros(text, macros):
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def copy_res(src, dst):
    """Copies one library's res folder, mended for Debian's aapt."""
    macros = {}
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml") and os.path.basename(d).startswith("values"):
                with open(os.path.join(d, f), encoding="utf-8") as fh:
                    for name, value in re.findall(r'<macro\s+name="([^"]+)">([^<]*)</macro>', fh.read()):
                        macros[name] = value.strip()
    for d, _, files in os.walk(src):
        folder = os.path.basename(d)
        version = re.search(r"-v(\d+)(?:-|$)", folder)
        if version and int(version.group(1)) > 30:
            continue
        out_dir = os.path.join(dst, os.path.relpath(d, src))
        os.makedirs(out_dir, exist_ok=True)
        for f in files:
            source, target = os.path.join(d, f), os.path.join(out_dir, f)
            if not f.endswith(".xml"):
                shutil.copyfile(source, target)
                continue
            with open(source, encoding="utf-8") as fh:
                text = fh.read()
            if folder.startswith("values"):
                text = mend_values(text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            text = inline_macros(text, macros)
            with open(target, "w", encoding="utf-8") as fh:
                fh.write(text)


def framework_overlay_apk():
    """A tiny framework overlay for attributes newer than API 29: android:lStar (API 31), which
    core's styleables use, and android:foregroundServiceType with its specialUse flag (API 34),
    which the manifest's services declare. It is included before framework-res.apk, so its
    definitions win."""
    work = os.path.join(TARGET, "framework-overlay")
    apk = os.path.join(work, "overlay.apk")
    os.makedirs(os.path.join(work, "res", "values"), exist_ok=True)
    with open(os.path.join(work, "AndroidManifest.xml"), "w") as fh:
        fh.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(work, "res", "values", "attrs.xml"), "w") as fh:
        fh.write('<resources>\n  <attr name="lStar" format="float"/>\n'
                 '  <public type="attr" name="lStar" id="0x01010647"/>\n'
                 '  <attr name="foregroundServiceType">\n'
                 '    <flag name="dataSync" value="0x01"/>\n'
                 '    <flag name="specialUse" value="0x40000000"/>\n  </attr>\n'
                 '  <public type="attr" name="foregroundServiceType" id="0x01010599"/>\n</resources>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(work, "AndroidManifest.xml"),
                    "-S", os.path.join(work, "res"), "-F", apk],
                   check=True, stdout=subprocess.DEVNULL)
    return apk


def read_symbols(path):
    symbols = {}
    with open(path) as fh:
        for line in fh:
            parts = line.split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, symbols):
    types = {}
    for rtype, name in names:
        if (rtype, name) in symbols:
            types.setdefault(rtype, []).append((name, symbols[(rtype, name)]))
    out = ["package %s;\n\npublic final class R {" % package]
    for rtype in sorted(types):
        out.append("  public static final class %s {" % rtype)
        for name, (jtype, value) in types[rtype]:
            if jtype == "int[]":
                value = "{" + value.strip("{} ") + "}"
            out.append("    public static final %s %s = %s;" % (jtype, name, value))
        out.append("  }")
    out.append("}\n")
    path = os.path.join(GEN_DIR, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as fh:
        fh.write("\n".join(out))


def main():
    framework = sys.argv[1]
    aars = sorted(os.path.join(AAR_DIR, f) for f in os.listdir(AAR_DIR) if f.endswith(".aar"))
    if up_to_date(aars):
        return
    names = [os.path.basename(a)[:-4] for a in aars]
    names.sort(key=lambda n: (PRECEDENCE.index(n) if n in PRECEDENCE else len(PRECEDENCE), n))

    shutil.rmtree(RES_DIR, ignore_errors=True)
    shutil.rmtree(GEN_DIR, ignore_errors=True)
    os.makedirs(GEN_DIR)
    libraries = []
    for name in names:
        unpacked = os.path.join(AAR_DIR, name)
        shutil.rmtree(unpacked, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(AAR_DIR, name + ".aar")) as z:
            z.extractall(unpacked)
        jars = [os.path.join(unpacked, "classes.jar")]
        libs = os.path.join(unpacked, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
        with open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8") as fh:
            package = re.search(r'package="([^"]+)"', fh.read()).group(1)
        res = os.path.join(unpacked, "res")
        if os.path.isdir(res):
            copy_res(res, os.path.join(RES_DIR, name))
        libraries.append((name, package, os.path.join(unpacked, "R.txt")))

    command = ["aapt", "package", "-f", "--auto-add-overlay", "--max-res-version", "30",
               "-M", MANIFEST, "-I", framework_overlay_apk(), "-I", framework, "-S", APP_RES]
    for name, _, _ in libraries:
        if os.path.isdir(os.path.join(RES_DIR, name)):
            command += ["-S", os.path.join(RES_DIR, name)]
    command += ["-F", APK, "-J", GEN_DIR, "--output-text-symbols", TARGET]
    subprocess.run(command, check=True)

    symbols = read_symbols(os.path.join(TARGET, "R.txt"))
    for _, package, rtxt in libraries:
        if package != APP_PACKAGE and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            write_r(package, list(read_symbols(rtxt)), symbols)

    config = os.path.join(TARGET, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as fh:
        fh.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                 % (MANIFEST, APK, APP_PACKAGE))
    open(os.path.join(TARGET, "resources.stamp"), "w").close()


if __name__ == "__main__":
    main()
