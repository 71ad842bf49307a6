# Stands in for the time server's get-time.php (GetTimeRequest, a plain GET): answers this
# machine's current time as {"mtime": <milliseconds since 1970-01-01 UTC>}, the field getTimeParser
# reads into GetTimeEntity.

import json
import time

JSON = "application/json; charset=utf-8"


def handle_get_time(req):
    return 200, JSON, json.dumps({"mtime": int(time.time() * 1000)})


ROUTES = {"get-time.php": handle_get_time}
