#!/bin/bash
# Run by Maven (generate-sources) after the aars are copied to target/aars: puts their classes
# on the classpath and compiles the app's resources with theirs, using Debian's aapt, into the
# resource apk that Robolectric loads.
set -euo pipefail
t=target
res=() packages=()
rm -rf $t/aar $t/generated-sources/r && mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
for scope in main test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/test-classes
    for aar in $t/aars/$scope/*.aar; do
        d=$t/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        unzip -qo "$d/classes.jar" -d $classes
        if [ $scope = main ] && [ -d "$d/res" ]; then
            # aapt 1 does not read the <id name="..."/> shorthand
            sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/*.xml
            res+=(-S "$d/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
        fi
    done
done
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $t/resources.ap_ -J $t/generated-sources/r
# The app's R is the committed src/main/java/com/cydelix/vrsm/R.java.
rm $t/generated-sources/r/com/cydelix/vrsm/R.java
