#!/usr/bin/env bash
# Prepares the stand-in server's name resolution and TLS trust under target/stub:
# hosts (every fixed host of the code -> the loopback address $1) and stub.jks, a self-made
# certificate for those hosts that the JVM trusts through javax.net.ssl.trustStore.
set -e
ip=${1:-127.0.0.1}
dir=$(dirname "$0")
mkdir -p target/stub
sed "s/STUB_IP/$ip/" "$dir/hosts" | grep -v '^#' > target/stub/hosts
if [ ! -f target/stub/stub.jks ]; then
  san=$(grep -v '^#' "$dir/hosts" | cut -d' ' -f2- | tr ' ' '\n' | grep -v '^$' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -keystore target/stub/stub.jks -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub" -ext "san=$san,ip:$ip" >/dev/null 2>&1
fi
