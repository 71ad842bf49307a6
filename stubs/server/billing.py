# Stands in for the billing servers, which answer every client as one that has NOT paid:
#   api_payment.php at admin.vendor-one.example (query parameters, JSON replies)
#     action=paymentInfo           PostPaymentInfoRequest  -> the plans to choose from:
#         {"status": "ok", "description", "app", "modul", "data": {<plan id>: {"amount" (CZK),
#          "description", "days", "date_from", "date_to"}}}   (PaymentInfoResponse / PaymentInfo)
#     action=setClientPaymentType  PostPaymentUpdateRequest -> {"status": "error", "description"}:
#         no paid plan to change (the app shows its plan-change error)
#   invoiceDetails.php at licensing.vendor-a.example (form POSTs, JSON replies)
#     action=setClient             InvoiceDetailsPost -> stores the company details in memory under
#         the client's id: {"status": "ok", "description", "id_client": <the id sent, or a new one
#         when none, 0 or -1 was sent>}   (InvoiceDetailsResponse)
#     action=getLastPayment        PostLastPaymentRequest -> {"status": "error", "description",
#         "hwid"} and no "data": no payment was ever made (the app keeps showing "-")
#     action=deleteRecurring       PostDeleteRecurringRequest -> {"status": "error", "description",
#         "hwid"}: no recurring payment to cancel (the app shows nothing)
#     action=checkEET              PostEETValidated -> {"status": "ok", "description", "hwid"}, the
#         EET state sent kept in memory; "error" when statusEET is not a number
# Replies never carry "errors"/"message" (the app's parsers would read them as error replies).
# Unknown action -> 400. Nothing here touches the licence: isValid.php and addcdkey.php are the
# licence stand-in's (licence.py), and they refuse.

import datetime
import json
import urllib.parse

JSON = "application/json; charset=utf-8"
DATE_FORMAT = "%d.%m.%Y"

# The plans on offer: id -> (amount in CZK, days, description)
PLANS = {
    "1": ("199", 30, "Předplatné na 1 měsíc"),
    "2": ("549", 90, "Předplatné na 3 měsíce"),
    "3": ("1990", 365, "Předplatné na 1 rok"),
}


def params(req):
    """Query and form parameters of the request; the form also when sent without its content type."""
    p = dict(req.query or {})
    form = req.form
    if not form and req.method == "POST" and req.body:
        form = {k: v[0] for k, v in urllib.parse.parse_qs(
            req.body.decode("utf-8", "replace"), keep_blank_values=True).items()}
    p.update(form or {})
    return p


def reply(obj):
    return 200, JSON, json.dumps(obj)


def plan_list(start):
    """The plans, each with the period it pays for when paid on the date start."""
    data = {}
    for plan_id, (amount, days, description) in PLANS.items():
        data[plan_id] = {
            "amount": amount,
            "description": description,
            "days": str(days),
            "date_from": start.strftime(DATE_FORMAT),
            "date_to": (start + datetime.timedelta(days=days)).strftime(DATE_FORMAT),
        }
    return data


def unknown_action(req, p):
    return 400, "text/plain; charset=utf-8", "unknown action %r for %s%s\n" % (
        p.get("action"), req.host, req.path)


def payment_info(req, p):
    return reply({
        "status": "ok",
        "description": "Předplatné není zaplaceno, vyberte si tarif.",
        "app": p.get("app") or "",
        "modul": p.get("modul") or "",
        "data": plan_list(datetime.date.today()),
    })


def set_client_payment_type(req, p):
    plan_id = p.get("id_payment") or ""
    if plan_id not in PLANS:
        text = "Tarif %s neexistuje." % plan_id
    else:
        text = "Zařízení %s nemá zaplacené předplatné, tarif nelze změnit na %s." % (
            p.get("hwid") or "", PLANS[plan_id][2])
    return reply({"status": "error", "description": text})


def handle_api_payment(req):
    p = params(req)
    action = p.get("action")
    if action == "paymentInfo":
        return payment_info(req, p)
    if action == "setClientPaymentType":
        return set_client_payment_type(req, p)
    return unknown_action(req, p)


def set_client(req, p):
    clients = req.state.setdefault("billing_clients", {})
    try:
        client_id = int(p.get("id_client") or 0)
    except ValueError:
        client_id = 0
    if client_id <= 0:
        client_id = max(clients, default=0) + 1
    clients[client_id] = {key: p.get(key) or "" for key in
                          ("mail", "phone", "company", "street", "city", "zip", "ic", "dic")}
    return reply({"status": "ok", "description": "Fakturační údaje uloženy.", "id_client": client_id})


def get_last_payment(req, p):
    hwid = p.get("hwid") or ""
    return reply({"status": "error", "description": "Zařízení %s dosud nic nezaplatilo." % hwid, "hwid": hwid})


def delete_recurring(req, p):
    hwid = p.get("hwid") or ""
    return reply({"status": "error", "description": "Zařízení %s nemá opakovanou platbu." % hwid, "hwid": hwid})


def check_eet(req, p):
    hwid = p.get("hwid") or ""
    try:
        status_eet = int(p.get("statusEET") or "")
    except ValueError:
        return reply({"status": "error", "description": "Stav EET chybí nebo není číslo.", "hwid": hwid})
    req.state.setdefault("billing_eet", {})[hwid] = status_eet
    return reply({"status": "ok", "description": "Stav EET %d uložen." % status_eet, "hwid": hwid})


def handle_invoice_details(req):
    p = params(req)
    action = p.get("action")
    if action == "setClient":
        return set_client(req, p)
    if action == "getLastPayment":
        return get_last_payment(req, p)
    if action == "deleteRecurring":
        return delete_recurring(req, p)
    if action == "checkEET":
        return check_eet(req, p)
    return unknown_action(req, p)


ROUTES = {
    "api_payment.php": handle_api_payment,
    "invoiceDetails.php": handle_invoice_details,
}
