#!/usr/bin/env bash
# Makes, on this machine, the key of the backend replacement (stubs/server), the key of the Qiniu
# upload service's stand-in (QiniuServer: named for the Qiniu host the SDK has fixed, uc.qbox.me) and
# the trust store the app's JVM uses to trust both (-Djavax.net.ssl.trustStore). Nothing here is
# committed. $1: target dir.
set -euo pipefail
dir="$1"; mkdir -p "$dir"
trust="$dir/backend-trust.p12"
[ -f "$dir/backend-key.p12" ] && [ -f "$dir/qiniu-key.p12" ] && [ -f "$trust" ] && exit 0
rm -f "$dir/backend-key.p12" "$dir/qiniu-key.p12" "$trust" "$dir/backend.cer" "$dir/qiniu.cer"
mk() { # alias, CN, SAN
  keytool -genkeypair -alias "$1" -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$2" \
    -ext "SAN=$3" -keystore "$dir/$1-key.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias "$1" -keystore "$dir/$1-key.p12" -storetype PKCS12 -storepass changeit -file "$dir/$1.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias "$1" -file "$dir/$1.cer" -keystore "$trust" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
}
mk backend localhost "dns:localhost,ip:127.0.0.1"
mk qiniu uc.qbox.me "dns:uc.qbox.me"
