#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes go into target/classes), then
# compiles the app's and the AARs' resources with aapt into target/app.ap_ and the R classes.
set -e
S=(); P=(mobi.alriro.newsticker mobi.alriro.lib.rate com.android.liuzhuang.library vn.tungdx.mediapicker)
mkdir -p target/classes target/generated-sources/r
for f in target/aars/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$f")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd target/classes && jar xf "../../$j"); done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F target/app.ap_
