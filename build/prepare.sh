#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R
# with Debian's aapt from src/main/res and tells Robolectric where the resources are.
set -euo pipefail
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S src/main/res)
for aar in "$T"/aar/*.aar; do
	d=${aar%.aar}
	if [ ! -d "$d" ]; then
		mkdir -p "$d" && unzip -qo "$aar" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			if [ -f "$j" ]; then unzip -qo "$j" -x "META-INF/*" -d "$T/classes" || [ $? -eq 11 ]; fi
		done
	fi
done
# The AARs whose code reads its own resources get their R classes too.
RV="$T/aar/com.android.support.recyclerview-v7"
SI="$T/aar/com.github.siyamed.android-shape-imageview"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
	"${RES[@]}" -S "$RV/res" -S "$SI/res" -I "$FW" \
	--extra-packages android.support.v7.recyclerview:com.github.siyamed.shapeimageview \
	-F "$T/resources.ap_"
rm -f "$T/generated-sources/r/com/elvivio/yueyue/Manifest.java"   # the project keeps its own
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.elvivio.yueyue
P
