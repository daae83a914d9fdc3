#!/usr/bin/env bash
# Called by the Maven build (generate-sources). Builds the JNI stand-ins of the native libraries
# that the code loads (stubs/native/<name>/*.c, README "Stand-ins") with gcc for this machine into
# <target>/native/lib<name>.so, where the tests find them (-Djava.library.path, -Dzone.native.dir).
#   build/native.sh <basedir> <target dir> <java home>
set -euo pipefail
base=$1
target=$2
jdk=$3
[ -d "$jdk/include" ] || jdk=$(dirname "$jdk")
mkdir -p "$target/native"
for dir in "$base"/stubs/native/*/; do
    name=$(basename "$dir")
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
        -o "$target/native/lib$name.so" "$dir"*.c
done
