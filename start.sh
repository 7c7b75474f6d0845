#!/bin/bash
# The start: the stand-in servers, then the app in Robolectric from the manifest's launcher; a user signs in
# with the stand-in's account (START_LOGIN=login:password, empty for none); saves start.png.
set -e
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 stubs/server.py --port "$port" & server=$!
trap 'kill $server' EXIT
export VKMP_STUB=https://127.0.0.1:$port
mvn -B -q test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dstart.png="$PWD/start.png" -Dstart.login="${START_LOGIN-+79990000001:secret1}"
echo "saved $PWD/start.png"
