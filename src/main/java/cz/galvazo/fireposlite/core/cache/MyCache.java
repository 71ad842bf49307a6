/*
 * Holds process-wide static caches: calculator groups, their macros keyed by group id, and users.
 * filForCal rebuilds the calculator part from AppStorage. The getters hand out the live
 * references, so a caller keeping an old reference does not see a later rebuild. UserHandler fills
 * the user set from AppStorage on first access while it is empty, and serves lookups by encrypted
 * password.
 */
package cz.galvazo.fireposlite.core.cache;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.utils.account.AccountUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MyCache {

    /**
     * Single add, remove and size calls lock the set, but iterating it still needs a manual lock
     * on the set itself, which the lookups below take.
     */
    private static Set<User> users = Collections.synchronizedSet(new HashSet<User>());



    //================================================================================
    // Calculator
    //================================================================================
    private static int bestGroupId = -2;
    private static List<CalcutalorGroup> calculatorGroups = new ArrayList<>();
    /**
     * Maps a group id to that group's macros; each rebuild replaces this with a fresh map.
     */
    private static ConcurrentHashMap<Integer, List<CalculatorMacro>> calculationMacros = new ConcurrentHashMap<>();

    /**
     * Returns the live list reference, which filForCal replaces with a newly loaded list.
     */
    public static List<CalcutalorGroup> getsLCG() {
        return calculatorGroups;
    }

    public static ConcurrentHashMap<Integer, List<CalculatorMacro>> getsCalculationMacros() {
        return calculationMacros;
    }

    /**
     * Rebuilds the calculator cache by loading every group, then querying the macros of each group
     * by its id.
     */
    public static void filForCal() {
        // Set references null
        calculatorGroups = null;
        // Clearing before replacing also empties the old map for any caller still holding it from
        // getsCalculationMacros.
        calculationMacros.clear();

        // Live objects
        calculationMacros = new ConcurrentHashMap<Integer, List<CalculatorMacro>>();

        try {
            // A load failure is only printed; the null check below then turns the groups into an
            // empty list, so the cache ends up empty.
            calculatorGroups = AppStorage.CalculatorGroupHandler.getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (calculatorGroups == null) calculatorGroups = new ArrayList<CalcutalorGroup>();

        // Load all macros in db
        for (CalcutalorGroup group : calculatorGroups) {

            List<CalculatorMacro> newMacros = AppStorage.CalculatorMacroHandler.getByGroup(group.getId());
            // The map is brand new here, so an entry already exists only when the same group id
            // appears twice in the loaded list; the later macros are then appended to the earlier
            // ones.
            List<CalculatorMacro> oldMacros = calculationMacros.get(group.getId());

            if (newMacros == null) newMacros = new ArrayList<CalculatorMacro>();

            if (oldMacros == null) {
                calculationMacros.put(group.getId(), newMacros);
            } else {
                oldMacros.addAll(newMacros);
                calculationMacros.put(group.getId(), oldMacros);
            }
        }

    }

    public static int getsBestGroupId() {
        return bestGroupId;
    }

    public static void setsBestGroupId(int value) {
        bestGroupId = value;
    }
    //================================================================================
    // Users
    //================================================================================

    public final static class UserHandler {

        /**
         * Encrypts the input and returns the first cached user whose stored encrypted password
         * equals it. It returns null for null or empty input, for no match, or when the lookup
         * throws, since the exception is swallowed.
         */
        public static User verifyPassword(String password) {
            if (password == null || password.isEmpty()) return null;

            String passwordEncrypted = AccountUtils.encryptPassword(password);

            try {
                Set<User> all = getAll();
                // Locking the synchronized set keeps concurrent add or remove calls out while the
                // loop iterates.
                synchronized (all) {
                    for (User user : all) {
                        if (user.getEncryptedPassword().equals(passwordEncrypted))
                            return user;
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        /**
         * Same scan as verifyPassword, but it matches a user whose encrypted password starts with
         * the encrypted input, and exceptions from the lookup propagate to the caller.
         */
        public static User iIsDB(String passwordPrefix) {
            if (passwordPrefix == null || passwordPrefix.isEmpty()) return null;

            String encrypted = AccountUtils.encryptPassword(passwordPrefix);

            Set<User> all = getAll();
            synchronized (all) {
                for (User user : all) {
                    if (user.getEncryptedPassword().startsWith(encrypted)) return user;
                }
            }

            return null;
        }


        /**
         * Changes only the in-memory set; nothing is written to AppStorage here.
         */
        public static void deleteUser(User userToDelete) {
            users.remove(userToDelete);
        }

        /**
         * Loads all users from AppStorage whenever the set is empty, so with no stored users every
         * call queries storage again.
         */
        public static Set<User> getAll() {
            if (users == null) users = Collections.synchronizedSet(new HashSet<User>());

            if (users.size() == 0) {
                for (User user : AppStorage.UserHandler.getAll()) {
                    users.add(user);
                }
            }
            return users;
        }

        public static void add(User userToAdd) {
            users.add(userToAdd);
        }

        /**
         * Persists first, then removes and re-adds, so the set holds this instance in place of the
         * one equal to it.
         */
        public static void update(User userToUpdate) {
            AppStorage.UserHandler.createOrUpdate(userToUpdate);
            users.remove(userToUpdate);
            users.add(userToUpdate);
        }
    }

}
