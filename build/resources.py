#!/usr/bin/env python3
"""The Android part of the Maven build, run in generate-sources from the project root.

- Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
  target/classes (so both compilers and the tests see them), their res/ to aapt.
- Writes the merged manifest: src/main/AndroidManifest.xml with the engine's slot components
  (the names FManifest builds) added to <application>.
- Runs Debian's aapt: R for the app, for com.zenvolix.lib and for each library package, and the
  resource APK that Robolectric loads (target/test-classes/com/android/tools/test_config.properties).
- Generates the view-binding classes (com.jalmenix.dualopen.databinding) from the layouts.
- Compiles the ViewBinding stand-in ahead (argument 2: the compile classpath).
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

TARGET = sys.argv[1] if len(sys.argv) > 1 else "target"
RES = "src/main/res"
MANIFEST = "src/main/AndroidManifest.xml"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(TARGET, "generated-sources", "r")
ENGINE_PACKAGE = "com.zenvolix.lib"
SLOTS = 50
PROXY = "com.zenvolix.lib.client.proxy."


def unpack_aars():
    """Returns the (package, res dir) of every AAR that has resources."""
    libraries = []
    classes = os.path.join(TARGET, "classes")
    # Rebuilt on every run: the compilers read this folder as a classpath, so classes left from an
    # earlier build (of sources since changed or removed) must not stay in it.
    for stale in (classes, os.path.join(TARGET, "kotlin-classes")):
        shutil.rmtree(stale, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        out = aar[:-4]
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            # aapt 1 reads ids in values only as <item type="id">.
            for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                with open(values, encoding="utf-8") as f:
                    text = f.read()
                with open(values, "w", encoding="utf-8") as f:
                    f.write(re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text))
        jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
        for jar in filter(os.path.isfile, jars):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    # The .kotlin_module files index the Kotlin libraries' top-level functions.
                    if (name.endswith(".class") and not name.startswith("META-INF/")
                            and name != "module-info.class") or name.endswith(".kotlin_module"):
                        z.extract(name, classes)
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package\s*=\s*"([^"]+)"', f.read()).group(1)
        res = os.path.join(out, "res")
        rtxt = os.path.join(out, "R.txt")
        if os.path.isdir(res) and os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            libraries.append((package, res))
    return libraries


def slot_components():
    """The engine's slot components, one process :scN a slot, named as FManifest names them."""
    modes = {"Standard": "standard", "SingleTop": "singleTop", "SingleTask": "singleTask"}
    lines = []
    for i in range(SLOTS):
        process = ":sc%d" % i
        for family, mode in modes.items():
            for j in range(4):
                for landscape in ("", "LS_"):
                    orientation = ' android:screenOrientation="landscape"' if landscape else ""
                    lines.append('<activity android:name="%sProxyActivity$%s%sP%d_%d" android:process="%s"'
                                 ' android:launchMode="%s" android:exported="false"%s/>'
                                 % (PROXY, landscape, family, i, j, process, mode, orientation))
        lines.append('<activity android:name="%sProxyActivity$SingleInstanceP%d" android:process="%s"'
                     ' android:launchMode="singleInstance" android:exported="false"/>' % (PROXY, i, process))
        lines.append('<activity android:name="%sProxyPendingActivity$P%d" android:process="%s"'
                     ' android:exported="false"/>' % (PROXY, i, process))
        lines.append('<provider android:name="%sProxyContentProvider$P%d" android:process="%s"'
                     ' android:authorities="${applicationId}.proxy_content_provider_%d" android:exported="false"/>'
                     % (PROXY, i, process, i))
    lines.append('<service android:name="%sProxyPendingService" android:exported="false"/>' % PROXY)
    return "\n        ".join(lines)


def merged_manifest():
    with open(MANIFEST, encoding="utf-8") as f:
        text = f.read()
    package = re.search(r'package\s*=\s*"([^"]+)"', text).group(1)
    text = text.replace("</application>", "    " + slot_components() + "\n    </application>")
    text = text.replace("${applicationId}", package)
    out = os.path.join(TARGET, "merged", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write(text)
    return out, package


def run_aapt(manifest, libraries):
    os.makedirs(GEN, exist_ok=True)
    apk = os.path.abspath(os.path.join(TARGET, "resources.ap_"))
    packages = [ENGINE_PACKAGE] + sorted({p for p, _ in libraries})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", FRAMEWORK, "-J", GEN, "-F", apk, "--extra-packages", ":".join(packages)]
    if os.path.isdir(RES):
        cmd += ["-S", RES]
    for _, res in libraries:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)
    return apk


