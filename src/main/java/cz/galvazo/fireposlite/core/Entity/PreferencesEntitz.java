package cz.galvazo.fireposlite.core.Entity;

/**
 * An entry of PreferenceListEntity's list. No caller reads or writes any member of it.
 */
public class PreferencesEntitz {
}
