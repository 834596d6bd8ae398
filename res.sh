#!/bin/sh
# Run by Maven: the copied AARs' classes into target/classes, their and the app's resources into app.ap_.
set -e
T=target A=target/aar S= P=
rm -rf $A $T/gen; mkdir -p $A $T/gen $T/classes
for f in $T/dependency/*.aar; do
  d=$A/$(basename $f .aar)
  unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $T/classes; fi
  done
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  if [ -s $d/R.txt ]; then P="$P:$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' $d/AndroidManifest.xml)"; fi
done
# aapt1 knows neither aapt2's <id name=".."/> nor API 31's android:lStar (androidx.core)
sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|' -e '/android:lStar/d' $A/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages ${P#:} -F $T/app.ap_
# the app's own R is the hand-written src/main/java/com/telmevio/agent/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java ! -path '*/com/telmevio/agent/*')
