#!/bin/bash
# Builds the native stand-ins the DevKit loads with System.loadLibrary:
# libPMLJNI.so (HP's PML driver, PMLJNI.c) and libd4Channel.so (HP's Dot4
# channel library, d4Channel.c), into stubs/native/lib/.  Run java with
# -Djava.library.path=<this folder>/lib to load them.
# JAVA_HOME is taken from javac on the PATH when it is not set.
set -e
here=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$here/lib"
for lib in PMLJNI d4Channel; do
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$here/lib/lib$lib.so" "$here/$lib.c" -lpthread
done
echo "native stand-ins built in $here/lib"
