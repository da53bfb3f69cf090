#!/usr/bin/env python3
"""The Android part of the Maven build (exec-maven-plugin runs it in generate-sources).

Maven has no Android plugin that works here, so this step does the rest with Debian's aapt (v1):
- unpacks the AARs that target/aar-*.txt list (Maven's pre-order, which is also resource priority):
  their classes go to target/classes (test-only AARs to target/test-classes, Compose's AARs classes only);
- packages src/main/res with the libraries' resources into target/resources.ap_, keeping the ids of the
  committed R.java through a generated values/public.xml, and fails when aapt gave any other id;
- writes an R class for each library from its R.txt with aapt's final ids;
- writes the test config that Robolectric reads.
usage: android.py PROJECT_DIR FRAMEWORK_RES_APK
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
unpacked = os.path.join(target, "aar")
gen_res = os.path.join(target, "gen-res")
gen_r = os.path.join(target, "generated-sources", "r")
aapt_out = os.path.join(target, "aapt")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
app_r = os.path.join(base, "src", "main", "java", "com", "pelbenia", "lamppostnavigator", "R.java")


def aar_list(name):
    with open(os.path.join(target, f"aar-{name}.txt")) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def extract_classes(aar, dest):
    """Puts classes.jar and libs/*.jar of an AAR into dest, META-INF/*.kotlin_module included."""
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    for member in jar.namelist():
                        if not member.endswith("/") and member != "META-INF/MANIFEST.MF":
                            jar.extract(member, dest)


def rewrite_values(path):
    """Turns the aapt2-only syntax of library values into what aapt v1 reads."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    new = re.sub(r"<id name=\"([^\"]+)\"\s*>([^<]*)</id>", r'<item type="id" name="\1">\2</item>', new)
    new = re.sub(r"<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", r'<attr name="\1"', new)
    new = re.sub(r"<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", r'<attr name="\1"', new)
    new = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", r'<item type="dimen" name="\1">\2</item>', new)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


def unpack_resources(index, aar):
    """Unpacks res/, R.txt and the manifest of an AAR; returns (res dir or None, package, R.txt or None)."""
    dest = os.path.join(unpacked, f"{index:02d}-{os.path.basename(aar)[:-4]}")
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                z.extract(entry, dest)
    package = re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml")).read()).group(1)
    res = os.path.join(dest, "res")
    if os.path.isdir(res):
        for folder in os.listdir(res):
            if folder.startswith("values"):
                for name in os.listdir(os.path.join(res, folder)):
                    rewrite_values(os.path.join(res, folder, name))
    r_txt = os.path.join(dest, "R.txt")
    return (res if os.path.isdir(res) else None), package, (r_txt if os.path.exists(r_txt) else None)


def committed_ids():
    """(type, resource name) -> id from the committed R.java; style fields map back to dotted names."""
    ids, kind = {}, None
    for line in open(app_r, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static int (\w+) = (\d+);", line)
        if m:
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            ids[(kind, name)] = int(m.group(2))
    return ids


def write_generated_values(ids, res_dirs):
    """public.xml pins the committed ids; ids.xml declares them and every @id/ that a library refers to."""
    os.makedirs(os.path.join(gen_res, "values"), exist_ok=True)
    with open(os.path.join(gen_res, "values", "public.xml"), "w") as f:
        f.write("<resources>\n")
        for (kind, name), value in sorted(ids.items()):
            f.write(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
        f.write("</resources>\n")
    referenced = {name for kind, name in ids if kind == "id"}
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for name in files:
                if name.endswith(".xml"):
                    referenced |= set(re.findall(r'"@id/([\w.]+)"', open(os.path.join(root, name), encoding="utf-8").read()))
    with open(os.path.join(gen_res, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n")
        for name in sorted(referenced):
            f.write(f'    <item type="id" name="{name}"/>\n')
        f.write("</resources>\n")


def read_r_txt(path):
    """(type, name) -> (java type, value text) from an R.txt."""
    entries = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return entries


def write_library_r(package, keys, final):
    """A non-final R class for a library package, with aapt's final values."""
    folder = os.path.join(gen_r, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    by_kind = {}
    for kind, name in sorted(keys):
        if (kind, name) in final:
            by_kind.setdefault(kind, []).append((name, final[(kind, name)]))
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for kind, fields in sorted(by_kind.items()):
            f.write(f"    public static final class {kind} {{\n")
            for name, (java_type, value) in fields:
                f.write(f"        public static {java_type} {name} = {value};\n")
            f.write("    }\n")
        f.write("}\n")


def main():
    for folder in (unpacked, gen_res, gen_r, aapt_out):
        shutil.rmtree(folder, ignore_errors=True)
    os.makedirs(aapt_out)
    main_aars, provided = aar_list("main"), aar_list("provided")
    test_only = [a for a in aar_list("test") if a not in main_aars and a not in provided]
    for aar in provided:
        extract_classes(aar, classes)
    for aar in main_aars:
        extract_classes(aar, classes)
    for aar in test_only:
        extract_classes(aar, test_classes)

    libraries = [unpack_resources(i, aar) for i, aar in enumerate(main_aars)]
    res_dirs = [res for res, _, _ in libraries if res]
    ids = committed_ids()
    write_generated_values(ids, res_dirs)
    command = ["aapt", "package", "-f", "--auto-add-overlay", "--max-res-version", "29", "--no-version-vectors",
               "-M", manifest, "-I", framework, "-S", app_res]
    for res in res_dirs + [gen_res]:
        command += ["-S", res]
    command += ["-F", os.path.join(target, "resources.ap_"), "-J", aapt_out, "--output-text-symbols", aapt_out]
    subprocess.run(command, check=True)

    final = read_r_txt(os.path.join(aapt_out, "R.txt"))
    wrong = [f"{kind}/{name}: R.java 0x{value:08x}, aapt {final.get((kind, name.replace('.', '_')), ('', 'none'))[1]}"
             for (kind, name), value in ids.items()
             if final.get((kind, name.replace(".", "_")), ("", ""))[1] != f"0x{value:08x}"]
    if wrong:
        sys.exit("aapt did not keep the ids of R.java:\n" + "\n".join(wrong))

    packages = {}
    for _, package, r_txt in libraries:
        if r_txt:
            packages.setdefault(package, set()).update(read_r_txt(r_txt).keys())
    for package, keys in packages.items():
        write_library_r(package, keys, final)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\n"
                f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
                "android_custom_package=com.pelbenia.lamppostnavigator\n")


main()
