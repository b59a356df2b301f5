#!/usr/bin/env bash
# Makes, on this machine, the key of the backend replacement (stubs/server) and the trust store the
# app's JVM uses to trust it (-Djavax.net.ssl.trustStore). Nothing here is committed. $1: target dir.
set -euo pipefail
dir="$1"; mkdir -p "$dir"
key="$dir/backend-key.p12"; trust="$dir/backend-trust.p12"
[ -f "$key" ] && [ -f "$trust" ] && exit 0
rm -f "$key" "$trust" "$dir/backend.cer"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=dns:localhost,ip:127.0.0.1" -keystore "$key" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias backend -keystore "$key" -storetype PKCS12 -storepass changeit -file "$dir/backend.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias backend -file "$dir/backend.cer" -keystore "$trust" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
