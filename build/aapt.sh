#!/bin/bash
# Unpacks the support-library AARs that Maven copied to target/aars (classes into target/classes,
# test AARs into target/test-classes) and runs aapt once: R.java for the app and for every library
# package, and the resource apk that Robolectric reads.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    out=$T/classes
    case "$aar" in $T/test-aars/*) out=$T/test-classes ;; esac
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ "$out" = "$T/classes" ]; then
        RES+=(-S "$dir/res")
        PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
    fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" \
    --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
