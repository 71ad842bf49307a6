/*
 * Snapshots every entry returned by PrefUtils.getAll into a map when load runs; until then
 * getPreferences returns null.
 */
package cz.galvazo.fireposlite.core.backup;

import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.Serializable;
import java.util.Map;

public class ExportedPreferences implements Serializable {

    private Map<String, ?> mPreferences;

    public void load() {
        mPreferences = PrefUtils.getAll();
    }

    public Map<String, ?> getPreferences() {
        return mPreferences;
    }
}
