# Test data, not part of the stand-in: runs the stand-in (stubs/server/standin.py) with billing
# (stubs/server/billing.py) set to PAID, for tests that reach the paid subscription screen:
#   python3 src/test/resources/standin/paid_billing.py [port] [mailbox]   (as standin.py's)
# Its routes replace billing's. The client paid plan 1 ten days ago, by a recurring payment that is
# still active:
#   paymentInfo          -> the plans, each from the end of the paid period
#   setClientPaymentType -> {"status": "ok"} for a known plan
#   getLastPayment       -> {"status": "ok", "data": {"last_payments": <date of the last payment>}}
#   deleteRecurring      -> {"status": "ok"}
# Every other action is billing's.

import datetime
import os
import sys

sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "..", "..", "stubs", "server"))

import billing
import standin

ACTIVE_PLAN = "1"


def last_payment():
    return datetime.date.today() - datetime.timedelta(days=10)


def handle_api_payment(req):
    p = billing.params(req)
    action = p.get("action")
    if action == "paymentInfo":
        paid_until = last_payment() + datetime.timedelta(days=billing.PLANS[ACTIVE_PLAN][1])
        return billing.reply({
            "status": "ok",
            "description": "Předplatné zaplaceno do %s." % paid_until.strftime(billing.DATE_FORMAT),
            "app": p.get("app") or "",
            "modul": p.get("modul") or "",
            "data": billing.plan_list(paid_until),
        })
    if action == "setClientPaymentType" and p.get("id_payment") in billing.PLANS:
        return billing.reply({"status": "ok", "description": "Tarif změněn na %s." % billing.PLANS[p["id_payment"]][2]})
    return billing.handle_api_payment(req)


def handle_invoice_details(req):
    p = billing.params(req)
    action = p.get("action")
    hwid = p.get("hwid") or ""
    if action == "getLastPayment":
        return billing.reply({"status": "ok", "description": "Poslední platba nalezena.", "hwid": hwid,
                              "data": {"last_payments": last_payment().strftime(billing.DATE_FORMAT)}})
    if action == "deleteRecurring":
        return billing.reply({"status": "ok", "description": "Opakovaná platba zrušena.", "hwid": hwid})
    return billing.handle_invoice_details(req)


ROUTES = {
    "api_payment.php": handle_api_payment,
    "invoiceDetails.php": handle_invoice_details,
}


def load_routes(stand_in_routes=standin.load_routes):
    routes = stand_in_routes()
    routes.update(ROUTES)
    return routes


if __name__ == "__main__":
    standin.load_routes = load_routes
    standin.main()
