#!/usr/bin/env bash
set -euo pipefail
B=${BASEDIR:?}; T=${TARGET:?}; FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$B/src/main/AndroidManifest.xml RES=$B/src/main/res ASSETS=$B/src/main/assets
GEN=$T/generated-sources/r AP=$T/resources.ap_ STAMP=$T/android-res.stamp
PKGS=${EXTRA_R_PACKAGES:-}   # colon-separated packages that get an R besides the app's and the AARs'
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
sanitize() { # AARs are built by aapt2; rewrite what aapt1 rejects
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}
unpack() { mkdir -p "$2"; for f in "$1"/*.aar; do [ -f "$f" ] || continue; local d=$2/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; sanitize "$d/res"; touch "$d"; fi
  done; }
classes() { mkdir -p "$2"; for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; return 0; }
unpack "$T/aar-files" "$T/aar"; unpack "$T/aar-files/test" "$T/aar-test"
inputs=("$0" "$MANIFEST" "$RES" "$T/aar" "$T/aar-test"); [ -d "$ASSETS" ] && inputs+=("$ASSETS")
if [ -f "$STAMP" ] && [ -f "$T/classes/.aar-classes" ] && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "android-res: up to date"; exit 0; fi
classes "$T/aar" "$T/classes"; touch "$T/classes/.aar-classes"; classes "$T/aar-test" "$T/test-classes"
args=(-S "$RES"); [ -d "$ASSETS" ] && args+=(-A "$ASSETS")   # app first: the first -S wins
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res"); [ -d "$d/assets" ] && args+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && PKGS="$PKGS:$p"
done
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FW" "${args[@]}" -J "$GEN" -F "$AP"
# one full R (the app's, nested classes made non-final); each other package gets an R whose nested classes extend it
R=$GEN/${APP//.//}/R.java
sed -i -E 's/public static final class ([A-Za-z_]+) \{/public static class \1 {/' "$R"
types=$(sed -n -E 's/^ *public static class ([A-Za-z_]+) \{.*/\1/p' "$R")
for p in ${PKGS//:/ }; do [ "$p" = "$APP" ] && continue; mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $APP.R.$t {}"; done; echo "}"; } > "$GEN/${p//.//}/R.java"
done
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$MANIFEST" "$AP" "$APP" \
  > "$T/test-classes/com/android/tools/test_config.properties"
touch "$STAMP"
