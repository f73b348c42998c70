# Stand-in for the city's incident feed server: serves a given Atom feed file at
# GET /scripts/911incidents.cfm on 127.0.0.1, re-reading the file on each request.
# Usage: python3 stubs/feed/serve.py [feed-file] [port]  (defaults: sample-feed.xml beside this script, 8911)
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FEED_PATH = "/scripts/911incidents.cfm"
feed_file = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "sample-feed.xml")
port = int(sys.argv[2]) if len(sys.argv) > 2 else 8911


class FeedHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?", 1)[0] != FEED_PATH:
            self.send_error(404)
            return
        with open(feed_file, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/atom+xml")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("Serving %s at http://127.0.0.1:%d%s" % (feed_file, port, FEED_PATH), flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), FeedHandler).serve_forever()
