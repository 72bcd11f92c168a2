#!/bin/bash
# Unpacks each AAR (its classes go to the output folder, which every class path holds), then
# compiles the app's resources and those of each AAR with aapt2, links them against the
# framework's resources, writes the R classes into the compile root and the linked resources
# (manifest, res, assets) where Robolectric finds them through test_config.properties.
set -e
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
# The R classes the code imports besides the manifest's own package.
own_packages="hr.telleza.android com.welnolin.idcheckio.sdk com.cyvaren io.idnow.designsystem com.ralnevio.documentreader.api hr.telleza.android.markeradapters hr.telleza.android.jimba.menu"

for file in "$out"/aars/*.aar; do
  dir=${file%.aar}
  if [ ! -f "$dir/.unpacked" ] || [ "$file" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    unzip -qo "$file" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
    touch "$dir/.unpacked"
  fi
done

flat=$out/res-flat
rm -rf "$flat" && mkdir -p "$flat" "$out/parts-src" "$out/test-classes/com/android/tools"
libs=() packages=$own_packages
for aar in "$out"/aars/*/; do
  name=$(basename "$aar")
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  packages="$packages $pkg"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$flat/$name.zip"
    libs+=(-R "$flat/$name.zip")
  fi
done
aapt2 compile --dir "$top/src/main/res" -o "$flat/app.zip"
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt2 link -I "$framework" --manifest "$top/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${libs[@]}" -R "$flat/app.zip" "${assets[@]}" --extra-packages "$(echo $packages | tr ' ' ':')" \
  --java "$out/parts-src" -o "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$top/src/main/AndroidManifest.xml" | head -1)
PROPS
