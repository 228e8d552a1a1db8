#!/usr/bin/env bash
# Build step: unpacks each AAR's classes into target/classes, rewrites its resources for Debian's aapt 10, then runs aapt to make R for the app and each library package.
set -e
t=$1; mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-res"
S=""; pk=""
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar); d="$t/aar/$n"; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -q -o "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -q -o "$d/classes.jar" -x 'META-INF/*.MF' 'META-INF/*.version' 'META-INF/proguard/*')
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    rm -rf "$t/aar-res/$n"; cp -r "$d/res" "$t/aar-res/$n"
    find "$t/aar-res/$n" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#"@id/#"@+id/#g' {} +
    S="$S -S $t/aar-res/$n"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pk="$pk:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$t/generated-sources/r" --extra-packages "${pk#:}"
