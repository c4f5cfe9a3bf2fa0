#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, links the
app's resources with those of the AARs through Debian's aapt (R.java and a resources apk) and writes
Robolectric's test config. Usage: prepare_android.py PROJECT_DIR FRAMEWORK_RES_APK"""
import os, re, shutil, subprocess, sys, zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
work = os.path.join(target, "aar-work")
shutil.rmtree(work, ignore_errors=True)


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if not name.endswith("/") and name != "META-INF/MANIFEST.MF":
                jar.extract(name, dest)


def fix_resources(res):
    """aapt v1 rejects some AAR resource syntax; rewrite it to forms it reads."""
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr\s[^>]*name="android:[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
            if os.path.basename(root).startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)


def unpack(aar_dir, classes_dir, skip=()):
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith(".aar") or name in skip:
            continue
        out = os.path.join(work, name[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            aar.extractall(out)
        libs = os.path.join(out, "libs")
        jars = ["classes.jar"] + ([os.path.join("libs", j) for j in os.listdir(libs)] if os.path.isdir(libs) else [])
        for jar in jars:
            if jar.endswith(".jar") and os.path.exists(os.path.join(out, jar)):
                extract_jar(os.path.join(out, jar), classes_dir)
        res = os.path.join(out, "res")
        has_res = os.path.isdir(res) and any(os.scandir(res))
        if has_res:
            fix_resources(res)
            res_dirs.append(res)
        if has_res or os.path.exists(os.path.join(out, "R.txt")):
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as fh:
                packages.append(re.search(r'package="([^"]+)"', fh.read()).group(1))
    return packages, res_dirs


main_dir, test_dir = os.path.join(target, "aars", "main"), os.path.join(target, "aars", "test")
packages, res_dirs = unpack(main_dir, os.path.join(target, "classes"))
unpack(test_dir, os.path.join(target, "test-classes"), skip=set(os.listdir(main_dir)))

manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.apk")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-M", manifest,
       "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["-A", os.path.join(base, "src", "main", "assets"), "-I", framework,
        "--extra-packages", ":".join(sorted(set(packages))), "-J", gen, "-F", apk]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as fh:
    fh.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=info.maintenance.waterbills\n"
             % (manifest, apk))
