#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and those of its AARs:
# R.java for com.ralsaren.cn and every package whose R the code or a library reads, the resources
# apk that Robolectric loads, and Robolectric's test_config.properties that points at them.
#   aapt.sh ROOT TARGET FRAMEWORK_RES_APK
set -euo pipefail
root=$1 target=$2 framework=$3
bash "$root/build-support/unpack-aars.sh" res "$target/aar-files" "$target/aars"

packages=(com.base.library suda.sudamodweather com.bigkoo.pickerview com.donkingliang.imageselector)
res_dirs=()
for dir in "$target"/aars/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_dirs[@]}" \
  -A "$root/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"

config=$target/robolectric-config/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<CONFIG
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.ralsaren.cn
CONFIG
