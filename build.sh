#!/usr/bin/env bash
# Fetches and unpacks the support library AARs (Maven puts no AAR on a class path), then runs
# Maven with the given arguments, e.g. `bash build.sh test`.
set -e
cd "$(dirname "$0")"
mvn -B -q dependency:copy@copy-aars
for f in target/aar/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  [ -f "$d/classes.jar" ] || (mkdir -p "$d" && cd "$d" && jar xf "../$(basename "$f")")
done
exec mvn -B "$@"
