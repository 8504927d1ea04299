#!/usr/bin/env python3
"""Unpacks the AAR dependencies and makes R.java and the resource APK with aapt.

Run by maven-antrun at generate-sources, after copy-dependencies has put the AARs into
target/aars. Each AAR's classes.jar (and libs/*.jar) goes into target/classes, the androidx.test
ones into target/test-classes; each AAR's res/ is handed to aapt, whose --extra-packages makes the
R classes of the AAR packages. Robolectric finds the result through test_config.properties.
"""
import os, re, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
aars = os.path.join(target, "aars")
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
gen = os.path.join(target, "generated-sources/r")
apk = os.path.join(target, "resources.ap_")


def unpack_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith(".class") and not name.startswith("META-INF/"):
                jar.extract(name, dest)


res_dirs, packages = [], []
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not aar.endswith(".aar"):
        continue
    out = os.path.join(aars, aar[:-4])
    dest = os.path.join(target, "test-classes" if aar.startswith("androidx.test") else "classes")
    with zipfile.ZipFile(os.path.join(aars, aar)) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                unpack_jar(z.open(name), dest)
            elif name.startswith("res/") or name == "AndroidManifest.xml":
                z.extract(name, out)
    package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
    if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
        res_dirs.append(os.path.join(out, "res"))
    if package not in packages:
        packages.append(package)

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
       "-S", os.path.join(root, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-I", framework, "-J", gen, "-F", apk]
if packages:
    cmd += ["--extra-packages", ":".join(packages)]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes/com/android/tools/test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
            % (apk, manifest, "com.fenvitor.player.library"))
