#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt (v1, API 29 framework), as the Android build would.

Run by Maven in generate-sources, after the AARs are copied to target/aars/:
- each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, so javac and the tests see it;
- each AAR's res/ is copied to target/aar-res/, mended where aapt v1 can't read it, and overlaid on src/main/res;
- aapt writes target/resources.ap_ and the R classes of the libraries (the app's own R.java and the two
  library R classes that src/main/java holds are the committed ones, not aapt's);
- Robolectric finds the result through com/android/tools/test_config.properties on the test classpath.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.galrafen.super_merion_mobile"
COMMITTED_R = {APP_PACKAGE, "androidx.recyclerview", "androidx.lifecycle.runtime"}
ANDROID_NS = "http://schemas.android.com/apk/res/android"


def newest_api(folder):
    """The highest -vNN qualifier of a resource folder name, 0 when it has none."""
    found = re.findall(r"-v(\d+)", os.path.basename(folder))
    return int(found[-1]) if found else 0


def expand_macros(res):
    """Puts the value of each <macro>, and of each percentage <dimen> (refused by aapt v1), in place of
    its uses, and drops the definitions."""
    values = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        for kind, name, value in re.findall(r'<(macro|dimen) name="([^"]+)">([^<]*)</\1>', text):
            if kind == "macro" or value.strip().endswith("%"):
                values["@%s/%s" % (kind, name)] = value.strip()
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r'\s*<dimen name="[^"]+">[^<]*%</dimen>', "", text)
        open(path, "w", encoding="utf-8").write(text)
    if not values:
        return
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        mended = re.sub(r"@(?:macro|dimen)/[\w.]+", lambda m: values.get(m.group(0), m.group(0)), text)
        if mended != text:
            open(path, "w", encoding="utf-8").write(mended)


def mend_values(text):
    """Rewrites what aapt v1 refuses in a values file."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    # android:lStar is newer than API 29: a local float attr keeps core's R field ColorStateListItem_android_lStar.
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')

    def styleable(match):
        seen = set()

        def attr(element):
            name = re.search(r'name="([^"]+)"', element.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            if name.startswith("android:"):
                return re.sub(r'\s*format="[^"]*"', "", element.group(0))
            return element.group(0)

        body = re.sub(r"<attr\b[^>]*?/>|<attr\b[^>]*>.*?</attr>", attr, match.group(2), flags=re.S)
        return match.group(1) + body + match.group(3)

    return re.sub(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", styleable, text, flags=re.S)


def copy_res(src, dst):
    shutil.rmtree(dst, ignore_errors=True)
    for folder in sorted(glob.glob(os.path.join(src, "*"))):
        if newest_api(folder) > 29:
            continue
        out = os.path.join(dst, os.path.basename(folder))
        shutil.copytree(folder, out)
        for path in glob.glob(os.path.join(out, "*.xml")):
            text = open(path, encoding="utf-8").read()
            if os.path.basename(folder).startswith("values"):
                text = mend_values(text)
            elif os.path.basename(folder).startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(path, "w", encoding="utf-8").write(text)
    expand_macros(dst)


def main():
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    packages, overlays = [], []
    for archive in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(archive)[:-4]
        aar = os.path.join(TARGET, "aar", name)
        if not os.path.isdir(aar):
            with zipfile.ZipFile(archive) as z:
                z.extractall(aar)
        for jar in [os.path.join(aar, "classes.jar")] + glob.glob(os.path.join(aar, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        manifest = open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.isdir(os.path.join(aar, "res")) and os.listdir(os.path.join(aar, "res")):
            out = os.path.join(TARGET, "aar-res", name)
            copy_res(os.path.join(aar, "res"), out)
            overlays.append(out)
        if package not in packages:
            packages.append(package)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    assets = os.path.join(ROOT, "src", "main", "assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-F", apk, "-J", gen,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for out in overlays:
        cmd += ["-S", out]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = [p for p in packages if p != APP_PACKAGE]
    cmd += ["--extra-packages", ":".join(extra)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    for package in COMMITTED_R:
        path = os.path.join(gen, *package.split("."), "R.java")
        if os.path.exists(path):
            os.remove(path)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
