#!/usr/bin/env bash
# Called by the Maven build (generate-test-resources). Makes the certificate of the stand-in
# servers (stubs/server) for every host name of the JVM's hosts file that the tests use, in a
# PKCS12 store that the servers use as their key and the tests as their trust store.
#   build/standin-cert.sh <hosts file> <store>
set -euo pipefail
hosts=$1
store=$2
[ "$store" -nt "$hosts" ] && exit 0
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$hosts")
rm -f "$store"
mkdir -p "$(dirname "$store")"
keytool -genkeypair -keystore "$store" -storetype PKCS12 -storepass standin -keypass standin \
    -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" >/dev/null
