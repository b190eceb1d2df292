#!/usr/bin/env python3
"""Android part of the Maven build (run by maven-antrun in generate-sources).

Maven puts no AAR on a class path and has no aapt step, so this script:
1. unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test} and puts their
   classes into target/classes (test AARs into target/test-classes);
2. copies their res/ folders and rewrites what Debian's aapt (v1, linked against the API 29
   framework-res.apk) cannot read;
3. runs aapt over src/main/res and the libraries' res: R.java for the app, a resources apk;
4. writes a small R class for each library package, with the app's final ids;
5. writes com/android/tools/test_config.properties, which Robolectric reads.
Usage: tools/android_build.py <target dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.cynevik.app"
MAX_API = 29  # the API level of Debian's framework-res.apk
COMPAT_ATTRS = set()  # android attrs newer than the framework, named in library styleables

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.abspath(sys.argv[1])
work = os.path.join(target, "aar-unpacked")
gen = os.path.join(target, "generated-sources", "r")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")


def unpack_aars(folder, into, skip=()):
    libs = []
    if not os.path.isdir(folder):
        return libs
    for name in sorted(os.listdir(folder)):
        if not name.endswith(".aar") or name in skip:
            continue
        out = os.path.join(work, name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(folder, name)) as z:
                z.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        libs_dir = os.path.join(out, "libs")
        if os.path.isdir(libs_dir):
            jars += [os.path.join(libs_dir, j) for j in os.listdir(libs_dir) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.startswith("META-INF/") and not entry.endswith("/"):
                            z.extract(entry, into)
        libs.append(out)
    return libs


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True,
                         text=True, check=True).stdout
    return set(re.findall(r"android:attr/([A-Za-z0-9_]+)", out))


def api_level(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return int(m.group(1)) if m else 0


def inline_macros(text, macros):
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    return re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)


def fix_values(text, known):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def unknown(m):
        return m.group(1) not in known

    def stand_in(m):
        if not unknown(m):
            return m.group(0)
        COMPAT_ATTRS.add(m.group(1))
        return '<attr name="compat_android_%s"/>' % m.group(1)

    # a styleable keeps an index for an attr the framework lacks, under a stand-in attr
    text = re.sub(r'<attr name="android:([A-Za-z0-9_]+)"\s*/>', stand_in, text)
    text = re.sub(r'<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>',
                  lambda m: "" if unknown(m) else m.group(0), text, flags=re.S)

    def dedupe(m):
        seen, lines = set(), []
        for attr in re.findall(r"<attr\b[^>]*?(?:/>|>.*?</attr>)", m.group(2), flags=re.S):
            key = re.search(r'name="([^"]+)"', attr).group(1)
            if key not in seen:
                seen.add(key)
                lines.append(attr)
        return m.group(1) + "".join(lines) + m.group(3)

    return re.sub(r"(<declare-styleable[^>/]*>)(.*?)(</declare-styleable>)", dedupe, text,
                  flags=re.S)


def fix_xml(text, known):
    text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s(?:android):([A-Za-z0-9_]+)="[^"]*"',
                  lambda m: "" if m.group(1) not in known else m.group(0), text)


def copy_res(lib, known):
    src = os.path.join(lib, "res")
    if not os.path.isdir(src):
        return None
    dst = os.path.join(work, "res", os.path.basename(lib))
    if os.path.isdir(dst):
        shutil.rmtree(dst)
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                text = open(os.path.join(root, f), encoding="utf-8").read()
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value.strip()
    for folder in os.listdir(src):
        if api_level(folder) > MAX_API:
            continue
        os.makedirs(os.path.join(dst, folder))
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            out = os.path.join(dst, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = inline_macros(open(path, encoding="utf-8").read(), macros)
            text = fix_values(text, known) if folder.startswith("values") else fix_xml(text, known)
            open(out, "w", encoding="utf-8").write(text)
    return dst


def read_symbols(path):
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(lib, app_symbols):
    r_txt = os.path.join(lib, "R.txt")
    lib_manifest = os.path.join(lib, "AndroidManifest.xml")
    if not os.path.exists(r_txt) or not os.path.exists(lib_manifest):
        return
    package = re.search(r'package="([^"]+)"', open(lib_manifest, encoding="utf-8").read()).group(1)
    if package == PACKAGE:
        return
    by_type = {}
    for (kind, name) in read_symbols(r_txt):
        key = (kind, re.sub(r"_android_(?=[A-Za-z0-9]+$)", "_compat_android_", name))
        if (kind, name) in app_symbols:
            key = (kind, name)
        if key in app_symbols:
            by_type.setdefault(kind, []).append((name,) + app_symbols[key])
    if not by_type:
        return
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(by_type):
        lines.append("  public static final class %s {" % kind)
        for name, java_type, value in sorted(by_type[kind]):
            java_type = "int[]" if java_type == "int[]" else "int"
            lines.append("    public static %s %s = %s;" % (java_type, name, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(gen, *package.split("."))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    os.makedirs(work, exist_ok=True)
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    main_dir = os.path.join(target, "aar", "main")
    libs = unpack_aars(main_dir, classes)
    unpack_aars(os.path.join(target, "aar", "test"), test_classes,
                skip=set(os.listdir(main_dir)) if os.path.isdir(main_dir) else ())

    known = framework_attrs()
    res_dirs = [d for d in (copy_res(lib, known) for lib in libs) if d]
    compat = os.path.join(work, "res", "_compat", "values")
    os.makedirs(compat, exist_ok=True)
    with open(os.path.join(compat, "values.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '  <attr name="compat_android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n'
            % name for name in sorted(COMPAT_ATTRS)))
    res_dirs.append(os.path.dirname(compat))
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    symbols_dir = os.path.join(target, "r-symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-S", os.path.join(base, "src", "main", "res")]
    for d in res_dirs:
        command += ["-S", d]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["-J", gen, "--output-text-symbols", symbols_dir, "-F", apk]
    subprocess.run(command, check=True)

    app_symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
    for lib in libs:
        write_library_r(lib, app_symbols)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
