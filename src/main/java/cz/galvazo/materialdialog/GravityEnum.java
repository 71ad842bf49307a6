package cz.galvazo.materialdialog;

import android.view.Gravity;

/**
 * Horizontal alignment of a {@link MaterialDialog}'s content text.
 */
public enum GravityEnum {
    CENTER(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
