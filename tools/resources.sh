#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs' classes.jar files into the class output folders
# (Maven puts no AAR on a class path), makes R for the app and the support libraries with aapt, and
# the resource APK plus test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk

classes() { # classes <folder of AARs> <class folder>
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    d="${a%.aar}"
    # unzip answers 11 where a named entry is missing (AARs without res/ or classes)
    [ -d "$d" ] || unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" || [ $? = 11 ]
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
  done
  rm -rf "$2/META-INF"
}
classes "$t/aar" "$t/classes"
classes "$t/aar-test" "$t/test-classes"

res=(-S src/main/res)
packages=()
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

config="$t/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$t" && pwd)/resources.ap_
android_custom_package=com.sollavex.timer
PROPS
