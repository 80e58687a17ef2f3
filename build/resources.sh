#!/usr/bin/env bash
# Makes the dictionary asset from Debian's word list, unpacks the AARs' classes and runs aapt for R
# and the resources apk. Called by Maven at generate-sources with framework-res.apk's path.
set -euo pipefail
framework=$1
out=${2:-target}
mkdir -p $out/assets $out/generated-sources/r $out/classes $out/aar/core $out/aar/monitor
# The dictionary: lowercase a-z words of two letters or more, each once
LC_ALL=C grep -E '^[a-z]{2,}$' /usr/share/dict/american-english | LC_ALL=C sort -u > $out/assets/dict
unzip -qo $out/aar/core-1.12.0.aar classes.jar -d $out/aar/core
unzip -qo $out/aar/core/classes.jar -d $out/classes -x 'META-INF/*'
unzip -qo $out/aar/monitor-1.8.0.aar classes.jar -d $out/aar/monitor
aapt package -f -m -J $out/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A $out/assets -I "$framework" -F $out/classes/resources.ap_
