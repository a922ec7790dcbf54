#!/usr/bin/env bash
# Start the backend replacement (stubs/backend), then the app (its Application and launcher activity) on Robolectric, and drive it with commands read from
# standard input, typed or piped (src/test/java/com/zalnelix/AppShell.kt):
#   tools/launch-app.sh     then type: screen, tree, tap TEXT, tap #N, tick TEXT, hold TEXT [MS], pull TEXT, type TEXT, back, scroll TEXT, wait MS,
#                           grant PERM..., pick FILE..., shot FILE.png, open URL, camera FILE.png, quit
#   printf 'screen\ntap Click me\nscreen\nshot app.png\nquit\n' | tools/launch-app.sh
# Arguments go to Maven (e.g. -o, -Dmaven.repo.local=...). LAUNCH_BUILD=0 skips the Maven build.
# Standard output is the app's alone: Maven's output goes to standard error.
set -euo pipefail
cwd=$PWD
cd "$(dirname "$0")/.."
if [ "${LAUNCH_BUILD:-1}" != 0 ]; then
  # </dev/null: Maven must not take the commands; process-test-classes writes target/test-classpath.txt
  mvn -q -B process-test-classes "$@" </dev/null >&2
fi
# --add-opens as surefire's argLine: Robolectric moves a FileDescriptor's fd when a stream closes;
# -XX:-BytecodeVerificationRemote as there too: the WeChat SDK jar's classes (Java 7 class files) lack the stack-map frames the verifier asks for
exec java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Dlaunch.cwd="$cwd" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.zalnelix.AppShellKt
