#!/usr/bin/env python3
"""Maven generate-sources step: AAR classes, merged manifest, R classes, resources.ap_, Robolectric's test_config.
Usage: aar.py BASEDIR TARGET APP_PACKAGE EXTRA_PACKAGES(colon-separated); AARs in TARGET/aar/{main,test}."""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, target, app_pkg, extra = sys.argv[1:5]
FW = "/usr/share/android-framework-res/framework-res.apk"
A = "http://schemas.android.com/apk/res/android"
NS = {"android": A, "app": "http://schemas.android.com/apk/res-auto", "tools": "http://schemas.android.com/tools",
      "aapt": "http://schemas.android.com/aapt", "xliff": "urn:oasis:names:tc:xliff:document:1.2"}
[ET.register_namespace(k, v) for k, v in NS.items()]
VALUE_TAGS = {"string", "string-array", "integer-array", "array", "plurals", "item", "style", "attr", "bool", "color",
              "declare-styleable", "dimen", "integer", "drawable", "fraction", "eat-comment", "public", "id"}
j = os.path.join
aars = lambda d: sorted(j(d, f) for f in os.listdir(d) if f.endswith(".aar")) if os.path.isdir(d) else []

def unpack_classes(aar, out):
    """classes.jar and libs/*.jar of an AAR into out."""
    with zipfile.ZipFile(aar) as z:
        for jar in [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]:
            with zipfile.ZipFile(z.open(jar)) as cj:
                for n in (n for n in cj.namelist() if not n.endswith("/")):
                    p = j(out, n)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    data = cj.read(n)
                    if n.startswith("META-INF/services/") and os.path.exists(p):  # merged, not overwritten
                        old = open(p, "rb").read(); data = old + b"\n" + b"\n".join(l for l in data.splitlines() if l not in old.splitlines())
                    open(p, "wb").write(data)

# Public framework resources of framework-res.apk (API 29): android refs unknown to it are dropped from AAR res.
fw_cache = j(target, "framework-public.txt")
if not os.path.exists(fw_cache):
    dump = subprocess.run(["aapt", "dump", "resources", FW], capture_output=True, text=True).stdout
    found = re.findall(r"spec resource 0x\w+ android:([\w.]+/[\w.]+): flags=0x(\w+)", dump)
    open(fw_cache, "w").write("\n".join(n for n, f in found if int(f, 16) & 0x40000000))
FW_PUBLIC = set(open(fw_cache).read().split())
REF = re.compile(r"[@?]\*?android:(?:(\w+)/)?([\w.]+)")
known = lambda value: all(("%s/%s" % (t or "attr", n)) in FW_PUBLIC for t, n in REF.findall(value or ""))

def clean_element(el, values):
    """Drops android attributes/refs aapt1 can't resolve; rewrites <id name> as <item type="id">."""
    for k in list(el.attrib):
        if k.startswith("{%s}" % NS["aapt"]) or (k.startswith("{%s}" % A) and "attr/" + k.split("}")[1] not in FW_PUBLIC) \
                or not known(el.attrib[k]) or k.startswith("{%s}" % NS["tools"]):
            del el.attrib[k]
    for child in list(el):
        name = child.get("name", "")
        if (values and el.tag == "resources" and child.tag not in VALUE_TAGS) or child.tag.startswith("{%s}" % NS["aapt"]) \
                or (name.startswith("android:") and "attr/" + name[8:] not in FW_PUBLIC) or not known(child.text):
            el.remove(child)
            continue
        if child.tag == "id" and values:
            child.tag, child.attrib["type"] = "item", "id"
        clean_element(child, values)

def copy_res(src, dst):
    for d in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) > 29:  # newer than framework-res.apk
            continue
        os.makedirs(j(dst, d), exist_ok=True)
        for f in os.listdir(j(src, d)):
            if not f.endswith(".xml"):
                shutil.copy(j(src, d, f), j(dst, d, f))
                continue
            tree = ET.parse(j(src, d, f))
            clean_element(tree.getroot(), d.startswith("values"))
            tree.write(j(dst, d, f), encoding="utf-8", xml_declaration=True)

