#!/usr/bin/env python3
"""Adds to src/main/res a plain placeholder for each resource that the sources name (R.type.name)
and that neither src/main/res nor an AAR (libraries/target/aar) defines, and res/values/public.xml
that pins every name of the first commit's R.java files to its number. Existing entries stay;
run it again after new code names new resources. Layouts it adds hold only their root; the views a
screen looks up are added by hand, with their types.
usage: build/gen-res.py (from the repository root, after the libraries module is built)"""
import collections, glob, hashlib, os, re, shutil

JAVA, RES = "src/main/java", "src/main/res"
REF = re.compile(r"(?<![\w.])(?:[\w.]+\.)?R\.(\w+)\.(\w+)")
TYPES = {"string", "layout", "id", "color", "drawable", "dimen", "style", "attr", "styleable", "array",
         "anim", "mipmap", "raw", "xml", "font", "integer", "bool", "plurals", "animator", "interpolator"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "plurals": "plurals", "string-array": "array",
              "integer-array": "array", "array": "array", "declare-styleable": "styleable"}
OWN_R = ["com/example/f_retail/R.java", "com/elmerio/option_calculation/R.java",
         "com/example/padb_face_check_flutter/R.java", "com/pingan/spartasdk/R.java",
         "com/telmelin/sdk/nfc/R.java"]


def referenced():
    refs = collections.defaultdict(set)
    for path in glob.glob(JAVA + "/**/*.*", recursive=True) + glob.glob("stubs/**/*.*", recursive=True):
        if not path.endswith((".kt", ".java")) or path.endswith("/R.java"):
            continue
        text = open(path, encoding="utf-8", errors="replace").read()
        for m in REF.finditer(text):
            full = m.group(0)
            if full.startswith("android.R.") or m.group(1) not in TYPES:
                continue
            refs[m.group(1)].add(m.group(2))
    return refs


def defined(roots):
    have = collections.defaultdict(set)
    for root in roots:
        for folder in glob.glob(root + "/*"):
            kind = os.path.basename(folder).split("-")[0]
            for f in glob.glob(folder + "/*"):
                name = os.path.basename(f).split(".")[0]
                if kind != "values":
                    have[kind].add(name)
                    if f.endswith(".xml"):
                        for i in re.findall(r'@\+id/(\w+)', open(f, encoding="utf-8", errors="replace").read()):
                            have["id"].add(i)
                    continue
                text = open(f, encoding="utf-8", errors="replace").read()
                for tag, n in re.findall(r'<([\w-]+)\s+(?:[\w:]+="[^"]*"\s+)*?name="([\w.:]+)"', text):
                    if tag == "item":
                        t = re.search(r'<item\s+name="%s"\s+type="(\w+)"|<item\s+type="(\w+)"\s+name="%s"' % (re.escape(n), re.escape(n)), text)
                        if t:
                            have[t.group(1) or t.group(2)].add(n)
                        continue
                    kind2 = VALUE_TAGS.get(tag)
                    if kind2 == "styleable":
                        have["styleable"].add(n)
                    elif kind2:
                        have[kind2].add(n.replace(".", "_"))
                        if kind2 == "style":
                            have["style_dotted"].add(n)
                for s, body in re.findall(r'<declare-styleable\s+name="(\w+)"[^>]*>(.*?)</declare-styleable>', text, re.S):
                    for a in re.findall(r'<attr\s+(?:[\w:]+="[^"]*"\s+)*?name="([\w:]+)"', body):
                        have["styleable"].add(s + "_" + a.replace(":", "_"))
                        if ":" not in a:
                            have["attr"].add(a)
    return have


FORMATTED = re.compile(r"getString\(\s*(?:[\w.]+\.)?R\.string\.(\w+)\s*,|format\([^()]*getString\(\s*(?:[\w.]+\.)?R\.string\.(\w+)\s*\)\s*,")


def formatted():
    """How many arguments the code formats each string with (the fewest that a call passes)."""
    counts = {}
    for path in glob.glob(JAVA + "/**/*.*", recursive=True):
        if not path.endswith((".kt", ".java")):
            continue
        text = open(path, encoding="utf-8", errors="replace").read()
        for m in FORMATTED.finditer(text):
            depth, n, i = 1, 1, m.end()
            while i < len(text) and depth:
                c = text[i]
                if c == '"':
                    while i + 1 < len(text) and text[i + 1] != '"':
                        i += 2 if text[i + 1] == "\\" else 1
                    i += 1
                elif c in "([{":
                    depth += 1
                elif c in ")]}":
                    depth -= 1
                elif c == "," and depth == 1:
                    n += 1
                i += 1
            name = m.group(1) or m.group(2)
            counts[name] = min(counts.get(name, n), n)
    return counts


