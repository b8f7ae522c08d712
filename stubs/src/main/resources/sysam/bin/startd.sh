#!/bin/sh
# Stand-in for the licence manager's start script: "startd.sh <licence manager folder>" starts a
# placeholder process in place of the licence daemon (it serves no licence) and records its
# process id in <folder>/log/lmgrd.pid.
home=$1
mkdir -p "$home/log" || exit 1
sleep 86400 </dev/null >/dev/null 2>&1 &
echo $! >"$home/log/lmgrd.pid"
echo "placeholder licence daemon started: process $!" >>"$home/log/lmgrd.log"
