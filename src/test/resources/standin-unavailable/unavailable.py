# Test data, not part of the stand-in: the time server out of service, for ClientTest's check of a
# reply with an unexpected status code. Loaded only when the stand-in is started with
# STANDIN_EXTRA_MODULES naming this folder; its route then replaces timeserver's:
#   get-time.php -> 503 with a plain-text note naming the address asked for.


def handle_get_time(req):
    return 503, "text/plain; charset=utf-8", "%s%s is out of service\n" % (req.host, req.path)


ROUTES = {"get-time.php": handle_get_time}
