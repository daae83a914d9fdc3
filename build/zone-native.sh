#!/usr/bin/env bash
# Called by the Maven build (generate-sources). Builds the stand-in of the player SDK's native
# library libblcodec (stubs/native/blcodec.c, a JNI shim over com.lanvezo.app.w.CacheEngine) with
# gcc for this machine, into target/native, where NativeLoader finds it (-Dzone.native.dir).
#   build/zone-native.sh <basedir> <target dir>
set -euo pipefail
base=$1
target=$2
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libblcodec.so" "$base/stubs/native/blcodec.c"
