#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars (classes onto the class path) and runs Debian's aapt
# over src/main/res and the AARs' res: it makes target/resources.ap_ and the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/test-libs $t/test-classes $t/aar $t/generated-sources/r
res=(-S src/main/res); pkgs=com.synelio.base:com.synelio.webview:com.synelio.scan:com.example.me
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  case "$n" in androidx.*) out=$t/test-libs ;; *) out=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ "$out" = $t/classes ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -A src/main/assets --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.calritra.society\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
