#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into $1/aars (classes into target/classes, test
# ones into target/test-classes) and runs Debian's aapt to make R and the compiled resources.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
stamp=$out/stamp
if [ -f "$stamp" ] && [ -z "$(find "$base/pom.xml" "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$0" -newer "$stamp" | head -1)" ]; then
    exit 0
fi
rm -rf "$out/unpacked" "$out/r"
mkdir -p "$out/unpacked" "$out/r" "$base/target/classes" "$base/target/test-classes/com/android/tools"

res_args=()
packages=()
for scope in main test; do
    classes=$base/target/classes
    [ "$scope" = test ] && classes=$base/target/test-classes
    for aar in "$out/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/unpacked/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            case "$aar" in
                *design.aar|*appcompat-v7.aar) res_args=(-S "$dir/res" "${res_args[@]}") ;;
                *) res_args+=(-S "$dir/res") ;;
            esac
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$out/r" --custom-package id.calsatia.rn.identity --extra-packages "$extra" \
    -F "$out/resources.ap_"

cat > "$base/target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=id.calsatia.rn.identity
PROPS
touch "$stamp"
