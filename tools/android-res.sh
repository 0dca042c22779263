#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that dependency:copy put in
# target/aar (main into target/classes, test into target/test-classes), runs Debian's aapt over the
# app's and the main AARs' resources, compiles the R classes and writes the file through which
# Robolectric finds the manifest and the resource apk.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/r-src
mkdir -p $T/aar-x $T/r-src $T/classes $T/test-classes/com/android/tools $T/lstar/res/values
res=()
pkgs=()
for kind in main test; do
  out=$T/classes
  [ $kind = test ] && out=$T/test-classes
  for aar in $T/aar/$kind/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ $kind = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      # aapt v1 does not know aapt2's <id name="x"/>.
      find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

# androidx.core declares android:lStar (API 31), which API 29's framework-res lacks.
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > $T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar/lstar.apk 2>/dev/null

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW -I $T/lstar/lstar.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/r-src -F $T/resources.ap_ 2>&1 | grep -v 'ResourceType W' || true
javac -nowarn -d $T/classes $(find $T/r-src -name '*.java')

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.welmetro.auramax_zenith
EOF
