#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AndroidX and library AARs
# on the class path, makes the bundled database from its SQL, and has Debian's aapt compile the
# app's and the libraries' resources into R classes and a resource package for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-x $T/assets $T/generated-sources/r \
         $T/test-classes/com/android/tools

unpack() { # aar, where its classes go
    local name dir
    name=$(basename "$1" .aar); dir=$T/aar-x/$name
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    return 0
}

res_args=(-S src/main/res); packages=()
for aar in $T/aar/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar-x/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $T/test-aar/*.aar; do unpack "$aar" $T/test-classes; done

rm -f $T/assets/dbpermanents.db
python3 -c 'import sqlite3,sys; db=sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1],encoding="utf-8").read()); db.commit()' \
    src/main/database/dbpermanents.sql $T/assets/dbpermanents.db

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A $T/assets \
    -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jalvotia.learning.permanents
PROPS
