#!/bin/bash
# Copies src/main/java less the files listed in build-excluded.txt (paths relative to src/main/java) to target/main-java.
set -euo pipefail
cd "${1:-.}"
D=target/main-java
rm -rf "$D"; mkdir -p "$D"
(cd src/main/java && find . -type f | sed 's|^\./||' | { grep -vxFf ../../../build-excluded.txt || true; }) \
  | tar -C src/main/java -cf - -T - | tar -C "$D" -xf -
