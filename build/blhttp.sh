#!/usr/bin/env bash
# Called by the Maven build (generate-sources). Compiles the JNI stand-in of the native library
# blhttp (stubs/native/blhttp) into <target>/native/libblhttp.so, which the tests find through
# -Djava.library.path.
#   build/blhttp.sh <basedir> <target dir> <java home>
set -euo pipefail
base=$1
target=$2
jdk=$3
[ -d "$jdk/include" ] || jdk=$(dirname "$jdk")
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/libblhttp.so" "$base/stubs/native/blhttp/blhttp.c"
