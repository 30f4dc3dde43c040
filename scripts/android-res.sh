#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars/{main,test}: their classes (classes.jar and
# libs/*.jar) into target/aar-classes and target/test-aar-classes, their assets into
# target/merged-assets; then runs Debian's aapt once over src/main/res and every AAR's res, so
# R for this package and for each AAR package, and the resources apk Robolectric loads, agree.
# Usage: android-res.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/aar" "$T/aar-classes" "$T/test-aar-classes" "$T/merged-assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/test-aar-classes" "$T/merged-assets" "$T/generated-sources/r" "$T/aar-ids/values"

res_args=()
packages=()
for scope in main test; do
  classes="$T/aar-classes"
  [ "$scope" = test ] && classes="$T/test-aar-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/merged-assets/"
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      # aapt 1 does not know some forms that aapt2 accepts.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' \
        -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' {} +
    fi
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"

# Ids that AAR layouts reference with @id/ before any layout declares them.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  for r in "${res_args[@]}"; do [ "$r" = -S ] || echo "$r"; done \
    | xargs -I{} find {} -path '*/layout*' -name '*.xml' -print0 2>/dev/null \
    | xargs -0 grep -ho '"@id/[A-Za-z0-9_]*"' 2>/dev/null | sort -u \
    | sed 's|"@id/\(.*\)"|  <item type="id" name="\1"/>|'
  echo '</resources>'
} > "$T/aar-ids/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -S "$T/aar-ids" -A "$T/merged-assets" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
