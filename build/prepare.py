#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Unpacks the AARs that maven-dependency-plugin copied (their classes onto the class path, their res
into a copy that Debian's aapt 1 can read), builds the station database from src/main/db, and runs
aapt once over the app's and the libraries' res: it writes the R classes and the resource apk that
Robolectric's binary resource mode reads.
"""
import glob, os, re, shutil, sqlite3, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = os.path.join(target, "aar-jars", os.path.basename(aar) + "-" + os.path.basename(name))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if not entry.startswith("META-INF/") and not entry.endswith("/"):
                            j.extract(entry, out)


def unpack_res(aar, ids):
    """Copies an AAR's res for aapt 1 and returns (res folder or None, manifest package)."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return None, package
        res = os.path.join(target, "aar-res", os.path.basename(aar)[:-4], "res")
        shutil.rmtree(res, ignore_errors=True)
        for name in names:
            folder = name.split("/")[1]
            level = re.search(r"-v(\d+)(-|$)", folder)
            if level and int(level.group(1)) > 29:
                continue
            data = z.read(name)
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
                # android:lStar is newer than the framework aapt links against (API 29)
                text = text.replace('<attr name="android:lStar"/>', "")
                ids.update(re.findall(r'"@\+?id/([A-Za-z0-9_.]+)"', text))
                data = text.encode("utf-8")
            path = os.path.join(res, name[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)
        return res, package


def build_database(generated_res):
    """Runs src/main/db/trtc_db.sql into a SQLite file and zips it as raw/trtc_db_zip."""
    sql = os.path.join(base, "src", "main", "db", "trtc_db.sql")
    if not os.path.exists(sql):
        return
    raw = os.path.join(generated_res, "raw")
    os.makedirs(raw, exist_ok=True)
    db = os.path.join(target, "trtc_db")
    if os.path.exists(db):
        os.remove(db)
    con = sqlite3.connect(db)
    with open(sql, encoding="utf-8") as f:
        con.executescript(f.read())
    con.commit()
    con.close()
    with zipfile.ZipFile(os.path.join(raw, "trtc_db_zip"), "w", zipfile.ZIP_DEFLATED) as z:
        z.write(db, "trtc_db")


def main():
    classes = os.path.join(target, "classes")
    res_dirs, packages, ids = [], [], set()
    for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
        unpack_classes(aar, classes)
        res, package = unpack_res(aar, ids)
        if res:
            res_dirs.append(res)
        packages.append(package)
    main_aars = {os.path.basename(a) for a in glob.glob(os.path.join(target, "aars", "*.aar"))}
    for aar in sorted(glob.glob(os.path.join(target, "test-aars", "*.aar"))):
        if os.path.basename(aar) not in main_aars:
            unpack_classes(aar, os.path.join(target, "test-classes"))
    generated_res = os.path.join(target, "generated-res")
    shutil.rmtree(generated_res, ignore_errors=True)
    os.makedirs(generated_res)
    build_database(generated_res)
    # aapt 1 does not resolve an @id/ that a library layout names before the view declaring it
    os.makedirs(os.path.join(generated_res, "values"))
    with open(os.path.join(generated_res, "values", "library_ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '    <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", r_dir, "-M", manifest,
               "-I", framework, "-F", apk, "-S", os.path.join(base, "src", "main", "res"),
               "-S", generated_res]
    for res in res_dirs:
        command += ["-S", res]
    extra = sorted(set(packages) - {"tw.com.callanex.is.androideng"})
    command += ["--extra-packages", ":".join(extra)]
    subprocess.run(command, check=True)
    # Library code reads R.styleable.ColorStateListItem_android_lStar: let it read the lStar item
    for r_java in glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True):
        with open(r_java, encoding="utf-8") as f:
            text = f.read()
        text = re.sub(r"(public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)",
                      r"\1\n    public static final int ColorStateListItem_android_lStar = \2;", text)
        with open(r_java, "w", encoding="utf-8") as f:
            f.write(text)
    config = os.path.join(target, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n"
                "android_merged_assets=%s\nandroid_custom_package=tw.com.callanex.is.androideng\n"
                % (manifest, apk, os.path.join(base, "src", "main", "assets")))


main()
