/*
 * Holds a mutable list of PreferencesEntitz items that starts empty rather than null; setList
 * replaces it with the given list.
 */
package cz.galvazo.fireposlite.core.Entity;

import java.util.ArrayList;
import java.util.List;

public class PreferenceListEntity {

    private List<PreferencesEntitz> list = new ArrayList<>();

    public List<PreferencesEntitz> getList() {
        return list;
    }

    public void setList(List<PreferencesEntitz> list) {
        this.list = list;
    }
}
