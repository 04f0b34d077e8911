#!/bin/bash
# Android resource/AAR step for a Maven-only build.
# args: BASEDIR TARGETDIR APP_PACKAGE
set -euo pipefail
BASE=$1; T=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$T/aars
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/aar-res"

# 0. unzip each AAR copied by maven-dependency-plugin:copy-dependencies
mkdir -p "$AARS"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  if [ ! -d "$AARS/$n" ]; then
    unzip -q -o "$f" -d "$AARS/$n"
    # aapt2-only syntax that aapt v1 rejects:
    #  <id name="x"/>                       -> <item type="id" name="x"/>
    #  <attr format="dimension" name="android:foo"/> (re-declared framework attr format) -> drop format
    find "$AARS/$n/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
  fi
done

# 1. classes.jar (+ libs/*.jar) of every AAR -> target/aar-classes/ -> target/aar-classes.jar
#    (on the class paths as a system-scope dependency; rebuilt only when the AAR set changes)
SIG=$(ls "$T"/aar-files/*.aar | md5sum | cut -d' ' -f1)
if [ ! -f "$T/aar-classes.jar" ] || [ "$(cat "$T/aar-classes.sig" 2>/dev/null)" != "$SIG" ]; then
  rm -rf "$T/aar-classes"; mkdir -p "$T/aar-classes"
  for d in $(for f in "$T"/aar-files/*.aar; do echo "$AARS/$(basename "$f" .aar)/"; done); do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d "$T/aar-classes" 2>/dev/null || true
      # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
      [ -f "$j" ] && unzip -qq -o "$j" 'META-INF/*.kotlin_module' -d "$T/aar-classes" 2>/dev/null || true
    done
  done
  rm -f "$T/aar-classes.jar"; (cd "$T/aar-classes" && jar cf "$T/aar-classes.jar" .)
  echo "$SIG" > "$T/aar-classes.sig"
fi

# 2. app resources: aapt v1 has no 'navigation' resource type -> compile res/navigation/*.xml
#    as an otherwise unused XML type ($NAV_AS, default menu) and alias R.navigation to it below
NAV_AS=${NAV_AS:-menu}
rm -rf "$T/app-res"; cp -r "$BASE/src/main/res" "$T/app-res"
if [ -d "$T/app-res/navigation" ]; then
  mv "$T/app-res/navigation" "$T/app-res/$NAV_AS"
  find "$T/app-res" -name '*.xml' -exec sed -i "s#@navigation/#@$NAV_AS/#g" {} +
fi
RES_ARGS=(-S "$T/app-res")
PKGS=()
for d in $(for f in "$T"/aar-files/*.aar; do echo "$AARS/$(basename "$f" .aar)/"; done); do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
# aapt v1 rejects forward references (@id/x before @+id/x) that aapt2 accepts:
# pre-declare every id referenced anywhere as <item type="id"/> in a generated values file
mkdir -p "$T/gen-ids/values"
{ echo '<resources>'
  for ((i=1; i<${#RES_ARGS[@]}; i+=2)); do grep -rhoE '@\+?id/[A-Za-z0-9_]+' "${RES_ARGS[$i]}" --include='*.xml' || true; done \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/gen-ids/values/gen_ids.xml"
RES_ARGS+=(-S "$T/gen-ids")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

# 2b. pin the ids of the committed R classes (com.brarora.characteraichat.R, com.brarora.mvpkit.R):
#     a first aapt pass lists what the resources define; values/public.xml, generated into the
#     copied res folder, pins each of those that a committed R names to its committed value.
#     aapt v1 always puts attrs at type 0x01, so attrs keep their entry number there (the order
#     of every styleable stays); anims and navigation graphs are left unpinned.
PROBE="$T/r-probe"; rm -rf "$PROBE"; mkdir -p "$PROBE"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" -I "$FRAMEWORK" -J "$PROBE"
awk '/public static final class/ {t=$5} /public static final int [A-Za-z0-9_]+=0x/ {split($5, a, "="); print t, a[1]}' \
  "$PROBE/${APP_PKG//.//}/R.java" | sort -u > "$PROBE/defined.txt"
{ echo '<resources>'
  awk '/public static final class/ {t=$5} /public static final int [A-Za-z0-9_]+ *= *[0-9]+;/ {gsub(/[=;]/, " "); print t, $5, $6}' \
    "$BASE/src/main/java/com/brarora/characteraichat/R.java" "$BASE/src/main/java/com/brarora/mvpkit/R.java" | sort -u \
    | awk 'NR == FNR {defined[$1 " " $2] = 1; next}
           $1 != "anim" && $1 != "navigation" && (($1 " " $2) in defined) {
             id = $3; if ($1 == "attr") id = id - 2130968576 + 2130771968
             printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, id }' "$PROBE/defined.txt" -
  echo '</resources>'; } > "$T/app-res/values/public.xml"

# 3. aapt (v1): R.java for the app package + every library package, and the resource APK
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

# 3b. R.navigation alias (copy of the $NAV_AS class) in the app's R.java
RJ="$T/generated-sources/r/${APP_PKG//.//}/R.java"
if [ -d "$BASE/src/main/res/navigation" ]; then
  awk -v t="$NAV_AS" '
    $0 ~ "public static final class " t " \\{" {grab=1}
    grab {buf = buf $0 "\n"; if ($0 ~ /^    }/) grab=0}
    {lines[NR]=$0}
    END {
      for (i=1;i<NR;i++) print lines[i]
      sub("class " t " ", "class navigation ", buf); printf "%s", buf
      print lines[NR]
    }' "$RJ" > "$RJ.tmp" && mv "$RJ.tmp" "$RJ"
fi

# 5. un-shade the Kotlin compiler plugins for kotlin-maven-plugin (see tools/Relocate.java)
KP="$T/kotlin-plugins"; mkdir -p "$KP/unshaded"
for p in kotlin-android-extensions kotlin-parcelize-compiler; do
  [ -f "$KP/unshaded/$p.jar" ] || java -cp "$KP/asm.jar:$KP/asm-commons.jar:$KP/asm-tree.jar" "$BASE/tools/Relocate.java" "$KP/$p.jar" "$KP/unshaded/$p.jar"
done

# 6. a key pair for the OpenAI API stand-in (api.openai.com) and a trust store with its certificate
OA="$T/openai-standin"
if [ ! -f "$OA/truststore.p12" ]; then
  rm -rf "$OA"; mkdir -p "$OA"
  keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.openai.com \
    -ext SAN=dns:api.openai.com,dns:localhost -keystore "$OA/keystore.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -alias api -keystore "$OA/keystore.p12" -storepass changeit -file "$OA/api.crt" 2>/dev/null
  keytool -importcert -noprompt -alias api -file "$OA/api.crt" -keystore "$OA/truststore.p12" \
    -storetype PKCS12 -storepass changeit 2>/dev/null
fi

# 4. tell Robolectric (binary resources mode) where the compiled resources are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt: $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages, R files: $(find "$T/generated-sources/r" -name R.java | wc -l)"
