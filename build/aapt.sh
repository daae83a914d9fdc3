#!/usr/bin/env bash
# Called by the Maven build (generate-sources). Puts the classes of each support AAR on the
# class path (Maven puts no AAR there) and runs Debian's aapt over the app's resources and the
# AARs' resources. It writes one R.java for every package that imports an R, compiled here into
# target/classes (the hand-written R.java of two packages stays out of the main compile, whose
# exclusions would also match these), and the resource table that Robolectric reads (see
# src/test/resources/com/android/tools/test_config.properties).
#   build/aapt.sh <basedir> <target dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

# Each AAR that Maven copied opens into a folder of its name. Its classes go to target/classes
# for the main ones and to target/test-classes for the test ones (androidx.test:monitor).
unpack() {
    local from=$1 to=$2 aar jar
    mkdir -p "$to"
    for aar in "$from"/*.aar; do
        [ -f "$aar" ] || continue
        rm -rf "${aar%.aar}" && mkdir "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$aar")
        for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$to" && jar xf "$jar" && rm -rf META-INF)
        done
    done
    return 0
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# The packages of the app that import their own R (beside the manifest's), then the package of each AAR with resources.
packages=com.lanvezo.sh.live.mini.library:com.lanvezo.h5:com.zenvatec.smart:com.sh.robin.player.app
res=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] || continue
    res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$packages"

find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$target/classes" @"$target/r-sources.txt"