def test_config(manifest, apk, package):
    out = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath(manifest))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % package)


def camel(name, upper):
    parts = [p for p in name.split("_") if p]
    text = "".join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def view_bindings(package):
    """One binding class a layout, with a field for each view that has an id, as Android's build
    generates them."""
    out = os.path.join(GEN, *package.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    element = re.compile(r"<([A-Za-z][\w.]*)((?:[^>\"]|\"[^\"]*\")*)>", re.S)
    for layout in sorted(glob.glob(os.path.join(RES, "layout*", "*.xml"))):
        name = os.path.splitext(os.path.basename(layout))[0]
        with open(layout, encoding="utf-8") as f:
            text = re.sub(r"<!--.*?-->", "", f.read(), flags=re.S)
        tags = [(t, a) for t, a in element.findall(text) if t not in ("requestFocus", "tag")]
        root = tags[0][0]
        fields = []
        for tag, attrs in tags:
            found = re.search(r'android:id="@\+?id/(\w+)"', attrs)
            if not found or any(f[1] == camel(found.group(1), False) for f in fields):
                continue
            if tag == "include":
                inc = re.search(r'layout="@layout/(\w+)"', attrs).group(1)
                fields.append((package + ".databinding." + camel(inc, True) + "Binding",
                               camel(found.group(1), False), found.group(1), True))
            else:
                fields.append((view_class(tag), camel(found.group(1), False), found.group(1), False))
        cls = camel(name, True) + "Binding"
        root_type = "android.view.View" if root in ("merge", "include", "layout") else view_class(root)
        body = ["package %s.databinding;" % package, "",
                "/** Generated from res/layout/%s.xml by build/resources.py. */" % os.path.basename(layout),
                "public final class %s implements androidx.viewbinding.ViewBinding {" % cls,
                "    private final %s rootView;" % root_type]
        body += ["    public final %s %s;" % (t, f) for t, f, _, _ in fields]
        body += ["", "    private %s(%s rootView) {" % (cls, root_type), "        this.rootView = rootView;"]
        for t, f, i, include in fields:
            find = "rootView.findViewById(%s.R.id.%s)" % (package, i)
            body.append("        this.%s = %s;" % (f, ("%s.bind(%s)" % (t, find)) if include else find))
        body += ["    }", "",
                 "    @Override public %s getRoot() { return rootView; }" % root_type, "",
                 "    public static %s inflate(android.view.LayoutInflater inflater) {" % cls,
                 "        return inflate(inflater, null, false);", "    }", "",
                 "    public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent,"
                 " boolean attachToParent) {" % cls,
                 "        android.view.View root = inflater.inflate(%s.R.layout.%s, parent, false);" % (package, name),
                 "        if (attachToParent) parent.addView(root);",
                 "        return bind(root);", "    }", "",
                 "    public static %s bind(android.view.View rootView) {" % cls,
                 "        return new %s((%s) rootView);" % (cls, root_type), "    }", "}", ""]
        with open(os.path.join(out, cls + ".java"), "w", encoding="utf-8") as f:
            f.write("\n".join(body))


def compile_ahead(classpath):
    """Stubs that library classes name in their signatures, compiled before the Kotlin compiler
    runs: it takes a library's reference to a class for another class than a source of the same
    name."""
    sources = glob.glob(os.path.join("stubs", "androidx", "viewbinding", "*.java"))
    if sources:
        subprocess.run(["javac", "-nowarn", "-d", os.path.join(TARGET, "classes"), "-cp", classpath] + sources,
                       check=True)


def main():
    libraries = unpack_aars()
    compile_ahead(sys.argv[2] if len(sys.argv) > 2 else "")
    manifest, package = merged_manifest()
    apk = run_aapt(manifest, libraries)
    test_config(manifest, apk, package)
    view_bindings(package)
    return 0


if __name__ == "__main__":
    sys.exit(main())
