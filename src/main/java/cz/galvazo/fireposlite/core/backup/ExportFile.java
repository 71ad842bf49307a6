/*
 * Gathers database rows and app preferences into an in-memory export, held in two fields that the
 * getters return. The no-argument prepareEntities reads all seven tables through the AppStorage
 * singleton's DAOs. prepareEntities(int) reads one selected table, or loads preferences for id 0.
 * preparePreferences loads preferences alone. The getters return null until the matching prepare
 * call has run.
 */
package cz.galvazo.fireposlite.core.backup;

import cz.galvazo.fireposlite.core.database.AppStorage;

import java.sql.SQLException;

public class ExportFile {

    private ExportedEntities mEntities;
    private ExportedPreferences mPreferences;

    /**
     * Replaces any earlier entity set and leaves preferences untouched. A DAO failure throws
     * SQLException after mEntities is already assigned, leaving it partly filled.
     */
    public void prepareEntities() throws SQLException {

        mEntities = new ExportedEntities();

        mEntities.setUsers(AppStorage.get().getUserDao().queryForAll());
        mEntities.setVATs(AppStorage.get().getVATDao().queryForAll());
        mEntities.setWorkShifts(AppStorage.get().getWorkShiftDao().queryForAll());
        mEntities.setCalBill(AppStorage.get().getCalBillDao().queryForAll());
        mEntities.setCalBillItems(AppStorage.get().getCalBillItemsDao().queryForAll());
        mEntities.setCalGroup(AppStorage.get().getCalculatorGroup().queryForAll());
        mEntities.setCalMacro(AppStorage.get().getCalcularotMacro().queryForAll());
    }

    /**
     * Always resets mEntities to an empty set first, so id 0 or any id outside 0–7 leaves it
     * empty; for example, id 3 yields a set holding only the CalBill rows.
     */
    public void prepareEntities(int id) throws SQLException{

        mEntities = new ExportedEntities();

        switch (id) {
            case 0:
                // Id 0 reloads preferences instead of a table; ids 1–7 keep whatever preferences
                // an earlier call loaded.
                mPreferences = new ExportedPreferences();
                mPreferences.load();
                break;
            case 1:
                mEntities.setVATs(AppStorage.get().getVATDao().queryForAll());
                break;

            case 2:
                mEntities.setWorkShifts(AppStorage.get().getWorkShiftDao().queryForAll());
                break;

            case 3:
                mEntities.setCalBill(AppStorage.get().getCalBillDao().queryForAll());
                break;

            case 4:
                mEntities.setCalBillItems(AppStorage.get().getCalBillItemsDao().queryForAll());
                break;

            case 5:
                mEntities.setCalGroup(AppStorage.get().getCalculatorGroup().queryForAll());
                break;

            case 6:
                mEntities.setCalMacro(AppStorage.get().getCalcularotMacro().queryForAll());
                break;

            case 7:
                mEntities.setUsers(AppStorage.get().getUserDao().queryForAll());
                break;
        }

    }

    /**
     * Independent of the entity calls; each call creates and loads a fresh ExportedPreferences.
     */
    public void preparePreferences() {
        mPreferences = new ExportedPreferences();
        mPreferences.load();
    }

    public ExportedEntities getEntities() {
        return mEntities;
    }

    public ExportedPreferences getPreferences() {
        return mPreferences;
    }
}
