#!/usr/bin/env python3
# Stand-in for all of the app's servers (licence server, mail relay, time server, customer cloud,
# billing, EET), for use on this machine only. The app reaches it when the JVM system property
# fireposlite.server is set (e.g. -Dfireposlite.server=http://127.0.0.1:8765): core.client.APICallTask
# then sends each request to <fireposlite.server>/<original host[:port]><original path>[?query].
#
# Usage: python3 stubs/server/standin.py [port] [mailbox]
#   port     default 8765 (0 picks a free port); prints "listening on PORT" once ready
#   mailbox  folder the mail relay delivers into, default /tmp/fireposlite-mailbox
# Stops cleanly on SIGTERM or SIGINT, or when the process that started it is gone.
#
# Routing: each module of this folder (licence, mail, timeserver, customers, eet, billing; one that
# does not exist is skipped) defines ROUTES = {"suffix/of/path.php": handler}. The handler of the
# longest key the original path ends with (at a "/" boundary) answers; no key -> 404.
# A handler is handler(req) -> (status, content_type, body str|bytes); req has method, host, path,
# query, form, body, headers, state (a dict shared for the life of the server) and mailbox.

import importlib
import os
import signal
import sys
import threading
import traceback
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MODULES = ["licence", "mail", "timeserver", "customers", "eet", "billing"]
DEFAULT_PORT = 8765
DEFAULT_MAILBOX = "/tmp/fireposlite-mailbox"


class Req:
    def __init__(self, method, host, path, query, form, body, headers, state, mailbox):
        self.method = method
        self.host = host
        self.path = path
        self.query = query
        self.form = form
        self.body = body
        self.headers = headers
        self.state = state
        self.mailbox = mailbox


def load_routes():
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    routes = {}
    for name in MODULES:
        try:
            module = importlib.import_module(name)
        except ModuleNotFoundError as e:
            if e.name == name:
                continue
            raise
        routes.update(getattr(module, "ROUTES", {}))
    return routes


def find_handler(routes, path):
    best = None
    for key, handler in routes.items():
        k = key.lstrip("/")
        if path == "/" + k or path.endswith("/" + k):
            if best is None or len(k) > len(best[0]):
                best = (k, handler)
    return best[1] if best else None


def first_values(qs):
    return {k: v[0] for k, v in urllib.parse.parse_qs(qs, keep_blank_values=True).items()}


class Server(ThreadingHTTPServer):
    daemon_threads = True
    stopping = False

    def service_actions(self):
        # Also stop when the process that started this one is gone (e.g. SIGTERM reached only a
        # wrapper such as a pyenv shim, which leaves this process orphaned).
        if os.getppid() != self.parent_pid and not self.stopping:
            self.stopping = True
            threading.Thread(target=self.shutdown).start()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        split = urllib.parse.urlsplit(self.path)
        # "/<host[:port]>/<path>" -> host, "/<path>"
        parts = split.path.lstrip("/").split("/", 1)
        host = parts[0]
        path = "/" + (parts[1] if len(parts) > 1 else "")
        content_type = (self.headers.get("Content-Type") or "").lower()
        form = {}
        if content_type.startswith("application/x-www-form-urlencoded"):
            form = first_values(body.decode("utf-8", "replace"))
        req = Req(self.command, host, path, first_values(split.query), form, body,
                  dict(self.headers.items()), self.server.state, self.server.mailbox)
        handler = find_handler(self.server.routes, path)
        if handler is None:
            status, ctype, out = 404, "text/plain; charset=utf-8", "no stand-in for %s%s\n" % (host, path)
        else:
            try:
                # handlers run one at a time, so they share req.state without locks of their own
                with self.server.lock:
                    status, ctype, out = handler(req)
            except Exception:
                traceback.print_exc()
                status, ctype, out = 500, "text/plain; charset=utf-8", "stand-in error\n"
        if isinstance(out, str):
            out = out.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(out)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else DEFAULT_PORT
    mailbox = sys.argv[2] if len(sys.argv) > 2 else DEFAULT_MAILBOX
    os.makedirs(mailbox, exist_ok=True)
    server = Server(("127.0.0.1", port), Handler)
    server.parent_pid = os.getppid()
    server.routes = load_routes()
    server.state = {}
    server.mailbox = mailbox
    server.lock = threading.Lock()

    def stop(signum, frame):
        threading.Thread(target=server.shutdown).start()

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
