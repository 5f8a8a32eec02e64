#!/usr/bin/env bash
# Maven has no Android build step, so this one stands in for it. It unpacks the AAR dependencies
# that Maven copied to target/aar-deps, puts their classes in target/classes, and runs aapt over the
# app's resources and theirs: R classes for every library package, and target/app.ap_ with the
# compiled resources that Robolectric loads. The app's own R stays the committed R.java.
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")/.."
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=() packages=()
for aar in "$target"/aar-deps/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 knows no <id name="…"/> tag, only <item type="id" name="…"/>
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id \(name="[^"]*"\)/<item type="id" \1/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
# --custom-package names a library package, so aapt writes no second com.brinonor.douyinyin.R
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" --custom-package androidx.appcompat --extra-packages "$extra" \
    -F "$target/app.ap_"
