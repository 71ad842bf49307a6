/*
 * Tests the database layer under Robolectric, and each test starts from the state that
 * TestSupport.resetApp leaves. They check that a fresh install creates the tables and its first
 * data, that records flagged as deleted stay stored but drop out of lists, lookups and the cached
 * price list, and that a user's role, permissions and PIN come back after AppStorage.reset. The
 * helpers product and user save records through the same handlers the app calls. user first calls
 * UserHandler.getAll, so the default administrator already exists, and the user counts asserted
 * below depend on that.
 */
package cz.galvazo.fireposlite;

import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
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
import cz.galvazo.fireposlite.core.utils.account.AccountUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The storage rules the jobs rest on, through AppStorage and MyCache as the app calls
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Runs before every test so that no rows, preferences or cached lists carry over from another
     * test; the counts asserted below assume this empty start.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * A fresh install: DatabaseHelper creates every table; the first start's data is the four VAT
     * rates of VATHandler.init and the default administrator that UserHandler.getAll makes once.
     */
    @Test
    public void freshInstallTablesAndFirstData() throws Exception {
        // Each listed entity must have its table right after install. The class's simple name is
        // the assertion message, so a failure names the missing table.
        for (Class<?> table : new Class<?>[]{User.class, VAT.class, WorkShift.class, BillPrinted.class,
                CalculatorBill.class, CalculatorBillItems.class, Eet.class, EETBackup.class, GroupTurnover.class,
                CalculatorMacro.class, CalcutalorGroup.class, OtherCurrencyHistory.class, Zakaznik.class,
                Zakaznik_adresa.class, Zakaznik_telefon.class, Zakaznik_karta.class, Item.class,
                ProgressDiscount.class}) {
            assertTrue(table.getSimpleName(), AppStorage.get().getDao(table).isTableExists());
        }

        // init seeds the rates that getAll returns next. The expected list also fixes their order
        // by name, from "1" to "4".
        AppStorage.VATHandler.init();
        List<String> rates = new ArrayList<>();
        for (VAT vat : AppStorage.VATHandler.getAll()) {
            // stripTrailingZeros with toPlainString compares rates regardless of scale: a stored
            // 10.00 strips to 1E+1, which toPlainString prints as "10", and 0.00 becomes "0".
            rates.add(vat.getName() + ":" + vat.getVat().stripTrailingZeros().toPlainString());
        }
        assertEquals(Arrays.asList("1:21", "2:15", "3:10", "4:0"), rates);

        // No user exists before the first getAll, so the administrator below is created by getAll
        // itself; the second getAll still returning one user shows it is made only once.
        assertTrue(AppStorage.UserHandler.getAllCreateless().isEmpty());
        User admin = AppStorage.UserHandler.getAll().get(0);
        assertEquals(1, AppStorage.UserHandler.getAll().size());
        assertEquals("Administrator", admin.getName());
        assertEquals(User.UserRole.OWNER, admin.getRole());
        // Indices 0 to 10 cover the permissions checked here, and the owner has every one of them.
        for (int i = 0; i < 11; i++) {
            assertTrue("permission " + i, admin.getPerm(i));
        }
        // The cache's PIN check must resolve the default PIN to that same administrator.
        assertEquals(admin, MyCache.UserHandler.verifyPassword("123"));
    }

    /**
     * Soft delete: a product, a user and a VAT rate deleted as the app deletes them stay stored
     * but are left out of the lists (and of the cached price list the sales screen shows).
     */
    @Test
    public void softDeletedRecordsLeftOutOfLists() {
        // The group is saved first so that getId gives the id the products point at.
        CalcutalorGroup group = new CalcutalorGroup();
        group.setName("Nápoje");
        group.setActive(true);
        AppStorage.CalculatorGroupHandler.createOrUpdate(group);
        CalculatorMacro kept = product(group, "8594001");
        CalculatorMacro deleted = product(group, "8594002");
        // Deletion here sets the flag and updates the row instead of removing it, which is why
        // getById below still finds it.
        deleted.setDeleted(true);
        AppStorage.CalculatorMacroHandler.Update(deleted);

        // Only the kept product counts in getAll, getByGroup and getByGroupAll. The deleted
        // product's EAN finds nothing and reads as unused, so a new product could take it.
        assertEquals(1, AppStorage.CalculatorMacroHandler.getAll().size());
        assertEquals(kept.getId(), AppStorage.CalculatorMacroHandler.getByGroup(group.getId()).get(0).getId());
        assertEquals(1, AppStorage.CalculatorMacroHandler.getByGroupAll(group.getId()).size());
        assertNull(AppStorage.CalculatorMacroHandler.getByEan("8594002"));
        assertFalse(AppStorage.CalculatorMacroHandler.isEANUsed("8594002"));
        assertTrue(AppStorage.CalculatorMacroHandler.getById(deleted.getId()).isDeleted());
        // filForCal rebuilds the cached price list, keyed by group id; the deleted product must be
        // missing there too.
        MyCache.filForCal();
        assertEquals(1, MyCache.getsCalculationMacros().get(group.getId()).size());

        // The user helper has already made the administrator, so after this delete exactly one
        // user remains.
        User waiter = user("Eva", "456");
        AppStorage.UserHandler.delete(waiter);
        assertEquals(1, AppStorage.UserHandler.getAll().size());
        // A deleted user's PIN no longer finds anyone.
        assertNull(AppStorage.UserHandler.getUserByPassword("456"));

        AppStorage.VATHandler.init();
        // Deletes the fourth rate seeded by init, leaving three in the list.
        AppStorage.VATHandler.delete(AppStorage.VATHandler.getAll().get(3));
        assertEquals(3, AppStorage.VATHandler.getAll().size());
    }

    /** A user's role, permissions and PIN survive a save and a reload through a new helper. */
    @Test
    public void userSurvivesSaveAndReload() {
        User user = user("Eva", "456");
        // Role and two permissions are set on the saved user and then written back with
        // updateUser.
        user.setRole(User.UserRole.SHIFT_LEADER);
        user.setPermission(3, true);
        user.setPermission(4, true);
        AppStorage.UserHandler.updateUser(user);

        // reset drops the current helper, so getUser reads the user back from the database through
        // a new one.
        AppStorage.reset();
        User loaded = AppStorage.UserHandler.getUser(user.getId());
        assertEquals(User.UserRole.SHIFT_LEADER, loaded.getRole());
        // Only permissions 3 and 4 are expected true; checking every index also catches unset
        // permissions that come back set.
        boolean[] expected = new boolean[11];
        expected[3] = expected[4] = true;
        for (int i = 0; i < 11; i++) {
            assertEquals("permission " + i, expected[i], loaded.getPerm(i));
        }
        // Both the cache and the storage lookup must find the reloaded user by PIN.
        assertEquals(user, MyCache.UserHandler.verifyPassword("456"));
        assertEquals(user.getId(), AppStorage.UserHandler.getUserByPassword("456").getId());
    }

    /**
     * Saves an active product priced 25 in the given group under the given EAN. The tests read
     * getId from the returned object after the save.
     */
    private static CalculatorMacro product(CalcutalorGroup group, String ean) {
        CalculatorMacro macro = new CalculatorMacro();
        macro.setIdGroup(group.getId());
        macro.setItem("Limonáda " + ean);
        macro.setTotal(new BigDecimal("25"));
        macro.setEan(ean);
        macro.setActive(true);
        AppStorage.CalculatorMacroHandler.createOrUpdate(macro);
        return macro;
    }

    /**
     * The PIN is stored encrypted with AccountUtils, as the app stores it. The method returns what
     * createOrUpdate returns.
     */
    private static User user(String name, String pin) {
        AppStorage.UserHandler.getAll(); // the default administrator, as on the first start
        User user = User.UserBuilder.newBuilder().withName(name).withEmail("").withPassword(AccountUtils.encryptPassword(pin)).build();
        return AppStorage.UserHandler.createOrUpdate(user);
    }
}
