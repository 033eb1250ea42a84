#!/bin/bash
# Starts the app as a device would: the server stand-in, then the manifest's launcher activity under Robolectric.
# The window is written to target/screen.png and the texts on screen are printed.
cd "$(dirname "$0")" && exec bash test.sh -q -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
