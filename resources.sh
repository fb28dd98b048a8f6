#!/usr/bin/env bash
# Run by the Maven build in target/: unpacks the AARs that maven-dependency-plugin copied, puts their
# classes beside the project's, and links the resources with aapt into R and resources.ap_.
set -e
base=$1
unpack() {
  for a in aars/$1/*.aar; do
    d=${a%.aar}
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
mkdir -p classes test-classes generated-sources/r
unpack main classes
unpack test test-classes
packages=$(for m in aars/main/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | paste -sd:)
libraries=$(for r in aars/main/*/res; do if [ -d "$r" ]; then printf ' -S %s' "$r"; fi; done)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$packages" -S "$base/src/main/res" $libraries
