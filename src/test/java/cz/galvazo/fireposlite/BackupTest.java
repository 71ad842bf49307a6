/*
 * Robolectric tests of the backup settings screen. setUp resets the app, logs in, and makes a
 * "zalohy" folder under external storage. The helpers drive the UI as a user would: tap clicks a
 * preference, pick finds a chooser dialog by its fragment tag and clicks list rows by their text,
 * and export presses the folder chooser's positive button, then waits until the progress dialog
 * closes. records() turns the backed-up tables into one JSON string, so an export and a later
 * import can be compared in a single assertion. The first test changes the default time zone, and
 * tearDown restores it.
 */
package cz.galvazo.fireposlite;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.LoginActivity;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.activity.settings.BackupSettingsActivity;
import cz.galvazo.materialdialog.MaterialDialog;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backup section of the settings (BackupSettingsActivity with BackupFragment):
 * export to a zip in a chosen folder, import of a zip.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before the export test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private File folder;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.deviceId();
        // Logged in: the Administrator and an open shift.
        Robolectric.buildActivity(LoginActivity.class).setup().get().login("123");
        // Takes the activity the login started off the queue, so that startedInstall's peek later
        // sees only activities the backup screen starts.
        shadowOf(app).getNextStartedActivity();
        // The choosers find this folder in their lists by the name "zalohy".
        folder = new File(Environment.getExternalStorageDirectory(), "zalohy");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a moved zone cannot reach other tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void exportThenImportRestoresRecordsAndSettings() throws Exception {
        // A zone where it is now afternoon: the zip is named by the 24-hour clock.
        int utcHour = LocalTime.now(ZoneOffset.UTC).getHour();
        // Picks a whole-hour offset in -12..11 that makes local time about 15:xx. For example,
        // utcHour 20 gives floorMod(7, 24) - 12 = -5, so GMT-5 and local 15; utcHour 3 gives
        // floorMod(24, 24) - 12 = -12, so GMT-12 and 15:xx on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(15 - utcHour + 12, 24) - 12)));
        AppStorage.VATHandler.init();
        CalcutalorGroup group = new CalcutalorGroup();
        group.setName("Nápoje");
        AppStorage.CalculatorGroupHandler.createOrUpdate(group);
        CalculatorMacro product = new CalculatorMacro();
        product.setItem("Káva");
        product.setIdGroup(group.getId());
        product.setTotal(new BigDecimal("45.00"));
        AppStorage.CalculatorMacroHandler.createOrUpdate(product);
        WorkShift shift = AppStorage.WorkShiftHandler.getLast();
        CalculatorBill bill = new CalculatorBill();
        bill.setShiftId(shift.getId());
        bill.setTotalSum(new BigDecimal("90.00"));
        bill.setmDateCreated(new Date());
        AppStorage.CalculatorHandler.createOrUpdateBill(bill);
        CalculatorBillItems item = new CalculatorBillItems();
        item.setIdBill(bill.getId());
        item.setItem("2 x Káva");
        item.setTotal(new BigDecimal("90.00"));
        AppStorage.CalculatorHandler.createOrUpdateBillItem(item);
        PrefUtils.setCounterName("Pokladna 2");
        PrefUtils.setScale(22);
        PrefUtils.setVatPayer(false);
        // Snapshot taken before the export, compared with the tables after the import.
        String records = records();
        // from and to bracket the export. The zip's minute stamp must equal one of them, so a
        // minute that turns during the export does not fail the test.
        String from = new SimpleDateFormat("yyMMddHHmm").format(new Date());

        // Export into the chosen folder.
        BackupSettingsActivity screen = Robolectric.buildActivity(BackupSettingsActivity.class).setup().get();
        tap(screen, "pref_export_db");
        // Tapping "zalohy" makes it the folder shown, and export then presses choose on it.
        AlertDialog chooser = pick(screen, "[FOLDER_CHOOSER]", "zalohy");
        export(chooser);
        String to = new SimpleDateFormat("yyMMddHHmm").format(new Date());
        String[] zips = folder.list();
        // The export wrote exactly one file into the chosen folder.
        assertEquals(1, zips.length);
        assertTrue(zips[0], zips[0].equals("firepos_" + from + ".zip") || zips[0].equals("firepos_" + to + ".zip"));
        // zip4j reads the entry headers: the backup must be password protected.
        assertTrue(new ZipFile(new File(folder, zips[0])).isEncrypted());

        // Another device: an empty database, no settings but its own licence key and device id.
        app.deleteDatabase("firePOSlite.db");
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        TestSupport.resetApp();
        PrefUtils.setLicenceKey("KEY-2");
        PrefUtils.setFakeHWID("HW-2");

        // Import the zip; the app restarts at the install screen.
        screen = Robolectric.buildActivity(BackupSettingsActivity.class).setup().get();
        tap(screen, "pref_import_db");
        // The file chooser opens at the external storage root, so it first walks into "zalohy",
        // then taps the zip, which starts the import.
        pick(screen, "[FILE_CHOOSER]", "zalohy", zips[0]);
        // The import finishes asynchronously, so the test polls until InstallActivity is started
        // instead of asserting at once.
        TestSupport.waitFor(() -> startedInstall(app));

        assertEquals(records, records());
        assertEquals("Pokladna 2", PrefUtils.getCounterName());
        assertEquals(22, PrefUtils.getScale());
        assertFalse(PrefUtils.isVatPayer());
        // The export folder is restored with the other settings.
        assertEquals(folder.getPath(), PrefUtils.getExternalStorage());
        // The licence key and the device id stay those of this device, not those in the backup.
        assertEquals("KEY-2", PrefUtils.getLicenceKey());
        assertEquals("HW-2", PrefUtils.getFakeHwid());
    }

    @Test
    public void importRefusesWhatIsNotABackup() throws Exception {
        // Set beforehand so the failed imports below can be shown to leave it unchanged.
        PrefUtils.setLicenceKey("KEY-1");
        PrefUtils.setExternalStorage(folder.getPath());
        File root = Environment.getExternalStorageDirectory();
        // These zips lie in the external storage root, where the file chooser opens, so pick finds
        // them without walking into a folder.
        writeZip(new File(root, "fotky.zip"));
        writeZip(new File(root, "firepos_kopie.zip"));
        // Two bytes and nothing more: named as a backup, but too short to be read as a zip.
        try (FileOutputStream damaged = new FileOutputStream(new File(root, "firepos_vadna.zip"))) {
            damaged.write("PK".getBytes("UTF-8"));
        }
        BackupSettingsActivity screen = Robolectric.buildActivity(BackupSettingsActivity.class).setup().get();

        // Not named as a backup: refused, nothing changes.
        tap(screen, "pref_import_db");
        pick(screen, "[FILE_CHOOSER]", "fotky.zip");
        assertEquals(app.getString(R.string.wrong_zip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Still only the one user account created at setup: nothing was imported or dropped.
        assertEquals(1, AppStorage.get().getUserDao().queryForAll().size());

        // Named as one but damaged: the import fails before the data is dropped, and says so.
        ShadowToast.reset();
        tap(screen, "pref_import_db");
        pick(screen, "[FILE_CHOOSER]", "firepos_vadna.zip");
        TestSupport.waitFor(() -> startedInstall(app));
        TestSupport.waitFor(() -> app.getString(R.string.wrong_zip).equals(ShadowToast.getTextOfLatestToast()));
        // Takes the started InstallActivity off the queue, so the next startedInstall waits for a
        // new start.
        shadowOf(app).getNextStartedActivity();
        assertEquals(1, AppStorage.get().getUserDao().queryForAll().size());

        // Named as one but holding no backup: the import fails, the app still restarts, the
        // licence key stays, the export folder stays a folder.
        tap(screen, "pref_import_db");
        pick(screen, "[FILE_CHOOSER]", "firepos_kopie.zip");
        TestSupport.waitFor(() -> startedInstall(app));
        assertEquals("KEY-1", PrefUtils.getLicenceKey());
        assertTrue(new File(PrefUtils.getExternalStorage()).isDirectory());

        // The next export holds the backup files alone, none of that zip's.
        tap(screen, "pref_export_db");
        // With no rows tapped, the folder chosen is the one the chooser opens at, the external
        // storage root, where the two test zips also lie. The filter below skips them.
        export(pick(screen, "[FOLDER_CHOOSER]"));
        File export = new File(PrefUtils.getExternalStorage()).listFiles((dir, name) -> name.startsWith("firepos_") && !name.equals("firepos_kopie.zip") && !name.equals("firepos_vadna.zip"))[0];
        // Every entry name must carry the backup prefix, so the note copied from the non-backup
        // zip must not be among them.
        for (Object header : new ZipFile(export).getFileHeaders()) {
            assertTrue(((FileHeader) header).getFileName(), ((FileHeader) header).getFileName().startsWith("firepos_"));
        }
    }

    /** Chooses the folder shown and waits for the export's progress to close. */
    private static void export(AlertDialog chooser) {
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the progress dialog is shown and is the latest dialog
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The export works in the background; this polls until its progress dialog closes.
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    private static boolean startedInstall(Application app) {
        // peek rather than get leaves the intent queued, so callers drain it themselves.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(InstallActivity.class.getName());
    }

    private static void tap(BackupSettingsActivity screen, String key) {
        // The settings fragment sits in R.id.blank_layout of the backup screen.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.blank_layout);
        fragment.findPreference(key).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Taps the named rows of the chooser shown under tag, one after another; returns its dialog.
     */
    private static AlertDialog pick(BackupSettingsActivity screen, String tag, String... names) {
        DialogFragment chooser = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        AlertDialog dialog = (AlertDialog) chooser.getDialog();
        for (String name : names) {
            // The ListView is looked up again in the dialog's view tree for each name.
            ListView list = list(dialog.getWindow().getDecorView());
            int position = 0;
            // There is no end check: a name that is not listed reaches getItem past the end, and
            // the exception fails the test.
            while (!list.getAdapter().getItem(position).equals(name)) {
                position++;
            }
            // The row view may be null here. Only the position reaches the dialog's item click
            // listener, which walks into a folder or picks a file.
            list.performItemClick(null, position, position);
            // Lets showFolder refill the adapter before the next name is searched.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    /**
     * Depth-first search of the view tree. It returns the first ListView found, or null when there
     * is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A zip holding one text note. */
    private static void writeZip(File file) throws Exception {
        // A valid zip with one text entry, used as a file that is not a backup.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("poznamka.txt"));
            out.write("Nákupní seznam".getBytes("UTF-8"));
            out.closeEntry();
        }
    }

    /** The records a backup holds, as JSON. */
    private static String records() throws Exception {
        // The tables in a fixed order. Gson writes each entity's fields, so two equal strings mean
        // the same rows with the same values.
        return new Gson().toJson(Arrays.asList(AppStorage.get().getUserDao().queryForAll(),
                AppStorage.get().getVATDao().queryForAll(),
                AppStorage.get().getWorkShiftDao().queryForAll(),
                AppStorage.get().getCalBillDao().queryForAll(),
                AppStorage.get().getCalBillItemsDao().queryForAll(),
                AppStorage.get().getCalculatorGroup().queryForAll(),
                AppStorage.get().getCalcularotMacro().queryForAll()));
    }
}