def string_text(name, args):
    """A string's placeholder: its name's words; a formatted one puts each argument where the name
    has an s or d word, and the rest at its end."""
    ws, k = words(name).capitalize().split(" "), 0
    for i, w in enumerate(ws):
        if w.lower() in ("s", "d") and k < args:
            k += 1
            ws[i] = "%%%d$s" % k
    return esc(" ".join(ws + ["%%%d$s" % j for j in range(k + 1, args + 1)]))


def words(name):
    return re.sub(r"\s+", " ", re.sub(r"([a-z])([A-Z])", r"\1 \2", name).replace("_", " ")).strip()


def color_for(name):
    n = name.lower()
    for key, value in (("transparent", "#00000000"), ("white", "#FFFFFF"), ("black", "#000000"),
                       ("red", "#E53935"), ("green", "#2E7D32"), ("blue", "#1E63D6"), ("yellow", "#F9A825"),
                       ("orange", "#FB8C00"), ("gray", "#9E9E9E"), ("grey", "#9E9E9E"), ("divider", "#E0E0E0"),
                       ("line", "#E0E0E0"), ("text", "#333333"), ("bg", "#F5F5F5"), ("background", "#F5F5F5")):
        if key in n:
            return value
    h = hashlib.md5(name.encode()).digest()
    return "#%02X%02X%02X" % (64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128)


def dimen_for(name):
    nums = re.findall(r"\d+", name)
    unit = "sp" if re.search(r"text|font|size", name.lower()) and "icon" not in name.lower() else "dp"
    return (nums[-1] if nums else "8") + unit


def write_values(fname, lines):
    path = os.path.join(RES, "values", fname)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        text = open(path, encoding="utf-8").read().rstrip()
        assert text.endswith("</resources>")
        text = text[: -len("</resources>")]
    else:
        text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(path, "w", encoding="utf-8").write(text + "".join("    %s\n" % l for l in lines) + "</resources>\n")


def write_file(folder, name, body):
    path = os.path.join(RES, folder, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write(body)


def esc(s):
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "\\'").replace('"', '\\"')


