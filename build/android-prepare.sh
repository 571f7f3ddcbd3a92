#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before compiling, for a Maven build run under Robolectric:
# puts each AAR's classes on the class path, links the app's and the AARs' resources with aapt (R for
# every package whose code reads it), and copies the sources that are in the build (all of src/main/java
# and stubs/ but build/excluded-sources.txt) to one source folder.
set -euo pipefail
target=$1 framework=$2
root=$(pwd)
aars=$target/aars

# AAR classes onto the class path (the compilers and the tests read target/classes).
if [ "$(ls "$target/aar-files")" != "$(cat "$target/.aar-classes" 2>/dev/null)" ]; then
  mkdir -p "$target/classes" "$aars"
  for aar in "$target"/aar-files/*.aar; do
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$aars/$(basename "$aar" .aar)" || true
  done
  for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$target/classes"
  done
  ls "$target/aar-files" > "$target/.aar-classes"
fi

# AAR resources, made readable to this older aapt: android:lStar (API 31, newer than its framework-res)
# and the folders for API 31 and up but layouts are dropped (Glance's layout-v31/v33 use old attributes only and hold
# layouts Glance needs on API 33 and up), <id> becomes <item type="id">, and framework attributes are not redefined with a format.
rm -rf "$target/aar-res"; mkdir -p "$target/aar-res"
res_args=() packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -s "$dir/R.txt" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -maxdepth 1 -name '*-v3[1-9]*' ! -name 'layout-*' -exec rm -rf {} +
    find "$target/aar-res/$name" -name '*.xml' -exec sed -i -e '/name="android:lStar"/d' -e 's/android:lStar="[^"]*"//g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' -e 's/<id name=/<item type="id" name=/g' {} +
    res_args+=(-S "$target/aar-res/$name")
  fi
done

# The sources in the build.
src=$target/app-src
rm -rf "$src"; mkdir -p "$src"
cp -r src/main/java/. "$src"
[ -d stubs ] && cp -r stubs/. "$src"
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | while read -r f; do rm -f "$src/$f"; done

# R for the app and every library package, and the linked resources Robolectric loads.
extra=$(printf '%s\n' com.dorrerex.ads com.dorrerex.allpassnewsletter com.dorrerex.billing_android_sdk \
  com.dorrerex.ratingdialog com.dorrerex.tools "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$src" --extra-packages "$extra" -F "$target/resources.apk"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_merged_assets=$root/src/main/assets
android_custom_package=com.fenvorio.android
PROPS
