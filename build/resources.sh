#!/usr/bin/env bash
# Builds the resource tables with Debian's aapt (called by pom.xml in generate-sources).
# Each plugin part that has a manifest becomes its own resource APK, placed with the host info
# (modules/config.json) in the host's assets, where ModulesManager copies and loads it. Then the
# host's APK and com.baidu.travel.R, and the test_config.properties through which Robolectric
# reads that APK.
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/r
ASSETS=$T/host-assets
rm -rf "$ASSETS" && mkdir -p "$GEN" "$T/res" "$ASSETS/modules" "$T/test-classes/com/android/tools"
[ -d 001_com/src/main/assets ] && cp -r 001_com/src/main/assets/. "$ASSETS/"

# part, module name (the asset's name), extra aapt arguments
plugin() {
  local part=$1 module=$2; shift 2
  [ -f "$part/src/main/AndroidManifest.xml" ] || return 0
  aapt package -f --auto-add-overlay -M "$part/src/main/AndroidManifest.xml" -S "$part/src/main/res" \
    -I "$FW" -F "$ASSETS/modules/$module.apk" "$@"
}
plugin 002_travel guide -m -J "$GEN" --extra-packages com.baidu.travel.plugin.lib
plugin 003_plugin plan
plugin 004_gallery gallery
# the host info that DLVersionUtil.loadHostInfoFromAssets reads: one entry per packed module
list=$(for apk in "$ASSETS"/modules/*.apk; do
  if [ -e "$apk" ]; then printf '{"module":"%s","module_version":"1.0"},' "$(basename "$apk" .apk)"; fi; done)
printf '{"version":"1.0","list":[%s]}\n' "${list%,}" > "$ASSETS/modules/config.json"

RES=(-S 001_com/src/main/res -S target/apklib/pulltorefresh/res --extra-packages com.handmark.pulltorefresh.library:com.mobeta.android.dslv)
aapt package -f -m --auto-add-overlay -J "$GEN" -M 001_com/src/main/AndroidManifest.xml "${RES[@]}" \
  -A "$ASSETS" -I "$FW" -F "$T/res/host.apk"

# The generated R classes are compiled here, not as a source root: pom.xml's exclude of the project's own
# (empty) com/baidu/travel/R.java would match the generated file too.
mkdir -p "$T/classes"
find "$GEN" -name '*.java' > "$T/r-sources.txt"
javac -nowarn -source 8 -target 8 -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt" 2>&1 | grep -v '^warning' || true

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/res/host.apk
android_custom_package=com.baidu.travel
PROPS
