#!/bin/bash
# Android build step that Maven has no plugin for: unpacks the AAR libraries, puts their classes on
# the class paths, patches what aapt v1 refuses in their res/, runs aapt for every R class and the
# resource apk, and writes the file that tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

# $1: the AAR list that dependency:build-classpath wrote; $2: where their classes go
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        d=$T/aars/$(basename "$aar" .aar)
        [ -d "$d" ] && continue
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
        done
    done
    return 0
}
unpack $T/aars-main.txt $T/classes
unpack $T/aars-test.txt $T/test-classes

res=""
pkgs=""
for d in $T/aars/*; do
    [ -d "$d/res" ] || continue
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done

aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/app.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorrito.add_onsforminecraft
PROPS
