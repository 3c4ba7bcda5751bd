#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R for the app, the SDK and each AAR with
# Debian's aapt. Called by Maven in generate-sources: android-res.sh <target dir> <R source dir>.
set -euo pipefail
target=$1; rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-res
rm -rf "$work"; mkdir -p "$work" "$rdir" "$target/classes"
res_args=(-S "$base/src/main/res")
packages=com.callator.sdk
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    mkdir -p "$work/$name"
    unzip -qo "$aar" -d "$work/$name"
    [ -f "$work/$name/classes.jar" ] && unzip -qo "$work/$name/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$work/$name/res" ]; then
        # aapt 1 does not know the <id name="x"/> shorthand
        find "$work/$name/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$work/$name/res")
    fi
    if [ -s "$work/$name/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)"
    fi
    rm -f "$aar"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J "$rdir" -F "$target/resources.ap_"
