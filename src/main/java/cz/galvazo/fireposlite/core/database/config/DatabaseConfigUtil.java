/*
 * Standalone tool that writes ORMLite's table configuration file for a fixed set of entity
 * classes, so table settings can be read from that file instead of being derived from annotations
 * at run time on the device.
 */
package cz.galvazo.fireposlite.core.database.config;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.EET.EETBackup;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.Stats.BillPrinted;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.core.database.entity.Stats.OtherCurrencyHistory;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {


    /**
     * Only the classes listed here get an entry in the written file.
     */
    private static final Class<?>[] classes = new Class[]{
            OtherCurrencyHistory.class,
            CalcutalorGroup.class,
            CalculatorMacro.class,
            GroupTurnover.class,
            EETBackup.class,
            Eet.class,
            User.class,
            CalculatorBill.class,
            CalculatorBillItems.class,
            VAT.class,
            WorkShift.class,
            BillPrinted.class
    };

    public static void main(String[] args) throws SQLException, IOException {
        // The path is relative to the working directory, so the tool must run from the project
        // root for the file to land in the app's raw resources.
        writeConfigFile(new File("app/src/main/res/raw/pexeso_db_config.txt"), classes);
    }

}
