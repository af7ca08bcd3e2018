#!/bin/bash
# Stand-in for a network printer's embedded web server, the pages the DevKit's
# proxy classes (HttpRequest, Proxy, UtilityProxy, DynXMLAttribute) read from a
# printer: /hp/device/this.LCDispatcher, /hp/device/alerts.xml,
# /hp/device/static.xml and the pages a DynXMLAttribute URL map names.
# It serves the static pages of a document root (default stubs/printer/www)
# with python3's http.server on 127.0.0.1, one server per port:
#   8080  the EIO port the device definition's HTTPStreams names
#   8088  the simulator port UtilityProxy probes when the first port fails
#   80    the port Proxy falls back to for an EXBOX device
# Answers HEAD and GET as HTTP/1.0 with Content-Length, and closes.
#
# usage: web.sh start [docroot] | stop
#   WEB_PORTS  the ports to start or stop (default "8080 8088 80")
#   pid and log files are kept in ${TMPDIR:-/tmp}/printer-web/<port>.pid|.log
# Both commands are idempotent: a port already served is left as it is.

here=$(cd "$(dirname "$0")" && pwd)
ports=${WEB_PORTS:-8080 8088 80}
run=${TMPDIR:-/tmp}/printer-web
py=/usr/bin/python3
[ -x "$py" ] || py=python3

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
running() { [ -f "$run/$1.pid" ] && kill -0 "$(cat "$run/$1.pid")" 2>/dev/null; }

rc=0
case "$1" in
start)
    root=$(cd "${2:-$here/www}" && pwd) || exit 1
    mkdir -p "$run"
    for port in $ports; do
        if running "$port"; then
            echo "printer web: 127.0.0.1:$port already served (pid $(cat "$run/$port.pid"))"
            continue
        fi
        nohup "$py" -m http.server --bind 127.0.0.1 --directory "$root" "$port" \
            </dev/null >"$run/$port.log" 2>&1 &
        echo $! >"$run/$port.pid"
        for i in $(seq 50); do listening "$port" && break; sleep 0.1; done
        if listening "$port" && running "$port"; then
            echo "printer web: serving $root on 127.0.0.1:$port"
        else
            echo "printer web: 127.0.0.1:$port did not start, see $run/$port.log" >&2
            rm -f "$run/$port.pid"
            rc=1
        fi
    done
    ;;
stop)
    for port in $ports; do
        if running "$port"; then
            pid=$(cat "$run/$port.pid")
            kill "$pid"
            for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
            echo "printer web: stopped 127.0.0.1:$port"
        fi
        rm -f "$run/$port.pid"
    done
    ;;
*)
    echo "usage: $0 start [docroot] | stop   (ports: WEB_PORTS, default \"8080 8088 80\")" >&2
    rc=2
    ;;
esac
exit $rc
