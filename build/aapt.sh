#!/usr/bin/env bash
# Run by the pom (generate-sources): puts each unpacked AAR's classes.jar into target/classes, makes R for the
# app and each AAR package with Debian's aapt, and writes Robolectric's test_config.properties.
# Builds may run side by side in one tree: the work is locked, and R files are replaced only when they change.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}"); main=src/main
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
exec 9>$t/.aapt.lock; flock 9
res=(-S $main/res); pkgs=()
for a in $t/aars/*.aar; do
  d=${a%.aar}
  if [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
    [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
gen=$(mktemp -d $t/r.XXXX)
aapt package -f -m -M $main/AndroidManifest.xml "${res[@]}" -A $main/assets --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen \
  --extra-packages "$extra" -F $gen/app.ap_
(cd $gen && find . -name R.java) | while read -r f; do
  cmp -s "$gen/$f" "$t/generated-sources/r/$f" || { mkdir -p "$(dirname "$t/generated-sources/r/$f")"; mv "$gen/$f" "$t/generated-sources/r/$f"; }
done
mv $gen/app.ap_ $t/app.ap_
rm -rf $gen
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$PWD/$main/assets
android_custom_package=com.dalsanor.railonmap
P
