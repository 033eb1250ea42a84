#!/bin/bash
# aapt.sh TARGET: unpacks the AARs, puts their classes in TARGET/classes, links src/main/res with their resources
# into R.java and TARGET/resources.ap_, and points Robolectric at them.
set -e
t=$1; cd "$(dirname "$0")"
s=(); p=()
for a in "$t"/aar/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  [ -n "$(ls "$d/res" 2>/dev/null)" ] || continue
  s+=(-S "$d/res"); p+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${s[@]}" \
  --extra-packages "$(IFS=:; echo "${p[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.calnero.friendfinder
P
