#!/usr/bin/env bash
# Unpacks the AAR libraries (args: main and test AAR paths, ':'-separated), puts their classes on the
# class path, links the app's and the libraries' resources with Debian's aapt into R and
# target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
unpack() {  # $1 AAR list, $2 folder for the unpacked AARs, $3 class output folder
  IFS=: read -ra aars <<< "$1"
  for aar in "${aars[@]}"; do
    [ -f "$aar" ] || continue
    dir="$2/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' module-info.class -d "$3"
    done
    case "$aar" in */com/android/support/*) continue ;; esac   # their attributes clash with androidx's
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
res=(); packages=()
mkdir -p target/classes target/test-classes target/generated-sources/r target/aar/main target/aar/test
unpack "$1" target/aar/main target/classes
main_res=("${res[@]}"); main_packages=("${packages[@]}")
unpack "${2:-}" target/aar/test target/test-classes
extra=$(IFS=:; echo "${main_packages[*]}")
aapt package -f -m --auto-add-overlay -0 mp3 -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${main_res[@]}" \
  -A src/main/assets --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.pelvira
PROPS
