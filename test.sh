#!/bin/bash
# Builds the app and runs all its tests against the server stand-in, which it starts before and stops after.
# Extra arguments go to Maven (start.sh passes -Dtest=StartApp).
set -e
cd "$(dirname "$0")"
mkdir -p target
java stubs/backend/Server.java stubs/backend/users.tsv > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 120); do grep -q listening target/server.log && break; kill -0 $server || { cat target/server.log; exit 1; }; sleep 0.5; done
mvn -B "$@" test
