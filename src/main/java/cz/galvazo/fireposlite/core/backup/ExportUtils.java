/*
 * Builds and restores backups of the app's database and preferences as password-protected zip
 * archives. Export turns an ExportFile into Gson JSON in a tmp directory under the files dir, then
 * zips either that one file (createZipFile) or everything in the directory (zipMultiFiles). Import
 * checks each archive entry's target path, extracts into the same tmp directory, drops the
 * database through AppStorage, and passes each JSON file to AppStorage or PrefUtils; .p12 files
 * are copied into the files dir and their path is stored with setEetWay. The tmp directory is
 * state shared by all of these paths, and most of them clear it before and after use. Several
 * imports read the licence key and fake HWID first and write them back at the end, so the values
 * held before the import are the ones left afterwards.
 */
package cz.galvazo.fireposlite.core.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.http.HttpResponse;

public class ExportUtils {

    /**
     * Encrypts every archive written here, and is the password for encrypted archives opened by
     * extractZipFile and importNewBackUP2.
     */
    private static final String ZIP_PASSWORD_HOT = "FiRePoS.13579";
    private static final String ZIP_PASSWORD = "PeXeSo.489";
    private static final String ZIP_PASSWORD_2 = "PeXeSo.4892";
    /**
     * Removing "/files" from the files dir gives its siblings, e.g.
     * /data/data/<pkg>/files/databases becomes /data/data/<pkg>/databases. Because this is a
     * static initialiser, App.getContext() must already work when the class loads.
     */
    private static String dbPath = (App.getContext().getFilesDir() + "/databases").replace("/files", "");
    private static String prefPath = (App.getContext().getFilesDir() + "/shared_prefs").replace("/files", "");
    private static String dbName = "/firePOSlite.db";
    /**
     * importNewBackUP2 matches this name as a substring to decide which extracted file goes to
     * shared_prefs instead of databases.
     */
    private static String prefName = "/cz.galvazo.fireposlite_preferences.xml";

    /**
     * Adds the part index and the epoch millis, e.g. part 3 gives tmp/firepos_3_<millis>.txt. The
     * .txt name has no "zip" in it, so zipMultiFiles includes the file.
     */
    private static String createExportName(int i) {
        return getTmpDirectory() + "/firepos_" + i + "_" + new Date().getTime() + ".txt";
    }

    /**
     * Uses the user-set storage path when there is one, else <external storage>/exports. mkdir
     * creates only the last level, so the parent must already exist.
     */
    public static File getExportDirectory() {
        File result;
        if (PrefUtils.getExternalStorage() != null) {
            result = new File(PrefUtils.getExternalStorage());
        } else {
            result = new File(Environment.getExternalStorageDirectory() + "/exports");
        }
        if (!result.exists())
            result.mkdir();
        return result;
    }

    /**
     * Writes one JSON file holding all entities plus a preference snapshot, then wraps it in an
     * encrypted zip beside it in tmp. The catch only rethrows, so an OutOfMemoryError also reaches
     * the caller.
     */
    public static void exportDBQuick() throws Exception {

        try {
            ExportFile f = new ExportFile();
            f.prepareEntities();
            f.preparePreferences();

            // create exports file
            String readyFilePath = writePlainBackup(f, 0);
            // create zip file
            createZipFile(readyFilePath);

        } catch (Exception | OutOfMemoryError e) {
            throw e;
        }
    }

