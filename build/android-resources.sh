#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved onto the class paths and runs Debian's aapt over the app's
# resources and the AARs' resources, writing R.java for the app and every library package.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/android" "$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar); local dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    # aapt v1 does not read <id name=".."/> in values files
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && unzip -q -o "$jar" -x 'META-INF/*' > /dev/null 2>&1)
  done
  echo "$dir"
}
resargs=(); packages=(com.zoho.android.zmlpagebuilder)
main_list=$(tr ':' '\n' < "$target/aars.txt" | grep -v '^$' || true)
for aar in $main_list; do
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resargs+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && packages+=("$pkg")
done
for aar in $(tr ':' '\n' < "$target/aars-test.txt" | grep -v '^$' || true); do
  echo "$main_list" | grep -qx "$aar" || unpack "$aar" "$target/test-classes" > /dev/null
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" -A "$base/src/main/assets" -I "$framework" \
  --extra-packages "$extra" -J "$target/generated-sources/r" \
  --output-text-symbols "$target/android" -F "$target/android/resources.ap_"
# the app's own R is final, so that its ids can stand in switch cases
app=$(find "$target/generated-sources/r" -path '*com/fenviza/DoctorOnCallandVideo/R.java')
sed -i -E 's/public static int /public static final int /' "$app"
