#!/bin/bash
# Links src/main/res and the AARs' res/ with Debian's aapt: R.java for every package,
# and the resource package that Robolectric loads (target/resources.ap_).
set -e
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
res="$target/aar-res"; rm -rf "$res" "$target/generated-sources/r"; mkdir -p "$res" "$target/generated-sources/r"
args=(); pkgs=()
for aar in "$target"/aars/*/; do
  name=$(basename "$aar"); [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" "$res/$name"
    # API 29's framework has no android:lStar; drop the lines that name it
    grep -rl 'android:lStar' "$res/$name" | xargs -r sed -i '/android:lStar/d'
    # and this aapt reads <id name=".."/> only as <item type="id" name=".."/>
    grep -rl '<id name=' "$res/$name" | xargs -r sed -i 's#<id name=#<item type="id" name=#g'
    args+=(-S "$res/$name")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# the built-in skin, packed from skin/ into raw/res (id kept by its skin_public.xml)
python3 "$base/build/pack-skin.py" "$target/skin-res"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$target/skin-res" "${args[@]}" \
  -I "$framework" ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=sylario.lkmp
PROPS
