#!/bin/bash
# Unpacks the AAR dependencies that Maven copied, puts their classes on the class path and makes R.
set -e
target=$1
rm -rf "$target/aar"; mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(); packages=()
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  mkdir -p "$d"; (cd "$d" && jar xf "$f")
  out="$target/classes"
  case "$f" in */androidx.test.*) out="$target/test-classes";; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
  [ "$out" = "$target/classes" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/com/calretia/pass/Manifest.java"  # the first commit holds it
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
# The Graph stand-in's TLS key for 127.0.0.1; the test JVM uses it as key and trust store (pom.xml's argLine).
[ -f "$target/graph.p12" ] || keytool -genkeypair -alias graph -keyalg RSA -dname CN=127.0.0.1 -ext san=ip:127.0.0.1 \
  -validity 3650 -storetype PKCS12 -keystore "$target/graph.p12" -storepass graphstand -keypass graphstand
