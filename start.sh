#!/usr/bin/env bash
# Starts the program as its users run it: the stand-in server (stubs/StubServer.java) on loopback,
# then MicroEmulator showing the MIDlet app.MyMidlet at 240x320, its HTTP sent to the stand-in
# through the JVM's proxy setting.   Usage: ./start.sh [port]   (no screen: xvfb-run -a ./start.sh)
set -e
cd "$(dirname "$0")"
port=${1:-8089}
mvn -q -DskipTests package dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/lib
java stubs/StubServer.java "$port" &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for i in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.1; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/lib/*:target/program-1.0.jar" \
    org.microemu.app.Main --resizableDevice 240 320 app.MyMidlet
