#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and makes R with Debian's aapt (see README).
set -e
mkdir -p target/generated-sources/r target/classes target/aapt
libres= ; libpkgs=
for aar in target/aar/*.aar; do
  [ -f "$aar" ] || continue
  d="${aar%.aar}"; rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  if [ -d "$d/res" ]; then
    # aapt 1 vs AARs built by aapt2: drop android:lStar (API 31), spell <id/> as <item type="id"/>
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -e '/"android:lStar"/d' \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    libres="$libres -S $d/res"
    libpkgs="$libpkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -f target/classes/META-INF/MANIFEST.MF
# aapt knows API 29 only: give it a copy without newer attributes; Robolectric reads the real manifest
sed -E 's/[[:space:]]android:(foregroundServiceType|dataExtractionRules|enableOnBackInvokedCallback|localeConfig)="[^"]*"//g' \
  src/main/AndroidManifest.xml > target/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay ${libpkgs:+--extra-packages ${libpkgs#:}} \
  -J target/generated-sources/r -M target/aapt/AndroidManifest.xml -S src/main/res $libres \
  $([ -d src/main/assets ] && echo "-A src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
