# Stands in for the customer cloud's web service (webservice.php at customer-cloud.example/cloud/cm/),
# which the app's CustomersGetRequest (GET service=getCustomers), CustomerGetRequest (GET
# service=getCustomer&id=...) and CreateOrUpdateCustomersRequest (POST service=addCustomer with the
# customer as JSON in the "json" field) call with the login and password from the settings.
# It keeps the customers it is sent, with their addresses and phones, in memory (req.state), one
# store per login; the first call of a login sets its password, later calls must repeat it.
# Replies are JSON in the shapes the app's parsers read: getCustomers -> {"customers": [{"id",
# "jmeno", "prijmeni", "email"}]}, getCustomer -> the customer with "adresy" and "telefony",
# addCustomer -> {"id": <id in the cloud>}; a refusal -> {"message": "..."}.

import json
import urllib.parse

JSON = "application/json; charset=utf-8"

# Keys of a customer as CreateOrUpdateCustomersRequest sends them (it spells the birth date
# "datum_narozani"; getCustomer answers it as "datum_narozeni").
CUSTOMER_KEYS = ["jmeno", "prijmeni", "email", "ic", "dic", "foto", "datum_add", "datum_upd",
                 "poznamka", "debet_ano", "max_debet", "cislo_op_pasu", "trvale_bydliste",
                 "narodnost", "prislusnost", "spz_auta", "misto_narozeni"]
REPLY_KEYS = ["jmeno", "prijmeni", "email", "datum_narozeni", "ic", "dic", "kredit", "id_skupina", "foto",
              "poznamka", "cislo_op_pasu", "trvale_bydliste", "narodnost", "prislusnost", "spz_auta",
              "misto_narozeni"]
ADDRESS_KEYS = ["ulice", "co", "cp", "obec", "cast_obce", "psc", "hlavni"]
PHONE_KEYS = ["telefon", "hlavni"]


def _reply(obj, status=200):
    return status, JSON, json.dumps(obj)


def _refuse(text, status=200):
    return _reply({"message": text}, status)


def _value(v):
    # the app sends a missing value as the text "null"
    if v is None or v == "null":
        return None
    return str(v)


def _params(req):
    params = dict(req.query or {})
    form = req.form
    if not form and req.method == "POST" and req.body:
        form = {k: v[0] for k, v in urllib.parse.parse_qs(
            req.body.decode("utf-8", "replace"), keep_blank_values=True).items()}
    params.update(form or {})
    return params


def _store(req, params):
    """The store of the request's login, or a refusal reply."""
    login = params.get("login") or ""
    password = params.get("password") or ""
    if not login:
        return None, _refuse("Chybí přihlašovací jméno.")
    stores = req.state.setdefault("customers", {})
    store = stores.get(login)
    if store is None:
        store = {"password": password, "next_id": 1, "customers": {}}
        stores[login] = store
    elif store["password"] != password:
        return None, _refuse("Neplatné přihlašovací údaje.")
    return store, None


def get_customers(req, params, store):
    customers = []
    for cid in sorted(store["customers"]):
        c = store["customers"][cid]
        customers.append({"id": cid, "jmeno": c["jmeno"] or "", "prijmeni": c["prijmeni"] or "",
                          "email": c["email"] or ""})
    return _reply({"customers": customers})


def get_customer(req, params, store):
    try:
        cid = int(params.get("id") or "")
    except ValueError:
        return _refuse("Neplatné id zákazníka.")
    c = store["customers"].get(cid)
    if c is None:
        return _refuse("Zákazník nenalezen.")
    # the keys GetCustomerResponse reads; credit and group are never sent by the app, so unknown
    out = {k: c.get(k) for k in REPLY_KEYS}
    out["adresy"] = [dict(a, zakaznik_id=str(cid)) for a in c["adresy"]]
    out["telefony"] = [dict(t, zakaznik_id=str(cid)) for t in c["telefony"]]
    return _reply(out)


def add_customer(req, params, store):
    try:
        data = json.loads(params.get("json") or "")
    except ValueError:
        return _refuse("Neplatná data zákazníka.")
    if not isinstance(data, dict):
        return _refuse("Neplatná data zákazníka.")
    try:
        cid = int(data.get("id") or 0)
    except ValueError:
        cid = 0
    if cid not in store["customers"]:
        cid = store["next_id"]
        store["next_id"] += 1
    customer = {k: _value(data.get(k)) for k in CUSTOMER_KEYS}
    customer["datum_narozeni"] = _value(data.get("datum_narozani"))
    customer["adresy"] = [{k: _value(a.get(k)) for k in ADDRESS_KEYS}
                          for a in (data.get("adresy") or []) if isinstance(a, dict)]
    customer["telefony"] = [{k: _value(t.get(k)) for k in PHONE_KEYS}
                            for t in (data.get("telefony") or []) if isinstance(t, dict)]
    store["customers"][cid] = customer
    return _reply({"id": cid})


SERVICES = {"getCustomers": get_customers, "getCustomer": get_customer, "addCustomer": add_customer}


def handle_webservice(req):
    params = _params(req)
    service = SERVICES.get(params.get("service") or "")
    if service is None:
        return _refuse("Neznámá služba.", 400)
    store, refusal = _store(req, params)
    if refusal:
        return refusal
    return service(req, params, store)


ROUTES = {"cm/webservice.php": handle_webservice}
