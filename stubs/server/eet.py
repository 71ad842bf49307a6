# Stands in for the Czech tax authority's EET server (the SOAP service EETServiceSOAP/v3 at
# prod.eet.cz and its presentation twin pg.eet.cz), which PostEET, RePostEET and PostValidateEE
# post the signed envelopes of core.utils.EET to.
# It does that server's work on each message: reads the SOAP envelope, checks the Trzba's header
# (Hlavicka), sale data (Data) and security codes (KontrolniKody) against the EET schema v3 rules,
# and checks that the BKP is the SHA-1 of the Base64-decoded PKP (40 hex digits in five groups of
# eight). It answers an Odpoved in the shape EETParser reads (prefixes soapenv and eet):
#   - a valid message: Hlavicka (uuid_zpravy, bkp, dat_prij) and Potvrzeni with a FIK made from the
#     message (the SHA-256 of uuid_zpravy + bkp, written as xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx-xx);
#   - a valid message in validation mode (Hlavicka overeni="true"): Chyba kod="0" with the text the
#     real server gives for it, "Datovou zpravu evidovane trzby v overovacim modu se podarilo
#     zpracovat" (nothing is registered);
#   - a failed check: Hlavicka (uuid_zpravy and bkp when readable, dat_odmit) and Chyba with the
#     error's kod and text (3 schema, 5 BKP, 6 DIC).
# It does not check the XML signature or the certificate.

import base64
import binascii
import datetime
import hashlib
import re
import xml.etree.ElementTree as ET
from xml.sax.saxutils import escape, quoteattr

NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/"
NS_EET = "http://fs.mfcr.cz/eet/schema/v3"
XML = "text/xml; charset=utf-8"

VALIDATED = "Datovou zpravu evidovane trzby v overovacim modu se podarilo zpracovat"
SCHEMA_ERROR = (3, "XML zprava nevyhovela kontrole XML schematu")
BKP_ERROR = (5, "Neplatny kontrolni bezpecnostni kod poplatnika (BKP)")
DIC_ERROR = (6, "DIC poplatnika ma chybnou strukturu")

DATE = r"\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d(Z|[+\-]\d\d:\d\d)"
AMOUNT = r"((0|-?[1-9]\d{0,7})\.\d\d|-0\.(\d[1-9]|[1-9]\d))"
BOOLEAN = r"true|false|1|0"
UUID = r"[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[1-5][0-9a-fA-F]{3}-[89abAB][0-9a-fA-F]{3}-[0-9a-fA-F]{12}"
BKP = r"[0-9a-fA-F]{8}(-[0-9a-fA-F]{8}){4}"

# (attribute, pattern, required)
HLAVICKA = [("uuid_zpravy", UUID, True), ("dat_odesl", DATE, True), ("prvni_zaslani", BOOLEAN, True),
            ("overeni", BOOLEAN, False)]
DATA = [("dic_popl", r".+", True), ("dic_poverujiciho", r"CZ[0-9]{8,10}", False),
        ("id_provoz", r"[1-9][0-9]{0,5}", True), ("id_pokl", r"[0-9a-zA-Z\.,:;/#\-_ ]{1,20}", True),
        ("porad_cis", r"[0-9a-zA-Z\.,:;/#\-_ ]{1,25}", True), ("dat_trzby", DATE, True),
        ("celk_trzba", AMOUNT, True), ("rezim", r"0|1", True)] + \
       [(name, AMOUNT, False) for name in ("zakl_nepodl_dph", "zakl_dan1", "dan1", "zakl_dan2", "dan2",
                                           "zakl_dan3", "dan3", "cest_sluz", "pouzit_zboz1", "pouzit_zboz2",
                                           "pouzit_zboz3", "urceno_cerp_zuct", "cerp_zuct")]


class Rejected(Exception):
    def __init__(self, error):
        Exception.__init__(self, error[1])
        self.error = error


