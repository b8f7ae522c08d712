#!/bin/sh
# Stand-in for the licence manager's status script: "lmstat.sh <licence manager folder>" exits
# with 0 while the placeholder daemon that startd.sh started runs, else with 1.
pid=$(cat "$1/log/lmgrd.pid" 2>/dev/null) && kill -0 "$pid" 2>/dev/null && {
  echo "placeholder licence daemon running: process $pid"
  exit 0
}
echo "placeholder licence daemon not running"
exit 1
