#!/bin/sh
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AAR dependencies,
# puts their classes on the class path (target/classes), and links the app's resources with
# theirs through Debian's aapt into R.java and a resources apk for Robolectric.
# Arguments: the project folder and its target folder.
set -e
base="$1"; target="$2"
aars="$target/aar"; out="$target/aar-unpacked"; gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$out" "$gen"; mkdir -p "$out" "$gen" "$target/classes"

res_args=""; packages=""
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); dir="$out/$name"
    mkdir -p "$dir"; (cd "$dir" && unzip -q -o "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && unzip -q -o "$jar")
    done
    # The old support library's resources clash with androidx's: its classes are linked, its resources are not.
    case "$name" in com.android.support.*) continue;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 reads no <id name="x"/>, which aapt2 writes.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args="$res_args -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$pkg"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res_args \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --extra-packages "$packages" \
    -J "$gen" -F "$target/resources.apk"

# Robolectric reads its resources and manifest from this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.fenvelio.digitalinvitation
PROPS
