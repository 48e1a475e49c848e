#!/usr/bin/env bash
# Stand-in backend (not part of the app): compiles the JDK-only sources and starts the server on
# 127.0.0.1. Usage: stubs/backend/run.sh [port]   (none or 0 = a free port; the app's
# HttpConfig reads -Dralsaren.port / -Dralsaren.host)
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${TMPDIR:-/tmp}/ralsaren-standin-classes"
mkdir -p "$out"
javac --release 8 -d "$out" $(find "$here/src/main/java" -name '*.java')
exec java -cp "$out" com.ralsaren.standin.StandInServer "${1:-0}"
