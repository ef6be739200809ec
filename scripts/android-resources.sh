#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes onto target/classes)
# and has aapt make R for the app's packages and each library's package.
set -e
base="$1"
target="$2"
aars="$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=""
packages="com.zalnomex.common:com.zalnomex.creation:com.zalnomex.photomoments:com.zalnomex.screenrecording"
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'libs/*.jar' -d "$dir" 2>/dev/null || true
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  for lib in "$dir"/libs/*.jar; do
    [ -e "$lib" ] || continue
    unzip -q -o "$lib" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ -d "$dir/res" ]; then
    res_args="$res_args -S $dir/res"
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res_args \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"
