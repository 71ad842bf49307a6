/*
 * Opens the ORMLite-managed SQLite file firePOSlite.db, creates eighteen entity tables when the
 * database is first created, and hands out one DAO per entity. Each DAO getter calls getDao once
 * and keeps the result in its field, so later calls reuse the same object; deleteVat and addVats
 * go through getVATDao. SQLiteOpenHelper calls onCreate on first creation and onUpgrade when the
 * version passed to a constructor is above the stored one. Both happen when the database is first
 * opened, not in the constructor.
 */
package cz.galvazo.fireposlite.core.database.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.galvazo.fireposlite.core.App;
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

import java.sql.SQLException;
import java.util.Collection;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    //name of the database file
    public static final String DATABASE_NAME = "firePOSlite.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a device holding version
     * 1 that is opened with 2 gets onUpgrade with oldVer 1 and newVer 2, and the stored version
     * becomes 2 once it returns.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Each DAO field starts null and is set on first use by its getter, then reused for the life
     * of this helper.
     */
    private Dao<User, Integer> mUserDao;
    private Dao<VAT, Integer> mVatDao;
    private Dao<WorkShift, Integer> mWorkShiftDao;
    private Dao<BillPrinted, Integer> mBillPrinted;
    private Dao<CalculatorBill, Integer> mCalBillDao;
    private Dao<CalculatorBillItems, Integer> mCalBillItemsDao;
    private Dao<Eet, Integer> mEetDao;
    private Dao<EETBackup, Integer> mEEtBackup;
    private Dao<GroupTurnover, Integer> mGroupTurnover;
    private Dao<CalculatorMacro, Integer> mCalculatorMacro;
    private Dao<CalcutalorGroup, Integer> mCalculatorGroup;
    private Dao<OtherCurrencyHistory, Integer> mOtherCurrencyHistory;
    private Dao<Zakaznik, Integer> mZakaznikDao;
    private Dao<Zakaznik_adresa, Integer> mZakaznikAdresaDao;
    private Dao<Zakaznik_telefon, Integer> mZakaznikTelefonDao;
    private Dao<Zakaznik_karta, Integer> mZakaznikKartaDao;
    private Dao<Item, Integer> mItemCustomerDao;
    private Dao<ProgressDiscount, Integer> mProgressDiscountDao;


    public DatabaseHelper(Context context) {
        // Passes a null cursor factory, so SQLite's default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Opens the same file under a version the caller chooses; a value below the stored one makes
     * SQLiteOpenHelper call onDowngrade, which by default throws.
     */
    public DatabaseHelper(Context context, int databaseVersion) {
        super(context, DATABASE_NAME, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // createTableIfNotExists skips tables that already exist, so repeating these calls is
        // harmless. The order only matters when one call fails: every table listed before the
        // failure stays created, and the tables after it are not created.
        try {
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, VAT.class);
            TableUtils.createTableIfNotExists(connectionSource, WorkShift.class);
            TableUtils.createTableIfNotExists(connectionSource, BillPrinted.class);
            TableUtils.createTableIfNotExists(connectionSource, CalculatorBill.class);
            TableUtils.createTableIfNotExists(connectionSource, CalculatorBillItems.class);
            TableUtils.createTableIfNotExists(connectionSource, Eet.class);
            TableUtils.createTableIfNotExists(connectionSource, EETBackup.class);
            TableUtils.createTableIfNotExists(connectionSource, GroupTurnover.class);
            TableUtils.createTableIfNotExists(connectionSource, CalculatorMacro.class);
            TableUtils.createTableIfNotExists(connectionSource, CalcutalorGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, OtherCurrencyHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik_adresa.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik_telefon.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik_karta.class);
            TableUtils.createTableIfNotExists(connectionSource, Item.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgressDiscount.class);
        } catch (Exception e) {
            // The exception is logged and not rethrown, so opening the database still succeeds
            // with whatever tables were created.
            App.logE(DatabaseHelper.class.getName()+" Unable to create databases", e);
        }
    }

    /**
     * SQLiteOpenHelper calls this during the open when newVer exceeds oldVer. It records newVer as
     * the stored version after this returns, without waiting for the thread started here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

            }
        }).start();
    }

    /**
     * The first call builds the DAO through getDao and caches it. If getDao throws SQLException
     * the field stays null, so the next call tries again. Every getter below follows this pattern.
     */
    public Dao<CalculatorBill, Integer> getCalBillDao() throws SQLException {
        if (mCalBillDao == null) {
            mCalBillDao = getDao(CalculatorBill.class);
        }
        return mCalBillDao;
    }

    public Dao<CalculatorBillItems, Integer> getCalBillItemsDao() throws SQLException {
        if (mCalBillItemsDao == null) {
            mCalBillItemsDao = getDao(CalculatorBillItems.class);
        }
        return mCalBillItemsDao;
    }

    public Dao<User, Integer> getUserDao() throws SQLException {
        if (mUserDao == null) {
            mUserDao = getDao(User.class);
        }
        return mUserDao;
    }

    public Dao<VAT, Integer> getVATDao() throws SQLException {
        if (mVatDao == null) {
            mVatDao = getDao(VAT.class);
        }
        return mVatDao;
    }

    /**
     * Deletes the rows whose ids match the given VAT objects; the count ORMLite returns is
     * dropped.
     */
    public void deleteVat(Collection<VAT> data) throws SQLException {
        getVATDao().delete(data);
    }

    /**
     * Inserts one row for the single VAT passed in.
     */
    public void addVats(VAT data) throws SQLException {
        getVATDao().create(data);
    }

    public Dao<WorkShift, Integer> getWorkShiftDao() throws SQLException {
        if (mWorkShiftDao == null) {
            mWorkShiftDao = getDao(WorkShift.class);
        }
        return mWorkShiftDao;
    }

    public Dao<BillPrinted, Integer> getBillPrintedDao() throws SQLException {
        if (mBillPrinted == null) {
            mBillPrinted = getDao(BillPrinted.class);
        }
        return mBillPrinted;
    }

    /**
     * Uses the same lazy caching as the other getters, for the ProgressDiscount table created in
     * onCreate.
     */
    public Dao<ProgressDiscount, Integer> getmProgressDiscountDao() throws SQLException {
        if (mProgressDiscountDao == null) {
            mProgressDiscountDao = getDao(ProgressDiscount.class);
        }
        return mProgressDiscountDao;
    }

    /**
     * Returns the DAO for Eet only; EETBackup rows go through getEetBackupDao instead.
     */
    public Dao<Eet, Integer> getEetDao() throws SQLException {
        if (mEetDao == null) {
            mEetDao = getDao(Eet.class);
        }
        return mEetDao;
    }

    public Dao<EETBackup, Integer> getEetBackupDao() throws SQLException {
        if (mEEtBackup == null) {
            mEEtBackup = getDao(EETBackup.class);
        }
        return mEEtBackup;
    }

    public Dao<GroupTurnover, Integer> getGroupTurnoverDao() throws SQLException {
        if (mGroupTurnover == null) {
            mGroupTurnover = getDao(GroupTurnover.class);
        }
        return mGroupTurnover;
    }

    /**
     * This getter and the two after it drop the Dao suffix from their names but still return
     * cached DAOs.
     */
    public Dao<CalcutalorGroup, Integer> getCalculatorGroup() throws SQLException {
        if (mCalculatorGroup == null) {
            mCalculatorGroup = getDao(CalcutalorGroup.class);
        }
        return mCalculatorGroup;
    }

    public Dao<CalculatorMacro, Integer> getCalcularotMacro() throws SQLException {
        if (mCalculatorMacro == null) {
            mCalculatorMacro = getDao(CalculatorMacro.class);
        }
        return mCalculatorMacro;
    }

    public Dao<OtherCurrencyHistory, Integer> getOtherCurrencyHistory() throws SQLException {
        if (mOtherCurrencyHistory == null) {
            mOtherCurrencyHistory = getDao(OtherCurrencyHistory.class);
        }
        return mOtherCurrencyHistory;
    }

    /**
     * The customer-side getters from here on keep the field's m prefix in their names and cache
     * their DAOs the same way.
     */
    public Dao<Zakaznik, Integer> getmZakaznikDao() throws SQLException {
        if (mZakaznikDao == null) {
            mZakaznikDao = getDao(Zakaznik.class);
        }
        return mZakaznikDao;
    }

    public Dao<Zakaznik_adresa, Integer> getmZakaznikAdresaDao() throws SQLException {
        if (mZakaznikAdresaDao == null) {
            mZakaznikAdresaDao = getDao(Zakaznik_adresa.class);
        }
        return mZakaznikAdresaDao;
    }

    public Dao<Zakaznik_telefon, Integer> getmZakaznikTelefonDao() throws SQLException {
        if (mZakaznikTelefonDao == null) {
            mZakaznikTelefonDao = getDao(Zakaznik_telefon.class);
        }
        return mZakaznikTelefonDao;
    }

    public Dao<Zakaznik_karta, Integer> getmZakaznikKartaDao() throws SQLException {
        if (mZakaznikKartaDao == null) {
            mZakaznikKartaDao = getDao(Zakaznik_karta.class);
        }
        return mZakaznikKartaDao;
    }

    /**
     * Item comes from the Customers entity package; its DAO is cached in mItemCustomerDao.
     */
    public Dao<Item, Integer> getmItemDao() throws SQLException {
        if (mItemCustomerDao == null) {
            mItemCustomerDao = getDao(Item.class);
        }
        return mItemCustomerDao;
    }

}
