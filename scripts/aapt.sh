#!/usr/bin/env bash
# Build step: unpacks the AARs' classes onto the class path and makes every R with Debian's aapt,
# plus the resource package and the test config that Robolectric reads.
# Usage: scripts/aapt.sh TARGET_DIR GEN_DIR
set -euo pipefail
T=$1; GEN=$2
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKGS=cn.com.norbenor.gentouwang.master:com.jalvirex.android.quotation:com.jalvirex.android.quotation.info:com.jalvirex.android.trade_bz:com.easemob.chatuidemo:com.jalvirex.ShareManager
mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
for f in "$T"/aar-files/*.aar "$T"/aar-files/test/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); d="$T/aar/$n"; case "$f" in */test/*) d="$T/aar/test/$n";; esac
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
S_ARGS=(); PKGS=()
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
A_ARGS=(); [ -d src/main/assets ] && A_ARGS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$GEN" -M src/main/AndroidManifest.xml \
  -S src/main/res "${S_ARGS[@]}" "${A_ARGS[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}"):$APP_PKGS" -F "$T/resources.ap_"
# the first commit holds its own Manifest.java
rm -f "$GEN/cn/com/norbenor/gentouwang/Manifest.java"
ROOT=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
PROPS
