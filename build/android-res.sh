#!/usr/bin/env bash
# Puts the classes of the AAR libraries on the class path (unpacked into target/classes),
# makes R.java for the app and each library package with aapt, and packs the resources for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}; mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=(); pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    # aapt's older syntax: no format on an android: attribute, ids as items
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
        -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
      find "$d/res" -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -s "$j" ] && { unzip -q -o "$j" -d $t/classes -x 'META-INF/*' || true; }
    # Kotlin finds a library's top-level functions (e.g. lifecycleScope) through its .kotlin_module
    [ -s "$j" ] && { unzip -q -o "$j" 'META-INF/*.kotlin_module' -d $t/classes 2>/dev/null || true; }
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# the project's own R packages, which its files import beside com.lannetro.lite.R
pkgs+=(com.galviza.recommend com.transsion.baseui com.tn.lib.widget app.status.download com.talriza.chat.common
  com.lannetro.downloadstatus com.lannetro.create com.galviza.downloader com.app.res com.transsion.postdetail
  com.transsion.usercenter com.aliyun.quview com.lannetro.home com.lannetro.whatsappsticker)
# ARouter is built against the old support library: point it at androidx, as Jetifier would
find $t/classes/com/alibaba/android/arouter -name '*.class' -exec python3 build/jetify.py {} +
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$(cd $t && pwd)/resources.ap_" \
  > $t/test-classes/com/android/tools/test_config.properties
# The sources in the build: every file under src/main/java but those that build/excluded-sources.txt names
rm -rf $t/src; mkdir -p $t/src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | sort > $t/all-sources.txt
grep -v '^#' "${2:-build/excluded-sources.txt}" | sed 's/ .*//' | sed '/^$/d' | sort > $t/excluded.txt || true
comm -23 $t/all-sources.txt $t/excluded.txt | while IFS= read -r f; do mkdir -p "$t/src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$t/src/$f"; done
# ARouter's route tables for the sources in the build (only when the build names its excluded list)
if [ $# -ge 2 ]; then
  rm -rf $t/generated-sources/r/com/alibaba/android/arouter/routes
  java build/ArouterRoutes.java $t/src $t/generated-sources/r src/main/java
fi
