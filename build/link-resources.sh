#!/bin/sh
# Unpacks the AARs that Maven copied into <target>/aar: their classes.jar goes into the classes
# folder, so it is on the classpath. Then links the app's resources and the AARs' with Debian's aapt:
# R.java for the app and for each AAR package that has resources, and the resource apk that
# Robolectric loads.
# Usage: link-resources.sh <maven target folder> <framework-res.apk>
set -e
target=$1
mkdir -p "$target/generated-sources/r" "$target/classes"
res="-S src/main/res"
packages=""
for aar in "$target"/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar" && cd "$target/classes" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I "$2" \
    -J "$target/generated-sources/r" -F "$target/resources.apk" --extra-packages "${packages#:}"
