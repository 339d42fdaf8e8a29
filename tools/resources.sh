#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied, puts their classes on the
# class path (target/classes), and runs Debian's aapt over the app's and the AARs' resources. It writes
# nl.melvizo.kvw.R and each AAR's R class, and the resource package that Robolectric loads.
# Usage: resources.sh <aar dir> <generated sources dir> <classes dir> <resource package>
set -euo pipefail
aars=$1; gen=$2; classes=$3; apk=$4
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$aars/unpacked"
rm -rf "$unpacked" "$gen"; mkdir -p "$unpacked" "$gen" "$classes"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} "${assets[@]}" -I "$framework" -J "$gen" -F "$apk"
