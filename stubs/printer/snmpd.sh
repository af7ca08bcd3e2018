#!/bin/sh
# snmpd.sh start|stop - runs the stand-in for a network printer's SNMP agent.
#
# Starts Debian's net-snmp agent (package snmpd) with snmpd.conf beside this
# script and no other configuration, answering on udp 127.0.0.1:161 (binding
# port 161 needs root). The pid file, log and persistent files go to a fresh
# temporary directory, so the SNMPv3 user is created anew at each start and
# values set with snmpset last only until the agent stops.
# "start" first stops an agent this script started before.
#
# Environment: PRINTER_SNMPD_DIR (default /tmp/printer-snmpd), the run directory.

DIR=${PRINTER_SNMPD_DIR:-/tmp/printer-snmpd}
CONF=$(cd "$(dirname "$0")" && pwd)/snmpd.conf
# the host's own interface and device tables are switched off; the config
# serves a printer's instead
MODULES=-ifTable,ifXTable,interfaces,hr_device,hrh_storage,hrh_filesys

stop() {
  if [ -f "$DIR/snmpd.pid" ]; then
    PID=$(cat "$DIR/snmpd.pid")
    if [ -n "$PID" ] && kill "$PID" 2>/dev/null; then
      i=0
      while kill -0 "$PID" 2>/dev/null && [ $i -lt 50 ]; do
        sleep 0.1; i=$((i + 1))
      done
      echo "printer snmpd stopped (pid $PID)"
    fi
    rm -f "$DIR/snmpd.pid"
  fi
}

start() {
  stop
  rm -rf "$DIR"
  mkdir -p "$DIR" || exit 1
  snmpd -C -c "$CONF" -I "$MODULES" -M "$DIR" -m "" \
    -p "$DIR/snmpd.pid" -Lf "$DIR/snmpd.log" \
    --persistentDir="$DIR" || {
    echo "printer snmpd did not start, see $DIR/snmpd.log (is udp 127.0.0.1:161 taken," \
      "e.g. by Debian's own snmpd service?)" >&2
    exit 1
  }
  i=0
  while [ ! -s "$DIR/snmpd.pid" ] && [ $i -lt 50 ]; do
    sleep 0.1; i=$((i + 1))
  done
  if [ -s "$DIR/snmpd.pid" ] && kill -0 "$(cat "$DIR/snmpd.pid")" 2>/dev/null; then
    echo "printer snmpd started on udp 127.0.0.1:161 (pid $(cat "$DIR/snmpd.pid"), log $DIR/snmpd.log)"
  else
    echo "printer snmpd did not start, see $DIR/snmpd.log" >&2
    exit 1
  fi
}

case "$1" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
