#!/usr/bin/env bash
# Unpacks the AARs in a folder.
#   unpack-aars.sh classes AAR_DIR OUT: every AAR's classes.jar and libs/*.jar, merged into OUT
#   unpack-aars.sh res AAR_DIR OUT:     every AAR's res/ and AndroidManifest.xml into OUT/<aar name>/
set -euo pipefail
what=$1 aars=$2 out=$3
mkdir -p "$out"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  case $what in
    classes)
      tmp=$(mktemp -d)
      unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
      for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        # 11: the jar holds nothing but META-INF
        [ ! -f "$jar" ] || unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]
      done
      rm -rf "$tmp" ;;
    res)
      rm -rf "$out/$name"
      unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' -d "$out/$name" 2>/dev/null || true ;;
  esac
done
