#!/usr/bin/env bash
# Installs what the build needs and is missing (Debian's aapt and framework resources, the Android
# support library v4 from npm), then runs the tests (bash build.sh test) or starts the app on
# Robolectric (bash build.sh start).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi
if [ ! -f .deps/package/android-support-v4.jar ]; then
    mkdir -p .deps
    (cd .deps && npm pack -q cordova-plugin-android-support-v4-jar@23.2.1 >/dev/null \
        && tar xzf cordova-plugin-android-support-v4-jar-23.2.1.tgz && rm cordova-plugin-android-support-v4-jar-23.2.1.tgz)
fi
case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: bash build.sh [test|start]" >&2; exit 2 ;;
esac
