package cz.galvazo.materialdialog;

/**
 * The button of a {@link MaterialDialog} that was pressed.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
