#!/bin/sh
# Unpacks the aars (copied to target/aars at initialize): their classes go to target/classes, their
# resources and the app's go through aapt into target/generated-sources/r (R classes) and target/resources.ap_.
set -e
T=target; U=$T/aars/unpacked; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { apt-get update -q && apt-get install -y -q aapt android-framework-res; }
rm -rf $U $T/generated-sources/r; mkdir -p $U $T/classes $T/generated-sources/r
RES=""; PKGS=""
for a in $T/aars/*.aar; do
  d=$U/$(basename $a .aar); unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  if [ -d $d/res ]; then
    grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    RES="$RES -S $d/res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -J $T/generated-sources/r \
  -F $T/resources.ap_ -A src/main/assets -S src/main/res $RES --extra-packages ${PKGS#:}
