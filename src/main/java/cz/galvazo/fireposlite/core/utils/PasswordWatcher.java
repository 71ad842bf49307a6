/*
 * Builds a TextWatcher for a password field. It strips every "0" as the user types, and warns with
 * a toast when the resulting text matches an existing user's password found through MyCache.
 */
package cz.galvazo.fireposlite.core.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.entity.user.User;

public class PasswordWatcher {

    public static TextWatcher getExistingPasswordTextWatcher(final EditText userPassword, final Context conext) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The listener must be detached because setText below would otherwise call
                // onTextChanged on this same watcher again. It is re-added in both branches.
                userPassword.removeTextChangedListener(this); // remove the watcher to prevent this call in infinite loop
                if (charSequence.toString().contains("0")) {
                    Toast.makeText(conext, R.string.notification_password_cannot_contain_zero, Toast.LENGTH_SHORT).show();
                    // Removes every zero, not just the typed one. Example: "10203" becomes "123",
                    // and the cursor is moved to index 3, the end.
                    String replaced = charSequence.toString().replace("0", "");
                    userPassword.setText(replaced);
                    userPassword.setSelection(replaced.length());
                }

                userPassword.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the whole field text against stored passwords on each change. The format
                // string gets an empty first argument and the typed password as the second.
                User user = MyCache.UserHandler.verifyPassword(editable.toString());
                if (user != null) {
                    Toast.makeText(conext, String.format(conext.getResources().getString(R.string.error_user_with_same_password), "", editable.toString()), Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
