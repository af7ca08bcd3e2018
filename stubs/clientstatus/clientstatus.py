#!/usr/bin/python3
"""Stand-in for HP's client status program, the program on a client machine
that the DevKit's ClientConnection asks, on TCP port 5226, for the printers
installed there ("Enumerate"; ClientEnumerator turns the answer into devices).

The client's installed printers are read, at each request, from a printers
file (default: printers.txt beside this file): one block of Key=Value lines
per printer (PrinterName, DriverName, PortName, PortNumber, PortType,
isDefault, isShared), blocks separated by blank lines, '#' starts a comment.
The answer to "Enumerate" is one packet per printer,
"Response:Enumerate\\n" followed by the printer's Key=Value lines, after
which the connection is closed. Other requests get no answer.

usage: clientstatus.py [printers-file] [port]    (serves 127.0.0.1 only)
"""
import os
import socketserver
import sys

REQUESTS = ("Enumerate",)


def read_printers(path):
    printers, lines = [], []
    with open(path, encoding="utf-8") as f:
        for line in f.read().splitlines() + [""]:
            line = line.strip()
            if line.startswith("#"):
                continue
            if line:
                lines.append(line)
            elif lines:
                printers.append(lines)
                lines = []
    return printers


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        # the request comes without a terminator: read while it is the start of one
        self.request.settimeout(5)
        request = b""
        try:
            while True:
                data = self.request.recv(1024)
                if not data:
                    break
                request += data
                text = request.decode("ascii", "replace").strip()
                if not any(r.startswith(text) and r != text for r in REQUESTS):
                    break
        except OSError:
            pass
        if request.decode("ascii", "replace").strip() == "Enumerate":
            answer = "".join("Response:Enumerate\n" + "".join(l + "\n" for l in p)
                             for p in read_printers(self.server.printers))
            self.request.sendall(answer.encode("utf-8"))


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == "__main__":
    here = os.path.dirname(os.path.abspath(__file__))
    printers = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(here, "printers.txt"))
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 5226
    with Server(("127.0.0.1", port), Handler) as server:
        server.printers = printers
        print("client status: serving %s on 127.0.0.1:%d" % (printers, port), flush=True)
        server.serve_forever()
