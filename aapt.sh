#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library aars that target/aar holds, puts their
# classes.jar on the classpath (target/classes; the test-only androidx.test ones in target/test-classes)
# and has Debian's aapt compile src/main/res with their res/: R.java for the app and each library
# into target/r, and the resources target/app.ap_ that Robolectric loads.
set -e
cd target
res=(-S ../src/main/res) packages=
mkdir -p r classes test-classes
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in
        *monitor*|*espresso*) unzip -qo "$dir/classes.jar" -d test-classes ;;
        *) unzip -qo "$dir/classes.jar" -d classes
           res+=(-S "$dir/res")
           packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml") ;;
    esac
done
aapt package -f --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml "${res[@]}" -m -J r --extra-packages "${packages#:}" -F app.ap_
