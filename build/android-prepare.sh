#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (their classes into target/classes, which is
# on kotlinc's and surefire's class path), patches the library resources that Debian's aapt v1
# rejects, then compiles the app's and the libraries' resources into target/resources.ap_ (read by
# Robolectric) and R classes for the libraries. The app's own R.java files are committed.
set -euo pipefail
target=$1
gen=$2
classes=$target/classes
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$gen"
mkdir -p "$classes" "$gen" "$unpacked"
packages=()
resdirs=()
for aar in "$target"/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$dir/res" ]; then
        find "$dir/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[1-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
        resdirs+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resdirs[@]}" \
    -F "$target/resources.ap_" -J "$gen" --extra-packages "$extra"
rm -f "$gen/com/ixtalin/mobileweatherapp/R.java"
