#!/usr/bin/env bash
# Puts the AARs' classes on Maven's class paths, makes R and the resource apk with Debian's aapt,
# and tells Robolectric where they are. Run by exec-maven-plugin in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
target="$base/target"
res_dirs=()
for scope_dir in "$target"/aars/*/; do
    scope=$(basename "$scope_dir")
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    mkdir -p "$classes"
    for aar in "$scope_dir"*.aar; do
        [ -e "$aar" ] || continue
        out="$target/aar-unpacked/$(basename "$aar" .aar)"
        rm -rf "$out"
        mkdir -p "$out"
        unzip -qo "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
        if [ "$scope" != test ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
            res_dirs+=(-S "$out/res")
        fi
    done
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    -A "$base/src/main/assets" \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cyvafen.textquest3
PROPS
