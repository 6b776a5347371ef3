#!/bin/bash
# Unzip each AAR that maven-dependency-plugin copied (target/aar: main, target/aar-test: test only),
# make its res/ digestible by aapt v1, then compile src/main/res + manifest together with all AAR res/:
# R.java for the app and for each library package, and the resource apk Robolectric loads.
set -euo pipefail
cd "${1:-.}"
AAPT=${AAPT:-/usr/bin/aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=target/generated-sources/r
for f in target/aar-test/*.aar; do   # copy-dependencies' excludeScope does not filter: drop main AARs
  if [ -e "target/aar/${f##*/}" ]; then rm -f "$f"; fi
done
for f in target/aar/*.aar target/aar-test/*.aar; do
  [ -e "$f" ] || continue
  d="${f%.aar}"
  if [ -d "$d" ] && [ "$d" -nt "$f" ]; then continue; fi
  rm -rf "$d"; unzip -q -o "$f" -d "$d"
  perl tools/aar-res-compat.pl "$d"
done
S=() P=()
for d in target/aar/*/; do
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
A=(); [ ! -d src/main/assets ] || A=(-A src/main/assets)
rm -rf "$OUT"; mkdir -p "$OUT"
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" -I "$FW" \
  -J "$OUT" --extra-packages "com.melvimex.base:com.melvimex.comm:com.melvimex.community:com.melvimex.mall:com.melvimex.user:com.melvimex.lock:com.netease.nim.uikit:$(IFS=:; echo "${P[*]}")" -F target/resources.ap_
# aapt's javadoc is 3/4 of every R.java: drop it (kapt and javac parse these files)
find "$OUT" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +
