#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into target/aar-files to target/aars/<name>/ (its res/ and
# manifest are read by the app's aapt step) and merges its classes.jar and libs/*.jar into
# target/classes; the androidx.test AARs go into target/test-classes, for the test-jar.
# Argument: the target dir
set -euo pipefail
target=$1
unpack() { # $1 AAR files dir, $2 unpack dir, $3 classes dir
  rm -rf "$2"
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$2/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then (cd "$3" && jar xf "$jar" && rm -f META-INF/MANIFEST.MF); fi
    done
  done
}
unpack "$target/aar-files" "$target/aars" "$target/classes"
unpack "$target/test-aar-files" "$target/test-aars" "$target/test-classes"