name_of = lambda el: (el.tag, el.get("{%s}name" % A))
def merge_manifest(app, lib):
    """Adds the library's permissions and <application> children (children of same-named ones merged)."""
    have = {name_of(e): e for e in app.findall("uses-permission")}
    for e in lib.findall("uses-permission"):
        if name_of(e) not in have:
            app.insert(0, e); have[name_of(e)] = e
    a_app, l_app = app.find("application"), lib.find("application")
    have = {name_of(e): e for e in a_app}
    for e in (l_app if l_app is not None else []):
        if e.get("{%s}node" % NS["tools"]) == "remove":
            continue
        if name_of(e) not in have:
            a_app.append(e); have[name_of(e)] = e
        else:
            mine = {name_of(m) for m in have[name_of(e)]}
            have[name_of(e)].extend(m for m in e if name_of(m) not in mine)

def write_lib_r(pkg, r_txt, symbols, out):
    """An R class for a library package: its R.txt names with the ids aapt gave them (as Gradle does)."""
    types = {}
    for line in r_txt.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in symbols:
            types.setdefault(parts[1], []).append(symbols[(parts[1], parts[2])])
    body = "".join("  public static final class %s {\n%s  }\n" % (t, "".join(
        "    public static final %s %s = %s;\n" % (k, n, v) for k, n, v in sorted(set(ls)))) for t, ls in sorted(types.items()))
    if types:
        os.makedirs(j(out, *pkg.split(".")), exist_ok=True)
        open(j(out, *pkg.split("."), "R.java"), "w").write("package %s;\n\npublic final class R {\n%s}\n" % (pkg, body))

main_aars = aars(j(target, "aar", "main"))
test_aars = [a for a in aars(j(target, "aar", "test")) if os.path.basename(a) not in map(os.path.basename, main_aars)]
for out, lst in (("classes", main_aars), ("test-classes", test_aars)):
    for aar in lst:  # unpacked once per output dir (a stamp in it)
        stamp = j(target, out, ".aar", os.path.basename(aar))
        if not os.path.exists(stamp):
            unpack_classes(aar, j(target, out))
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").close()

work, r_out, r_txt_dir = j(target, "android"), j(target, "generated-sources", "r"), j(target, "android", "rtxt")
for d in (work, r_out):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
os.makedirs(r_txt_dir)
manifest = ET.fromstring(open(j(base, "src", "main", "AndroidManifest.xml")).read().replace("${applicationId}", app_pkg))
res_dirs, lib_r = [j(base, "src", "main", "res")], {}
for aar in main_aars + test_aars:
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(j(work, "aar", name), [n for n in z.namelist() if n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt")])
    lib = ET.fromstring(open(j(work, "aar", name, "AndroidManifest.xml")).read().replace("${applicationId}", app_pkg))
    merge_manifest(manifest, lib)
    src_res = j(work, "aar", name, "res")
    if os.path.isdir(src_res) and os.listdir(src_res):
        copy_res(src_res, j(work, "res", name))
        res_dirs.append(j(work, "res", name))
    if os.path.exists(j(work, "aar", name, "R.txt")):
        lib_r[lib.get("package")] = lib_r.get(lib.get("package"), "") + open(j(work, "aar", name, "R.txt")).read()
merged = j(work, "AndroidManifest.xml")
ET.ElementTree(manifest).write(merged, encoding="utf-8", xml_declaration=True)

cmd = ["aapt", "package", "-f", "-m", "-J", r_out, "-M", merged, "-I", FW, "-F", j(target, "resources.ap_"),
       "--auto-add-overlay", "--output-text-symbols", r_txt_dir, "--extra-packages", extra] + sum((["-S", d] for d in res_dirs), [])
if os.path.isdir(j(base, "src", "main", "assets")):
    cmd += ["-A", j(base, "src", "main", "assets")]
subprocess.run(cmd, check=True)

symbols = {(t, n): (k, n, v.replace(" ", "")) for k, t, n, v in
           (line.split(" ", 3) for line in open(j(r_txt_dir, "R.txt")).read().splitlines())}
skip = {app_pkg, "com.nf.firebase"} | set(extra.split(":"))
for pkg, r_txt in lib_r.items():
    if pkg not in skip:
        write_lib_r(pkg, r_txt, symbols, r_out)

cfg = j(target, "test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
open(j(cfg, "test_config.properties"), "w").write(
    "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
    % (merged, j(target, "resources.ap_"), app_pkg))
