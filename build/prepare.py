#!/usr/bin/env python3
"""Prepares the app module's sources and resources before Kotlin and javac run.

1. Copies src/main/java, stubs/ and src/test/java, less what build/left-out.txt names, to target/.
2. Copies each AAR's res/ (unpacked by the libraries module) through the small rewrite that
   Debian's aapt (Android 10) needs: <id name="x"/> becomes <item type="id" name="x"/>,
   attributes newer than API 29 are dropped, and folders for API 30 and later are left out.
3. Runs aapt on src/main/res and the AARs' res against Debian's framework-res.apk: R.java for the
   app package, for every package whose R the code names, and for each AAR's package; the resource
   apk that Robolectric reads. The first commit's own R.java files stay: aapt's copies of those
   packages are dropped (res/values/public.xml keeps their ids).
4. Writes test_config.properties for Robolectric.
usage: prepare.py REPO_DIR TARGET_DIR [LEFT_OUT_FILE]"""
import glob, os, re, shutil, subprocess, sys

repo, target = map(os.path.abspath, sys.argv[1:3])
left_out_file = sys.argv[3] if len(sys.argv) > 3 else os.path.join(repo, "build/left-out.txt")
java = os.path.join(repo, "src/main/java")
res = os.path.join(repo, "src/main/res")
manifest = os.path.join(repo, "src/main/AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"
aar_root = os.path.join(repo, "libraries/target/aar")
APP_PACKAGE = "com.example.f_retail"


def left_out():
    out = []
    for line in open(left_out_file, encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            out.append(line.rstrip("/"))
    return out


def copy_sources():
    """src/main/java to target/src, stubs/ to target/stubs and src/test/java to target/test-src, less the
    left-out list (paths under src/main/java, or starting with "stubs/" or "src/test/java/")."""
    dst = os.path.join(target, "src")
    skip = set(left_out())
    for base, out, prefix in ((java, dst, ""), (os.path.join(repo, "stubs"), os.path.join(target, "stubs"), "stubs/"),
                              (os.path.join(repo, "src/test/java"), os.path.join(target, "test-src"), "src/test/java/")):
        shutil.rmtree(out, ignore_errors=True)
        def ignore(folder, names):
            rel = os.path.relpath(folder, base)
            rel = prefix + ("" if rel == "." else rel + "/")
            return [n for n in names if rel + n in skip]
        if os.path.isdir(base):
            shutil.copytree(base, out, ignore=ignore)
        else:
            os.makedirs(out)
    # the first commit's own R classes
    own = set()
    for dirpath, _, files in os.walk(dst):
        if "R.java" in files:
            own.add(os.path.relpath(dirpath, dst).replace(os.sep, "."))
    return dst, own


NEW_ATTRS = re.compile(r'\s+android:(lStar|fontVariationSettings|forceDarkAllowed|windowLayoutInDisplayCutoutMode'
                       r'|dialogCornerRadius|windowSplashScreen\w*|requestLegacyExternalStorage|preferKeepClear'
                       r'|windowOptOutEdgeToEdgeEnforcement|shouldUseDefaultDisplayStateRotation)="[^"]*"')
NEW_ITEMS = re.compile(r'\s*<item name="android:(lStar|windowSplashScreen\w*|windowOptOutEdgeToEdgeEnforcement)"[^>]*>[^<]*</item>')
QUALIFIER_API = re.compile(r"-v(\d+)")


def dedupe_attrs(m):
    """aapt 10 refuses an attr named twice in one declare-styleable."""
    seen, body = set(), []
    for a in re.findall(r'\s*<attr\b[^>]*/>|\s*<attr\b[^>]*[^/]>.*?</attr>', m.group(2), re.S):
        name = re.search(r'name="([^"]+)"', a).group(1)
        undefined = "format=" not in a and "</attr>" not in a and name not in DEFINED_ATTRS
        if name not in seen and name != "android:lStar" and not (undefined and ":" not in name):
            seen.add(name)
            body.append(a)
    return m.group(1) + "".join(body) + m.group(3)


DEFINED_ATTRS = set()


def copy_aar_res():
    out = []
    for f in glob.glob(os.path.join(aar_root, "*/res/values*/*.xml")):
        for a in re.findall(r'<attr\b([^>]*)>', open(f, encoding="utf-8").read()):
            if "format=" in a or not a.rstrip().endswith("/"):
                DEFINED_ATTRS.update(re.findall(r'name="([\w:]+)"', a))
    packages = []
    root = os.path.join(target, "aar-res")
    shutil.rmtree(root, ignore_errors=True)
    if not os.path.isdir(aar_root):
        return out, packages
    for name in sorted(os.listdir(aar_root)):
        base = os.path.join(aar_root, name)
        mf = os.path.join(base, "AndroidManifest.xml")
        if os.path.isfile(mf):
            m = re.search(r'package="([^"]+)"', open(mf, encoding="utf-8").read())
            if m:
                packages.append(m.group(1))
        src = os.path.join(base, "res")
        if not os.path.isdir(src) or not os.listdir(src):
            continue
        dst = os.path.join(root, name)
        macros = {}
        for f in glob.glob(os.path.join(src, "values*/*.xml")):
            macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(f, encoding="utf-8").read()))
        for folder in os.listdir(src):
            m = QUALIFIER_API.search(folder)
            if m and int(m.group(1)) > 29:
                continue
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            for f in os.listdir(os.path.join(src, folder)):
                s, d = os.path.join(src, folder, f), os.path.join(dst, folder, f)
                if f.endswith(".xml"):
                    text = open(s, encoding="utf-8").read()
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                    text = NEW_ATTRS.sub("", text)
                    text = NEW_ITEMS.sub("", text)
                    text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
                    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                    if not folder.startswith("values"):
                        text = text.replace('"@id/', '"@+id/')
                    text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', text)
                    text = re.sub(r'\s*<macro\b[^>]*>[^<]*</macro>|\s*<macro\b[^>]*/>', "", text)
                    text = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', dedupe_attrs, text, flags=re.S)
                    open(d, "w", encoding="utf-8").write(text)
                else:
                    shutil.copyfile(s, d)
        out.append(dst)
    return out, packages


