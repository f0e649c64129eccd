#!/usr/bin/env python3
"""Android steps of the Maven build (run at generate-sources).

- puts the code of every AAR (classes.jar, libs/*.jar) into target/classes
  (target/test-classes for test AARs), so it is on the compile and test class path;
- replaces the macros in the libraries' res/ (Debian's aapt2 does not know them);
- builds the framework resource APK from android-all 14 (manifest + resources.arsc);
- runs aapt2: the resource APK Robolectric reads, with every app resource at the id R.java gives
  it, and R classes for the libraries (the app's own R.java stays the one in src/main/java);
- writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, 'target')
AAR_DIR = os.path.join(T, 'aar')
GEN = os.path.join(T, 'generated-sources', 'r')


def unpack_code(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as inner, zipfile.ZipFile(inner) as jar:
                    for entry in jar.namelist():
                        if not entry.startswith('META-INF/') or entry.startswith('META-INF/services/'):
                            jar.extract(entry, into)


def fix_res(res, macros):
    for path in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        orig = text
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        for _ in range(5):
            text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], text)
        if text != orig:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)


def stable_ids(path):
    """aapt2's --stable-ids file: every resource keeps the id that R.java gives it."""
    src = os.path.join(BASE, 'src', 'main', 'res')
    styles = {}
    for values in glob.glob(os.path.join(src, 'values*', '*.xml')):
        with open(values, encoding='utf-8') as f:
            for name in re.findall(r'<style\s+name="([^"]+)"', f.read()):
                styles[name.replace('.', '_')] = name
    with open(os.path.join(BASE, 'src', 'main', 'java', 'com', 'beltetra', 'tunament', 'R.java'), encoding='utf-8') as f:
        r_java = f.read()
    with open(path, 'w', encoding='utf-8') as out:
        for kind, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
            for name, value in re.findall(r'int (\w+) = (\d+);', body):
                name = styles.get(name, name) if kind == 'style' else name
                out.write('com.beltetra.tunament:%s/%s = 0x%08x\n' % (kind, name, int(value)))


def main():
    stamp = os.path.join(T, 'android.stamp')
    inputs = [os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'), os.path.abspath(__file__)]
    inputs += glob.glob(os.path.join(BASE, 'src', 'main', 'res', '**'), recursive=True)
    if os.path.exists(stamp) and all(os.path.getmtime(p) <= os.path.getmtime(stamp) for p in inputs):
        return
    packages, res_dirs, macros = [], [], {}
    for scope, into in (('main', 'classes'), ('test', 'test-classes')):
        for aar in sorted(glob.glob(os.path.join(T, 'aars', scope, '*.aar'))):
            unpack_code(aar, os.path.join(T, into))
            if scope != 'main':
                continue
            out = os.path.join(AAR_DIR, os.path.basename(aar)[:-4])
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out, [n for n in z.namelist() if n.startswith('res/') or n == 'AndroidManifest.xml'])
            with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
            res = os.path.join(out, 'res')
            if os.path.isdir(res):
                res_dirs.append(res)
                for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
                    with open(path, encoding='utf-8') as f:
                        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for res in res_dirs:
        fix_res(res, macros)

    framework = os.path.join(T, 'framework', 'framework.apk')
    with zipfile.ZipFile(os.path.join(T, 'framework', 'framework.jar')) as src, \
            zipfile.ZipFile(framework, 'w') as dst:
        for name in ('AndroidManifest.xml', 'resources.arsc'):
            dst.writestr(name, src.read(name))

    shutil.rmtree(GEN, ignore_errors=True)
    compiled = os.path.join(T, 'aapt2')
    shutil.rmtree(compiled, ignore_errors=True)
    os.makedirs(compiled)
    zips = []
    for res in res_dirs + [os.path.join(BASE, 'src', 'main', 'res')]:
        out = os.path.join(compiled, '%02d.zip' % len(zips))
        subprocess.run(['aapt2', 'compile', '--dir', res, '-o', out], check=True)
        zips.append(out)
    ids = os.path.join(T, 'stable-ids.txt')
    stable_ids(ids)
    apk = os.path.join(T, 'resources.ap_')
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    # the libraries first, then the app's own resources over them
    cmd = ['aapt2', 'link', '-o', apk, '-I', framework,
           '--manifest', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '--java', GEN, '--non-final-ids', '--extra-packages', ':'.join(sorted(set(packages))),
           '--stable-ids', ids, '--auto-add-overlay', zips[0]]
    for z in zips[1:]:
        cmd += ['-R', z]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(GEN, 'com', 'beltetra', 'tunament', 'R.java'))

    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=com.beltetra.tunament\n')
    open(stamp, 'w').close()


if __name__ == '__main__':
    main()
