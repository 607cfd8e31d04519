#!/usr/bin/env bash
# Makes R.java and the compiled resources (resources.ap_) with Debian's aapt, from the app's res/
# and the res/ of every unpacked AAR, so that AppCompat, Material and the other libraries'
# resources resolve; each library gets its own R class (--extra-packages). Writes the
# test_config.properties through which Robolectric finds the manifest and the compiled resources.
# Arguments: src/main dir, unpacked AARs dir, target dir, framework-res.apk
set -euo pipefail
main=$1 aars=$2 target=$3 framework=$4
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
libres=$target/lib-res
python3 "$(dirname "$0")/aapt_res.py" "$aars" "$libres" "$framework"
args=(-S "$main/res")
packages=()
for lib in "$libres"/*/; do
  args+=(-S "$lib")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$(basename "$lib")/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
[ -d "$main/assets" ] && args+=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" "${args[@]}" -I "$framework" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$main/assets
android_custom_package=com.talvofen.speedcam
PROPS
