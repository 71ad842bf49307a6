# Stands in for the mail relay's sendmail.php (PostEmailRequest: form POST of from, from_name, to,
# subject and body, the body being HTML). It delivers each mail it gets as one .eml file (headers
# and the HTML body, RFC 5322) into the mailbox folder given to standin.py, and answers in JSON as
# EmailParser reads it into EmailEntity:
#   delivered          -> {"ok": true, "ok_message": "E-mail byl doručen: <to>", "file": <file name>}
#   no recipient ("to") -> {"ok": false, "errors": {"to": "Chybí adresa příjemce."}}  (an error reply)

import email.message
import email.policy
import email.utils
import json
import os
import time

JSON = "application/json; charset=utf-8"


def _reply(obj):
    return 200, JSON, json.dumps(obj)


def handle_sendmail(req):
    p = dict(req.query or {})
    p.update(req.form or {})
    to = (p.get("to") or "").strip()
    if not to:
        return _reply({"ok": False, "errors": {"to": "Chybí adresa příjemce."}})

    msg = email.message.EmailMessage(policy=email.policy.SMTP)
    msg["From"] = email.utils.formataddr((p.get("from_name") or "", p.get("from") or ""))
    msg["To"] = to
    msg["Subject"] = p.get("subject") or ""
    msg["Date"] = email.utils.formatdate(localtime=True)
    msg["Message-ID"] = email.utils.make_msgid(domain="fireposlite.standin")
    msg.set_content(p.get("body") or "", subtype="html")

    seq = req.state.get("mail_seq", 0) + 1
    req.state["mail_seq"] = seq
    name = "%s-%d-%04d.eml" % (time.strftime("%Y%m%d-%H%M%S"), os.getpid(), seq)
    os.makedirs(req.mailbox, exist_ok=True)
    with open(os.path.join(req.mailbox, name), "xb") as f:
        f.write(msg.as_bytes())
    return _reply({"ok": True, "ok_message": "E-mail byl doručen: %s" % to, "file": name})


ROUTES = {"sendmail.php": handle_sendmail}
