#!/usr/bin/env bash
# Starts the app: the content server from stubs/server (python3 -m http.server on 127.0.0.1:8080,
# unless one is already listening there) and OnboardingActivity under Robolectric (launcher/AppLauncher).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
