/*
 * Gson target for one backup JSON file, holding the entity lists and a preference snapshot. Either
 * part stays null when the JSON has no key for it, and importDBQuickPartlyPx relies on that to
 * route a file to preferences or entities. The prepare methods fill it from the live database and
 * preferences.
 */
package cz.galvazo.fireposlite.core.backup;

import cz.galvazo.fireposlite.core.database.AppStorage;

import java.sql.SQLException;

public class ImportFile {

    private ExportedEntities mEntities;

    private ExportedPreferences mPreferences;

    /**
     * Each list is a full queryForAll, so whole tables are held in memory, and a SQLException
     * partway leaves the lists already set in place.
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
