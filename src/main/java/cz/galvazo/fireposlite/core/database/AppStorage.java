/*
 * Keeps one lazily built DatabaseHelper and wraps its ORMLite DAOs in static helpers that read and
 * write the point-of-sale tables: customers with their addresses, phones, cards and items,
 * calculator groups, macros, bills and bill items, EET records, cash and turnover records, work
 * shifts, VAT rates, users and printed tickets. Many writes first go to the local table through
 * get() and then, when PrefUtils.isFireStore() is on, set or delete a matching document under
 * pokladna/<licence key> in the store returned by CalculatorActivity.getDB(). The row id is the
 * document id, and child rows sit under their parent's document. Errors are caught inside each
 * method and turned into null, -1, an empty list or nothing, so callers must check those values.
 */
package cz.galvazo.fireposlite.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.backup.ImportFile;
import cz.galvazo.fireposlite.core.client.response.CustomersResponse;
import cz.galvazo.fireposlite.core.database.config.DatabaseHelper;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.Customers.Item;
import cz.galvazo.fireposlite.core.database.entity.Customers.ProgressDiscount;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik_adresa;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik_karta;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik_telefon;
import cz.galvazo.fireposlite.core.database.entity.EET.EETBackup;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.Stats.BillPrinted;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.core.database.entity.Stats.OtherCurrencyHistory;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.Utils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Has only static members and a private constructor, so no instance is ever made; every helper,
 * the nested handler classes included, reaches the database through get().
 */
public class AppStorage {

    private static final int MC_ID_OFFSET = 1000000000;
    /**
     * The shared helper behind every query in this class; it is null until the first get() and is
     * swapped for a new one by reset().
     */
    private static DatabaseHelper sHelper;
    /**
     * Guards the creation and replacement of sHelper, so two threads that call get() at the same
     * moment end up with a single helper.
     */
    private static ReentrantLock sLock = new ReentrantLock();

    private AppStorage() {
    }

    /**
     * Checks sHelper once without the lock and again while holding it. The first test skips
     * locking once the helper exists. The second stops a thread that waited on the lock from
     * building another helper after a different thread has already built one.
     */
    public static DatabaseHelper get() {
        if (sHelper == null) {
            sLock.lock();
            try {
                if (sHelper == null)
                    sHelper = new DatabaseHelper(App.getContext());
            } finally {
                sLock.unlock();
            }
        }
        return sHelper;
    }

