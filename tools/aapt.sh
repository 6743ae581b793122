#!/bin/bash
# Build step (run by exec-maven-plugin): unpacks the AARs that maven-dependency-plugin copied into target/aars
# (classes into target/classes, Robolectric's androidx.test ones into target/test-classes) and makes
# com.example.flower.R, every library's R and target/resources.ap_ with ONE aapt call.
set -e
TARGET=$1
cd "$(dirname "$0")/.."
EX=$TARGET/aar-x
GEN=$TARGET/generated-sources/r
mkdir -p "$EX" "$GEN" "$TARGET/classes" "$TARGET/test-classes"
RES=()
PKGS=()
for aar in $(find "$TARGET/aars" -name '*.aar' | sort); do
    n=$(echo "${aar#$TARGET/aars/}" | tr / _)
    d=$EX/$n
    [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; }
    out=$TARGET/classes
    case $aar in */androidx/test/*) out=$TARGET/test-classes ;; esac
    if [ ! -f "$out/.$n.unpacked" ]; then
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*'
        done
        touch "$out/.$n.unpacked"
    fi
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$TARGET/resources.ap_"
