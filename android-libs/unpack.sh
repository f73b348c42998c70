#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put under target/aars: their classes go into this module's
# classes (test-only AARs into its test-classes), their res folders are rewritten where aapt v1 can't
# read them, and target/aapt/res-dirs.txt and packages.txt list the res folders and packages for aapt.
set -euo pipefail
T=$1
rm -rf "$T/unpacked" "$T/aapt"
mkdir -p "$T/unpacked" "$T/aapt" "$T/classes" "$T/test-classes"
: > "$T/aapt/res-dirs.txt"
: > "$T/aapt/packages.txt"

merge() { # $1 unpacked aar folder, $2 classes folder
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/unpacked/$name"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$T/aars/main/$name.aar" ]; then
    merge "$d" "$T/classes"
  else
    merge "$d" "$T/test-classes"
    continue
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads neither API 30+ qualifiers nor some aapt2-era forms: rewrite those.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9]\(-.*\)?' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
      s{<attr format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
      s{"\@id/}{"\@+id/}g;
      s{<dimen name="([^"]+)">([0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
    echo "$d/res" >> "$T/aapt/res-dirs.txt"
  fi
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$T/aapt/packages.txt"
done
