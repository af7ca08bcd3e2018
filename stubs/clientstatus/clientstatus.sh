#!/bin/bash
# Starts and stops the stand-in for HP's client status program
# (clientstatus.py: answers "Enumerate" on TCP 127.0.0.1:5226 with the
# printers of a printers file, default printers.txt beside it).
#
# usage: clientstatus.sh start [printers-file] | stop
#   CLIENTSTATUS_PORT  the port (default 5226)
#   pid and log files are kept in ${TMPDIR:-/tmp}/clientstatus/<port>.pid|.log
# Both commands are idempotent: a port already served is left as it is.

here=$(cd "$(dirname "$0")" && pwd)
port=${CLIENTSTATUS_PORT:-5226}
run=${TMPDIR:-/tmp}/clientstatus
pidfile=$run/$port.pid
py=/usr/bin/python3
[ -x "$py" ] || py=python3

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
running() { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }

case "$1" in
start)
    if running; then
        echo "client status: 127.0.0.1:$port already served (pid $(cat "$pidfile"))"
        exit 0
    fi
    printers=$(readlink -f "${2:-$here/printers.txt}")
    [ -r "$printers" ] || { echo "client status: cannot read $printers" >&2; exit 1; }
    mkdir -p "$run"
    nohup "$py" "$here/clientstatus.py" "$printers" "$port" </dev/null >"$run/$port.log" 2>&1 &
    echo $! >"$pidfile"
    for i in $(seq 50); do listening && break; sleep 0.1; done
    if listening && running; then
        echo "client status: serving $printers on 127.0.0.1:$port"
    else
        echo "client status: 127.0.0.1:$port did not start, see $run/$port.log" >&2
        rm -f "$pidfile"
        exit 1
    fi
    ;;
stop)
    if running; then
        pid=$(cat "$pidfile")
        kill "$pid"
        for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        echo "client status: stopped 127.0.0.1:$port"
    fi
    rm -f "$pidfile"
    ;;
*)
    echo "usage: $0 start [printers-file] | stop   (port: CLIENTSTATUS_PORT, default 5226)" >&2
    exit 2
    ;;
esac
