#!/usr/bin/env bash
# Starts the stand-in content server (stubs/server) on loopback, then the app in Robolectric from its launcher
# intent; the screen it reaches goes to target/app-start.png and its texts to target/app-start.txt.
set -eu
cd "$(dirname "$0")"
port=${PORT:-8091}
mkdir -p target
java stubs/server/ContentServer.java "$port" stubs/server/data > target/content-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until grep -q "content server on" target/content-server.log; do
    kill -0 $server 2>/dev/null || { cat target/content-server.log; exit 1; }
    sleep 0.5
done
mvn -B -q test -Dtest=AppStart ${MVN_ARGS:-} -Dcontent.server="http://127.0.0.1:$port/"
