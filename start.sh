#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-in data server: serves stubs/ on this machine,
# points the app's data URL at it and prints what the main screen shows (see README).
# The app's data stays in target/start-data between starts; delete it to start with an empty database.
set -eu
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 -m http.server "$port" --bind 127.0.0.1 --directory stubs >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlamppost.dataUrl="http://127.0.0.1:$port/datagovhk/plis/lamppost_tc.csv"
