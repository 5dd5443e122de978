#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/libs, puts their classes where javac,
# kotlinc and surefire see them, and has Debian's aapt make R and resources.ap_
# from src/main/res and the libraries' res.
# Usage: build/android.sh <target dir> <framework-res.apk>
set -euo pipefail
T=$1
FW=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r" "$T/generated-sources/apklib"

unpack() { # $1 archive, $2 classes dir
  local name dir
  name=$(basename "$1")
  dir="$T/aar/${name%.*}"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}

for a in "$T"/libs/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/libs/test/*.aar; do
  [ -f "$T/libs/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done
for a in "$T"/libs/main/*.apklib; do
  [ -f "$a" ] || continue
  unpack "$a" "$T/classes"
  d="$T/aar/$(basename "${a%.*}")"
  cp -r "$d/src/." "$T/generated-sources/apklib/"
done

# Each library's res, in a copy that Android 10's aapt accepts.
python3 "$ROOT/build/fix_res.py" "$T/aar" "$T/res" > "$T/res-packages.txt"

[ -f "$ROOT/src/main/AndroidManifest.xml" ] || exit 0
args=()
[ -d "$ROOT/src/main/res" ] && args+=(-S "$ROOT/src/main/res")
while read -r pkg dir; do args+=(-S "$dir"); pkgs="${pkgs:+$pkgs:}$pkg"; done < "$T/res-packages.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" "${args[@]}" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"