    /**
     * Builds a fresh helper under the lock even when one already exists; the previous helper is
     * simply replaced, and later get() calls return the new one.
     */
    public static void reset() {
        sLock.lock();
        try {
            sHelper = new DatabaseHelper(App.getContext());
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Starts a WHERE clause on the given DAO's query builder and returns null after logging if
     * that fails. Callers that chain on the result then throw a NullPointerException, which their
     * own catch blocks turn into their usual failure value.
     */
    private static <T, D> Where getBuilder(Dao<T, D> dao) {

        try {
            return dao.queryBuilder().where();
        } catch (Exception e) {
            App.logE(e);
            return null;
        }
    }

    /**
     * Runs the helper's onUpgrade as a move from version 0 to 1, using the current writable
     * database and connection source; each is fetched through its own get() call, which returns
     * the same helper unless reset() runs in between.
     */
    public static void makeUpgradeDb() {
        final ConnectionSource source = get().getConnectionSource();
        final SQLiteDatabase db = get().getWritableDatabase();
        get().onUpgrade(db, source, 0, 1);
    }

    /**
     * Clears the turnover, cash history and work shift tables. Each clearTable call has its own
     * try, so a failure on one table is reported and the next table is still cleared; the outer
     * catch covers fetching the connection source.
     */
    private static void dropCurrentData() {
        final ConnectionSource source;
        try {
            source = get().getConnectionSource();
            try {
                TableUtils.clearTable(source, GroupTurnover.class);
            } catch (Exception e) {
                App.logE(e);
            }
            try {
                TableUtils.clearTable(source, OtherCurrencyHistory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                TableUtils.clearTable(source, WorkShift.class);
            } catch (Exception e) {
                App.logE(e);
            }


        } catch (Exception e) {
            App.log(e);
        }
    }

    /**
     * Clears cash history, calculator bills, bill items and printed tickets. Only the first and
     * the last table have their own try: if clearing bills or bill items throws, the outer catch
     * ends the method and the printed tickets stay.
     */
    private static void dropCurrentDataTesting() {
        final ConnectionSource source;
        try {
            source = get().getConnectionSource();
            try {
                TableUtils.clearTable(source, OtherCurrencyHistory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            TableUtils.clearTable(source, CalculatorBill.class);
            TableUtils.clearTable(source, CalculatorBillItems.class);

            try {
                TableUtils.clearTable(source, BillPrinted.class);
            } catch (SQLException e) {
                App.logE(e);
            }

        } catch (Exception e) {
            App.log(e);
        }
    }

    /**
     * Clears calculator bills and then bill items inside one try, so if the bill table throws, the
     * bill items are left as they are.
     */
    private static void dropCurrentDataWitoutBill() {
        final ConnectionSource source;
        try {
            source = get().getConnectionSource();

            TableUtils.clearTable(source, CalculatorBill.class);
            TableUtils.clearTable(source, CalculatorBillItems.class);
        } catch (Exception e) {
            App.log(e);
        }
    }

    /**
     * Public entry point for dropCurrentData; it clears only turnover, cash history and work
     * shifts, and calculator bills stay.
     */
    public static void removeCurrentData() {
        dropCurrentData();
    }

    /**
     * Public entry point for dropCurrentDataTesting, which clears bills, bill items and printed
     * tickets along with cash history.
     */
    public static void removeCurrentDataTesting() {
        dropCurrentDataTesting();
    }

    /**
     * Empties the seven tables that loadBackupPartly refills plus the EET table, eight in all,
     * inside one try. The first clearTable that throws ends the sequence: the tables after it keep
     * their rows, and the caller gets no log and no return value to tell it so.
     */
    public static void dropAllDBImport() {
        ConnectionSource source;
        try {
            source = get().getConnectionSource();
            final SQLiteDatabase db = get().getWritableDatabase();
            TableUtils.clearTable(source, User.class);
            TableUtils.clearTable(source, VAT.class);
            TableUtils.clearTable(source, WorkShift.class);
            TableUtils.clearTable(source, CalculatorBill.class);
            TableUtils.clearTable(source, CalculatorBillItems.class);
            TableUtils.clearTable(source, Eet.class);
            TableUtils.clearTable(source, CalcutalorGroup.class);
            TableUtils.clearTable(source, CalculatorMacro.class);
        } catch (Exception e) {

        }

    }


    /**
     * Restores a backup in a fixed order: preferences first, then the helper's onUpgrade(0, 1),
     * then bulk inserts of users, VATs, work shifts, bills, bill items, groups and macros. Rows
     * are added with create, not createOrUpdate, and no table is cleared here. An SQLException
     * from any insert leaves the method and skips the remaining lists, while the lists inserted
     * before it stay. A null getEntities() throws NullPointerException.
     */
    public static void loadBackupPartly(ImportFile importContent) throws SQLException, NullPointerException {
        ConnectionSource source;
        source = get().getConnectionSource();
        final SQLiteDatabase db = get().getWritableDatabase();
        // Preferences are restored only when the backup carries them; otherwise the current
        // settings stay untouched.
        if (importContent.getPreferences() != null)
            PrefUtils.loadFromBackup(importContent.getPreferences());
        get().onUpgrade(db, source, 0, 1);
        // Each list is inserted only when it is present and non-empty, so a backup without a
        // section leaves that table as it is. These inserts run after the onUpgrade call, so they
        // land in the tables as onUpgrade leaves them.
        if (importContent.getEntities().getUsers() != null && !importContent.getEntities().getUsers().isEmpty()) {
            get().getUserDao().create(importContent.getEntities().getUsers());
        }
        if (importContent.getEntities().getVATs() != null && !importContent.getEntities().getVATs().isEmpty()) {
            get().getVATDao().create(importContent.getEntities().getVATs());
        }

        if (importContent.getEntities().getWorkShifts() != null && !importContent.getEntities().getWorkShifts().isEmpty()) {
            get().getWorkShiftDao().create(importContent.getEntities().getWorkShifts());
        }

        // Bills are inserted before their items, and groups before macros. The lists go in as
        // given, with no check that item or macro rows point at bills or groups that exist.
        if (importContent.getEntities().getCalBill() != null && !importContent.getEntities().getCalBill().isEmpty()) {
            get().getCalBillDao().create(importContent.getEntities().getCalBill());
        }

        if (importContent.getEntities().getCalBillItems() != null && !importContent.getEntities().getCalBillItems().isEmpty()) {
            get().getCalBillItemsDao().create(importContent.getEntities().getCalBillItems());
        }

        if (importContent.getEntities().getCalGroup() != null && !importContent.getEntities().getCalGroup().isEmpty()) {
            get().getCalculatorGroup().create(importContent.getEntities().getCalGroup());
        }

        if (importContent.getEntities().getCalMacro() != null && !importContent.getEntities().getCalMacro().isEmpty()) {
            get().getCalcularotMacro().create(importContent.getEntities().getCalMacro());
        }
    }


    /**
     * Saves the discount locally with createOrUpdate, then overwrites the remote discount/<id>
     * document with its getHashFB() map. The id is read after the local write, so it is the id the
     * DAO leaves on the object. Only SQLException is caught, so a runtime failure in the remote
     * call reaches the caller.
     */
    public static void createOrUpdateProgressDiscount(ProgressDiscount progressDiscount) {
        try {
            get().getmProgressDiscountDao().createOrUpdate(progressDiscount);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("discount")
                        .document(progressDiscount.getId() + "").set(progressDiscount.getHashFB());
            }

        } catch (SQLException e) {
            App.logE(e);
        }
    }

    /**
     * Saves each discount locally only, with no remote copy. A failure stops the loop: earlier
     * discounts stay saved, later ones are skipped, and the error is logged.
     */
    public static void createOrUpdateProgressDiscountList(List<ProgressDiscount> progressDiscountList) {
        try {
            for (ProgressDiscount progressDiscount : progressDiscountList) {
                get().getmProgressDiscountDao().createOrUpdate(progressDiscount);
            }

        } catch (SQLException e) {
            App.logE(e);
        }
    }

    /**
     * Returns all discounts with no ordering, or null if the query fails, so callers must tell
     * null apart from an empty list.
     */
    public static List<ProgressDiscount> getProgressDiscountList() {
        try {
            return get().getmProgressDiscountDao().queryBuilder().query();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Deletes the local row first and then the remote discount/<id> document; if the local delete
     * throws, the remote document is left in place.
     */
    public static void deleteProgressDiscount(ProgressDiscount progressDiscount) {
        try {
            get().getmProgressDiscountDao().delete(progressDiscount);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("discount")
                        .document(progressDiscount.getId() + "").delete();
            }

        } catch (SQLException e) {
            App.logE(e);
        }
    }

    /**
     * Seeds one sample customer with id 1, then an address, a phone and a card, each with id 1 and
     * zakaznik_id 1, so that they hang off that customer locally and under customer/1 remotely.
     * Each create method swallows its own failure, so the later rows are still attempted when an
     * earlier one fails.
     */
    public static void loadDefaultDB() {
        Zakaznik zakaznik = new Zakaznik();
        zakaznik.setId(1);
        zakaznik.setJmeno("Zkouska");
        zakaznik.setPrijmeni("Prijmeni");
        zakaznik.setEmail("asdasdad@assdad.com");
        zakaznik.setDatum_narozeni("12-08-1887");
        zakaznik.setIc("213");
        zakaznik.setDic("567");
        zakaznik.setKredit(8899);
        zakaznik.setBonus(23);
        zakaznik.setDebet(false);
        zakaznik.setMax_debet(900);
        zakaznik.setId_skupina(1);
        zakaznik.setFoto(null);
        zakaznik.setDatum_add("23-98-5667");
        zakaznik.setDatum_upd("2");
        zakaznik.setGuid("randomHash");
        zakaznik.setPoznamka("Poznamka je tu prevelice dlouhatancka");

        // The returned customer, which is null on failure, is not checked before the child rows
        // are written.
        createZakaznik(zakaznik);

        Zakaznik_adresa adresa = new Zakaznik_adresa();
        adresa.setId(1);
        adresa.setCo("CO");
        adresa.setCp("Cp");
        adresa.setHlavni(false);
        adresa.setObec("Praha");
        adresa.setPsc("16700");
        adresa.setUlice("Testovaci ulice");
        adresa.setZakaznik_id(1);

        // createZakaznikAdresa uses createOrUpdate, so running this again rewrites address 1
        // instead of failing on it.
        createZakaznikAdresa(adresa);

        Zakaznik_telefon telefon = new Zakaznik_telefon();
        telefon.setZakaznik_id(1);
        telefon.setHlavni(false);
        telefon.setId(1);
        telefon.setTelefon("+420987654321");

        createZakaznikTelefon(telefon);

        // The activation value is set here, so createZakaznikKarta keeps it and does not stamp the
        // current time.
        Zakaznik_karta karta = new Zakaznik_karta();
        karta.setId(1);
        karta.setZakaznik_id(1);
        karta.setAktivace("31081998");
        karta.setCislo_karty("123324243");
        karta.setPlatna(true);
        karta.setId_type(0);
        karta.setDiscount(80);
        karta.setProgressive_discount(false);
        createZakaznikKarta(karta);
    }

    /**
     * Stamps Datum_add with Utils.getActualTimestamp() only when it is null, inserts with create,
     * then mirrors the row to customer/<id>. Any exception, whether from the insert or from the
     * remote call, gives null, so a null result does not prove that no local row was written.
     */
    public static Zakaznik createZakaznik(Zakaznik zakaznik) {
        try {
            if (zakaznik.getDatum_add() == null) {
                zakaznik.setDatum_add(Utils.getActualTimestamp());
            }
            get().getmZakaznikDao().create(zakaznik);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(zakaznik.getId() + "").set(zakaznik.getHashFB());
            }

            return zakaznik;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Unlike the phone and card creators, this one uses createOrUpdate, so an address with an
     * existing id is updated in place. The remote copy sits at
     * customer/<zakaznik_id>/adressa/<id>, and any failure gives null.
     */
    public static Zakaznik_adresa createZakaznikAdresa(Zakaznik_adresa adresa) {
        try {

            get().getmZakaznikAdresaDao().createOrUpdate(adresa);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(adresa.getZakaznik_id() + "").collection("adressa").document(adresa.getId() + "")
                        .set(adresa.getHashFB());
            }

            return adresa;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Inserts with create and mirrors the phone to customer/<zakaznik_id>/telefon/<id>; any
     * failure gives null.
     */
    public static Zakaznik_telefon createZakaznikTelefon(Zakaznik_telefon telefon) {
        try {
            get().getmZakaznikTelefonDao().create(telefon);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(telefon.getZakaznik_id() + "").collection("telefon").document(telefon.getId() + "")
                        .set(telefon.getHashFB());
            }

            return telefon;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills Aktivace with the current timestamp when the caller left it null, inserts with create
     * and mirrors the card to customer/<zakaznik_id>/karta/<id>; any failure gives null.
     */
    public static Zakaznik_karta createZakaznikKarta(Zakaznik_karta karta) {
        try {
            if (karta.getAktivace() == null) {
                karta.setAktivace(Utils.getActualTimestamp());
            }
            get().getmZakaznikKartaDao().create(karta);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(karta.getZakaznik_id() + "").collection("karta").document(karta.getId() + "")
                        .set(karta.getHashFB());
            }

            return karta;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Loads the customer by id and attaches its addresses, phones and cards, each found through
     * its ZAKAZNIKID column. For an unknown id queryForId gives null, the first setter throws and
     * the catch returns null. The card list is cut to the first card when there are several: three
     * cards from the query give a list holding only the first in query order, while zero or one
     * card is passed through unchanged.
     */
    public static Zakaznik getZakaznik(int ID) {
        try {
            Zakaznik zakaznik = get().getmZakaznikDao().queryForId(ID);
            List<Zakaznik_adresa> listA = get().getmZakaznikAdresaDao().queryForEq(Zakaznik_adresa.ZAKAZNIKID,
                    ID);
            List<Zakaznik_telefon> listB = get().getmZakaznikTelefonDao().queryForEq(Zakaznik_telefon.ZAKAZNIKID,
                    ID);
            List<Zakaznik_karta> listC = get().getmZakaznikKartaDao().queryForEq(Zakaznik_karta.ZAKAZNIKID,
                    ID);
            zakaznik.setAddress_list(listA);
            zakaznik.setPhone_list(listB);
            if (listC.size() > 1) {
                List<Zakaznik_karta> listForCard = new ArrayList<>();
                listForCard.add(0, listC.get(0));
                zakaznik.setCard_list(listForCard);
            } else {
                zakaznik.setCard_list(listC);
            }

            return zakaznik;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the customer through getZakaznik, so an unknown id makes getId() throw and the method
     * returns -1 without deleting anything. Otherwise it removes the remote customer/<id> document
     * first, then the local row, and returns the Dao.delete count. Addresses, phones, cards and
     * their remote documents are not touched; the ...ByZakaznikId methods below remove those.
     */
    public static int deleteZakaznikById(int id) {
        try {
            Zakaznik zakaznik = getZakaznik(id);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(zakaznik.getId() + "").delete();
            }

            return get().getmZakaznikDao().delete(zakaznik);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Deletes every phone of the customer with one DELETE on ZAKAZNIKID and returns its row count,
     * or -1 if the delete itself failed. The remote telefon documents are removed afterwards,
     * using the list read beforehand. If that read failed and gave null, the loop throws after the
     * local delete; the catch logs it and the count is still returned.
     */
    public static int deleteZakaznikTelefonByZakaznikId(int id) {
        int delete = -1;
        try {
            // Loaded before the local delete so the Firestore documents can be removed as well
            List<Zakaznik_telefon> list = getZakaznikTelefonList(id);

            DeleteBuilder<Zakaznik_telefon, Integer> builder = get().getmZakaznikTelefonDao().deleteBuilder();
            builder.where().eq(Zakaznik_telefon.ZAKAZNIKID, id);

            // The count is assigned before the remote loop, so it keeps the local result even when
            // the remote part throws later.
            delete = builder.delete();

            for (Zakaznik_telefon telefon : list) {
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(telefon.getZakaznik_id() + "").collection("telefon").document(telefon.getId() + "").delete();
                }
            }
        } catch (Exception e) {
            App.log("exceptions", e.toString());
        }
        return delete;
    }

    /**
     * Returns the phones whose ZAKAZNIKID equals id, in query order, or null if the query fails.
     */
    public static List<Zakaznik_telefon> getZakaznikTelefonList(int id) {
        try {
            Dao<Zakaznik_telefon, Integer> dao = get().getmZakaznikTelefonDao();
            return dao.query(dao.queryBuilder().where().eq(Zakaznik_telefon.ZAKAZNIKID, id).prepare());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same pattern as the phone version, for addresses: a local bulk delete by ZAKAZNIKID
     * returning the count or -1, then removal of the remote adressa documents from the list read
     * before. Failures here are not logged.
     */
    public static int deleteZakaznikAdresaByZakaznikId(int id) {
        int delete = -1;
        try {
            // Loaded before the local delete so the Firestore documents can be removed as well
            List<Zakaznik_adresa> list = getZakaznikAdressList(id);

            DeleteBuilder<Zakaznik_adresa, Integer> builder = get().getmZakaznikAdresaDao().deleteBuilder();
            builder.where().eq(Zakaznik_adresa.ZAKAZNIKID, id);

            delete = builder.delete();

            for (Zakaznik_adresa adresa : list) {
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(adresa.getZakaznik_id() + "").collection("adressa").document(adresa.getId() + "").delete();
                }
            }

        } catch (Exception e) {
        }
        return delete;
    }

    /**
     * Returns the addresses of the customer, or null if the query fails.
     */
    public static List<Zakaznik_adresa> getZakaznikAdressList(int id) {
        try {
            Dao<Zakaznik_adresa, Integer> dao = get().getmZakaznikAdresaDao();
            return dao.query(dao.queryBuilder().where().eq(Zakaznik_adresa.ZAKAZNIKID, id).prepare());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same pattern for cards: a local bulk delete by ZAKAZNIKID, then removal of the remote karta
     * documents from the list read beforehand; failures are not logged and a failed delete leaves
     * -1.
     */
    public static int deleteZakaznikKartaByZakaznikId(int id) {
        int delete = -1;
        try {
            // Loaded before the local delete so the Firestore documents can be removed as well
            List<Zakaznik_karta> list = getZakaznikCardList(id);

            DeleteBuilder<Zakaznik_karta, Integer> builder = get().getmZakaznikKartaDao().deleteBuilder();
            builder.where().eq(Zakaznik_karta.ZAKAZNIKID, id);

            delete = builder.delete();

            for (Zakaznik_karta karta : list) {
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(karta.getZakaznik_id() + "").collection("karta").document(karta.getId() + "").delete();
                }
            }

        } catch (Exception e) {
        }
        return delete;
    }

    /**
     * Returns the customer's cards, invalid ones included, or null if the query fails.
     */
    public static List<Zakaznik_karta> getZakaznikCardList(int id) {
        try {
            Dao<Zakaznik_karta, Integer> dao = get().getmZakaznikKartaDao();
            return dao.query(dao.queryBuilder().where().eq(Zakaznik_karta.ZAKAZNIKID, id).prepare());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs two independent steps, each in its own try, so a failure in the first does not stop the
     * second. First every Item row is deleted and each one's remote document at
     * customer/<zakaznik_id>/item/<id> is removed. Then every customer has paid set to 0 and is
     * saved and sent again.
     */
    public static void deleteAllItem() {
        try {
            // The rows are read before they are deleted, so their ids and customer ids are still
            // known for the remote deletes.
            List<Item> listForDelete = get().getmItemDao().queryForAll();

            get().getmItemDao().delete(listForDelete);

            for (Item item : listForDelete) {
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(item.getZakaznik_id() + "").collection("item").document(item.getId() + "")
                            .delete();
                }
            }
        } catch (Exception e) {

        }

        try {
            // A failing update ends this loop, so the customers after it keep their old paid
            // value.
            List<Zakaznik> listZakaznik = get().getmZakaznikDao().queryForAll();

            for (Zakaznik zakaznik : listZakaznik) {
                zakaznik.setPaid(0d);
                get().getmZakaznikDao().update(zakaznik);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(zakaznik.getId() + "").set(zakaznik.getHashFB());
                }
            }
        } catch (Exception e) {

        }
    }

    ////////CaluclatorDrop

    public static void dropCalPLI() {
        // Clears the calculator macros, groups, bills and bill items, each in its own try, so a
        // failure on one table is printed and the rest are still cleared. No remote documents are
        // touched.
        ConnectionSource source;
        source = get().getConnectionSource();
        final SQLiteDatabase db = get().getWritableDatabase();
        try {
            TableUtils.clearTable(source, CalculatorMacro.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(source, CalcutalorGroup.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(source, CalculatorBill.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(source, CalculatorBillItems.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the bill history, bills and then bill items, and leaves groups and macros; each
     * table has its own try.
     */
    public static void dropCalHistory() {
        ConnectionSource source;
        source = get().getConnectionSource();
        final SQLiteDatabase db = get().getWritableDatabase();
        try {
            TableUtils.clearTable(source, CalculatorBill.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            TableUtils.clearTable(source, CalculatorBillItems.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //////Caluclator

    public static void makeCalDemoItems() {
        // Seeds eight demo groups, then demo macros that point at them through idGroup 1 to 8.
        // Those numbers match the groups only when the group table gives them ids 1 to 8 in the
        // order they are created here, as an empty table with sequential ids would. Every row goes
        // through the handlers' createOrUpdate, which clears the deleted flag, logs an
        // SQLException and lets seeding go on, and writes the remote copy when that is enabled.
        final CalcutalorGroup group = new CalcutalorGroup();
        group.setColor(-1294214);
        group.setActive(true);
        // Group names come from string resources, so they follow the device language; the sixth
        // group's name is a literal and stays the same in every language.
        group.setName(App.getStr(R.string.drinks));
        CalculatorGroupHandler.createOrUpdate(group);

        final CalcutalorGroup groupA = new CalcutalorGroup();
        groupA.setColor(-2937041);
        groupA.setActive(true);
        groupA.setName(App.getStr(R.string.food));
        CalculatorGroupHandler.createOrUpdate(groupA);

        final CalcutalorGroup groupB = new CalcutalorGroup();
        groupB.setColor(-15108398);
        groupB.setActive(true);
        groupB.setName(App.getStr(R.string.alko));
        CalculatorGroupHandler.createOrUpdate(groupB);

        final CalcutalorGroup groupC = new CalcutalorGroup();
        groupC.setColor(-13407970);
        groupC.setActive(true);
        groupC.setName(App.getStr(R.string.salads));
        CalculatorGroupHandler.createOrUpdate(groupC);

        final CalcutalorGroup groupD = new CalcutalorGroup();
        groupD.setColor(-16738680);
        groupD.setActive(true);
        groupD.setName(App.getStr(R.string.desert));
        CalculatorGroupHandler.createOrUpdate(groupD);

        final CalcutalorGroup groupE = new CalcutalorGroup();
        groupE.setColor(-13558894);
        groupE.setActive(true);
        groupE.setName("Pizza");
        CalculatorGroupHandler.createOrUpdate(groupE);

        final CalcutalorGroup groupF = new CalcutalorGroup();
        groupF.setColor(-9614271);
        groupF.setActive(true);
        groupF.setName(App.getStr(R.string.cigarets));
        CalculatorGroupHandler.createOrUpdate(groupF);


        final CalcutalorGroup groupG = new CalcutalorGroup();
        groupG.setColor(-490218);
        groupG.setActive(true);
        groupG.setName(App.getStr(R.string.pasta));
        CalculatorGroupHandler.createOrUpdate(groupG);

        // From here on each macro carries its price twice, once as the setItem string and once as
        // the BigDecimal total, with the same digits, and storno starts as false.
        final CalculatorMacro calculatorMacro = new CalculatorMacro();
        calculatorMacro.setActive(true);
        calculatorMacro.setColor(-769226);
        calculatorMacro.setDescription("");
        calculatorMacro.setEan("");
        // idGroup 1 points at the first group created above, given the id order assumed at the top
        // of this method.
        calculatorMacro.setIdGroup(1);
        // The idVat numbers are written as they stand; nothing here checks that a VAT row with
        // that id exists.
        calculatorMacro.setIdVat(12);
        calculatorMacro.setItem("64");
        calculatorMacro.setNote("Coca cola");
        calculatorMacro.setStorno(false);
        calculatorMacro.setTotal(new BigDecimal("64"));
        // createOrUpdate writes at once, so each demo macro is its own insert and, when the remote
        // flag is on, its own remote write under calGroup/<idGroup>/calItem/<id>.
        CalculatorMacroHandler.createOrUpdate(calculatorMacro);

        // idGroup 2 points at the second group, the one named from R.string.food.
        final CalculatorMacro calculatorMacroA = new CalculatorMacro();
        calculatorMacroA.setActive(true);
        calculatorMacroA.setColor(-15108398);
        calculatorMacroA.setDescription("");
        calculatorMacroA.setEan("");
        calculatorMacroA.setIdGroup(2);
        calculatorMacroA.setIdVat(12);
        calculatorMacroA.setItem("90");
        calculatorMacroA.setNote("Muffin");
        calculatorMacroA.setStorno(false);
        calculatorMacroA.setTotal(new BigDecimal("90"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroA);

        // idGroup 3 points at the third group, the one named from R.string.alko.
        final CalculatorMacro calculatorMacroB = new CalculatorMacro();
        calculatorMacroB.setActive(true);
        calculatorMacroB.setColor(-14983648);
        calculatorMacroB.setDescription("");
        calculatorMacroB.setEan("");
        calculatorMacroB.setIdGroup(3);
        calculatorMacroB.setIdVat(12);
        calculatorMacroB.setItem("25");
        calculatorMacroB.setNote("Rum");
        calculatorMacroB.setStorno(false);
        calculatorMacroB.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroB);

        final CalculatorMacro calculatorMacroC = new CalculatorMacro();
        calculatorMacroC.setActive(true);
        calculatorMacroC.setColor(-8947849);
        calculatorMacroC.setDescription("");
        calculatorMacroC.setEan("");
        calculatorMacroC.setIdGroup(3);
        calculatorMacroC.setIdVat(12);
        calculatorMacroC.setItem("25");
        calculatorMacroC.setNote("Vodka");
        calculatorMacroC.setStorno(false);
        calculatorMacroC.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroC);

        final CalculatorMacro calculatorMacroD = new CalculatorMacro();
        calculatorMacroD.setActive(true);
        calculatorMacroD.setColor(-4776932);
        calculatorMacroD.setDescription("");
        calculatorMacroD.setEan("");
        calculatorMacroD.setIdGroup(3);
        calculatorMacroD.setIdVat(13);
        calculatorMacroD.setItem("58");
        calculatorMacroD.setNote("Tequila");
        calculatorMacroD.setStorno(false);
        calculatorMacroD.setTotal(new BigDecimal("58"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroD);

        final CalculatorMacro calculatorMacroE = new CalculatorMacro();
        calculatorMacroE.setActive(true);
        calculatorMacroE.setColor(-16757440);
        calculatorMacroE.setDescription("");
        calculatorMacroE.setEan("");
        calculatorMacroE.setIdGroup(3);
        calculatorMacroE.setIdVat(12);
        calculatorMacroE.setItem("80");
        calculatorMacroE.setNote("Absinth");
        calculatorMacroE.setStorno(false);
        calculatorMacroE.setTotal(new BigDecimal("80"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroE);

        final CalculatorMacro calculatorMacroF = new CalculatorMacro();
        calculatorMacroF.setActive(true);
        calculatorMacroF.setColor(-14983648);
        calculatorMacroF.setDescription("");
        calculatorMacroF.setEan("");
        calculatorMacroF.setIdGroup(3);
        calculatorMacroF.setIdVat(13);
        calculatorMacroF.setItem("56");
        calculatorMacroF.setNote("Jameson");
        calculatorMacroF.setStorno(false);
        calculatorMacroF.setTotal(new BigDecimal("56"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroF);

        final CalculatorMacro calculatorMacroG = new CalculatorMacro();
        calculatorMacroG.setActive(true);
        calculatorMacroG.setColor(-7860657);
        calculatorMacroG.setDescription("");
        calculatorMacroG.setEan("");
        calculatorMacroG.setIdGroup(3);
        calculatorMacroG.setIdVat(13);
        calculatorMacroG.setItem("60");
        calculatorMacroG.setNote("Tullamore dew");
        calculatorMacroG.setStorno(false);
        calculatorMacroG.setTotal(new BigDecimal("60"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroG);

        final CalculatorMacro calculatorMacroH = new CalculatorMacro();
        calculatorMacroH.setActive(true);
        calculatorMacroH.setColor(-3285959);
        calculatorMacroH.setDescription("");
        calculatorMacroH.setEan("");
        calculatorMacroH.setIdGroup(3);
        calculatorMacroH.setIdVat(13);
        calculatorMacroH.setItem("59");
        calculatorMacroH.setNote("Jim bean");
        calculatorMacroH.setStorno(false);
        calculatorMacroH.setTotal(new BigDecimal("59"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroH);

        final CalculatorMacro calculatorMacroI = new CalculatorMacro();
        calculatorMacroI.setActive(true);
        calculatorMacroI.setColor(-8947849);
        calculatorMacroI.setDescription("");
        calculatorMacroI.setEan("");
        calculatorMacroI.setIdGroup(3);
        calculatorMacroI.setIdVat(13);
        calculatorMacroI.setItem("57");
        calculatorMacroI.setNote("Jack Daniels");
        calculatorMacroI.setStorno(false);
        calculatorMacroI.setTotal(new BigDecimal("57"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroI);

        final CalculatorMacro calculatorMacroJ = new CalculatorMacro();
        calculatorMacroJ.setActive(true);
        calculatorMacroJ.setColor(-7860657);
        calculatorMacroJ.setDescription("");
        calculatorMacroJ.setEan("");
        calculatorMacroJ.setIdGroup(3);
        calculatorMacroJ.setIdVat(10);
        calculatorMacroJ.setItem("35");
        calculatorMacroJ.setNote("Gin");
        calculatorMacroJ.setStorno(false);
        calculatorMacroJ.setTotal(new BigDecimal("35"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroJ);

        // idGroup 4 points at the fourth group, the one named from R.string.salads.
        final CalculatorMacro calculatorMacroK = new CalculatorMacro();
        calculatorMacroK.setActive(true);
        calculatorMacroK.setColor(-688361);
        calculatorMacroK.setDescription("");
        calculatorMacroK.setEan("");
        calculatorMacroK.setIdGroup(4);
        calculatorMacroK.setIdVat(12);
        calculatorMacroK.setItem("150");
        calculatorMacroK.setNote("Ceasar");
        calculatorMacroK.setStorno(false);
        calculatorMacroK.setTotal(new BigDecimal("150"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroK);

        // idGroup 5 points at the fifth group, the one named from R.string.desert.
        final CalculatorMacro calculatorMacroL = new CalculatorMacro();
        calculatorMacroL.setActive(true);
        calculatorMacroL.setColor(-16738680);
        calculatorMacroL.setDescription("");
        calculatorMacroL.setEan("");
        calculatorMacroL.setIdGroup(5);
        calculatorMacroL.setIdVat(12);
        calculatorMacroL.setItem("90");
        calculatorMacroL.setNote("Tiramissu");
        calculatorMacroL.setStorno(false);
        calculatorMacroL.setTotal(new BigDecimal("90"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroL);

        // idGroup 6 points at the sixth group, the one with the literal name.
        final CalculatorMacro calculatorMacroM = new CalculatorMacro();
        calculatorMacroM.setActive(true);
        calculatorMacroM.setColor(-7860657);
        calculatorMacroM.setDescription("");
        calculatorMacroM.setEan("");
        calculatorMacroM.setIdGroup(6);
        calculatorMacroM.setIdVat(12);
        calculatorMacroM.setItem("120");
        calculatorMacroM.setNote("Margherita");
        calculatorMacroM.setStorno(false);
        calculatorMacroM.setTotal(new BigDecimal("120"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroM);

        final CalculatorMacro calculatorMacroN = new CalculatorMacro();
        calculatorMacroN.setActive(true);
        calculatorMacroN.setColor(-141259);
        calculatorMacroN.setDescription("");
        calculatorMacroN.setEan("");
        calculatorMacroN.setIdGroup(3);
        calculatorMacroN.setIdVat(10);
        calculatorMacroN.setItem("68");
        calculatorMacroN.setNote("Curacao");
        calculatorMacroN.setStorno(false);
        calculatorMacroN.setTotal(new BigDecimal("68"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroN);

        final CalculatorMacro calculatorMacroO = new CalculatorMacro();
        calculatorMacroO.setActive(true);
        calculatorMacroO.setColor(-11684180);
        calculatorMacroO.setDescription("");
        calculatorMacroO.setEan("");
        calculatorMacroO.setIdGroup(3);
        calculatorMacroO.setIdVat(10);
        calculatorMacroO.setItem("50");
        calculatorMacroO.setNote("Vodka jahoda");
        calculatorMacroO.setStorno(false);
        calculatorMacroO.setTotal(new BigDecimal("50"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroO);

        final CalculatorMacro calculatorMacroP = new CalculatorMacro();
        calculatorMacroP.setActive(true);
        calculatorMacroP.setColor(-278483);
        calculatorMacroP.setDescription("");
        calculatorMacroP.setEan("");
        calculatorMacroP.setIdGroup(3);
        calculatorMacroP.setIdVat(10);
        calculatorMacroP.setItem("59");
        calculatorMacroP.setNote("Vodka hruska");
        calculatorMacroP.setStorno(false);
        calculatorMacroP.setTotal(new BigDecimal("59"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroP);

        final CalculatorMacro calculatorMacroQ = new CalculatorMacro();
        calculatorMacroQ.setActive(true);
        calculatorMacroQ.setColor(-1294214);
        calculatorMacroQ.setDescription("");
        calculatorMacroQ.setEan("");
        calculatorMacroQ.setIdGroup(3);
        calculatorMacroQ.setIdVat(10);
        calculatorMacroQ.setItem("56");
        calculatorMacroQ.setNote("Vodka jablko");
        calculatorMacroQ.setStorno(false);
        calculatorMacroQ.setTotal(new BigDecimal("56"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroQ);

        final CalculatorMacro calculatorMacroR = new CalculatorMacro();
        calculatorMacroR.setActive(true);
        calculatorMacroR.setColor(-16738393);
        calculatorMacroR.setDescription("");
        calculatorMacroR.setEan("");
        calculatorMacroR.setIdGroup(3);
        calculatorMacroR.setIdVat(10);
        calculatorMacroR.setItem("45");
        calculatorMacroR.setNote("Vodka zlata");
        calculatorMacroR.setStorno(false);
        calculatorMacroR.setTotal(new BigDecimal("45"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroR);

        final CalculatorMacro calculatorMacroS = new CalculatorMacro();
        calculatorMacroS.setActive(true);
        calculatorMacroS.setColor(-12627531);
        calculatorMacroS.setDescription("");
        calculatorMacroS.setEan("");
        calculatorMacroS.setIdGroup(3);
        calculatorMacroS.setIdVat(13);
        calculatorMacroS.setItem("58");
        calculatorMacroS.setNote("Jelinek hruska");
        calculatorMacroS.setStorno(false);
        calculatorMacroS.setTotal(new BigDecimal("58"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroS);

        final CalculatorMacro calculatorMacroT = new CalculatorMacro();
        calculatorMacroT.setActive(true);
        calculatorMacroT.setColor(-16738393);
        calculatorMacroT.setDescription("");
        calculatorMacroT.setEan("");
        calculatorMacroT.setIdGroup(3);
        calculatorMacroT.setIdVat(13);
        calculatorMacroT.setItem("25");
        calculatorMacroT.setNote("Jelinek svestka");
        calculatorMacroT.setStorno(false);
        calculatorMacroT.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroT);

        final CalculatorMacro calculatorMacroU = new CalculatorMacro();
        calculatorMacroU.setActive(true);
        calculatorMacroU.setColor(-11751600);
        calculatorMacroU.setDescription("");
        calculatorMacroU.setEan("");
        calculatorMacroU.setIdGroup(3);
        calculatorMacroU.setIdVat(13);
        calculatorMacroU.setItem("25");
        calculatorMacroU.setNote("Jelinek jablko");
        calculatorMacroU.setStorno(false);
        calculatorMacroU.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroU);

        final CalculatorMacro calculatorMacroV = new CalculatorMacro();
        calculatorMacroV.setActive(true);
        calculatorMacroV.setColor(-24576);
        calculatorMacroV.setDescription("");
        calculatorMacroV.setEan("");
        calculatorMacroV.setIdGroup(3);
        calculatorMacroV.setIdVat(13);
        calculatorMacroV.setItem("35");
        calculatorMacroV.setNote("Jelinek zlata");
        calculatorMacroV.setStorno(false);
        calculatorMacroV.setTotal(new BigDecimal("35"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroV);

        final CalculatorMacro calculatorMacroW = new CalculatorMacro();
        calculatorMacroW.setActive(true);
        calculatorMacroW.setColor(-7617718);
        calculatorMacroW.setDescription("");
        calculatorMacroW.setEan("");
        calculatorMacroW.setIdGroup(3);
        calculatorMacroW.setIdVat(13);
        calculatorMacroW.setItem("25");
        calculatorMacroW.setNote("Jelinek honey");
        calculatorMacroW.setStorno(false);
        calculatorMacroW.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroW);

        final CalculatorMacro calculatorMacroX = new CalculatorMacro();
        calculatorMacroX.setActive(true);
        calculatorMacroX.setColor(-14606047);
        calculatorMacroX.setDescription("");
        calculatorMacroX.setEan("");
        calculatorMacroX.setIdGroup(3);
        calculatorMacroX.setIdVat(13);
        calculatorMacroX.setItem("25");
        calculatorMacroX.setNote("Jelinek koser");
        calculatorMacroX.setStorno(false);
        calculatorMacroX.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroX);

        final CalculatorMacro calculatorMacroY = new CalculatorMacro();
        calculatorMacroY.setActive(true);
        calculatorMacroY.setColor(-16757440);
        calculatorMacroY.setDescription("");
        calculatorMacroY.setEan("");
        calculatorMacroY.setIdGroup(3);
        calculatorMacroY.setIdVat(13);
        calculatorMacroY.setItem("50");
        calculatorMacroY.setNote("Metaxa ***");
        calculatorMacroY.setStorno(false);
        calculatorMacroY.setTotal(new BigDecimal("50"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroY);

        final CalculatorMacro calculatorMacroZ = new CalculatorMacro();
        calculatorMacroZ.setActive(true);
        calculatorMacroZ.setColor(-2300043);
        calculatorMacroZ.setDescription("");
        calculatorMacroZ.setEan("");
        calculatorMacroZ.setIdGroup(3);
        calculatorMacroZ.setIdVat(13);
        calculatorMacroZ.setItem("80");
        calculatorMacroZ.setNote("Metaxa *****");
        calculatorMacroZ.setStorno(false);
        calculatorMacroZ.setTotal(new BigDecimal("80"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroZ);

        final CalculatorMacro calculatorMacroAB = new CalculatorMacro();
        calculatorMacroAB.setActive(true);
        calculatorMacroAB.setColor(-14983648);
        calculatorMacroAB.setDescription("");
        calculatorMacroAB.setEan("");
        calculatorMacroAB.setIdGroup(3);
        calculatorMacroAB.setIdVat(13);
        calculatorMacroAB.setItem("120");
        calculatorMacroAB.setNote("Metaxa *******");
        calculatorMacroAB.setStorno(false);
        calculatorMacroAB.setTotal(new BigDecimal("120"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAB);

        final CalculatorMacro calculatorMacroAC = new CalculatorMacro();
        calculatorMacroAC.setActive(true);
        calculatorMacroAC.setColor(-688361);
        calculatorMacroAC.setDescription("");
        calculatorMacroAC.setEan("");
        calculatorMacroAC.setIdGroup(3);
        calculatorMacroAC.setIdVat(13);
        calculatorMacroAC.setItem("80");
        calculatorMacroAC.setNote("Metaxa honey");
        calculatorMacroAC.setStorno(false);
        calculatorMacroAC.setTotal(new BigDecimal("80"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAC);

        // idGroup 7 points at the seventh group, the one named from R.string.cigarets.
        final CalculatorMacro calculatorMacroAD = new CalculatorMacro();
        calculatorMacroAD.setActive(true);
        calculatorMacroAD.setColor(-14575885);
        calculatorMacroAD.setDescription("");
        calculatorMacroAD.setEan("");
        calculatorMacroAD.setIdGroup(7);
        calculatorMacroAD.setIdVat(13);
        calculatorMacroAD.setItem("91");
        calculatorMacroAD.setNote("L&M blue");
        calculatorMacroAD.setStorno(false);
        calculatorMacroAD.setTotal(new BigDecimal("91"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAD);

        final CalculatorMacro calculatorMacroAE = new CalculatorMacro();
        calculatorMacroAE.setActive(true);
        calculatorMacroAE.setColor(-6381922);
        calculatorMacroAE.setDescription("");
        calculatorMacroAE.setEan("");
        calculatorMacroAE.setIdGroup(1);
        calculatorMacroAE.setIdVat(12);
        calculatorMacroAE.setItem("25");
        calculatorMacroAE.setNote("Coca cola light");
        calculatorMacroAE.setStorno(false);
        calculatorMacroAE.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAE);

        final CalculatorMacro calculatorMacroAF = new CalculatorMacro();
        calculatorMacroAF.setActive(true);
        calculatorMacroAF.setColor(-14606047);
        calculatorMacroAF.setDescription("");
        calculatorMacroAF.setEan("");
        calculatorMacroAF.setIdGroup(1);
        calculatorMacroAF.setIdVat(12);
        calculatorMacroAF.setItem("25");
        calculatorMacroAF.setNote("Coca cola zero");
        calculatorMacroAF.setStorno(false);
        calculatorMacroAF.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAF);

        final CalculatorMacro calculatorMacroAG = new CalculatorMacro();
        calculatorMacroAG.setActive(true);
        calculatorMacroAG.setColor(-11751600);
        calculatorMacroAG.setDescription("");
        calculatorMacroAG.setEan("");
        calculatorMacroAG.setIdGroup(1);
        calculatorMacroAG.setIdVat(12);
        calculatorMacroAG.setItem("25");
        calculatorMacroAG.setNote("Coca cola life");
        calculatorMacroAG.setStorno(false);
        calculatorMacroAG.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAG);

        final CalculatorMacro calculatorMacroAH = new CalculatorMacro();
        calculatorMacroAH.setActive(true);
        calculatorMacroAH.setColor(-3790808);
        calculatorMacroAH.setDescription("");
        calculatorMacroAH.setEan("");
        calculatorMacroAH.setIdGroup(7);
        calculatorMacroAH.setIdVat(10);
        calculatorMacroAH.setItem("91");
        calculatorMacroAH.setNote("L&M red");
        calculatorMacroAH.setStorno(false);
        calculatorMacroAH.setTotal(new BigDecimal("91"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAH);

        final CalculatorMacro calculatorMacroAI = new CalculatorMacro();
        calculatorMacroAI.setActive(true);
        calculatorMacroAI.setColor(-6381922);
        calculatorMacroAI.setDescription("");
        calculatorMacroAI.setEan("");
        calculatorMacroAI.setIdGroup(7);
        calculatorMacroAI.setIdVat(10);
        calculatorMacroAI.setItem("91");
        calculatorMacroAI.setNote("L&M silver");
        calculatorMacroAI.setStorno(false);
        calculatorMacroAI.setTotal(new BigDecimal("91"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAI);

        final CalculatorMacro calculatorMacroAJ = new CalculatorMacro();
        calculatorMacroAJ.setActive(true);
        calculatorMacroAJ.setColor(-14575885);
        calculatorMacroAJ.setDescription("");
        calculatorMacroAJ.setEan("");
        calculatorMacroAJ.setIdGroup(7);
        calculatorMacroAJ.setIdVat(10);
        calculatorMacroAJ.setItem("95");
        calculatorMacroAJ.setNote("L&M blue long");
        calculatorMacroAJ.setStorno(false);
        calculatorMacroAJ.setTotal(new BigDecimal("95"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAJ);

        final CalculatorMacro calculatorMacroAK = new CalculatorMacro();
        calculatorMacroAK.setActive(true);
        calculatorMacroAK.setColor(-769226);
        calculatorMacroAK.setDescription("");
        calculatorMacroAK.setEan("");
        calculatorMacroAK.setIdGroup(7);
        calculatorMacroAK.setIdVat(13);
        calculatorMacroAK.setItem("95");
        calculatorMacroAK.setNote("L&M red long");
        calculatorMacroAK.setStorno(false);
        calculatorMacroAK.setTotal(new BigDecimal("95"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAK);

        final CalculatorMacro calculatorMacroAL = new CalculatorMacro();
        calculatorMacroAL.setActive(true);
        calculatorMacroAL.setColor(-6381922);
        calculatorMacroAL.setDescription("");
        calculatorMacroAL.setEan("");
        calculatorMacroAL.setIdGroup(7);
        calculatorMacroAL.setIdVat(13);
        calculatorMacroAL.setItem("95");
        calculatorMacroAL.setNote("L&M silver long");
        calculatorMacroAL.setStorno(false);
        calculatorMacroAL.setTotal(new BigDecimal("95"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAL);

        final CalculatorMacro calculatorMacroAM = new CalculatorMacro();
        calculatorMacroAM.setActive(true);
        calculatorMacroAM.setColor(-14575885);
        calculatorMacroAM.setDescription("");
        calculatorMacroAM.setEan("");
        calculatorMacroAM.setIdGroup(7);
        calculatorMacroAM.setIdVat(13);
        calculatorMacroAM.setItem("86");
        calculatorMacroAM.setNote("L&M blue soft");
        calculatorMacroAM.setStorno(false);
        calculatorMacroAM.setTotal(new BigDecimal("86"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAM);

        final CalculatorMacro calculatorMacroAN = new CalculatorMacro();
        calculatorMacroAN.setActive(true);
        calculatorMacroAN.setColor(-769226);
        calculatorMacroAN.setDescription("");
        calculatorMacroAN.setEan("");
        calculatorMacroAN.setIdGroup(7);
        calculatorMacroAN.setIdVat(13);
        calculatorMacroAN.setItem("86");
        calculatorMacroAN.setNote("L&M red soft");
        calculatorMacroAN.setStorno(false);
        calculatorMacroAN.setTotal(new BigDecimal("86"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAN);

        final CalculatorMacro calculatorMacroAO = new CalculatorMacro();
        calculatorMacroAO.setActive(true);
        calculatorMacroAO.setColor(-6381922);
        calculatorMacroAO.setDescription("");
        calculatorMacroAO.setEan("");
        calculatorMacroAO.setIdGroup(7);
        calculatorMacroAO.setIdVat(13);
        calculatorMacroAO.setItem("86");
        calculatorMacroAO.setNote("L&M silver soft");
        calculatorMacroAO.setStorno(false);
        calculatorMacroAO.setTotal(new BigDecimal("86"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAO);

        final CalculatorMacro calculatorMacroAP = new CalculatorMacro();
        calculatorMacroAP.setActive(true);
        calculatorMacroAP.setColor(-1683200);
        calculatorMacroAP.setDescription("");
        calculatorMacroAP.setEan("");
        calculatorMacroAP.setIdGroup(1);
        calculatorMacroAP.setIdVat(12);
        calculatorMacroAP.setItem("25");
        calculatorMacroAP.setNote("Fanta orange");
        calculatorMacroAP.setStorno(false);
        calculatorMacroAP.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAP);

        final CalculatorMacro calculatorMacroAQ = new CalculatorMacro();
        calculatorMacroAQ.setActive(true);
        calculatorMacroAQ.setColor(-5317);
        calculatorMacroAQ.setDescription("");
        calculatorMacroAQ.setEan("");
        calculatorMacroAQ.setIdGroup(1);
        calculatorMacroAQ.setIdVat(12);
        calculatorMacroAQ.setItem("25");
        calculatorMacroAQ.setNote("Fanta lemon");
        calculatorMacroAQ.setStorno(false);
        calculatorMacroAQ.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAQ);

        final CalculatorMacro calculatorMacroAR = new CalculatorMacro();
        calculatorMacroAR.setActive(true);
        calculatorMacroAR.setColor(-14575885);
        calculatorMacroAR.setDescription("");
        calculatorMacroAR.setEan("");
        calculatorMacroAR.setIdGroup(1);
        calculatorMacroAR.setIdVat(12);
        calculatorMacroAR.setItem("25");
        calculatorMacroAR.setNote("Fanta pinaple");
        calculatorMacroAR.setStorno(false);
        calculatorMacroAR.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAR);

        final CalculatorMacro calculatorMacroAS = new CalculatorMacro();
        calculatorMacroAS.setActive(true);
        calculatorMacroAS.setColor(-7860657);
        calculatorMacroAS.setDescription("");
        calculatorMacroAS.setEan("");
        calculatorMacroAS.setIdGroup(1);
        calculatorMacroAS.setIdVat(12);
        calculatorMacroAS.setItem("25");
        calculatorMacroAS.setNote("Fanta redberries");
        calculatorMacroAS.setStorno(false);
        calculatorMacroAS.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAS);

        final CalculatorMacro calculatorMacroAT = new CalculatorMacro();
        calculatorMacroAT.setActive(true);
        calculatorMacroAT.setColor(-11751600);
        calculatorMacroAT.setDescription("");
        calculatorMacroAT.setEan("");
        calculatorMacroAT.setIdGroup(1);
        calculatorMacroAT.setIdVat(12);
        calculatorMacroAT.setItem("25");
        calculatorMacroAT.setNote("Sprite");
        calculatorMacroAT.setStorno(false);
        calculatorMacroAT.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAT);

        final CalculatorMacro calculatorMacroAU = new CalculatorMacro();
        calculatorMacroAU.setActive(true);
        calculatorMacroAU.setColor(-6381922);
        calculatorMacroAU.setDescription("");
        calculatorMacroAU.setEan("");
        calculatorMacroAU.setIdGroup(1);
        calculatorMacroAU.setIdVat(12);
        calculatorMacroAU.setItem("25");
        calculatorMacroAU.setNote("Sprite light");
        calculatorMacroAU.setStorno(false);
        calculatorMacroAU.setTotal(new BigDecimal("25"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAU);

        final CalculatorMacro calculatorMacroAV = new CalculatorMacro();
        calculatorMacroAV.setActive(true);
        calculatorMacroAV.setColor(-12703965);
        calculatorMacroAV.setDescription("");
        calculatorMacroAV.setEan("");
        calculatorMacroAV.setIdGroup(1);
        calculatorMacroAV.setIdVat(12);
        calculatorMacroAV.setItem("8");
        calculatorMacroAV.setNote("Kofola 1dcl");
        calculatorMacroAV.setStorno(false);
        calculatorMacroAV.setTotal(new BigDecimal("8"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAV);

        final CalculatorMacro calculatorMacroAW = new CalculatorMacro();
        calculatorMacroAW.setActive(true);
        calculatorMacroAW.setColor(-12627531);
        calculatorMacroAW.setDescription("");
        calculatorMacroAW.setEan("");
        calculatorMacroAW.setIdGroup(1);
        calculatorMacroAW.setIdVat(12);
        calculatorMacroAW.setItem("50");
        calculatorMacroAW.setNote("Redbull");
        calculatorMacroAW.setStorno(false);
        calculatorMacroAW.setTotal(new BigDecimal("50"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAW);

        final CalculatorMacro calculatorMacroAX = new CalculatorMacro();
        calculatorMacroAX.setActive(true);
        calculatorMacroAX.setColor(-11751600);
        calculatorMacroAX.setDescription("");
        calculatorMacroAX.setEan("");
        calculatorMacroAX.setIdGroup(4);
        calculatorMacroAX.setIdVat(12);
        calculatorMacroAX.setItem("60");
        calculatorMacroAX.setNote("Balkansky");
        calculatorMacroAX.setStorno(false);
        calculatorMacroAX.setTotal(new BigDecimal("60"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAX);

        final CalculatorMacro calculatorMacroAY = new CalculatorMacro();
        calculatorMacroAY.setActive(true);
        calculatorMacroAY.setColor(-16611119);
        calculatorMacroAY.setDescription("");
        calculatorMacroAY.setEan("");
        calculatorMacroAY.setIdGroup(4);
        calculatorMacroAY.setIdVat(12);
        calculatorMacroAY.setItem("90");
        calculatorMacroAY.setNote("Caprresse");
        calculatorMacroAY.setStorno(false);
        calculatorMacroAY.setTotal(new BigDecimal("90"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAY);

        final CalculatorMacro calculatorMacroAZ = new CalculatorMacro();
        calculatorMacroAZ.setActive(true);
        calculatorMacroAZ.setColor(-7617718);
        calculatorMacroAZ.setDescription("");
        calculatorMacroAZ.setEan("");
        calculatorMacroAZ.setIdGroup(4);
        calculatorMacroAZ.setIdVat(12);
        calculatorMacroAZ.setItem("58");
        calculatorMacroAZ.setNote("Okurkovy");
        calculatorMacroAZ.setStorno(false);
        calculatorMacroAZ.setTotal(new BigDecimal("58"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroAZ);

        final CalculatorMacro calculatorMacroBA = new CalculatorMacro();
        calculatorMacroBA.setActive(true);
        calculatorMacroBA.setColor(-278483);
        calculatorMacroBA.setDescription("");
        calculatorMacroBA.setEan("");
        calculatorMacroBA.setIdGroup(4);
        calculatorMacroBA.setIdVat(12);
        calculatorMacroBA.setItem("100");
        calculatorMacroBA.setNote("Kureci");
        calculatorMacroBA.setStorno(false);
        calculatorMacroBA.setTotal(new BigDecimal("100"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBA);

        final CalculatorMacro calculatorMacroBB = new CalculatorMacro();
        calculatorMacroBB.setActive(true);
        calculatorMacroBB.setColor(-2937041);
        calculatorMacroBB.setDescription("");
        calculatorMacroBB.setEan("");
        calculatorMacroBB.setIdGroup(2);
        calculatorMacroBB.setIdVat(12);
        calculatorMacroBB.setItem("70");
        calculatorMacroBB.setNote("Jitrnice");
        calculatorMacroBB.setStorno(false);
        calculatorMacroBB.setTotal(new BigDecimal("70"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBB);

        final CalculatorMacro calculatorMacroBC = new CalculatorMacro();
        calculatorMacroBC.setActive(true);
        calculatorMacroBC.setColor(-16738680);
        calculatorMacroBC.setDescription("");
        calculatorMacroBC.setEan("");
        calculatorMacroBC.setIdGroup(2);
        calculatorMacroBC.setIdVat(12);
        calculatorMacroBC.setItem("70");
        calculatorMacroBC.setNote("Jelito");
        calculatorMacroBC.setStorno(false);
        calculatorMacroBC.setTotal(new BigDecimal("70"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBC);

        final CalculatorMacro calculatorMacroBD = new CalculatorMacro();
        calculatorMacroBD.setActive(true);
        calculatorMacroBD.setColor(-26624);
        calculatorMacroBD.setDescription("");
        calculatorMacroBD.setEan("");
        calculatorMacroBD.setIdGroup(2);
        calculatorMacroBD.setIdVat(12);
        calculatorMacroBD.setItem("80");
        calculatorMacroBD.setNote("Kuřecí řízek");
        calculatorMacroBD.setStorno(false);
        calculatorMacroBD.setTotal(new BigDecimal("80"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBD);

        final CalculatorMacro calculatorMacroBE = new CalculatorMacro();
        calculatorMacroBE.setActive(true);
        calculatorMacroBE.setColor(-12434878);
        calculatorMacroBE.setDescription("");
        calculatorMacroBE.setEan("");
        calculatorMacroBE.setIdGroup(2);
        calculatorMacroBE.setIdVat(12);
        calculatorMacroBE.setItem("150");
        calculatorMacroBE.setNote("Telecí řízek");
        calculatorMacroBE.setStorno(false);
        calculatorMacroBE.setTotal(new BigDecimal("150"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBE);

        final CalculatorMacro calculatorMacroBF = new CalculatorMacro();
        calculatorMacroBF.setActive(true);
        calculatorMacroBF.setColor(-11751600);
        calculatorMacroBF.setDescription("");
        calculatorMacroBF.setEan("");
        calculatorMacroBF.setIdGroup(2);
        calculatorMacroBF.setIdVat(12);
        calculatorMacroBF.setItem("60");
        calculatorMacroBF.setNote("Smažený sýr");
        calculatorMacroBF.setStorno(false);
        calculatorMacroBF.setTotal(new BigDecimal("60"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBF);

        final CalculatorMacro calculatorMacroBG = new CalculatorMacro();
        calculatorMacroBG.setActive(true);
        calculatorMacroBG.setColor(-3285959);
        calculatorMacroBG.setDescription("");
        calculatorMacroBG.setEan("");
        calculatorMacroBG.setIdGroup(5);
        calculatorMacroBG.setIdVat(12);
        calculatorMacroBG.setItem("60");
        calculatorMacroBG.setNote("Domácí zmrzlina 1 kopeček");
        calculatorMacroBG.setStorno(false);
        calculatorMacroBG.setTotal(new BigDecimal("60"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBG);

        final CalculatorMacro calculatorMacroBH = new CalculatorMacro();
        calculatorMacroBH.setActive(true);
        calculatorMacroBH.setColor(-11751600);
        calculatorMacroBH.setDescription("");
        calculatorMacroBH.setEan("");
        calculatorMacroBH.setIdGroup(5);
        calculatorMacroBH.setIdVat(12);
        calculatorMacroBH.setItem("80");
        calculatorMacroBH.setNote("Cheesecake malina");
        calculatorMacroBH.setStorno(false);
        calculatorMacroBH.setTotal(new BigDecimal("80"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBH);

        final CalculatorMacro calculatorMacroBI = new CalculatorMacro();
        calculatorMacroBI.setActive(true);
        calculatorMacroBI.setColor(-5317);
        calculatorMacroBI.setDescription("");
        calculatorMacroBI.setEan("");
        calculatorMacroBI.setIdGroup(6);
        calculatorMacroBI.setIdVat(12);
        calculatorMacroBI.setItem("120");
        calculatorMacroBI.setNote("Hawaii");
        calculatorMacroBI.setStorno(false);
        calculatorMacroBI.setTotal(new BigDecimal("120"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBI);

        final CalculatorMacro calculatorMacroBJ = new CalculatorMacro();
        calculatorMacroBJ.setActive(true);
        calculatorMacroBJ.setColor(-26624);
        calculatorMacroBJ.setDescription("");
        calculatorMacroBJ.setEan("");
        calculatorMacroBJ.setIdGroup(6);
        calculatorMacroBJ.setIdVat(12);
        calculatorMacroBJ.setItem("155");
        calculatorMacroBJ.setNote("Capricciosa");
        calculatorMacroBJ.setStorno(false);
        calculatorMacroBJ.setTotal(new BigDecimal("155"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBJ);

        final CalculatorMacro calculatorMacroBK = new CalculatorMacro();
        calculatorMacroBK.setActive(true);
        calculatorMacroBK.setColor(-11751600);
        calculatorMacroBK.setDescription("");
        calculatorMacroBK.setEan("");
        calculatorMacroBK.setIdGroup(6);
        calculatorMacroBK.setIdVat(12);
        calculatorMacroBK.setItem("135");
        calculatorMacroBK.setNote("Vegetariana");
        calculatorMacroBK.setStorno(false);
        calculatorMacroBK.setTotal(new BigDecimal("135"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBK);

        final CalculatorMacro calculatorMacroBL = new CalculatorMacro();
        calculatorMacroBL.setActive(true);
        calculatorMacroBL.setColor(-8947849);
        calculatorMacroBL.setDescription("");
        calculatorMacroBL.setEan("");
        calculatorMacroBL.setIdGroup(6);
        calculatorMacroBL.setIdVat(12);
        calculatorMacroBL.setItem("145");
        calculatorMacroBL.setNote("Prosciutto cotto");
        calculatorMacroBL.setStorno(false);
        calculatorMacroBL.setTotal(new BigDecimal("145"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBL);

        final CalculatorMacro calculatorMacroBM = new CalculatorMacro();
        calculatorMacroBM.setActive(true);
        calculatorMacroBM.setColor(-8947849);
        calculatorMacroBM.setDescription("");
        calculatorMacroBM.setEan("");
        calculatorMacroBM.setIdGroup(6);
        calculatorMacroBM.setIdVat(12);
        calculatorMacroBM.setItem("169");
        calculatorMacroBM.setNote("Pizza parma e'rucola");
        calculatorMacroBM.setStorno(false);
        calculatorMacroBM.setTotal(new BigDecimal("169"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBM);

        final CalculatorMacro calculatorMacroBN = new CalculatorMacro();
        calculatorMacroBN.setActive(true);
        calculatorMacroBN.setColor(-8947849);
        calculatorMacroBN.setDescription("");
        calculatorMacroBN.setEan("");
        calculatorMacroBN.setIdGroup(6);
        calculatorMacroBN.setIdVat(12);
        calculatorMacroBN.setItem("155");
        calculatorMacroBN.setNote("Quattro formaggi");
        calculatorMacroBN.setStorno(false);
        calculatorMacroBN.setTotal(new BigDecimal("155"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBN);

        final CalculatorMacro calculatorMacroBO = new CalculatorMacro();
        calculatorMacroBO.setActive(true);
        calculatorMacroBO.setColor(-8947849);
        calculatorMacroBO.setDescription("");
        calculatorMacroBO.setEan("");
        calculatorMacroBO.setIdGroup(6);
        calculatorMacroBO.setIdVat(12);
        calculatorMacroBO.setItem("155");
        calculatorMacroBO.setNote("Ai funghi");
        calculatorMacroBO.setStorno(false);
        calculatorMacroBO.setTotal(new BigDecimal("155"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBO);

        final CalculatorMacro calculatorMacroBP = new CalculatorMacro();
        calculatorMacroBP.setActive(true);
        calculatorMacroBP.setColor(-8947849);
        calculatorMacroBP.setDescription("");
        calculatorMacroBP.setEan("");
        calculatorMacroBP.setIdGroup(6);
        calculatorMacroBP.setIdVat(12);
        calculatorMacroBP.setItem("155");
        calculatorMacroBP.setNote("Piccante");
        calculatorMacroBP.setStorno(false);
        calculatorMacroBP.setTotal(new BigDecimal("155"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBP);

        final CalculatorMacro calculatorMacroBQ = new CalculatorMacro();
        calculatorMacroBQ.setActive(true);
        calculatorMacroBQ.setColor(-8947849);
        calculatorMacroBQ.setDescription("");
        calculatorMacroBQ.setEan("");
        calculatorMacroBQ.setIdGroup(6);
        calculatorMacroBQ.setIdVat(12);
        calculatorMacroBQ.setItem("145");
        calculatorMacroBQ.setNote("Tonno");
        calculatorMacroBQ.setStorno(false);
        calculatorMacroBQ.setTotal(new BigDecimal("145"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBQ);

        final CalculatorMacro calculatorMacroBR = new CalculatorMacro();
        calculatorMacroBR.setActive(true);
        calculatorMacroBR.setColor(-8947849);
        calculatorMacroBR.setDescription("");
        calculatorMacroBR.setEan("");
        calculatorMacroBR.setIdGroup(6);
        calculatorMacroBR.setIdVat(12);
        calculatorMacroBR.setItem("155");
        calculatorMacroBR.setNote("Quattro stagioni");
        calculatorMacroBR.setStorno(false);
        calculatorMacroBR.setTotal(new BigDecimal("155"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBR);

        final CalculatorMacro calculatorMacroBS = new CalculatorMacro();
        calculatorMacroBS.setActive(true);
        calculatorMacroBS.setColor(-8947849);
        calculatorMacroBS.setDescription("");
        calculatorMacroBS.setEan("");
        calculatorMacroBS.setIdGroup(6);
        calculatorMacroBS.setIdVat(12);
        calculatorMacroBS.setItem("155");
        calculatorMacroBS.setNote("Pizza cremona");
        calculatorMacroBS.setStorno(false);
        calculatorMacroBS.setTotal(new BigDecimal("155"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBS);

        final CalculatorMacro calculatorMacroBT = new CalculatorMacro();
        calculatorMacroBT.setActive(true);
        calculatorMacroBT.setColor(-8947849);
        calculatorMacroBT.setDescription("");
        calculatorMacroBT.setEan("");
        calculatorMacroBT.setIdGroup(6);
        calculatorMacroBT.setIdVat(12);
        calculatorMacroBT.setItem("150");
        calculatorMacroBT.setNote("Salami");
        calculatorMacroBT.setStorno(false);
        calculatorMacroBT.setTotal(new BigDecimal("150"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBT);

        final CalculatorMacro calculatorMacroBU = new CalculatorMacro();
        calculatorMacroBU.setActive(true);
        calculatorMacroBU.setColor(-8947849);
        calculatorMacroBU.setDescription("");
        calculatorMacroBU.setEan("");
        calculatorMacroBU.setIdGroup(6);
        calculatorMacroBU.setIdVat(12);
        calculatorMacroBU.setItem("149");
        calculatorMacroBU.setNote("Maestro");
        calculatorMacroBU.setStorno(false);
        calculatorMacroBU.setTotal(new BigDecimal("149"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBU);

        final CalculatorMacro calculatorMacroBV = new CalculatorMacro();
        calculatorMacroBV.setActive(true);
        calculatorMacroBV.setColor(-8947849);
        calculatorMacroBV.setDescription("");
        calculatorMacroBV.setEan("");
        calculatorMacroBV.setIdGroup(6);
        calculatorMacroBV.setIdVat(12);
        calculatorMacroBV.setItem("175");
        calculatorMacroBV.setNote("Carpaccio");
        calculatorMacroBV.setStorno(false);
        calculatorMacroBV.setTotal(new BigDecimal("175"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBV);

        final CalculatorMacro calculatorMacroBW = new CalculatorMacro();
        calculatorMacroBW.setActive(true);
        calculatorMacroBW.setColor(-8947849);
        calculatorMacroBW.setDescription("");
        calculatorMacroBW.setEan("");
        calculatorMacroBW.setIdGroup(6);
        calculatorMacroBW.setIdVat(12);
        calculatorMacroBW.setItem("159");
        calculatorMacroBW.setNote("Con carne di maiale");
        calculatorMacroBW.setStorno(false);
        calculatorMacroBW.setTotal(new BigDecimal("159"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBW);

        final CalculatorMacro calculatorMacroBX = new CalculatorMacro();
        calculatorMacroBX.setActive(true);
        calculatorMacroBX.setColor(-8947849);
        calculatorMacroBX.setDescription("");
        calculatorMacroBX.setEan("");
        calculatorMacroBX.setIdGroup(6);
        calculatorMacroBX.setIdVat(12);
        calculatorMacroBX.setItem("159");
        calculatorMacroBX.setNote("Con carne affumicata");
        calculatorMacroBX.setStorno(false);
        calculatorMacroBX.setTotal(new BigDecimal("159"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBX);

        // idGroup 8 points at the last group, named from R.string.pasta; the macros from here on
        // belong to it up to the two closing entries, which use idGroup 5 again.
        final CalculatorMacro calculatorMacroBY = new CalculatorMacro();
        calculatorMacroBY.setActive(true);
        calculatorMacroBY.setColor(-8947849);
        calculatorMacroBY.setDescription("");
        calculatorMacroBY.setEan("");
        calculatorMacroBY.setIdGroup(8);
        calculatorMacroBY.setIdVat(12);
        calculatorMacroBY.setItem("125");
        calculatorMacroBY.setNote("Spaghetti al pomodoro");
        calculatorMacroBY.setStorno(false);
        calculatorMacroBY.setTotal(new BigDecimal("125"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBY);

        final CalculatorMacro calculatorMacroBZ = new CalculatorMacro();
        calculatorMacroBZ.setActive(true);
        calculatorMacroBZ.setColor(-8947849);
        calculatorMacroBZ.setDescription("");
        calculatorMacroBZ.setEan("");
        calculatorMacroBZ.setIdGroup(8);
        calculatorMacroBZ.setIdVat(12);
        calculatorMacroBZ.setItem("145");
        calculatorMacroBZ.setNote("Tagliatelle alla bolognese");
        calculatorMacroBZ.setStorno(false);
        calculatorMacroBZ.setTotal(new BigDecimal("145"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroBZ);

        final CalculatorMacro calculatorMacroCA = new CalculatorMacro();
        calculatorMacroCA.setActive(true);
        calculatorMacroCA.setColor(-8947849);
        calculatorMacroCA.setDescription("");
        calculatorMacroCA.setEan("");
        calculatorMacroCA.setIdGroup(8);
        calculatorMacroCA.setIdVat(12);
        calculatorMacroCA.setItem("150");
        calculatorMacroCA.setNote("Spaghetti alla carbonara");
        calculatorMacroCA.setStorno(false);
        calculatorMacroCA.setTotal(new BigDecimal("150"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCA);

        final CalculatorMacro calculatorMacroCB = new CalculatorMacro();
        calculatorMacroCB.setActive(true);
        calculatorMacroCB.setColor(-8947849);
        calculatorMacroCB.setDescription("");
        calculatorMacroCB.setEan("");
        calculatorMacroCB.setIdGroup(8);
        calculatorMacroCB.setIdVat(12);
        calculatorMacroCB.setItem("160");
        calculatorMacroCB.setNote("Linguine agli spinaci");
        calculatorMacroCB.setStorno(false);
        calculatorMacroCB.setTotal(new BigDecimal("160"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCB);

        final CalculatorMacro calculatorMacroCC = new CalculatorMacro();
        calculatorMacroCC.setActive(true);
        calculatorMacroCC.setColor(-8947849);
        calculatorMacroCC.setDescription("");
        calculatorMacroCC.setEan("");
        calculatorMacroCC.setIdGroup(8);
        calculatorMacroCC.setIdVat(12);
        calculatorMacroCC.setItem("165");
        calculatorMacroCC.setNote("Spaghetti aglio, oilo e peperoncino");
        calculatorMacroCC.setStorno(false);
        calculatorMacroCC.setTotal(new BigDecimal("165"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCC);

        final CalculatorMacro calculatorMacroCD = new CalculatorMacro();
        calculatorMacroCD.setActive(true);
        calculatorMacroCD.setColor(-8947849);
        calculatorMacroCD.setDescription("");
        calculatorMacroCD.setEan("");
        calculatorMacroCD.setIdGroup(8);
        calculatorMacroCD.setIdVat(12);
        calculatorMacroCD.setItem("165");
        calculatorMacroCD.setNote("Tagliolini nero ai gamberetti");
        calculatorMacroCD.setStorno(false);
        calculatorMacroCD.setTotal(new BigDecimal("165"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCD);

        final CalculatorMacro calculatorMacroCE = new CalculatorMacro();
        calculatorMacroCE.setActive(true);
        calculatorMacroCE.setColor(-8947849);
        calculatorMacroCE.setDescription("");
        calculatorMacroCE.setEan("");
        calculatorMacroCE.setIdGroup(8);
        calculatorMacroCE.setIdVat(12);
        calculatorMacroCE.setItem("165");
        calculatorMacroCE.setNote("Linguine al salmone");
        calculatorMacroCE.setStorno(false);
        calculatorMacroCE.setTotal(new BigDecimal("165"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCE);

        final CalculatorMacro calculatorMacroCF = new CalculatorMacro();
        calculatorMacroCF.setActive(true);
        calculatorMacroCF.setColor(-8947849);
        calculatorMacroCF.setDescription("");
        calculatorMacroCF.setEan("");
        calculatorMacroCF.setIdGroup(8);
        calculatorMacroCF.setIdVat(12);
        calculatorMacroCF.setItem("165");
        calculatorMacroCF.setNote("Penne tagliata");
        calculatorMacroCF.setStorno(false);
        calculatorMacroCF.setTotal(new BigDecimal("165"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCF);

        final CalculatorMacro calculatorMacroCG = new CalculatorMacro();
        calculatorMacroCG.setActive(true);
        calculatorMacroCG.setColor(-8947849);
        calculatorMacroCG.setDescription("");
        calculatorMacroCG.setEan("");
        calculatorMacroCG.setIdGroup(8);
        calculatorMacroCG.setIdVat(12);
        calculatorMacroCG.setItem("165");
        calculatorMacroCG.setNote("Penne con carne");
        calculatorMacroCG.setStorno(false);
        calculatorMacroCG.setTotal(new BigDecimal("165"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCG);

        final CalculatorMacro calculatorMacroCH = new CalculatorMacro();
        calculatorMacroCH.setActive(true);
        calculatorMacroCH.setColor(-8947849);
        calculatorMacroCH.setDescription("");
        calculatorMacroCH.setEan("");
        calculatorMacroCH.setIdGroup(8);
        calculatorMacroCH.setIdVat(12);
        calculatorMacroCH.setItem("150");
        calculatorMacroCH.setNote("Penne all amatriciana");
        calculatorMacroCH.setStorno(false);
        calculatorMacroCH.setTotal(new BigDecimal("150"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCH);

        final CalculatorMacro calculatorMacroCI = new CalculatorMacro();
        calculatorMacroCI.setActive(true);
        calculatorMacroCI.setColor(-8947849);
        calculatorMacroCI.setDescription("");
        calculatorMacroCI.setEan("");
        calculatorMacroCI.setIdGroup(8);
        calculatorMacroCI.setIdVat(12);
        calculatorMacroCI.setItem("165");
        calculatorMacroCI.setNote("Lasagne con ragù bolognese");
        calculatorMacroCI.setStorno(false);
        calculatorMacroCI.setTotal(new BigDecimal("165"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCI);

        final CalculatorMacro calculatorMacroCJ = new CalculatorMacro();
        calculatorMacroCJ.setActive(true);
        calculatorMacroCJ.setColor(-8947849);
        calculatorMacroCJ.setDescription("");
        calculatorMacroCJ.setEan("");
        calculatorMacroCJ.setIdGroup(8);
        calculatorMacroCJ.setIdVat(12);
        calculatorMacroCJ.setItem("165");
        calculatorMacroCJ.setNote("Lasagbe al pollo");
        calculatorMacroCJ.setStorno(false);
        calculatorMacroCJ.setTotal(new BigDecimal("165"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCJ);

        final CalculatorMacro calculatorMacroCK = new CalculatorMacro();
        calculatorMacroCK.setActive(true);
        calculatorMacroCK.setColor(-8947849);
        calculatorMacroCK.setDescription("");
        calculatorMacroCK.setEan("");
        calculatorMacroCK.setIdGroup(5);
        calculatorMacroCK.setIdVat(12);
        calculatorMacroCK.setItem("89");
        calculatorMacroCK.setNote("Brownie con crema");
        calculatorMacroCK.setStorno(false);
        calculatorMacroCK.setTotal(new BigDecimal("89"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCK);

        final CalculatorMacro calculatorMacroCL = new CalculatorMacro();
        calculatorMacroCL.setActive(true);
        calculatorMacroCL.setColor(-8947849);
        calculatorMacroCL.setDescription("");
        calculatorMacroCL.setEan("");
        calculatorMacroCL.setIdGroup(5);
        calculatorMacroCL.setIdVat(12);
        calculatorMacroCL.setItem("65");
        calculatorMacroCL.setNote("Horké maliny");
        calculatorMacroCL.setStorno(false);
        calculatorMacroCL.setTotal(new BigDecimal("65"));
        CalculatorMacroHandler.createOrUpdate(calculatorMacroCL);


    }

    ////// SECTION ZAKAZNIK

    public static List<Zakaznik> getZakaznikList() {
        // Returns all customers sorted by JMENO and then by PRIJMENI, both ascending, so customers
        // with the same first value are ordered by the second. Gives null after logging if the
        // query fails.
        try {
            Dao<Zakaznik, Integer> dao = get().getmZakaznikDao();
            return dao.queryBuilder().orderBy(Zakaznik.JMENO, true).orderBy(Zakaznik.PRIJMENI, true)
                    .query();
        } catch (Exception e) {
            App.log("Exceptionss", e.toString());
        }
        return null;
    }


    /**
     * Returns the items of one customer by ZAKAZNIK_ID, or null on failure, without logging
     * anything.
     */
    public static List<Item> getZakaznikItemList(int id) {
        try {
            Dao<Item, Integer> dao = get().getmItemDao();
            return dao.query(dao.queryBuilder().where().eq(Item.ZAKAZNIK_ID, id).prepare());
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same as the overload above, limited further to rows whose date column equals the given
     * string exactly, so the caller must pass the date in the form stored in that column.
     */
    public static List<Item> getZakaznikItemList(int id, String date) {
        try {
            Dao<Item, Integer> dao = get().getmItemDao();
            return dao.query(dao.queryBuilder().where().eq(Item.ZAKAZNIK_ID, id).and().eq("date", date)
                    .prepare());
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns the row count of the customer table, or -1 after a logged failure, so 0 still means
     * the table is empty.
     */
    public static long countZakaznik() {
        try {
            return get().getmZakaznikDao().countOf();
        } catch (SQLException e) {
            App.logE(e);
        }
        return -1;
    }

    /**
     * Does an insert-or-update plus the remote copy at customer/<id>; any failure is swallowed,
     * and the caller gets no result to check.
     */
    public static void createOrUpdateZakaznik(Zakaznik zakaznik) {
        try {
            get().getmZakaznikDao().createOrUpdate(zakaznik);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(zakaznik.getId() + "").set(zakaznik.getHashFB());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does the same write as createOrUpdateZakaznik but returns the saved object, or null after
     * logging a failure; it also inserts when the id is new.
     */
    public static Zakaznik updateZakaznik(Zakaznik item) {
        try {
            get().getmZakaznikDao().createOrUpdate(item);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(item.getId() + "").set(item.getHashFB());
            }


            return item;
        } catch (Exception e) {
            App.log("Exceptionss ", e.toString());
            return null;
        }
    }

    /**
     * Saves each address with createOrUpdate and sends it again remotely. The first failure ends
     * the loop and is swallowed, so the addresses after it are neither saved nor sent; a null list
     * ends the method the same way.
     */
    public static void createOrUpdateZakaznikAdress(List<Zakaznik_adresa> list) {
        try {
            for (Zakaznik_adresa adress : list) {
                get().getmZakaznikAdresaDao().createOrUpdate(adress);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(adress.getZakaznik_id() + "").collection("adressa").document(adress.getId() + "")
                            .set(adress.getHashFB());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same loop for cards, written to customer/<zakaznik_id>/karta/<id>; the first failure
     * silently skips the cards after it.
     */
    public static void createOrUpdateZakaznikCards(List<Zakaznik_karta> list) {
        try {
            for (Zakaznik_karta card : list) {
                get().getmZakaznikKartaDao().createOrUpdate(card);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(card.getZakaznik_id() + "").collection("karta").document(card.getId() + "")
                            .set(card.getHashFB());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same loop for phones, written to customer/<zakaznik_id>/telefon/<id>; the first failure
     * silently skips the phones after it.
     */
    public static void createOrUpdateZakaznikTelefon(List<Zakaznik_telefon> list) {
        try {
            for (Zakaznik_telefon telefon : list) {
                get().getmZakaznikTelefonDao().createOrUpdate(telefon);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                            .document(telefon.getZakaznik_id() + "").collection("telefon").document(telefon.getId() + "")
                            .set(telefon.getHashFB());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes the remote adressa document first and then the local row. Returns the delete count,
     * or -1 if anything throws, in which case the remote document may already be gone.
     */
    public static int deleteZakaznikAdresa(Zakaznik_adresa adresa) {
        try {

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(adresa.getZakaznik_id() + "").collection("adressa").document(adresa.getId() + "")
                        .delete();
            }

            return get().getmZakaznikAdresaDao().delete(adresa);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same order for one phone: the remote document first, then the local row; returns the count
     * or -1.
     */
    public static int deleteZakaznikTelefon(Zakaznik_telefon telefon) {
        try {

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(telefon.getZakaznik_id() + "").collection("telefon").document(telefon.getId() + "")
                        .delete();
            }

            return get().getmZakaznikTelefonDao().delete(telefon);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same order for one card: the remote document first, then the local row; returns the count or
     * -1.
     */
    public static int deleteZakaznikKarta(Zakaznik_karta karta) {
        try {

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(karta.getZakaznik_id() + "").collection("karta").document(karta.getId() + "")
                        .delete();
            }

            return get().getmZakaznikKartaDao().delete(karta);
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Dao.update changes an existing row by id and never inserts, so an unknown id updates zero
     * rows. The object is returned and sent remotely either way; null comes back only after an
     * exception.
     */
    public static Zakaznik_telefon updateZakaznikTelefon(Zakaznik_telefon telefon) {
        try {

            get().getmZakaznikTelefonDao().update(telefon);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(telefon.getZakaznik_id() + "").collection("telefon").document(telefon.getId() + "")
                        .set(telefon.getHashFB());
            }

            return telefon;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same update-then-send for an address, returning it, or null on an exception.
     */
    public static Zakaznik_adresa updateZakaznikAdresa(Zakaznik_adresa adresa) {
        try {

            get().getmZakaznikAdresaDao().update(adresa);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(adresa.getZakaznik_id() + "").collection("adressa").document(adresa.getId() + "")
                        .set(adresa.getHashFB());
            }

            return adresa;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same update-then-send for a card, returning it, or null on an exception.
     */
    public static Zakaznik_karta updateZakaznikKarta(Zakaznik_karta karta) {
        try {

            get().getmZakaznikKartaDao().update(karta);

            if (PrefUtils.isFireStore()) {
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                        .document(karta.getZakaznik_id() + "").collection("karta").document(karta.getId() + "")
                        .set(karta.getHashFB());
            }

            return karta;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds cards whose cardNumber column matches the argument with SQL LIKE and keeps only those
     * with getPlatna() true. No wildcards are added, so the match is exact unless the caller
     * supplies % or _. The result is always a list, empty when nothing matches or when the query
     * fails.
     */
    public static List<Zakaznik_karta> getZakaznikCard(String cardNumber) {
        List<Zakaznik_karta> cards_array = new ArrayList<>();
        try {
            Dao<Zakaznik_karta, Integer> dao = get().getmZakaznikKartaDao();
            List<Zakaznik_karta> cards = dao.query(dao.queryBuilder().where()
                    .like("cardNumber", cardNumber).prepare());
            for (Zakaznik_karta c : cards) {
                if (c.getPlatna()) {
                    cards_array.add(c);
                }
            }
        } catch (Exception e) {

        }
        return cards_array;
    }


    /**
     * Merges customers from an API response into the local table. Each response is matched on the
     * ID_CP column: with no match a new customer is created, with a match the first one found is
     * updated. Only name, surname, email and idcp are set. The list must not be null, because its
     * size is logged before the try. Any exception, such as from a null name, ends processing of
     * the rest of the list.
     */
    public static void createZakaznikFromAPIcall(List<CustomersResponse> response_list) {
        Zakaznik customer;
        App.log("size", "" + response_list.size());

        try {
            for (CustomersResponse r : response_list) {
                customer = new Zakaznik();
                // An empty result from queryForEq on ID_CP means this response has not been stored
                // yet.
                List<Zakaznik> array = AppStorage.get().getmZakaznikDao().queryForEq(Zakaznik.ID_CP, r.getId());

                if (array.isEmpty()) {
                    // A response with name, surname and email all empty is skipped; when any one
                    // of them is filled, all three values are copied as given.
                    if (!r.getJmeno().isEmpty() || !r.getPrijmeni().isEmpty() || !r.getEmail().isEmpty()) {
                        customer.setJmeno(r.getJmeno());
                        customer.setPrijmeni(r.getPrijmeni());
                        customer.setEmail(r.getEmail());
                        customer.setIdcp(r.getId());
                        // The remote copy uses customer.getId() as read after this save.
                        AppStorage.get().getmZakaznikDao().createOrUpdate(customer);


                        if (PrefUtils.isFireStore()) {
                            CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                                    .document(customer.getId() + "").set(customer.getHashFB());
                        }
                    }
                } else {
                    Zakaznik zakaznik = array.get(0);
                    // Uses the same non-empty rule as the create branch; empty values overwrite
                    // the stored ones here, and the row's other fields are kept.
                    if (!r.getJmeno().isEmpty() || !r.getPrijmeni().isEmpty() || !r.getEmail().isEmpty()) {
                        zakaznik.setJmeno(r.getJmeno());
                        zakaznik.setPrijmeni(r.getPrijmeni());
                        zakaznik.setEmail(r.getEmail());
                        zakaznik.setIdcp(r.getId());
                        AppStorage.get().getmZakaznikDao().createOrUpdate(zakaznik);

                        if (PrefUtils.isFireStore()) {
                            CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("customer")
                                    .document(zakaznik.getId() + "").set(zakaznik.getHashFB());
                        }
                    }
                }
            }
        } catch (Exception e) {
            App.log("create from list", e.toString());
        }
    }


    /**
     * Stores EET records and their backups locally only; no method here writes to the remote
     * store. The odeslano and canonizovano flags mark whether a record still waits: createOrUpdate
     * clears both, odeslano(...) sets both, and the unsent queries read odeslano.
     */
    public static class EETHandler {

        /**
         * Saves a backup row with the current time, the given UUID and CD as the resend flag.
         */
        public static void createEETBackUp(String uuid, boolean CD) {
            EETBackup eetBackup = new EETBackup();
            eetBackup.setDate(new Date());
            eetBackup.setResend(CD);
            eetBackup.setUUID(uuid);
            try {
                get().getEetBackupDao().create(eetBackup);
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Removes unsent EET records and EET backups older than 60 days. The cutoff is now minus
         * 1000*60*60*24*60 = 5,184,000,000 ms; the (long) cast makes the product long, because it
         * does not fit in an int. Each unsent record's dateSended is parsed with the pattern
         * below. One unparsable date ends the whole method, and then neither records nor backups
         * are deleted. Errors as well as exceptions are caught and dropped.
         */
        public static void deleteTwoMounthOlder() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
            long time = new Date().getTime() - ((long) 1000 * 60 * 60 * 24 * (60));
            Date dateFormat2Months = new Date(time);
            try {
                List<Eet> arrayList = getAllUnsended();
                Date date;
                List<Eet> remoteList = new ArrayList<>();
                if (arrayList != null) {
                    for (Eet eet : arrayList) {
                        date = sdf.parse(eet.getDateSended());
                        // A record is collected only when its send date lies strictly before the
                        // cutoff.
                        if (dateFormat2Months.after(date)) {
                            remoteList.add(eet);
                        }
                    }
                }
                get().getEetDao().delete(remoteList);

                Dao<EETBackup, Integer> dao = get().getEetBackupDao();
                // Backups are matched with a range from the epoch up to the cutoff; SQL BETWEEN
                // includes both ends, so a backup stamped exactly at the cutoff is deleted too.
                Where<EETBackup, Integer> wherehelper = dao.queryBuilder().where()
                        .between("date", new Date(0), dateFormat2Months);

                DeleteBuilder<EETBackup, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.setWhere(wherehelper);
                deleteBuilder.delete();

            } catch (Exception | Error e) {

            }
        }

        /**
         * Clears odeslano and canonizovano before saving, so every saved record counts as unsent
         * and shows up in getAllUnsended and getAllUnsendedFirst until odeslano(...) marks it.
         */
        public static void createOrUpdate(Eet eet) {
            try {
                eet.setOdeslano(false);
                eet.setCanonizovano(false);
                get().getEetDao().createOrUpdate(eet);

            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Saves the record as it is, flags included; a failure is logged.
         */
        public static void update(Eet eet) {
            try {
                get().getEetDao().update(eet);
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Hard-deletes one record; a failure is logged.
         */
        public static void deleteViceDic(Eet eet) {
            try {
                get().getEetDao().delete(eet);
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Returns every record regardless of its flags, or null on failure.
         */
        public static List<Eet> getAll() {
            try {
                return get().getEetDao().queryForAll();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Runs the same query as getAll but returns an empty list on failure, so callers can
         * iterate without a null check.
         */
        public static List<Eet> getAllS() {
            try {
                return get().getEetDao().queryForAll();
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }

        /**
         * Marks every record whose UUID column equals the argument as sent and canonized, saving
         * each through update; when several records share one UUID, all are marked. Failures are
         * dropped without a log.
         */
        public static void odeslano(String UUIDko) {

            try {
                Dao<Eet, Integer> eetDao = get().getEetDao();
                Where<Eet, Integer> whereOD = eetDao.queryBuilder().where()
                        .eq("UUID", UUIDko);
                List<Eet> array = eetDao.query(whereOD.prepare());
                if (array != null) {
                    for (Eet eet : array) {
                        eet.setOdeslano(true);
                        eet.setCanonizovano(true);
                        update(eet);
                    }
                }
            } catch (Exception e) {

            }

        }

        /**
         * Returns the records with odeslano false, in query order, or null on failure.
         */
        public static List<Eet> getAllUnsended() {
            try {
                Dao<Eet, Integer> eetDao = get().getEetDao();
                Where<Eet, Integer> whereOD = eetDao.queryBuilder().where()
                        .eq("odeslano", false);
                return eetDao.query(whereOD.prepare());
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns the first unsent record as the database hands it back, with no ordering applied;
         * null when there is none or on failure.
         */
        public static Eet getAllUnsendedFirst() {
            try {
                Dao<Eet, Integer> eetDao = get().getEetDao();
                Where<Eet, Integer> whereFF = eetDao.queryBuilder().where()
                        .eq("odeslano", false);
                return eetDao.queryForFirst(whereFF.prepare());
            } catch (Exception e) {
                return null;
            }
        }

        public static void delete(Eet eet) {
        }
    }


    /**
     * Handles cash history records, which are flagged as deleted locally but removed from the
     * remote store.
     */
    public static class PaidDictionary {

        /**
         * Clears the deleted flag and stamps the time as now on every save, so saving an old
         * record again moves its time to the moment of that save. It then writes the record
         * locally and to penezniDenik/<id> remotely.
         */
        public static void createOrUpdate(OtherCurrencyHistory gt) {
            try {

                gt.setDeleted(false);
                gt.setTime(new Date());

                AppStorage.get().getOtherCurrencyHistory().createOrUpdate(gt);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("penezniDenik").document(gt.getId() + "").set(gt.getHashFB());
                }

            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Returns every row, soft-deleted ones included, because no deleted filter is applied;
         * null on failure.
         */
        public static List<OtherCurrencyHistory> getAll() {
            try {
                return AppStorage.get().getOtherCurrencyHistory().queryForAll();
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }


        /**
         * Returns the row with this id; queryForId gives null for an unknown id, and a failure
         * gives null too.
         */
        public static OtherCurrencyHistory getById(int id) {
            try {
                return AppStorage.get().getOtherCurrencyHistory().queryForId(id);
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }


        /**
         * Hard-deletes every local row, reading them first with queryForAll; remote documents are
         * not touched.
         */
        public static void deleteAll() {
            try {
                AppStorage.get().getOtherCurrencyHistory()
                        .delete(AppStorage.get().getOtherCurrencyHistory().queryForAll());
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Does a soft delete. The flag is set before the try, so the object passed in is marked
         * even when the update fails. Locally the row stays with deleted true, while the remote
         * document is removed.
         */
        public static void delete(OtherCurrencyHistory gt) {
            gt.setDeleted(true);
            try {
                AppStorage.get().getOtherCurrencyHistory().update(gt);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("penezniDenik").document(gt.getId() + "").delete();
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }
    }

    /**
     * Handles turnover records, written both locally and to turnoverGroup/<id>; the reads return
     * null on failure.
     */
    public static class GroupTurnoverHandler {

        public static void createOrUpdate(GroupTurnover gt) {
            try {
                AppStorage.get().getGroupTurnoverDao().createOrUpdate(gt);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("turnoverGroup").document(gt.getId() + "").set(gt.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        public static List<GroupTurnover> getAll() {
            try {
                return AppStorage.get().getGroupTurnoverDao().queryForAll();
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        public static GroupTurnover getById(int id) {
            try {
                return AppStorage.get().getGroupTurnoverDao().queryForId(id);
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Deletes locally first, and removes the remote document only when that succeeded.
         */
        public static void delete(GroupTurnover gt) {
            try {
                AppStorage.get().getGroupTurnoverDao().delete(gt);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("turnoverGroup").document(gt.getId() + "").delete();
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }
    }

    /**
     * Handles calculator groups; the list queries skip rows flagged deleted.
     */
    public static class CalculatorGroupHandler {

        /**
         * Forces deleted to false before saving, so this call also restores a group that was
         * marked deleted, then sends it to calGroup/<id>.
         */
        public static void createOrUpdate(CalcutalorGroup item) {
            try {
                item.setDeleted(false);
                AppStorage.get().getCalculatorGroup().createOrUpdate(item);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("calGroup").document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Saves the group with its deleted flag unchanged, so this is the call that can store
         * deleted = true.
         */
        public static void Update(CalcutalorGroup item) {
            try {
                AppStorage.get().getCalculatorGroup().createOrUpdate(item);
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("calGroup").document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }


        /**
         * Returns the groups not flagged deleted, or null on failure.
         */
        public static List<CalcutalorGroup> getAll() {
            try {
                Dao<CalcutalorGroup, Integer> dao = AppStorage.get().getCalculatorGroup();
                return dao.query(dao.queryBuilder().where().eq("deleted", false).prepare());

            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Runs the same query as getAll but returns an empty list on failure.
         */
        public static List<CalcutalorGroup> getALL() {
            try {
                Dao<CalcutalorGroup, Integer> dao = AppStorage.get().getCalculatorGroup();
                return dao.query(dao.queryBuilder().where().eq("deleted", false).prepare());

            } catch (SQLException e) {
                App.logE(e);
            }
            return new ArrayList<>();
        }


        /**
         * Returns the group with this id, deleted ones included; null if the id is unknown or on
         * failure.
         */
        public static CalcutalorGroup getById(int id) {
            try {
                return AppStorage.get().getCalculatorGroup().queryForId(id);
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Hard-deletes the local row only; the remote calGroup document and any macros that point
         * at the group are left as they are.
         */
        public static void delete(CalcutalorGroup item) {
            try {
                AppStorage.get().getCalculatorGroup().delete(item);
            } catch (SQLException e) {
                App.logE(e);
            }
        }

    }

    /**
     * Handles macros, mirrored remotely under calGroup/<idGroup>/calItem/<id>, so the remote path
     * depends on the macro's current group. Every list query here skips deleted rows, and some
     * also require active.
     */
    public static class CalculatorMacroHandler {


        /**
         * Clears deleted before saving, as the group handler does, then writes the remote copy.
         */
        public static void createOrUpdate(CalculatorMacro item) {
            try {
                item.setDeleted(false);
                AppStorage.get().getCalcularotMacro().createOrUpdate(item);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("calGroup").document(item.getIdGroup() + "")
                            .collection("calItem").document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Saves the macro with its deleted flag unchanged.
         */
        public static void Update(CalculatorMacro item) {
            try {

                AppStorage.get().getCalcularotMacro().createOrUpdate(item);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).collection("calGroup").document(item.getIdGroup() + "")
                            .collection("calItem").document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Returns the macros not flagged deleted, active or not; null on failure.
         */
        public static List<CalculatorMacro> getAll() {
            try {
                Dao<CalculatorMacro, Integer> dao = AppStorage.get().getCalcularotMacro();
                return dao.query(dao.queryBuilder().where().eq("deleted", false).prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        public static CalculatorMacro getById(int id) {
            try {
                return AppStorage.get().getCalcularotMacro().queryForId(id);
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns active, non-deleted macros whose turnOverGroupId equals id.
         */
        public static List<CalculatorMacro> getByGroupTurnover(int id) {
            try {
                Dao<CalculatorMacro, Integer> dao = AppStorage.get().getCalcularotMacro();
                Where<CalculatorMacro, Integer> query = dao.queryBuilder().where().eq("deleted", false)
                        .and().eq("turnOverGroupId", id).and().eq("active", true);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns active, non-deleted macros of one group, matched on the idGroup column.
         */
        public static List<CalculatorMacro> getByGroup(int categoryID) {
            try {
                Dao<CalculatorMacro, Integer> dao = AppStorage.get().getCalcularotMacro();
                Where<CalculatorMacro, Integer> query = dao.queryBuilder()
                        .where().eq("deleted", false).and().eq("idGroup", categoryID).and().eq("active", true);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Works like getByGroup, but inactive macros are included.
         */
        public static List<CalculatorMacro> getByGroupAll(int categoryID) {
            try {
                Dao<CalculatorMacro, Integer> dao = AppStorage.get().getCalcularotMacro();
                Where<CalculatorMacro, Integer> query = dao.queryBuilder()
                        .where().eq("deleted", false).and().eq("idGroup", categoryID);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }


        /**
         * Returns true only when an active, non-deleted macro has exactly this EAN. It returns
         * false both when none match and when the query fails, so a failure reads as an unused
         * EAN.
         */
        public static boolean isEANUsed(String EANK) {
            try {
                Dao<CalculatorMacro, Integer> dao = AppStorage.get().getCalcularotMacro();
                Where<CalculatorMacro, Integer> whereF = dao.queryBuilder().where()
                        .eq("deleted", false).and().eq("active", true).and().eq("ean", EANK);
                List<CalculatorMacro> array2F = dao.query(whereF.prepare());

                if (!array2F.isEmpty()) {
                    return true;
                }
            } catch (SQLException e) {
                App.logE(e);
                return false;
            }
            return false;
        }

        /**
         * Returns the first non-deleted macro with this EAN, active or not; when several share it,
         * whichever row the query gives first is returned. Null if there is none or on failure.
         */
        public static CalculatorMacro getByEan(String EANK) {
            try {
                Dao<CalculatorMacro, Integer> dao = AppStorage.get().getCalcularotMacro();
                Where<CalculatorMacro, Integer> whereF = dao.queryBuilder().where()
                        .eq("deleted", false).and().eq("ean", EANK);
                List<CalculatorMacro> array2F = dao.query(whereF.prepare());
                if (array2F != null && !array2F.isEmpty()) {
                    return array2F.get(0);
                }
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns active, non-deleted macros that use the VAT row with this id; null on failure.
         */
        public static List<CalculatorMacro> getByVat(int vatID) {
            try {
                Dao<CalculatorMacro, Integer> dao = AppStorage.get().getCalcularotMacro();
                Where<CalculatorMacro, Integer> eq = dao.queryBuilder().where()
                        .eq("deleted", false).and().eq("idVat", vatID).and().eq("active", true);
                return dao.query(eq.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

    }

    /**
     * Handles bills and bill items. Each bill query comes in three forms, storno false, storno
     * true and unfiltered, and is keyed by shiftId, by the creating user's id or by an
     * mDateCreated range.
     */
    public static final class CalculatorHandler {


        /**
         * Returns the bills of one shift that are not cancelled.
         */
        public static List<CalculatorBill> getAllBillByShiftId(int id) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .eq("shiftId", id).and().eq("storno", false);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * This overload filters on userCreatedID rather than on a shift. A null user throws
         * NullPointerException out of the method, because only SQLException is caught.
         */
        public static List<CalculatorBill> getAllBillByShiftId(User user) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .eq("userCreatedID", user.getId()).and().eq("storno", false);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns the bills that are not cancelled and were created between the two dates, both
         * ends included.
         */
        public static List<CalculatorBill> getAllBillByShiftId(Date dateFrom, Date dateTo) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .between("mDateCreated", dateFrom, dateTo).and().eq("storno", false);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }


        /**
         * Returns the cancelled bills of one shift; the two overloads below do the same by user
         * and by date range.
         */
        public static List<CalculatorBill> getAllBillByShiftIdStorno(int id) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .eq("shiftId", id).and().eq("storno", true);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        public static List<CalculatorBill> getAllBillByShiftIdStorno(User user) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .eq("userCreatedID", user.getId()).and().eq("storno", true);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        public static List<CalculatorBill> getAllBillByShiftIdStorno(Date dateFrom, Date dateTo) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .between("mDateCreated", dateFrom, dateTo).and().eq("storno", true);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns all bills of the shift, cancelled or not.
         */
        public static List<CalculatorBill> getAllBillByShiftIdWithStorno(int shiftId) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .eq("shiftId", shiftId);
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns all bills created by the user, cancelled or not.
         */
        public static List<CalculatorBill> getAllBillByShiftIdWithStorno(User user) {
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> query = dao.queryBuilder().where()
                        .eq("userCreatedID", user.getId());
                return dao.query(query.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Sets mDateCreated to now on every call, also when the bill already exists, so saving an
         * existing bill moves it to the save time for the date-based queries. It then writes
         * cBill/<id> remotely.
         */
        public static void createOrUpdateBill(CalculatorBill item) {
            try {
                item.setmDateCreated(new Date());
                AppStorage.get().getCalBillDao().createOrUpdate(item);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("cBill").document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }


        /**
         * Returns every bill, cancelled ones included, or null on failure; getAllBillWithStorno
         * below runs the same query.
         */
        public static List<CalculatorBill> getALLBill() {
            try {
                return AppStorage.get().getCalBillDao().queryForAll();
            } catch (SQLException e) {
                App.logE(e);
                return null;
            }
        }

        /**
         * Gives the same result as getAllBillByShiftId(Date, Date), but catches any exception, not
         * only SQLException, and returns null after logging.
         */
        public static List<CalculatorBill> getAllBillByDates(Date dateF, Date dateT) {
            List<CalculatorBill> array = null;
            try {
                Dao<CalculatorBill, Integer> dao = AppStorage.get().getCalBillDao();
                Where<CalculatorBill, Integer> where = dao.queryBuilder().where()
                        .between("mDateCreated", dateF, dateT).and().eq("storno", false);
                array = dao.query(where.prepare());
            } catch (Exception e) {
                App.logE(e);
            }
            return array;
        }

        public static List<CalculatorBill> getAllBillWithStorno() {
            try {
                return AppStorage.get().getCalBillDao().queryForAll();
            } catch (SQLException e) {
                App.logE(e);
                return null;
            }
        }


        /**
         * Returns the items that are not cancelled and whose idBill equals the bill's id; a null
         * bill throws out of the method, because only SQLException is caught.
         */
        public static List<CalculatorBillItems> getAllBillItemsByBill(CalculatorBill bill) {
            try {
                Dao<CalculatorBillItems, Integer> dao = AppStorage.get().getCalBillItemsDao();
                Where<CalculatorBillItems, Integer> where = dao.queryBuilder().where()
                        .eq("idBill", bill.getId()).and().eq("storno", false);
                return dao.query(where.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Runs the same query but returns an empty list on an SQL failure.
         */
        public static List<CalculatorBillItems> getAllBillItemsByBillNotNull(CalculatorBill bill) {
            try {
                Dao<CalculatorBillItems, Integer> dao = AppStorage.get().getCalBillItemsDao();
                Where<CalculatorBillItems, Integer> where = dao.queryBuilder().where()
                        .eq("idBill", bill.getId()).and().eq("storno", false);
                return dao.query(where.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return new ArrayList<>();
        }

        /**
         * Returns the cancelled items of the bill.
         */
        public static List<CalculatorBillItems> getAllBillItemsByBillStorno(CalculatorBill bill) {
            try {
                Dao<CalculatorBillItems, Integer> dao = AppStorage.get().getCalBillItemsDao();
                Where<CalculatorBillItems, Integer> where = dao.queryBuilder().where()
                        .eq("idBill", bill.getId()).and().eq("storno", true);
                return dao.query(where.prepare());
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Saves the item locally and remotely under cBill/<idBill>/item/<id>, next to its bill.
         */
        public static void createOrUpdateBillItem(CalculatorBillItems item) {
            try {
                AppStorage.get().getCalBillItemsDao().createOrUpdate(item);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("cBill").document(item.getIdBill() + "").collection("item")
                            .document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Cancels an item in place: it sets storno and updates the row, so the item drops out of
         * getAllBillItemsByBill and shows up in getAllBillItemsByBillStorno. The remote copy is
         * overwritten with the flagged version.
         */
        public static void stornoBillItem(CalculatorBillItems item) {
            try {
                item.setStorno(true);
                AppStorage.get().getCalBillItemsDao().update(item);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("cBill").document(item.getIdBill() + "").collection("item")
                            .document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }

        /**
         * Applies a percentage discount to one item. The note gets the localized sale word and the
         * percent, formatted with no decimal places, and the total is multiplied by (100 -
         * percent) / 100. For 15, 85 / 100 = 0.85, so a total of 200 becomes 170.00. Division by
         * 100 always terminates, so BigDecimal.divide without a scale does not throw here. Calling
         * it twice compounds: 15 twice leaves 0.85 × 0.85 = 0.7225 of the total, and the note
         * gains a second suffix.
         */
        public static void sateBillItem(CalculatorBillItems item, BigDecimal percentIn) {
            try {
                DecimalFormat df = new DecimalFormat("####");
                item.setNote(item.getNote() + " (" + App.getStr(R.string.sale) + " " + df.format(percentIn) + " %)");
                BigDecimal zackPrvni = new BigDecimal("100").subtract(percentIn);
                BigDecimal eNulku = new BigDecimal("100");
                BigDecimal stafka = zackPrvni.divide(eNulku);
                item.setTotal(item.getTotal().multiply(stafka));
                AppStorage.get().getCalBillItemsDao().update(item);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("cBill").document(item.getIdBill() + "").collection("item")
                            .document(item.getId() + "").set(item.getHashFB());
                }
            } catch (SQLException e) {
                App.logE(e);
            }
        }
    }

    /**
     * Handles work shifts. An open shift is one whose end equals WorkShift.DEFAULT_END_TIME;
     * startShift and ensureWorkShift write that value, and endShift replaces it with the real end
     * time.
     */
    public static class WorkShiftHandler {

        /**
         * Does an insert-or-update plus the remote workshift/<id> copy; returns the shift, or null
         * after logging any failure, the remote call included.
         */
        public static WorkShift create(WorkShift shift) {
            try {
                AppStorage.get().getWorkShiftDao().createOrUpdate(shift);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("workshift").document(shift.getId() + "").set(shift.getHashFB());
                }

                return shift;
            } catch (Exception e) {
                App.logE(e);
            }
            return null;
        }

        public static WorkShift getWorkShift(int id) {
            try {
                return AppStorage.get().getWorkShiftDao().queryForId(id);
            } catch (Exception e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns all shifts, open and closed, or an empty list on failure.
         */
        public static List<WorkShift> getAll() {
            try {
                return AppStorage.get().getWorkShiftDao().queryForAll();
            } catch (Exception e) {
                App.logE(e);
            }
            return new ArrayList<>();
        }

        /**
         * Looks up the open shifts. With one, it is returned; with none, null; with several, the
         * last one in query order. If getBuilder gave null, the call on it throws and the catch
         * returns null as well.
         */
        public static WorkShift getLast() {
            try {
                Dao<WorkShift, Integer> dao = AppStorage.get().getWorkShiftDao();
                final Where<WorkShift, Integer> where = getBuilder(dao);
                final List<WorkShift> shifts =
                        dao.query(where.eq("end", WorkShift.DEFAULT_END_TIME).prepare());
                if (shifts != null) {
                    if (shifts.size() == 1) {
                        return shifts.get(0);
                    } else if (shifts.isEmpty()) {
                        return null;
                    } else {
                        return shifts.get(shifts.size() - 1);
                    }
                }
            } catch (Exception e) {
                App.logE("Jsem v chybe " + e);
            }
            return null;
        }

        /**
         * Returns the shifts whose end lies between d1 and d2, both included; open shifts appear
         * only if DEFAULT_END_TIME falls in that range. Gives an empty list on failure.
         */
        public static List<WorkShift> getWorkShiftsInBetween(final Date d1,
                                                             final Date d2) {
            try {
                final Dao<WorkShift, Integer> dao = AppStorage.get().getWorkShiftDao();
                final Where<WorkShift, Integer> where = getBuilder(dao);
                return dao.query(where.between("end", d1, d2).prepare());
            } catch (Exception e) {
                App.logE(e);
                return new ArrayList<>();
            }
        }

        /**
         * Updates an existing shift and sends the remote copy; failures are logged.
         */
        public static void update(WorkShift shift) {
            try {
                AppStorage.get().getWorkShiftDao().update(shift);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("workshift").document(shift.getId() + "").set(shift.getHashFB());
                }

            } catch (Exception e) {
                App.logE(e);
            }
        }

        /**
         * Closes the open shift found by getLast, using the current time. With no open shift,
         * getLast gives null, the setter throws and a short Toast asks the user to try again, so
         * this must run on a thread that can show a Toast.
         */
        public static void endShift() {
            try {
                WorkShift shift = getLast();
                shift.setEnd(new Date());
                update(shift);
            } catch (Exception e) {
                Toast.makeText(App.getContext(), "Something is wrong, please end the shift again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Creates a new open shift that starts now, without checking whether one is already open;
         * ensureWorkShift is the method that does that check.
         */
        public static void startShift() {
            final WorkShift shift = new WorkShift();
            shift.setStart(new Date());
            shift.setEnd(WorkShift.DEFAULT_END_TIME);
            create(shift);
        }

        /**
         * Starts a new shift only when getLast finds no open shift, or finds one whose end differs
         * from the default value, and then returns true; otherwise it returns false. True is
         * returned even when create failed and gave null.
         */
        public static boolean ensureWorkShift() {
            WorkShift last = getLast();
            if (last == null || !last.getEnd().equals(WorkShift.DEFAULT_END_TIME)) {
                WorkShift shift = new WorkShift();
                shift.setStart(new Date());
                shift.setEnd(WorkShift.DEFAULT_END_TIME);
                create(shift);
                return true;
            }
            return false;
        }

    }

    /**
     * Handles VAT rates; deleting one sets a flag, and getAll hides the flagged rows.
     */
    public static class VATHandler {

        /**
         * Creates four rates named 1 to 4: three parsed from string resources and the fourth set
         * to zero. new BigDecimal throws NumberFormatException for a resource that is not a plain
         * number, and nothing here catches it, so the rates after it would not be created.
         */
        public static void init() {
            newVAT(new VAT.Builder().name("1").vat(new BigDecimal(App.getStr(R.string.mainvat))).build());
            newVAT(new VAT.Builder().name("2").vat(new BigDecimal(App.getStr(R.string.deliverat))).build());
            newVAT(new VAT.Builder().name("3").vat(new BigDecimal(App.getStr(R.string.sluzbavat))).build());
            newVAT(new VAT.Builder().name("4").vat(BigDecimal.ZERO).build());
        }

        /**
         * Inserts with create and returns null if that fails. The remote write has its own try and
         * its failure is ignored, so a rate that was saved locally is always returned.
         */
        public static VAT newVAT(VAT vat) {

            try {
                AppStorage.get().getVATDao().create(vat);
            } catch (Exception e) {
                App.logE(e);
                return null;
            }

            try {
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("vat").document(vat.getId() + "").set(vat.getHashFB());
                }
            } catch (Exception e) {

            }

            return vat;
        }

        /**
         * Returns the rates not flagged deleted, or an empty list on failure.
         */
        public static List<VAT> getAll() {
            try {
                final Dao<VAT, Integer> dao = AppStorage.get().getVATDao();
                final Where<VAT, Integer> where = getBuilder(dao);
                final List<VAT> result = dao.query(where.eq("deleted", false).prepare());
                return result;
            } catch (Exception e) {
                App.logE(e);
            }
            return new ArrayList<>();
        }

        /**
         * Returns the rate with this id, deleted ones included; null if the id is unknown or on
         * failure.
         */
        public static VAT getVAT(int id) {
            try {
                final VAT vat = AppStorage.get().getVATDao().queryForId(id);
                return vat;
            } catch (Exception e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Does a soft delete: it sets the flag and saves through createOrUpdate, which overwrites
         * the remote document with the flagged data instead of removing it.
         */
        public static void delete(VAT vat) {
            vat.setDeleted(true);
            createOrUpdate(vat);
        }

        /**
         * Writes locally with createOrUpdate first; if that fails, the method logs and returns
         * before the remote write. A failed remote write is ignored.
         */
        public static void createOrUpdate(VAT vat) {
            try {
                AppStorage.get().getVATDao().createOrUpdate(vat);
            } catch (Exception e) {
                App.logE(e);
                return;
            }

            try {
                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("vat").document(vat.getId() + "").set(vat.getHashFB());
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Handles users; deleting one sets a flag locally and removes the document remotely. The list
     * queries skip flagged users, while getUser and getDefaultUser do not.
     */
    public static class UserHandler {
        /**
         * Returns the first non-deleted user whose password column equals the given string as
         * passed; null when none match or on failure.
         */
        public static User getUserByPassword(final String password) {
            try {
                final User u =
                        AppStorage.get().getUserDao().queryForFirst(AppStorage.get().getUserDao().queryBuilder().where().
                                eq("password", password).and().
                                eq("deleted", false).prepare());
                return u;
            } catch (Exception e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Updates an existing user and sends the remote user/<id> copy; failures are logged.
         */
        public static void updateUser(User user) {
            try {
                AppStorage.get().getUserDao().update(user);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("user").document(user.getId() + "").set(user.getHashFB());
                }

            } catch (Exception e) {
                App.logE(e);
            }
        }

        /**
         * Marks the user deleted and updates the row, then removes the remote document; the local
         * row stays, so getUser still finds it.
         */
        public static void delete(User user) {
            try {
                user.setDeleted(true);
                AppStorage.get().getUserDao().update(user);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("user").document(user.getId() + "").delete();
                }

            } catch (Exception e) {
                App.logE(e);
            }
        }

        /**
         * Returns the user with this id, deleted ones included; null if the id is unknown or on
         * failure.
         */
        public static User getUser(int id) {
            try {
                return AppStorage.get().getUserDao().queryForId(id);
            } catch (Exception e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Does an insert-or-update plus the remote copy; returns the user, or null after logging a
         * failure.
         */
        public static User createOrUpdate(User u) {
            try {
                AppStorage.get().getUserDao().createOrUpdate(u);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("user").document(u.getId() + "").set(u.getHashFB());
                }

                return u;
            } catch (Exception e) {
                App.logE(e);
            }
            return null;
        }


        /**
         * Returns the first non-deleted user whose access code equals the argument, or null for a
         * null or empty code or when nothing matches. It goes through getAll, so an empty user
         * table gets its default administrator first. A user with a null access code makes equals
         * throw, and the catch ends the search with null.
         */
        public static User verifyAccessCode(String accessCode) {
            if (accessCode == null || accessCode.isEmpty()) {
                return null;
            }
            try {
                List<User> users = getAll();
                for (User u : users) {
                    if (u.getAccessCode().equals(accessCode)) {
                        return u;
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs the same search but skips a match whose id equals the given user's id, so it
         * returns a different user holding the same code. If a match is found and the given user
         * is null, the catch returns null.
         */
        public static User verifyAccessCode(String accessCode, User user) {
            if (accessCode == null || accessCode.isEmpty()) {
                return null;
            }
            try {
                List<User> users = getAll();
                for (User u : users) {
                    if (u.getAccessCode().equals(accessCode)) {
                        if (user.getId() != u.getId()) {
                            return u;
                        }
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }


        /**
         * Returns the non-deleted users without the seeding that getAll does, so an empty table
         * gives an empty list.
         */
        public static List<User> getAllCreateless() {
            try {
                final Dao<User, Integer> dao = AppStorage.get().getUserDao();
                final Where<User, Integer> where = getBuilder(dao);
                List<User> all = new ArrayList<>();
                all.addAll(dao.query(where.eq("deleted", false).prepare()));
                return all;
            } catch (Exception e) {
                App.logE(e);
            }
            return new ArrayList<>();
        }

        /**
         * Returns the non-deleted users. When there are none, a default administrator with full
         * permissions and the OWNER role is created through createOrUpdate, which also sends it
         * remotely, and the query is then run again on a new builder. If that creation failed, the
         * second query returns an empty list.
         */
        public static List<User> getAll() {
            try {
                final Dao<User, Integer> dao = AppStorage.get().getUserDao();
                final Where<User, Integer> where = getBuilder(dao);
                List<User> all = new ArrayList<>();
                all.addAll(dao.query(where.eq("deleted", false).prepare()));
                if (all.isEmpty()) {
                    User u = new User();
                    u.setDeleted(false);
                    u.setName("Administrator");
                    u.setFullPermissions();
                    u.setRole(User.UserRole.OWNER);
                    u.setEncryptedPassword("123");
                    UserHandler.createOrUpdate(u);

                    final Where<User, Integer> whereAgain = getBuilder(dao);
                    return dao.query(whereAgain.eq("deleted", false).prepare());
                } else {
                    return all;
                }
            } catch (Exception e) {
                App.logE(e);
            }
            return new ArrayList<>();
        }

        /**
         * Returns the non-deleted users sorted by mAvarageTime ascending, or an empty list on
         * failure.
         */
        public static List<User> getAllOrderSpeed() {
            try {
                final Dao<User, Integer> dao = AppStorage.get().getUserDao();
                final QueryBuilder<User, Integer> where = AppStorage.get().getUserDao().queryBuilder();
                where.where().eq("deleted", false);
                where.orderBy("mAvarageTime", true);
                return dao.query(where.prepare());
            } catch (Exception e) {
                App.logE(e);
            }
            return new ArrayList<>();
        }

        /**
         * Returns the first row of the whole user table, deleted users included; with an empty
         * table get(0) throws and the catch returns null.
         */
        public static User getDefaultUser() {
            try {
                final Dao<User, Integer> dao = AppStorage.get().getUserDao();
                return dao.queryForAll().get(0);
            } catch (Exception e) {
                App.logE(e);
            }
            return null;
        }
    }   //////end user handler

    /**
     * Handles printed tickets, split by the order column into bills (false) and orders (true). The
     * lists keep the query order, and the code treats the end of that list as the latest.
     */
    public static class BillPrintedHandler {

        /**
         * Does an insert-or-update plus the remote printedbill/<id> copy; SQL failures are dropped
         * without a log.
         */
        public static void add(BillPrinted flagObject) {
            try {
                AppStorage.get().getBillPrintedDao().createOrUpdate(flagObject);

                if (PrefUtils.isFireStore()) {
                    CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey())
                            .collection("printedbill").document(flagObject.getId() + "").set(flagObject.getHashFB());
                }

            } catch (SQLException e) {

            }
        }

        /**
         * Returns the last bill ticket, the last row with order false in query order; null when
         * there is none or on failure.
         */
        public static BillPrinted getLastBill() {
            try {
                Dao<BillPrinted, Integer> dao = AppStorage.get().getBillPrintedDao();
                List<BillPrinted> list = dao.query(dao.queryBuilder().where().eq("order", false).prepare());
                return list != null && list.size() > 0 ? list.get(list.size() - 1) : null;
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Returns all tickets, bills and orders together, or null on failure.
         */
        public static List<BillPrinted> getAllPrinters() {
            try {
                final Dao<BillPrinted, Integer> dao = AppStorage.get().getBillPrintedDao();
                return dao.queryForAll();
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Walks i from 0 while i is below both the list size and 10, and takes index size-1-i, so
         * it returns up to ten bill tickets from the end of the list, last first. With 13 tickets
         * it takes indices 12 down to 3; with 4 it takes 3 down to 0. Because i < size, sub is
         * never negative.
         */
        public static List<BillPrinted> getAllBillsLastTen() {
            try {
                Dao<BillPrinted, Integer> dao = AppStorage.get().getBillPrintedDao();
                List<BillPrinted> array = dao.query(dao.queryBuilder().where().eq("order", false).prepare());
                List<BillPrinted> arrayTen = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    if (i < 10) {
                        int sub = (array.size() - 1) - i;
                        if (sub >= 0) {
                            arrayTen.add(array.get(sub));
                        }
                    }
                }
                return arrayTen;
            } catch (SQLException e) {
                App.logE(e);
            }
            return null;
        }

        /**
         * Trims the bill tickets first and then the orders, keeping the last ten of each.
         */
        public static void deleteTicketsExceptLast10() {
            deleteBillsExceptLast10();
            deleteOrdersExceptLast10();
        }

        /**
         * Picks the last ten order tickets the same way as getAllBillsLastTen, takes them out of
         * the full list and deletes the rest. With 13 orders, indices 0 to 2 are deleted and 3 to
         * 12 are kept. arrayTen holds the same instances as array, so removeAll finds each ticket
         * that is kept.
         */
        private static void deleteOrdersExceptLast10() {
            try {
                Dao<BillPrinted, Integer> dao = AppStorage.get().getBillPrintedDao();
                List<BillPrinted> array = dao.query(dao.queryBuilder().where().eq("order", true).prepare());
                List<BillPrinted> arrayTen = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    if (i < 10) {
                        int sub = (array.size() - 1) - i;
                        if (sub >= 0) {
                            arrayTen.add(array.get(sub));
                        }
                    }
                }
                array.removeAll(arrayTen);
                AppStorage.get().getBillPrintedDao().delete(array);
            } catch (Exception e) {
                App.logE(e);
            }
        }

        /**
         * Does the same trimming for bill tickets; failures here, Errors included, are dropped
         * without a log.
         */
        private static void deleteBillsExceptLast10() {
            try {
                Dao<BillPrinted, Integer> dao = AppStorage.get().getBillPrintedDao();
                List<BillPrinted> array = dao.query(dao.queryBuilder().where().eq("order", false).prepare());
                List<BillPrinted> arrayTen = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    if (i < 10) {
                        int sub = (array.size() - 1) - i;
                        if (sub >= 0) {
                            arrayTen.add(array.get(sub));
                        }
                    }
                }
                array.removeAll(arrayTen);
                AppStorage.get().getBillPrintedDao().delete(array);
            } catch (Exception | Error e) {

            }
        }

        /**
         * Returns up to ten order tickets from the end of the list, last first, or null after any
         * failure.
         */
        public static List<BillPrinted> getAllOrdersLastTen() {
            try {
                Dao<BillPrinted, Integer> dao = AppStorage.get().getBillPrintedDao();
                List<BillPrinted> array = dao.query(dao.queryBuilder().where().eq("order", true).prepare());
                List<BillPrinted> arrayTen = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    if (i < 10) {
                        int sub = (array.size() - 1) - i;
                        if (sub >= 0) {
                            arrayTen.add(array.get(sub));
                        }
                    }
                }
                return arrayTen;
            } catch (Exception | Error e) {

            }
            return null;
        }

    }



}
