#!/usr/bin/env bash
# Run by Maven (generate-sources) after maven-dependency-plugin has copied the AARs into target/aar/main
# (compile scope) and target/aar/test (all scopes). Maven puts no AAR on the class path, so this expands
# each AAR's classes onto it (target/classes, test-only ones into target/test-classes), and compiles the
# app's and the libraries' resources with Debian's aapt into R classes and target/resources.ap_, which
# Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar/x" "$t/aar/ids" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/aar/ids/values" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/x/$name"
    unzip -q -o "$aar" -d "$dir"
    out="$t/test-classes"
    [ -f "$t/aar/main/$name.aar" ] && out="$t/classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ "$out" = "$t/classes" ] || continue
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        awk '$2 == "id" { print $3 }' "$dir/R.txt" >> "$t/aar/ids/names"
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 syntax: <id name="x"/> becomes <item type="id" .../>, and android: attrs take no format
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
        res+=(-S "$dir/res")
    fi
done
# every library id declared up front, for the forward @id references in library layouts
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    sort -u "$t/aar/ids/names" | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$t/aar/ids/values/ids.xml"
rm -f "$t/aar/ids/names"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -S "$t/aar/ids" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$extra" -F "$t/resources.ap_"
