/*
 * Gson data holder for the entity side of a backup, with one list each for VATs, calculator bills,
 * bill items, groups and macros, users, and work shifts. ImportFile.prepareEntities fills each
 * list from a DAO query, and import code reads them back through the getters.
 */
package cz.galvazo.fireposlite.core.backup;

import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;

import java.util.List;

public class ExportedEntities {

    /**
     * Gson uses field names such as mVATs as JSON keys by default, so renaming a field stops older
     * backups from filling it.
     */
    private List<VAT> mVATs;

    private List<CalculatorBillItems> mCalBillItems;

    private List<CalculatorBill> mCalBill;

    private List<CalcutalorGroup> mCalGroup;

    private List<User> mUsers;

    private List<WorkShift> mWorkShifts;

    private List<CalculatorMacro> mCalMacro;

    public List<User> getUsers() {
        return mUsers;
    }

    public void setUsers(List<User> users) {
        mUsers = users;
    }

    public List<VAT> getVATs() {
        return mVATs;
    }

    public void setVATs(List<VAT> VATs) {
        mVATs = VATs;
    }

    public List<WorkShift> getWorkShifts() {
        return mWorkShifts;
    }

    public void setWorkShifts(List<WorkShift> workShifts) {
        mWorkShifts = workShifts;
    }

    public List<CalculatorBill> getCalBill() {
        return mCalBill;
    }

    public void setCalBill(List<CalculatorBill> calbill) {
        this.mCalBill = calbill;
    }

    public List<CalculatorBillItems> getCalBillItems() {
        return mCalBillItems;
    }

    public void setCalBillItems(List<CalculatorBillItems> cbi) {
        this.mCalBillItems = cbi;
    }


    public List<CalcutalorGroup> getCalGroup() {
        return mCalGroup;
    }

    public void setCalGroup(List<CalcutalorGroup> calGroup) {
        this.mCalGroup = calGroup;
    }


    public List<CalculatorMacro> getCalMacro() {
        return mCalMacro;
    }

    public void setCalMacro(List<CalculatorMacro> calMacro) {
        this.mCalMacro = calMacro;
    }


}
