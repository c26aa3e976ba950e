#!/usr/bin/env bash
# Starts the app under Robolectric as its host (with the stand-in server), reading commands from
# standard input: ./run.sh (./run.sh portal: as the customer-portal app) — or only the stand-in
# server: ./run.sh server
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile < /dev/null >&2
mvn -q -B -ntp dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt < /dev/null >&2
cp="target/test-classes:target/classes:$(cat target/test-cp.txt)"
if [ "${1:-}" = server ]; then
  exec java -cp "$cp" standin.StandInServer "${@:2}"
fi
shell=AppShell
if [ "${1:-}" = portal ]; then shell='AppShell$Portal'; fi
exec java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$HOME/.m2/repository" \
  -cp "$cp" org.junit.runner.JUnitCore "com.fenviza.DoctorOnCallandVideo.$shell"