def _check(element, rules):
    if element is None:
        raise Rejected(SCHEMA_ERROR)
    for name, pattern, required in rules:
        value = element.get(name)
        if value is None:
            if required:
                raise Rejected(SCHEMA_ERROR)
        elif not re.fullmatch(pattern, value):
            raise Rejected(SCHEMA_ERROR)


def bkp_of(pkp):
    """The BKP of a PKP: SHA-1 of its bytes, 40 upper-case hex digits in five groups of eight."""
    digest = hashlib.sha1(base64.b64decode(pkp, validate=True)).hexdigest().upper()
    return "-".join(digest[i:i + 8] for i in range(0, 40, 8))


def fik_of(uuid, bkp):
    digest = hashlib.sha256((uuid + bkp).encode("utf-8")).hexdigest()
    return "%s-%s-%s-%s-%s-%s" % (digest[0:8], digest[8:12], digest[12:16], digest[16:20], digest[20:32],
                                  digest[32:34])


def _now():
    return datetime.datetime.now().astimezone().isoformat(timespec="seconds")


def _odpoved(hlavicka, content):
    attributes = "".join(" %s=%s" % (name, quoteattr(value)) for name, value in hlavicka if value is not None)
    return ('<?xml version="1.0" encoding="UTF-8"?>'
            '<soapenv:Envelope xmlns:soapenv="%s"><soapenv:Body>'
            '<eet:Odpoved xmlns:eet="%s"><eet:Hlavicka%s/>%s</eet:Odpoved>'
            '</soapenv:Body></soapenv:Envelope>') % (NS_SOAP, NS_EET, attributes, content)


def handle_trzba(req):
    uuid = bkp = None
    try:
        try:
            envelope = ET.fromstring(req.body)
        except ET.ParseError:
            raise Rejected(SCHEMA_ERROR)
        trzba = envelope.find("{%s}Body/{%s}Trzba" % (NS_SOAP, NS_EET))
        if envelope.tag != "{%s}Envelope" % NS_SOAP or trzba is None:
            raise Rejected(SCHEMA_ERROR)
        hlavicka = trzba.find("{%s}Hlavicka" % NS_EET)
        data = trzba.find("{%s}Data" % NS_EET)
        pkp = trzba.find("{%s}KontrolniKody/{%s}pkp" % (NS_EET, NS_EET))
        bkp_element = trzba.find("{%s}KontrolniKody/{%s}bkp" % (NS_EET, NS_EET))
        if hlavicka is not None:
            uuid = hlavicka.get("uuid_zpravy")
        if bkp_element is not None:
            bkp = (bkp_element.text or "").strip()
        _check(hlavicka, HLAVICKA)
        _check(data, DATA)
        if not re.fullmatch(r"CZ[0-9]{8,10}", data.get("dic_popl")):
            raise Rejected(DIC_ERROR)
        if pkp is None or bkp_element is None or not re.fullmatch(BKP, bkp):
            raise Rejected(SCHEMA_ERROR)
        try:
            expected = bkp_of((pkp.text or "").strip())
        except (binascii.Error, ValueError):
            raise Rejected(SCHEMA_ERROR)
        if bkp.upper() != expected:
            raise Rejected(BKP_ERROR)
    except Rejected as rejected:
        kod, text = rejected.error
        return 200, XML, _odpoved([("uuid_zpravy", uuid), ("bkp", bkp), ("dat_odmit", _now())],
                                  '<eet:Chyba kod="%d">%s</eet:Chyba>' % (kod, escape(text)))
    if hlavicka.get("overeni") in ("true", "1"):
        return 200, XML, _odpoved([("uuid_zpravy", uuid), ("bkp", bkp), ("dat_odmit", _now())],
                                  '<eet:Chyba kod="0">%s</eet:Chyba>' % VALIDATED)
    return 200, XML, _odpoved([("uuid_zpravy", uuid), ("bkp", bkp), ("dat_prij", _now())],
                              '<eet:Potvrzeni fik="%s"/>' % fik_of(uuid, bkp))


ROUTES = {"EETServiceSOAP/v3": handle_trzba}
