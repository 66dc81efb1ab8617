#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies) has copied every AAR to $AAR_DIR/<artifactId>.aar and the test AARs
# (androidx.test:*) to $TEST_AAR_DIR/<artifactId>.aar.
#  0. unzips each .aar to a folder of the same name (once; re-done when the .aar is newer);
#  1. unzips each main AAR's classes.jar (and libs/*.jar) into target/classes, so javac,
#     surefire and exec:java all see them;
#  2. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/, writing
#     R.java for the app package, the extra packages and each AAR's own package (same ids),
#     and a binary resources.ap_ for Robolectric;
#  3. writes com/android/tools/test_config.properties (what AGP writes for
#     unitTests.includeAndroidResources) into target/test-classes.
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${AAR_DIR:?}" "${R_DIR:?}" "${RES_APK:?}" "${CLASSES_DIR:?}"
: "${TEST_CLASSES_DIR:?}" "${APP_PACKAGE:?}"
EXTRA_PACKAGES="${EXTRA_PACKAGES:-}"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}"
APP_RES="${APP_RES:-$BASEDIR/src/main/res}"
APP_ASSETS="${APP_ASSETS:-$BASEDIR/src/main/assets}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES_DIR" "$R_DIR" "$(dirname "$RES_APK")"

# --- 0. unpack the AARs copied by maven-dependency-plugin (copy-dependencies) --------------
unpack() { # zip dir
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
for dir in "$AAR_DIR" "${TEST_AAR_DIR:-}"; do
  [ -n "$dir" ] && [ -d "$dir" ] || continue
  for f in "$dir"/*.aar; do
    [ -f "$f" ] || continue
    d="${f%.aar}"
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"; unpack "$f" "$d"; touch "$d/.unpacked"
    fi
  done
done

# --- 1. AAR classes ------------------------------------------------------------------
# Library order for -S: the first directory that defines a resource wins, so put the
# higher-level libraries (design) before the ones they build on (appcompat, support-*).
ORDER="design appcompat-v7 recyclerview-v7 transition"
aars=()
for a in $ORDER; do [ -d "$AAR_DIR/$a" ] && aars+=("$AAR_DIR/$a"); done
for d in "$AAR_DIR"/*/; do
  d="${d%/}"
  case " ${aars[*]} " in *" $d "*) ;; *) aars+=("$d") ;; esac
done

stamp="$BUILD_DIR/.aar-classes.stamp"
for d in "${aars[@]}"; do
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if [ ! -f "$stamp" ] || [ "$j" -nt "$stamp" ]; then
      (cd "$CLASSES_DIR" && jar xf "$j")
      rm -rf "$CLASSES_DIR/META-INF/MANIFEST.MF"
    fi
  done
done
touch "$stamp"

# --- 2. aapt ----------------------------------------------------------------------------
res_args=(-S "$APP_RES")
pkgs="$EXTRA_PACKAGES"
for d in "${aars[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    # each library's R class is generated too (package from its AndroidManifest.xml)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="${pkgs:+$pkgs:}$p"
  fi
done
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

rm -rf "$R_DIR" && mkdir -p "$R_DIR"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" \
  --extra-packages "$pkgs" \
  -F "$RES_APK"
set +x

# --- 3. Robolectric's config (the file AGP writes for includeAndroidResources) ---------
mkdir -p "$TEST_CLASSES_DIR/com/android/tools"
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$RES_APK
android_merged_manifest=$MANIFEST
android_merged_assets=$APP_ASSETS
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: R for $APP_PACKAGE:$pkgs; resources in $RES_APK"
