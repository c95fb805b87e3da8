#!/bin/bash
# Unzip the AARs copied by maven-dependency-plugin, put their classes on the class path
# (main AARs -> target/classes, test AARs -> target/test-classes), and run aapt over the
# app's res/ plus every AAR's res/ to make R.java (app + library packages) and resources.apk.
# args: basedir builddir framework-res.apk
set -euo pipefail
BASE=$1; B=$2; FW=$3
mkdir -p "$B/classes" "$B/test-classes" "$B/generated-sources/r"
unjar() { # jar dest: unzip classes, skip META-INF; exit 11 = nothing left to extract
  unzip -qqo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
explode() { # kind(main|test) dest-classes
  mkdir -p "$B/aar/$1"
  for f in "$B/aars/$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$B/aar/$1/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unjar "$j" "$2"; fi; done
  done; return 0; }
explode main "$B/classes"
explode test "$B/test-classes"

S=(-S "$BASE/src/main/res")
A=(); if [ -d "$BASE/src/main/assets" ]; then A=(-A "$BASE/src/main/assets"); fi
PKGS=()
for d in "$B"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
PKGS+=(com.brarevio)
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${S[@]}" "${A[@]}" \
  -J "$B/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$B/resources.apk"
# the app keeps its own Manifest class: drop the ones aapt writes
find "$B/generated-sources/r" -name Manifest.java -delete
