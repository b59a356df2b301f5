#!/usr/bin/env bash
# Makes com.quasara.hzhui.R, the libraries' own R classes and target/resources.ap_ (the resource
# table Robolectric loads) with Debian's aapt, from src/main/res and the res folders of the AARs.
# Called by the build (maven-antrun-plugin) from the project's root; $1 is framework-res.apk.
set -euo pipefail
args=(-S src/main/res)
pkgs=()
for d in target/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  "${args[@]}" -I "$1" ${extra:+--extra-packages "$extra"} -F target/resources.ap_
# The app keeps its own com.quasara.hzhui.Manifest (src/main/java); aapt's copy of it would clash.
rm -f target/generated-sources/r/com/quasara/hzhui/Manifest.java
