#!/usr/bin/env bash
# Android resource step for a Maven-only build (run by exec-maven-plugin in generate-sources).
#  - explodes every AAR that maven-dependency-plugin copied to target/aars/{main,all}
#  - unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only AARs)
#  - links app + AAR resources with Debian's aapt against framework-res.apk (API 29) into target/resources.ap_
#  - generates R.java for the app package and every AAR package that has resources (--extra-packages)
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
#  - links src/main/java into <builddir>/src-main, less the first-commit sources that pom.xml lists as not built
#    (its not.built comment), plus those named in <include> for this run
# Usage: android-res.sh <basedir> <builddir> <app-package> [<include globs>]
set -euo pipefail
BASE=$1; T=$2; PKG=$3; INCLUDE=${4:-}
python3 - "$BASE" "$T/src-main" "$INCLUDE" <<'PY'
import os, re, shutil, sys
base, out, include = sys.argv[1], sys.argv[2], sys.argv[3].split()
pom = open(os.path.join(base, 'pom.xml'), encoding='utf-8').read()
listed = re.search(r'<!--not\.built\n(.*?)\n\s*not\.built-->', pom, re.S).group(1).split()
def rx(globs):
    parts = ['^' + re.escape(g).replace(r'\*\*', '.*').replace(r'\*', '[^/]*').replace(r'\?', '[^/]') + '$' for g in globs]
    return re.compile('|'.join(parts) if parts else '$^')
out_rx, in_rx = rx(listed), rx(include)
src = os.path.join(base, 'src/main/java')
shutil.rmtree(out, ignore_errors=True)
n = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if out_rx.match(rel) and not in_rx.match(rel):
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.join(root, f), os.path.join(out, rel))
        n += 1
os.makedirs(out, exist_ok=True)
print(f'src-main: {n} sources linked')
PY
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
X=$T/aar; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
xunzip() { # xunzip ZIP DESTDIR  (unzip if present, else the JDK's jar)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
# aapt (v1) rejects things that aapt2-era resources contain; patch copies, never the sources:
#  <id name=../> shorthand; format= on an android: attr inside <declare-styleable> ("already defined");
#  @id/x used before @+id/x in a layout (aapt2 allows forward references).
sanitize_res() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}
APPRES=$T/res-app; rm -rf "$APPRES"; mkdir -p "$APPRES"
[ -d "$BASE/src/main/res" ] && cp -r "$BASE/src/main/res/." "$APPRES/" && sanitize_res "$APPRES"
RES=(); PKGS=()
for aar in "$T"/aars/all/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar); d=$X/$n; mkdir -p "$d"; xunzip "$aar" "$d"
  if [ -e "$T/aars/main/$n.aar" ]; then cls=$T/classes; else cls=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && xunzip "$j" "$cls"; done
  rm -f "$cls/META-INF/MANIFEST.MF"
  # test-only AARs (androidx.test:monitor) need no resources in the app's table
  [ "$cls" = "$T/classes" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sanitize_res "$d/res"
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$APPRES" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS
