#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in its initialize phase with the target folder:
# adds React Native's AAR from its npm package, unpacks the classes of every AAR that Maven copied
# into target/aar/main and target/aar/test, and has Debian's aapt make R (for com.shiwei.share and each
# library that has resources) and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=$1
main=$T/aar/main
rn=package/android/com/facebook/react/react-native/0.68.7/react-native-0.68.7.aar
if [ ! -f "$main/react-native.aar" ]; then
    (cd "$T" && npm pack react-native@0.68.7 --silent > /dev/null && tar xzf react-native-0.68.7.tgz "$rn")
    cp "$T/$rn" "$main/react-native.aar"
fi

unpack() {
    for aar in "$1"/*.aar; do
        [ -d "${aar%.aar}" ] || unzip -q -o "$aar" -d "${aar%.aar}"
        for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
            [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$2"
        done
    done
}
unpack "$main" "$T/classes"
rm -rf "$T/classes/META-INF"
unpack "$T/aar/test" "$T/test-classes"
rm -rf "$T/test-classes/META-INF"

# Debian's aapt knows the framework of API 29: rewrite what newer androidx resources write otherwise
args=(-S src/main/res)
packages=()
for dir in "$main"/*/; do
    name=$(basename "$dir")
    [ -d "$dir/res" ] || continue
    rm -rf "$T/res/$name" && mkdir -p "$T/res" && cp -r "$dir/res" "$T/res/$name"
    find "$T/res/$name" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    args+=(-S "$T/res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/aapt" -M src/main/AndroidManifest.xml "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/resources.ap_"
