#!/bin/sh
# Unpacks the AARs Maven copied to target/aar, links the app's and their resources with aapt
# (the libraries' R classes), and tells Robolectric where the linked resources are.
set -e
framework="$1"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=""
packages=""
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
    # aapt 1 refuses <id name="x"/> and the API 31 attribute android:lStar.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"/d' {} +
    fi
  fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  packages="$packages${packages:+:}$p"
done
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$packages" -F $t/resources.ap_
# The app's own R.java is the one in src/main/java.
rm -f $t/generated-sources/r/io/privitra/voice/R.java
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/$t/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_custom_package=io.privitra.voice
PROPS
