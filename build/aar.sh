#!/bin/bash
# Build step (run by pom.xml): unpacks each AAR, puts its classes on the class path and
# links the app's resources with every AAR's res/ through Debian's aapt. It writes R.java for
# the app's packages and the AARs' packages, the resource table Robolectric loads, and pins the
# ids that the first commit's R classes give (public.xml) for the resources that are defined.
set -e
T=$1; B=$(cd "$T/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r; PUB=$T/public-res/values
mkdir -p "$T/classes" "$T/aar" "$GEN" "$PUB"
res=(-S "$B/src/main/res"); pkgs=()
for a in "$T"/aar-files/*.aar; do
  d=$T/aar/$(basename "$a" .aar)/
  [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qqo "$j" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    # androidx.core's res repeats support-compat's (some attrs in other formats): its R is made from those
    [ "$(basename "$d")" = androidx.core.core ] || res+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
own=com.calriria.agent.common:com.calriria.agent.core:com.calriria.agent.customer:com.calriria.agent.house:com.calriria.agent.hybrid:com.calriria.agent.map:com.calriria.agent.message:com.calriria.agent.search:com.calriria.agent.service:com.calriria.agent.tools:com.chinaums.mposplugin
extra=$own:$(IFS=:; echo "${pkgs[*]}")
aapt_run() {
  aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I $FW \
    -J "$GEN" --extra-packages "$extra" "$@"
}
# 1. what is defined
echo '<resources/>' > "$PUB/public.xml"
aapt_run -S "$T/public-res" "${res[@]}" --output-text-symbols "$T"
# 2. pin the first commit's ids of those in src/main/res (attr and anim can't be: aapt wants attr as type 1)
for r in com/calriria/agent/resource/R.java com/chinaums/umsswipe/R.java; do
  awk '/static final class/{t=$5; sub(/_2$/,"",t)} /= [0-9]+;/{gsub(";","",$NF); if (t!="attr" && t!="anim" && t!="styleable") printf "%s %s 0x%x\n", t, $5, $NF}' "$B/src/main/java/$r"
done | sort -u > "$T/first-ids.txt"
{ find "$B/src/main/res" -type f -printf '%f\n' | sed 's/\..*//'
  grep -rhoE 'name="[^"]+"|@\+id/[A-Za-z0-9_]+' "$B/src/main/res" | sed 's/name="//; s/"//; s#@+id/##'; } | sort -u > "$T/own-names.txt"
awk 'NR==FNR {o[$1]=1; next} FILENAME ~ /R.txt$/ {if ($3 in o) d[$2" "$3]=1; next}
  ($1" "$2) in d {printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3}' \
  "$T/own-names.txt" "$T/R.txt" "$T/first-ids.txt" | sort -u | { echo '<resources>'; cat; echo '</resources>'; } > "$PUB/public.xml"
# 3. link for real
aapt_run -S "$T/public-res" "${res[@]}" -A "$B/src/main/assets" -F "$T/resources.ap_"
rm -f "$GEN/com/calriria/agent/resource/R.java" "$GEN/com/chinaums/umsswipe/R.java"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.valberia.agent.app
PROPS
