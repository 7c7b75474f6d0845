#!/bin/bash
# The start: the stand-in servers, then the app in Robolectric from the manifest's launcher; saves start.png.
set -e
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 stubs/server.py --port "$port" & server=$!
trap 'kill $server' EXIT
export VKMP_STUB=http://127.0.0.1:$port
mvn -B -q test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dstart.png="$PWD/start.png"
echo "saved $PWD/start.png"