def own_pins():
    pins = {}
    for f in OWN_R:
        t = None
        for line in open(os.path.join(JAVA, f), encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                t = m.group(1)
                continue
            m = re.search(r"public static int (\w+) = (\d+);", line)
            # Debian's aapt needs attr as type 0x01, where the first commit's R has anim: both stay unpinned
            if m and t not in ("styleable", "anim", "attr"):
                pins[(t, m.group(1))] = int(m.group(2))
    return pins


def prune(lib):
    """Drops the placeholder attrs and styleables that a library (AAR) now defines itself."""
    path = os.path.join(RES, "values", "attrs.xml")
    if not os.path.exists(path):
        return
    lines = open(path, encoding="utf-8").read().split("\n")
    keep = [l for l in lines if not (re.match(r'\s*<attr name="(\w+)" format=', l) and re.match(r'\s*<attr name="(\w+)"', l).group(1) in lib["attr"])
            and not (re.match(r'\s*<declare-styleable name="(\w+)"', l) and re.match(r'\s*<declare-styleable name="(\w+)"', l).group(1) in lib["styleable"])]
    open(path, "w", encoding="utf-8").write("\n".join(keep))


def themes(theme_attrs):
    """The app's themes (R.style.*Theme*, written with no parent above) get an AppCompat parent and a
    plain value for each theme attribute the code reads (R.attr.x, not the views' own attributes): a colour, which serves a drawable too,
    or a size for attributes named as sizes."""
    styles = os.path.join(RES, "values", "styles.xml")
    text = open(styles, encoding="utf-8").read()
    def parent(m):
        name = m.group(1)
        if "Dialog" in name or "BottomSheet" in name:
            return '<style name="%s" parent="Theme.AppCompat.Light.Dialog"/>' % name
        if "NoActionBar" in name or "Transparent" in name or "FullScreen" in name:
            return '<style name="%s" parent="ProjectTheme.NoActionBar"/>' % name
        return '<style name="%s" parent="ProjectTheme"/>' % name
    text = re.sub(r'<style name="(\w*Theme\w*)" parent=""/>', parent, text)
    open(styles, "w", encoding="utf-8").write(text)
    attrs = [a for a in re.findall(r'<attr name="(\w+)" format="reference\|color\|dimension', open(os.path.join(RES, "values", "attrs.xml"), encoding="utf-8").read())
             if a in theme_attrs]
    def value(a):
        n = a.lower()
        # the palette: colorA* are page and card backgrounds, colorB* text colours
        if re.fullmatch(r"colorA\d+", a):
            return "@color/project_theme_background" if a == "colorA1" else "@color/project_theme_divider"
        if re.fullmatch(r"colorB\d+", a):
            return "@color/project_theme_text"
        if re.search(r"size|width|height|padding|margin|radius|space", n):
            return "12dp"
        if re.search(r"bg|background|window", n):
            return "@color/project_theme_background"
        if re.search(r"divider|line|border|stroke", n):
            return "@color/project_theme_divider"
        if re.search(r"up|rise|green", n):
            return "@color/project_theme_up"
        if re.search(r"down|fall|red", n):
            return "@color/project_theme_down"
        if "text" in n:
            return "@color/project_theme_text"
        return "@color/project_theme_accent"
    lines = ['<color name="project_theme_background">#FFFFFF</color>', '<color name="project_theme_divider">#E0E0E0</color>',
             '<color name="project_theme_up">#2E7D32</color>', '<color name="project_theme_down">#E53935</color>',
             '<color name="project_theme_text">#333333</color>', '<color name="project_theme_accent">#1E63D6</color>',
             '<style name="ProjectTheme" parent="Theme.AppCompat.Light.DarkActionBar">']
    # values set by hand (not a placeholder colour or size) and items for other attributes stay
    path = os.path.join(RES, "values", "themes.xml")
    base = open(path, encoding="utf-8").read().split('<style name="ProjectTheme.NoActionBar">')[0] if os.path.exists(path) else ""
    kept = dict(re.findall(r'<item name="([\w:]+)">([^<]*)</item>', base))
    def final(a):
        v = kept.get(a, "")
        return v if v and not v.startswith("@color/project_theme_") and v != "12dp" else value(a)
    lines += ['    <item name="%s">%s</item>' % (a, final(a) if a in attrs else kept[a]) for a in sorted(set(attrs) | set(kept), key=lambda x: x.replace("android:", ""))]
    lines += ['</style>', '<style name="ProjectTheme.NoActionBar">', '    <item name="windowActionBar">false</item>',
              '    <item name="windowNoTitle">true</item>', '</style>']
    open(os.path.join(RES, "values", "themes.xml"), "w", encoding="utf-8").write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "".join("    %s\n" % l for l in lines) + "</resources>\n")


def main():
    refs = referenced()
    pins = own_pins()
    for (t, n) in pins:
        refs[t].add(n)
    aars = glob.glob("libraries/target/aar/*/res")
    lib = defined(aars)
    prune(lib)
    have = defined([RES])
    known = lambda t, n: n in lib[t] or n in have[t]
    miss = {t: sorted(n for n in refs[t] if not known(t, n)) for t in refs}
    vals = collections.defaultdict(list)
    args = formatted()
    # a placeholder written before its string was seen formatted gets its arguments
    path = os.path.join(RES, "values", "strings.xml")
    if os.path.exists(path):
        text = open(path, encoding="utf-8").read()
        text = re.sub(r'<string name="(\w+)">([^<%]*)</string>', lambda m: '<string name="%s">%s</string>' % (
            m.group(1), string_text(m.group(1), args[m.group(1)]) if m.group(1) in args and m.group(2) == string_text(m.group(1), 0) else m.group(2)), text)
        open(path, "w", encoding="utf-8").write(text)
    for n in miss.get("string", []):
        vals["strings.xml"].append('<string name="%s">%s</string>' % (n, esc(n) if n.startswith("agc_") else string_text(n, args.get(n, 0))))
    for n in miss.get("color", []):
        vals["colors.xml"].append('<color name="%s">%s</color>' % (n, color_for(n)))
    for n in miss.get("dimen", []):
        vals["dimens.xml"].append('<dimen name="%s">%s</dimen>' % (n, dimen_for(n)))
    for n in sorted(set(miss.get("id", [])) | set(n for (t, n) in pins if t == "id" and n not in have["id"])):
        vals["ids.xml"].append('<item type="id" name="%s"/>' % n)
    for n in miss.get("integer", []):
        nums = re.findall(r"\d+", n)
        vals["integers.xml"].append('<integer name="%s">%s</integer>' % (n, nums[-1] if nums else "10"))
    for n in miss.get("bool", []):
        vals["integers.xml"].append('<bool name="%s">false</bool>' % n)
    for n in miss.get("array", []):
        vals["arrays.xml"].append('<string-array name="%s"><item>%s 1</item><item>%s 2</item></string-array>' % (n, words(n).capitalize(), words(n).capitalize()))
    for n in miss.get("plurals", []):
        vals["strings.xml"].append('<plurals name="%s"><item quantity="other">%%d %s</item></plurals>' % (n, words(n)))
    for n in miss.get("style", []):
        vals["styles.xml"].append('<style name="%s" parent=""/>' % n)
    # attrs and styleables
    ANY = "reference|color|dimension|boolean|integer|float|string|fraction"
    styleables = collections.defaultdict(set)
    arrays = set(n for n in refs.get("styleable", []) if "_" not in n) | set(n for n in refs.get("styleable", []) if n in lib["styleable"] or n in have["styleable"])
    for n in miss.get("styleable", []):
        if n in arrays:
            styleables[n]
            continue
        parent = next((a for a in sorted(arrays, key=len, reverse=True) if n.startswith(a + "_")), None)
        if parent is None:
            parent, _, _ = n.partition("_")
        styleables[parent].add(n[len(parent) + 1:])
    new_attrs = set(miss.get("attr", []))
    for s, attrs in styleables.items():
        for a in attrs:
            if not a.startswith("android_") and not known("attr", a):
                new_attrs.add(a)
    for a in sorted(new_attrs):
        vals["attrs.xml"].append('<attr name="%s" format="%s"/>' % (a, ANY))
    for s in sorted(styleables):
        if known("styleable", s) and not styleables[s]:
            continue
        body = "".join('<attr name="%s"/>' % (("android:" + a[8:]) if a.startswith("android_") else a) for a in sorted(styleables[s]))
        vals["attrs.xml"].append('<declare-styleable name="%s">%s</declare-styleable>' % (s, body))
    for f, lines in vals.items():
        write_values(f, lines)
    # files
    ns = 'xmlns:android="http://schemas.android.com/apk/res/android"'
    for n in miss.get("layout", []):
        write_file("layout", n + ".xml", '<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout %s\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"\n    android:orientation="vertical" />\n' % ns)
    for kind in ("drawable", "mipmap"):
        for n in miss.get(kind, []):
            write_file(kind, n + ".xml", '<?xml version="1.0" encoding="utf-8"?>\n<shape %s android:shape="rectangle">\n    <solid android:color="%s" />\n    <size android:width="24dp" android:height="24dp" />\n</shape>\n' % (ns, color_for(n)))
    for n in miss.get("anim", []):
        a = ("0.0", "1.0") if re.search(r"in|enter|show", n) else ("1.0", "0.0")
        write_file("anim", n + ".xml", '<?xml version="1.0" encoding="utf-8"?>\n<alpha %s android:duration="200" android:fromAlpha="%s" android:toAlpha="%s" />\n' % (ns, a[0], a[1]))
    for n in miss.get("font", []):
        os.makedirs(os.path.join(RES, "font"), exist_ok=True)
        shutil.copyfile("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", os.path.join(RES, "font", n + ".ttf"))
    for n in miss.get("raw", []):
        write_file("raw", n + ".txt", n + "\n")
    themes(refs["attr"])
    # public.xml: the first commit's ids
    dotted = {d.replace(".", "_"): d for d in lib["style_dotted"] | have["style_dotted"]}
    lines = ['<public type="%s" name="%s" id="0x%08x"/>' % (t, dotted.get(n, n) if t == "style" else n, v)
             for (t, n), v in sorted(pins.items(), key=lambda x: x[1])]
    path = os.path.join(RES, "values", "public.xml")
    open(path, "w", encoding="utf-8").write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "".join("    %s\n" % l for l in lines) + "</resources>\n")
    for t in sorted(miss):
        print(t, len(miss[t]))


main()
