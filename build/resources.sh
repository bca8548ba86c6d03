#!/usr/bin/env bash
# Pulls classes and resources out of the aar dependencies, then lets aapt make R and a resource apk.
set -euo pipefail
target="$1"; root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"; libres="$target/aar-res"; gen="$target/generated-sources/r"
mkdir -p "$libres" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
packages=(); resdirs=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$libres/$name"
  unzip -p "$aar" classes.jar > "$aar.jar" 2>/dev/null || true
  [ -s "$aar.jar" ] && unzip -qo "$aar.jar" -d "$target/classes" -x 'META-INF/*'
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$dir/res")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galmenix.android.sdk
PROPS
