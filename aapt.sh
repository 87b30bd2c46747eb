#!/usr/bin/env bash
# Unpacks the support AARs that Maven lists in target/aar-*.txt, puts their classes on the class
# path, runs Debian's aapt over the app's and the AARs' resources, and tells Robolectric where the
# resource apk is. Usage (from Maven's generate-sources): bash aapt.sh <target dir>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp"

runtime=$(tr ':' '\n' < "$target/aar-runtime.txt")
res_args=()
packages=()
for aar in $(tr ':' '\n' < "$target/aar-test.txt"); do
    # Two AARs share the file name runtime-1.1.1.aar, so the folder also names the artifact's group.
    version_dir=$(dirname "$aar")
    name=$(basename "$(dirname "$(dirname "$version_dir")")")-$(basename "$aar" .aar)
    out=$aars/$name
    rm -rf "$out"
    unzip -q -o "$aar" -d "$out"
    classes=$target/test-classes
    if grep -qxF "$aar" <<< "$runtime"; then
        classes=$target/classes
    fi
    if [ -f "$out/classes.jar" ]; then
        unzip -q -o "$out/classes.jar" -d "$classes"
    fi
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
    fi
    if [ -s "$out/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$gen" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.mivorio.dev660523.app843907
PROPS
