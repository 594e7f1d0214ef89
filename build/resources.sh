#!/bin/bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar (their classes
# onto the class paths), mends their res/ for Debian's aapt v1, and makes R and the resource apk
# that Robolectric loads.
set -e
T=target; X=$T/aar/x; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $X $T/generated-sources/r; mkdir -p $X/ids/values $T/classes $T/generated-sources/r
res=(); pkgs=app.loan
echo '<resources>' > $X/ids/values/ids.xml
for f in $T/aar/main/*.aar $T/aar/test/*.aar; do
  d=$X/$(basename $f .aar); unzip -qo $f -d $d
  case $f in */test/*) out=$T/test-classes; mkdir -p $out;; *) out=$T/classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  if [ -s $d/R.txt ] && [ $out = $T/classes ]; then
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' $d/R.txt >> $X/ids/values/ids.xml
  fi
  if [ -d $d/res ] && [ $out = $T/classes ]; then
    rm -rf $d/res/*-v3[0-9]*
    find $d/res -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#<dimen name="[^"]*">[0-9.]+%</dimen>##g' {} +
    res+=(-S $d/res)
  fi
done
echo '</resources>' >> $X/ids/values/ids.xml
sort -u -o $X/ids/values/ids.body <(grep item $X/ids/values/ids.xml)
{ echo '<resources>'; cat $X/ids/values/ids.body; echo '</resources>'; } > $X/ids/values/ids.xml; rm $X/ids/values/ids.body
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -S $X/ids \
  -I $FW -J $T/generated-sources/r --extra-packages $pkgs -F $T/resources.apk
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=nilesh.loanemicalculator\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties
