#!/usr/bin/env bash
# Builds the app and runs its tests: bash build.sh [maven goals and options] (default: test).
# Installs aapt and Debian's framework resources where they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=$([ "$(id -u)" = 0 ] || echo sudo)
    $SUDO apt-get update -q
    $SUDO apt-get install -y -q aapt android-framework-res
fi
# Run 1: unpack the AARs, link the resources, build the stand-in's native library.
mvn -B -q -Pprepare generate-sources
# Run 2: compile and test (or whatever goals were given).
if [ $# -eq 0 ]; then set -- test; fi
mvn -B "$@"
