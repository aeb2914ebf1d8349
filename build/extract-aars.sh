#!/usr/bin/env bash
# Unpacks each AAR of target/aars into target/aar/NAME and its classes (classes.jar, libs/*.jar)
# into target/classes, so that the libraries jar carries them and the app reads res/ from here.
set -e
target="$1"
rm -rf "$target/aar"; mkdir -p "$target/aar" "$target/classes"
# AARs built on the old support library (their classes name android.support.*, and they hold no androidx
# classes of their own) are jetified first.
old=""
for f in "$target"/aars/*.aar; do
  unzip -p "$f" classes.jar > "$target/probe.jar" 2>/dev/null || continue
  unzip -l "$target/probe.jar" | grep -q ' androidx/' && continue
  unzip -p "$target/probe.jar" | grep -aq 'android/support/' && old="$old $f"
done
rm -f "$target/probe.jar"
[ -z "$old" ] || java -cp "$2" "$(dirname "$0")/Jetify.java" $old
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar)
  mkdir -p "$target/aar/$name"
  (cd "$target/aar/$name" && jar xf "$f")
  for j in "$target/aar/$name/classes.jar" "$target/aar/$name"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
  done
done
rm -rf "$target/classes/META-INF/"*.SF "$target/classes/META-INF/"*.RSA "$target/classes/META-INF/"*.DSA
exit 0
