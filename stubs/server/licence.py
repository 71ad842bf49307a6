# Stands in for the licence server: isValid.php (licence check, LicenceRequest), addlicence.php
# (registration of an installation, RegistrationPost) and addcdkey.php (CD key / promo code,
# CdkeyRequest), all form POSTs answered in JSON.
# It ALWAYS refuses, in the form the app reads as a refusal (not as an error reply, so no
# "errors"/"message" keys): it makes no licence key and never answers a licence as valid.
#   isValid.php    -> {"response": "INVALID", "response_text": <why>, "app": <type>, "date_check": <today>}
#                     (LicenceResponse.licenceIsOk() is true only for response "OK")
#   addlicence.php -> {"result": false, "msg": <why>}   (RegistrationLicenceResponse: false = refused, msg shown)
#   addcdkey.php   -> {"result": false, "pocet_dnu": 0, "cdkey": <the code sent>}   (CDKeyEntity: false = refused)

import datetime
import json

JSON = "application/json; charset=utf-8"


def _params(req):
    params = dict(req.query or {})
    params.update(req.form or {})
    return params


def _reply(obj):
    return 200, JSON, json.dumps(obj)


def handle_is_valid(req):
    p = _params(req)
    licence = (p.get("licence") or "").strip()
    hwid = (p.get("hwid") or "").strip()
    if not licence:
        text = "Licenční klíč chybí."
    elif not hwid:
        text = "Licenční klíč %s nelze ověřit: chybí identifikace zařízení." % licence
    else:
        text = "Licenční klíč %s není platný pro zařízení %s." % (licence, hwid)
    return _reply({
        "response": "INVALID",
        "response_text": text,
        "app": p.get("type") or "",
        "date_check": datetime.date.today().isoformat(),
    })


def handle_add_licence(req):
    p = _params(req)
    email = (p.get("email") or "").strip()
    if not email:
        text = "Registrace nebyla přijata: chybí e-mail."
    else:
        text = "Registrace pro %s nebyla přijata: licenční server nové instalace neregistruje." % email
    return _reply({"result": False, "msg": text})


def handle_add_cdkey(req):
    p = _params(req)
    return _reply({"result": False, "pocet_dnu": 0, "cdkey": p.get("cdkey") or ""})


ROUTES = {
    "isValid.php": handle_is_valid,
    "addlicence.php": handle_add_licence,
    "addcdkey.php": handle_add_cdkey,
}