def r_packages(src):
    """Every package whose R the code imports, and every package whose files use R unqualified."""
    found = set()
    imp = re.compile(r"^import\s+([\w.]+)\.R\b", re.M)
    use = re.compile(r"(?<![\w.])R\.[a-z]+\.")
    pkg = re.compile(r"^package\s+([\w.]+)", re.M)
    for dirpath, _, files in os.walk(src):
        for f in files:
            if not f.endswith((".kt", ".java")):
                continue
            text = open(os.path.join(dirpath, f), encoding="utf-8", errors="replace").read()
            imports = imp.findall(text)
            found.update(imports)
            if not imports and use.search(text):
                m = pkg.search(text)
                if m:
                    found.add(m.group(1))
    return found


def main():
    # class files of sources that are now left out must not stay behind from an earlier build
    for d in ("classes", "test-classes"):
        shutil.rmtree(os.path.join(target, d), ignore_errors=True)
    src, own = copy_sources()
    aar_dirs, aar_packages = copy_aar_res()
    gen = os.path.join(target, "generated-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = (r_packages(java) | set(aar_packages)) - {APP_PACKAGE}
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-J", gen, "-F", apk, "-S", res]
    for d in aar_dirs:
        cmd += ["-S", d]
    assets = os.path.join(os.path.dirname(res), "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(sorted(packages))]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    for p in own:
        f = os.path.join(gen, p.replace(".", "/"), "R.java")
        if os.path.exists(f):
            os.remove(f)
    # androidx.core's colour-list inflater reads android:lStar's index, which aapt can't declare
    # against this framework-res (see NEW_ATTRS): it reads the library's own lStar in its place.
    lstar = re.compile(r"(public static final int ColorStateListItem_lStar = (\d+);)")
    for f in glob.glob(os.path.join(gen, "**/R.java"), recursive=True):
        text = open(f, encoding="utf-8").read()
        if "ColorStateListItem_android_lStar" not in text and lstar.search(text):
            open(f, "w", encoding="utf-8").write(lstar.sub(r"\1 public static final int ColorStateListItem_android_lStar = \2;", text))
    props = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n"
                f"android_custom_package={APP_PACKAGE}\n")


main()
