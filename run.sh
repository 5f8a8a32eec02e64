#!/usr/bin/env bash
# Starts the parse service stand-in (stubs/ParseService.java) on this machine, runs the app under
# Robolectric on the given share text (src/test/java/.../ParseLauncher.java), then stops the stand-in.
# Usage: ./run.sh "<share text>" [--download]
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-18080}
java stubs/ParseService.java "$port" stubs/posts &
stub=$!
trap 'kill $stub' EXIT
for _ in $(seq 100); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    sleep 0.2
done
download=false
[ "${2:-}" = --download ] && download=true
mvn -B -q test -Dtest=ParseLauncher -Ddouyin.api.url="http://127.0.0.1:$port/api/douyin" \
    -Dshare.text="$1" -Ddownload="$download"
