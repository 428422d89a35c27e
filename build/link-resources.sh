#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aars, puts its classes into target/classes and links the app's
# resources with the AARs' resources through Debian's aapt: R.java for the app and each library package, and
# resources.ap_ for Robolectric.
set -euo pipefail
target=$1
top=$2
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=(-S "$top/src/main/res")
packages=""
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ "$(unzip -p "$dir/classes.jar" | grep -ca 'android/support/')" != 0 ]; then
      java -cp "$(echo "$target"/kplugin/{jarjar,asm}*.jar | tr ' ' :)" org.pantsbuild.jarjar.Main process \
        "$top/build/jetify.rules" "$dir/classes.jar" "$dir/jetified.jar" && mv "$dir/jetified.jar" "$dir/classes.jar"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages$pkg:"
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/resources.ap_"
