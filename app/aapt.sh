#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and target/resources.ap_ with Debian's aapt from src/main/res and the
# res folders that android-libs lists, then writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
L=../android-libs/target/aapt
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
res=()
while read -r d; do res+=(-S "$d"); done < $L/res-dirs.txt
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$(paste -sd: $L/packages.txt)" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$(cd ../src/main && pwd)/AndroidManifest.xml
android_custom_package=com.mivalix.cadmon.portland
PROPS