    public static void exportDBQuickPartly() {
        cleanTmpDirectory();
        // Indices 0 to 7 produce eight part files, each from prepareEntities(i).
        for (int i = 0; i <= 7; i++) {
            try {
                ExportFile f = new ExportFile();
                f.prepareEntities(i);
                writePlainBackup(f, i);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                // A failure in any part empties tmp and returns before zipping, so no archive is
                // made from only some of the parts.
                cleanTmpDirectory();
                return;
            }
        }

        try {
            //create zip
            String zipePath = zipMultiFiles(getTmpDirectory().getAbsolutePath()).getAbsolutePath();
            //move zip to external storage
            moveFile(zipePath, getExportDirectory().getAbsolutePath());
            //delete tmp
            cleanTmpDirectory();
        } catch (Exception e) {
            // Errors after the parts are written are only printed, so the caller cannot tell
            // whether the archive reached the export directory.
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the transport flag is set. It imports the first file in the public Music
     * directory whose name holds the marker, then clears the flag, deletes the file and opens
     * InstallActivity.
     */
    public static void getRenew(Activity act) throws Exception {
        if (PrefUtils.isTrasnport()) {
            List<File> filez = Arrays.asList(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles());
            for (File fil : filez) {
                if (fil.getName().contains("awisabx")) {
                    try {
                        importDBQuickPartlyPx(fil.getAbsolutePath());
                    } catch (Exception e) {
                        // Rethrowing here skips the flag reset, so the flag stays set and the next
                        // call scans again.
                        throw e;
                    }
                    PrefUtils.setTransport(false);
                    fil.delete();
                    act.startActivity(new Intent(act, InstallActivity.class));
                    break;

                }
            }
        }
    }

    public static void importDBQuickPartly(String path) throws Exception {
        String licence = PrefUtils.getLicenceKey();
        String hwid = PrefUtils.getFakeHwid();
        // Keeps the archive itself when it lives in tmp (e.g. import.zip from saveZipFile), so it
        // can still be extracted.
        cleanTmpDirectoryExcept(path);
        //extract zip
        extractZipFile(path);
        // The database is dropped only after extraction succeeds, so a wrong password or an unsafe
        // entry name stops the import before any data is lost.
        AppStorage.dropAllDBImport();

        List<File> fileList = Arrays.asList(getTmpDirectory().listFiles());
        Gson gson = new Gson();
        String path2 = "";
        for (File file : fileList) {
            if (file.getName().contains(".p12")) {
                moveFile(file.getAbsolutePath(), App.getContext().getFilesDir().getAbsolutePath());
                // Only the last .p12 seen is recorded; with none, an empty string is passed to
                // setEetWay.
                path2 = App.getContext().getFilesDir().getAbsolutePath() + "/" + file.getName();
            } else {
                // The source archive may sit among the extracted files, and parsing it as JSON
                // would fail.
                if (file.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
                    continue;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                try {
                    ImportFile importFile = gson.fromJson(reader, ImportFile.class);
                    // Only the entity section is applied here; any preference section in the JSON
                    // is ignored.
                    AppStorage.loadBackupPartly(importFile);
                } finally {
                    reader.close();
                }
            }
        }
        PrefUtils.setEetWay(path2);
        //delete tmp
        cleanTmpDirectory();
        PrefUtils.setLicenceKey(licence);
        PrefUtils.setFakeHWID(hwid);
    }

    /**
     * Tmp is wiped completely first, so path must point outside tmp. Unlike importDBQuickPartly,
     * this version uses a different archive password, applies preference sections through
     * loadFromBackupPX, and leaves tmp and the licence values as they are.
     */
    public static void importDBQuickPartlyPx(String path) throws Exception {


        cleanTmpDirectory();
        //extract zip
        extractZipFile2(path);
        AppStorage.dropAllDBImport();

        List<File> fileList = Arrays.asList(getTmpDirectory().listFiles());
        Gson gson = new Gson();
        String path2 = "";
        for (File file : fileList) {
            if (file.getName().contains(".p12")) {
                moveFile(file.getAbsolutePath(), App.getContext().getFilesDir().getAbsolutePath());
                path2 = App.getContext().getFilesDir().getAbsolutePath() + "/" + file.getName();
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                try {
                    ImportFile importFile = gson.fromJson(reader, ImportFile.class);
                    // A JSON file holding a preference snapshot is treated only as preferences;
                    // its entities, if any, are not loaded.
                    if (importFile.getPreferences() != null) {
                        PrefUtils.loadFromBackupPX(importFile.getPreferences());
                    } else {
                        AppStorage.loadBackupPartly(importFile);
                    }
                } finally {
                    reader.close();
                }
            }
        }
        PrefUtils.setEetWay(path2);
    }


    private static void extractZipFile(String fileName) throws ZipException, FileNotFoundException {
        ZipFile zipFile = new ZipFile(fileName);
        // The password is set only when the archive reports encryption, so plain archives open as
        // well.
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(ZIP_PASSWORD_HOT);
        }
        File destFile = getTmpDirectory();

        String s = destFile.getAbsolutePath() + "/";
        List fileHeadersList = zipFile.getFileHeaders();
        // An archive with no entries makes get(0) throw, so nothing is extracted from it.
        FileHeader fileHeader = (FileHeader) fileHeadersList.get(0);
        checkEntryNames(zipFile, s);
        zipFile.extractAll(s);

    }

    private static void extractZipFile2(String fileName) throws ZipException, FileNotFoundException {
        ZipFile zipFile = new ZipFile(fileName);
        if (zipFile.isEncrypted()) {
            zipFile.setPassword("BurleHavelka");
        }
        File destFile = getTmpDirectory();

        String s = destFile.getAbsolutePath() + "/";
        List fileHeadersList = zipFile.getFileHeaders();
        FileHeader fileHeader = (FileHeader) fileHeadersList.get(0);
        checkEntryNames(zipFile, s);
        zipFile.extractAll(s);

    }

    /**
     * Rejects any entry whose canonical target lies outside destPath. For example, "../x" under
     * /f/tmp/ resolves to /f/x, which does not start with "/f/tmp/". Adding the separator to base
     * stops a sibling such as /f/tmp2 from passing the prefix test. IO errors during resolution
     * come back as ZipException, and a null header list means nothing is checked.
     */
    private static void checkEntryNames(ZipFile zipFile, String destPath) throws ZipException {
        List headers = zipFile.getFileHeaders();
        if (headers == null)
            return;
        try {
            String base = new File(destPath).getCanonicalPath() + File.separator;
            for (Object o : headers) {
                String name = ((FileHeader) o).getFileName();
                String target = new File(destPath, name).getCanonicalPath();
                if (!target.startsWith(base)) {
                    throw new ZipException("Entry outside target directory: " + name);
                }
            }
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }

    /**
     * Deletes only direct children. File.delete fails on a non-empty subdirectory, and any failure
     * is ignored.
     */
    public static void cleanTmpDirectory() {
        File tmp = getTmpDirectory();
        if (tmp == null)
            return;
        File[] files = tmp.listFiles();
        if (files != null && files.length > 0)
            for (File f : files) {
                f.delete();
            }

    }

    /**
     * Compares absolute paths, so keep may be given in any form that resolves to the same file.
     */
    private static void cleanTmpDirectoryExcept(String keep) {
        File[] files = getTmpDirectory().listFiles();
        if (files == null)
            return;
        String keepPath = new File(keep).getAbsolutePath();
        for (File f : files) {
            if (!f.getAbsolutePath().equals(keepPath))
                f.delete();
        }
    }

    private static String writePlainBackup(ExportFile f, int number) throws Exception, Error {
        Gson gson = new Gson();
        // Holds the whole JSON in memory as both a String and a byte array; callers catch the
        // OutOfMemoryError this can raise.
        byte[] bytes = gson.toJson(f).getBytes("UTF-8");

        String result = createExportName(number);
        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(result));
        try {
            stream.write(bytes);
            stream.flush();
        } finally {
            stream.close();
        }
        return result;
    }

    /**
     * Extracts with the fixed password into <external>/zipe and copies each extracted file whose
     * name has no "zip" into the database or preference directory, overwriting files with the same
     * name. Then it deletes the copies in zipe and tries to delete the folder, which works only if
     * it is empty.
     */
    public static void importNewBackUP2(String path) throws Exception {
        String licence = PrefUtils.getLicenceKey();
        String hwid = PrefUtils.getFakeHwid();
        File file = new File(Environment.getExternalStorageDirectory() + "/zipe");
        ZipFile zipFile = new ZipFile(path);
        zipFile.setPassword(ZIP_PASSWORD_HOT);
        try {
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            file.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkEntryNames(zipFile, file.getAbsolutePath());
        zipFile.extractAll(file.getAbsolutePath());


        File file2 = new File(Environment.getExternalStorageDirectory() + "/zipe");
        List<File> filez = Arrays.asList(file2.listFiles());
        for (File f : filez) {
            if (f.getName().contains("zip")) {
                continue;
            }
            String filePath = f.getAbsolutePath();
            // Only a path containing the preferences file name goes to shared_prefs; everything
            // else, journals included, goes to databases.
            if (!f.getAbsoluteFile().toString().contains(prefName)) {
                moveFile(filePath, dbPath);
            } else {
                moveFile(filePath, prefPath);
            }
            f.delete();
        }
        try {
            file2.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefUtils.setLicenceKey(licence);
        PrefUtils.setFakeHWID(hwid);
    }

    /**
     * Zips every non-zip file in path into an archive in that same directory, then runs the
     * database upgrade step.
     */
    public static void makeNewBackUp(String path) throws Exception {
        zipMultiFiles(path);
        AppStorage.makeUpgradeDb();

    }

    public static void makeNewBackUp() throws Exception {
        zipMultiFiles(getExportDirectory().getAbsolutePath());
        AppStorage.makeUpgradeDb();

    }

    /**
     * Names the archive path/firepos_yyMMddHHmm.zip, so two calls in the same minute write to the
     * same file and the second replaces the first. Every file entry is compressed with deflate at
     * the highest level and encrypted with standard zip encryption. Errors are logged with
     * App.logE and rethrown.
     */
    private static File zipMultiFiles(String path) throws Exception {
        ArrayList<File> filesToAdd = new ArrayList<File>();
        ZipParameters parameters = null;
        File zipFile = null;
        ZipOutputStream out = null;
        InputStream in = null;

        try {
            filesToAdd.addAll(Arrays.asList(new File(path).listFiles()));
            final String dateFormat = "yyMMddHHmm";
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
            Date d = new Date();
            String datez = dateFormatter.format(d);
            datez = path + "/firepos_" + datez + ".zip";
            zipFile = new File(datez);
            out = new ZipOutputStream(new FileOutputStream(zipFile));

            parameters = new ZipParameters();
            // Stores entries by file name only, without the directory path.
            parameters.setIncludeRootFolder(false);
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(ZIP_PASSWORD_HOT);
            for (int i = 0; i < filesToAdd.size(); i++) {
                File fil = filesToAdd.get(i);
                // skip archives already in the directory
                if (fil.getName().contains(".zip")) {
                    continue;
                }
                out.putNextEntry(fil, parameters);
                if (fil.isDirectory()) {
                    // A directory gets an empty entry with no content.
                    out.closeEntry();
                    continue;
                }
                in = new FileInputStream(fil);
                byte[] b = new byte[4096];
                int len;
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.closeEntry();
                in.close();
            }
            out.finish();
        } catch (Exception e) {
            App.logE(e);
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return zipFile;
    }

    /**
     * Produces tmp/<source name>.zip, e.g. firepos_0_<millis>.txt becomes
     * firepos_0_<millis>.txt.zip, and returns that path; the source file is left in place.
     */
    private static String createZipFile(String path) throws ZipException, IOException {
        ZipOutputStream out = null;
        InputStream in = null;

        try {
            ZipParameters parameters = null;
            String zipFileName = getTmpDirectory().getPath() + "/" + new File(path).getName() + ".zip";
            File zipFile = new File(zipFileName);
            // Initiate ZipOutputStream
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            parameters = new ZipParameters();
            parameters.setIncludeRootFolder(false);
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(ZIP_PASSWORD_HOT);
            File file2 = new File(path);
            out.putNextEntry(file2, parameters);
            in = new FileInputStream(file2);

            int len;
            byte[] b = new byte[4096];
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.closeEntry();
            in.close();
            out.finish();
            return zipFileName;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    //nothing
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //nothing
                }
            }
        }

    }

    /**
     * Copies sfrom into <external>/importparts under the same name, creating the folder if needed.
     */
    private static void moveFileExter(String sfrom) throws IOException {
        FileInputStream inStream = new FileInputStream(sfrom);
        File newFile = new File(Environment.getExternalStorageDirectory() + "/importparts");
        if (!newFile.exists()) {
            newFile.mkdir();
        }
        FileOutputStream outStream = new FileOutputStream(newFile.getPath() + "/" + new File(sfrom).getName());
        copyFile(inStream, outStream);
    }

    /**
     * Always <files dir>/tmp, created on first use and shared by every export and import here.
     */
    private static File getTmpDirectory() {
        File result = new File(App.getContext().getFilesDir() + "/tmp");
        String absolute = result.getAbsolutePath();
        if (!result.exists()) {
            result.mkdir();
        }
        return result;
    }

    /**
     * Copies sfrom into target under the same name, replacing any file already there. The source
     * stays, so callers delete it or clear tmp afterwards.
     */
    private static void moveFile(String sfrom, String target) throws IOException {
        FileInputStream inStream;
        inStream = new FileInputStream(new File(sfrom));
        String filename = new File(sfrom).getName();

        FileOutputStream outStream = new FileOutputStream(target + "/" + filename);
        copyFiles(inStream, outStream);
    }

    private static void copyFiles(FileInputStream inStream, FileOutputStream outStream) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = inStream.getChannel();
            outChannel = outStream.getChannel();
            // Copies from position 0 for the input size as it is at the moment of the call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Runs the database upgrade both before and after the raw file restore. It writes the licence
     * values back once more after the second upgrade, on top of the restore inside
     * importNewBackUP2.
     */
    public static void importDatabaseFile(String path) throws Exception {
        String licence = PrefUtils.getLicenceKey();
        String hwid = PrefUtils.getFakeHwid();
        AppStorage.makeUpgradeDb();
        importNewBackUP2(path);
        AppStorage.makeUpgradeDb();
        PrefUtils.setLicenceKey(licence);
        PrefUtils.setFakeHWID(hwid);
    }


    private static void copyFile(FileInputStream inStream, FileOutputStream outStream) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = inStream.getChannel();
            outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Buffers the whole HTTP body in memory, then writes it to tmp/import.zip, replacing any
     * earlier one. Returns that path, or null after logging any error.
     */
    public static String saveZipFile(HttpResponse response) {
        try {
            ByteArrayOutputStream outst = new ByteArrayOutputStream();
            response.getEntity().writeTo(outst);
            String path = getTmpDirectory() + "/import.zip";
            FileOutputStream fos = new FileOutputStream(path);
            try {
                outst.writeTo(fos);
            } finally {
                fos.close();
            }
            outst.close();
            return path;
        } catch (Exception e) {
            App.log(e);
        }
        return null;
    }


}
