#!/bin/bash
# kotlinc (given .kt files, Java roots for reference) then javac all Java against its output
M=/work/main
CP="$(cat /work/cp-jars2.txt):/work/cp/app-classes"
rm -rf /tmp/kc/r /tmp/kc/kout /tmp/kc/jout; mkdir -p /tmp/kc/r /tmp/kc/kout /tmp/kc/jout
aapt package -f -m --auto-add-overlay -M $M/src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S $M/src/main/res \
  $(for d in /work/cp/aar-res/*; do echo -S $d; done) --extra-packages com.ixrotor.android.mln.views -J /tmp/kc/r || exit 1
/tmp/kc/kotlinc.sh -jvm-target 1.8 -cp "$CP" -d /tmp/kc/kout "$@" $M/src/main/java $M/stubs/java /tmp/kc/r $M/target/generated-sources/buildconfig 2>&1 | grep -E "error|warning: .*(streams|stream/)" | head -60
