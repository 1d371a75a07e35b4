#!/usr/bin/env python3
"""Makes the app's resources with Debian's aapt (v1), for the Maven build.

Usage: android_res.py PROJECT_DIR BUILD_DIR
- Unpacks each AAR of BUILD_DIR/aar-files: its classes.jar and libs/*.jar into BUILD_DIR/classes (both compilers
  and the tests see that folder), the rest into BUILD_DIR/aars/<name>.
- Copies the res/ of each AAR to BUILD_DIR/aar-res, less the folders for API levels
  above the framework that aapt links against (framework-res.apk, API 29), and strips the framework attributes
  that aapt does not know from those copies.
- Merges the libraries' manifest entries into the app's (BUILD_DIR/AndroidManifest.xml).
- Links src/main/res (first, so it wins) with them: BUILD_DIR/resources.apk (with the assets) and the R.java
  of the app package and of every library package (--extra-packages), written to BUILD_DIR/src.
- Drops from a library's R the nested classes that stand in the first commit as R$x.java (same binary name).
- Writes com/android/tools/test_config.properties for Robolectric into BUILD_DIR/classes.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29
# Framework attributes newer than framework-res.apk that library resources name (android.R.attr values):
# they are stripped for aapt and put back into the libraries' styleables (add_newer_attribute).
NEWER_FRAMEWORK_ATTRS = {"lStar": 0x01010647}
# The old support library's resources clash with AndroidX's (same attributes, other formats); the app's
# resources and views are AndroidX's, so only the support library's classes are built against.
OLD_SUPPORT = ("com.android.support.", "android.arch.")


def manifest_package(path):
    with open(path, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def unpack_aars(files, aars, classes):
    shutil.rmtree(aars, ignore_errors=True)
    for f in sorted(os.listdir(files)):
        dest = os.path.join(aars, f[:-len(".aar")])
        with zipfile.ZipFile(os.path.join(files, f)) as aar:
            wanted = [n for n in aar.namelist() if n.split("/")[0] in ("classes.jar", "libs", "res", "R.txt", "AndroidManifest.xml")]
            aar.extractall(dest, wanted)
            for entry in wanted:
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(os.path.join(dest, entry)) as jar:
                        jar.extractall(classes, [n for n in jar.namelist() if n != "META-INF/MANIFEST.MF"])


def copy_library_res(aars, out):
    dirs, packages = [], {}
    for name in sorted(os.listdir(aars)):
        res = os.path.join(aars, name, "res")
        manifest = os.path.join(aars, name, "AndroidManifest.xml")
        if not os.path.isdir(res) or not os.listdir(res) or name.startswith(OLD_SUPPORT):
            continue
        dest = os.path.join(out, name)
        for sub in os.listdir(res):
            m = re.search(r"-v(\d+)$", sub)
            if m and int(m.group(1)) > MAX_API:
                continue
            shutil.copytree(os.path.join(res, sub), os.path.join(dest, sub))
        dirs.append(dest)
        strip_attributes([dest], sorted(NEWER_FRAMEWORK_ATTRS))
        symbols = os.path.join(aars, name, "R.txt")
        if os.path.isfile(symbols) and os.path.getsize(symbols):
            packages[manifest_package(manifest)] = symbols
    return dirs, packages


def strip_attributes(dirs, names):
    """Removes the <attr name="android:<name>"/> of the library copies' styleables."""
    alternatives = "|".join(map(re.escape, names))
    macros = {}
    for top in dirs:
        for root, _, files in os.walk(top):
            for f in files:
                if f.endswith(".xml"):
                    with open(os.path.join(root, f), encoding="utf-8") as fh:
                        macros.update(re.findall(r"<macro name=\"(\w+)\">([^<]*)</macro>", fh.read()))
    declared = re.compile(r'\s*<attr name="android:(?:%s)"\s*/>' % alternatives)
    for top in dirs:
        for root, _, files in os.walk(top):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                path = os.path.join(root, f)
                with open(path, encoding="utf-8") as fh:
                    text = fh.read()
                new = declared.sub("", text)
                if os.path.basename(root).startswith("layout"):
                    new = new.replace('"@id/', '"@+id/')  # aapt v1 wants forward references declared
                new = re.sub(r"<id name=", '<item type="id" name=', new)
                new = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
                new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
                for macro, value in macros.items():
                    new = new.replace("@macro/" + macro + "<", value + "<").replace('"@macro/' + macro + '"', '"%s"' % value)
                new = re.sub(r"\s*<macro name=[^>]*>[^<]*</macro>", "", new)
                if new != text:
                    with open(path, "w", encoding="utf-8") as fh:
                        fh.write(new)


def add_newer_attribute(values, members, styleable, member):
    """Puts a framework attribute that aapt did not know (NEWER_FRAMEWORK_ATTRS) back into a library styleable:
    its id goes into the array in sorted order, and the indices of the styleable's members follow."""
    attribute = member[len(styleable) + len("_android_"):]
    if not member.startswith(styleable + "_android_") or attribute not in NEWER_FRAMEWORK_ATTRS:
        return
    old = [int(v, 16) for v in values[("styleable", styleable)][1].strip("{} ").split(",")]
    new = sorted(old + [NEWER_FRAMEWORK_ATTRS[attribute]])
    values[("styleable", styleable)] = ("int[]", "{ %s }" % ", ".join("0x%08x" % v for v in new))
    for name in members[styleable]:
        values[("styleable", name)] = ("int", str(new.index(old[int(values[("styleable", name)][1])])))
    values[("styleable", member)] = ("int", str(new.index(NEWER_FRAMEWORK_ATTRS[attribute])))
    members[styleable].append(member)


def merge_manifests(manifest, aars, package, out):
    """The app's manifest with the <application> entries of the libraries' manifests (providers, services,
    receivers, activities, meta-data), as the Gradle build merges them; entries of the same name are joined."""
    android = "{http://schemas.android.com/apk/res/android}"
    ET.register_namespace("android", android[1:-1])
    tree = ET.parse(manifest)
    application = tree.getroot().find("application")
    named = {e.get(android + "name"): e for e in application}
    for name in sorted(os.listdir(aars)):
        path = os.path.join(aars, name, "AndroidManifest.xml")
        if name.startswith(OLD_SUPPORT):
            continue
        with open(path, encoding="utf-8") as f:
            text = f.read().replace("${applicationId}", package)
        library = ET.fromstring(text).find("application")
        for entry in [] if library is None else library:
            for attribute in [a for a in entry.attrib if "tools" in a]:
                del entry.attrib[attribute]
            existing = named.get(entry.get(android + "name"))
            if existing is None:
                named[entry.get(android + "name")] = entry
                application.append(entry)
            else:
                existing.extend(child for child in entry if child.get(android + "name") not in
                                {c.get(android + "name") for c in existing})
    tree.write(out, encoding="utf-8", xml_declaration=True)


def main():
    project, build = sys.argv[1], sys.argv[2]
    aars = os.path.join(build, "aars")
    unpack_aars(os.path.join(build, "aar-files"), aars, os.path.join(build, "classes"))
    lib_res = os.path.join(build, "aar-res")
    gen = os.path.join(build, "r")
    for d in (lib_res, gen):
        shutil.rmtree(d, ignore_errors=True)
    dirs, packages = copy_library_res(aars, lib_res)

    app_package = manifest_package(os.path.join(project, "src/main/AndroidManifest.xml"))
    manifest = os.path.join(build, "AndroidManifest.xml")
    merge_manifests(os.path.join(project, "src/main/AndroidManifest.xml"), aars, app_package, manifest)
    apk = os.path.join(build, "resources.apk")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
               "-I", FRAMEWORK, "-J", gen, "-F", apk, "--output-text-symbols", gen,
               "-S", os.path.join(project, "src/main/res")]
    for d in dirs:
        command += ["-S", d]
    # The assets: src/main/assets, and app/vendor/underscore-min.js from the underscore package (BUILD_DIR/webjars).
    assets = os.path.join(build, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    shutil.copytree(os.path.join(project, "src/main/assets"), assets)
    for root, _, files in os.walk(os.path.join(build, "webjars")):
        if "underscore-min.js" in files:
            os.makedirs(os.path.join(assets, "app/vendor"), exist_ok=True)
            shutil.copy(os.path.join(root, "underscore-min.js"), os.path.join(assets, "app/vendor"))
    command += ["-A", assets]
    os.makedirs(gen)
    run = subprocess.run(command, capture_output=True, text=True)
    if run.returncode != 0:
        sys.stderr.write(run.stderr)
        sys.exit("aapt failed")

    # The libraries' R classes: each AAR's R.txt names its fields, the app's R.txt gives their values. The R
    # classes of the first commit (src/main/java/<package>/R$x.java) keep their binary names: no nested x there.
    sources = os.path.join(project, "src/main/java")
    kept = {}
    for root, _, files in os.walk(sources):
        for f in files:
            if f.startswith("R$") and f.endswith(".java"):
                kept.setdefault(os.path.relpath(root, sources).replace(os.sep, "."), []).append(f[2:-5])
    values, members = {}, {}
    with open(os.path.join(gen, "R.txt")) as f:
        for line in f:
            java_type, kind, name, value = line.rstrip("\n").split(" ", 3)
            values[(kind, name)] = (java_type, value)
            if java_type == "int[]":
                styleable = members[name] = []
            elif kind == "styleable":
                styleable.append(name)
    out = os.path.join(build, "src")
    for package, symbols in packages.items():
        classes, styleable = {}, None
        with open(symbols) as f:
            for line in f:
                java_type, kind, name = line.split(" ", 3)[:3]
                if kind in kept.get(package, ()):
                    continue
                if java_type == "int[]":
                    styleable = name
                elif kind == "styleable" and (kind, name) not in values:
                    add_newer_attribute(values, members, styleable, name)
                if (kind, name) in values:
                    classes.setdefault(kind, []).append(name)
        folder = os.path.join(out, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for kind in sorted(classes):
                f.write("    public static final class %s {\n" % kind)
                for name in classes[kind]:
                    java_type, value = values[(kind, name)]
                    f.write("        public static %s %s = %s;\n" % (java_type, name, value))
                f.write("    }\n")
            f.write("}\n")
    app_r = os.path.join(*app_package.split("."), "R.java")
    os.makedirs(os.path.dirname(os.path.join(out, app_r)), exist_ok=True)
    shutil.copy(os.path.join(gen, app_r), os.path.join(out, app_r))

    config = os.path.join(build, "classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, app_package))


if __name__ == "__main__":
    main()
