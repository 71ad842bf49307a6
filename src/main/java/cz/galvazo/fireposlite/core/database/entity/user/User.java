package cz.galvazo.fireposlite.core.database.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.galvazo.fireposlite.core.database.entity.DBTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user of the register, logged in by the PIN kept in the "password" column. Deleting a user
 * only sets the deleted flag. Two users are equal when their ids are, so a user saved again
 * replaces its older copy in MyCache's set.
 */
@DatabaseTable
public class User extends DBTable implements Parcelable {

    /**
     * Number of permission flags. The indexes are those UserEditDialog shows: 0 edit the bill
     * map, 1 show the price list, 2 edit the price list, 3 start a shift, 4 end a shift, 5 show
     * the current statistics, 6 show all statistics, 7 choose the printer, 8 print the last bill,
     * 9 discount while paying, 10 edit users.
     */
    private static final int PERMISSION_COUNT = 11;

    public enum UserRole {
        OWNER,
        SHIFT_LEADER,
        WAITER
    }

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField
    private String name;

    /**
     * The PIN as AccountUtils.encryptPassword returns it. UserHandler.getUserByPassword queries
     * this column by name.
     */
    @Expose
    @DatabaseField(columnName = "password")
    private String password;

    /**
     * Code of the user's access card; "-1" (as UserEditDialog reads it) or empty when the user
     * has none.
     */
    @Expose
    @DatabaseField
    private String accessCode = "-1";

    @Expose
    @DatabaseField
    private String address;

    @Expose
    @DatabaseField
    private String gsm;

    @Expose
    @DatabaseField
    private String email;

    @Expose
    @DatabaseField
    private String note;

    /**
     * Null until a role is chosen; the users made by UserBuilder have none.
     */
    @Expose
    @DatabaseField
    private UserRole role;

    /**
     * Stored serialized in one column, so the flags come back with the row.
     */
    @Expose
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private boolean[] permission = new boolean[PERMISSION_COUNT];

    @Expose
    @DatabaseField
    private boolean storage;

    @Expose
    @DatabaseField
    private boolean personal;

    /**
     * The user may sell without EET.
     */
    @Expose
    @DatabaseField
    private boolean bezEET;

    /**
     * Read instead of the VAT payer preference when the EET module is on; true like that
     * preference's default.
     */
    @Expose
    @DatabaseField
    private boolean vatPayer = true;

    /**
     * Whether hints are shown to this user.
     */
    @Expose
    @DatabaseField
    private boolean tutorial;

    /**
     * Set once the user's own EET certificate (way, heslo) with dic and dicPov has passed the
     * validation. Only then are these and numberLine used instead of the preferences.
     */
    @Expose
    @DatabaseField
    private boolean proved;

    @Expose
    @DatabaseField
    private String dic;

    @Expose
    @DatabaseField
    private String dicPov;

    /**
     * Password of the user's EET certificate.
     */
    @Expose
    @DatabaseField
    private String heslo;

    /**
     * Path of the user's EET certificate (.p12).
     */
    @Expose
    @DatabaseField
    private String way;

    /**
     * The next bill number of a proved user; starts at 1 like the number line preference.
     */
    @Expose
    @DatabaseField
    private int numberLine = 1;

    /**
     * UserHandler.getAllOrderSpeed sorts by this column.
     */
    @Expose
    @DatabaseField(columnName = "mAvarageTime")
    private long mAvarageTime;

    /**
     * No-argument constructor used by ORMLite and Gson when they build users.
     */
    public User() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncryptedPassword() {
        return password;
    }

    /**
     * Stores the value as given; callers pass it through AccountUtils.encryptPassword first.
     */
    public void setEncryptedPassword(String password) {
        this.password = password;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public boolean[] getPermission() {
        return permission;
    }

    public void setPermission(boolean[] permission) {
        this.permission = permission;
    }

    public boolean getPerm(int index) {
        return permission[index];
    }

    public void setPermission(int index, boolean value) {
        permission[index] = value;
    }

    /**
     * Grants every permission.
     */
    public void setFullPermissions() {
        permission = new boolean[PERMISSION_COUNT];
        for (int i = 0; i < PERMISSION_COUNT; i++) {
            permission[i] = true;
        }
    }

    public boolean isStorage() {
        return storage;
    }

    public void setStorage(boolean storage) {
        this.storage = storage;
    }

    public boolean isPersonal() {
        return personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    public boolean isBezEET() {
        return bezEET;
    }

    public void setBezEET(boolean bezEET) {
        this.bezEET = bezEET;
    }

    public boolean isVatPayer() {
        return vatPayer;
    }

    public void setVatPayer(boolean vatPayer) {
        this.vatPayer = vatPayer;
    }

    public boolean isTutorial() {
        return tutorial;
    }

    public void setTutorial(boolean tutorial) {
        this.tutorial = tutorial;
    }

    public boolean isProved() {
        return proved;
    }

    public void setProved(boolean proved) {
        this.proved = proved;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getDicPov() {
        return dicPov;
    }

    public void setDicPov(String dicPov) {
        this.dicPov = dicPov;
    }

    public String getHeslo() {
        return heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public int getNumberLine() {
        return numberLine;
    }

    public void setNumberLine(int numberLine) {
        this.numberLine = numberLine;
    }

    /**
     * Map for Firestore. The role is stored by its name and the permissions as a list.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("name", name);
        result.put("password", password);
        result.put("accessCode", accessCode);
        result.put("address", address);
        result.put("gsm", gsm);
        result.put("email", email);
        result.put("note", note);
        result.put("role", role == null ? null : role.name());
        List<Boolean> permissions = null;
        if (permission != null) {
            permissions = new ArrayList<>();
            for (boolean p : permission) {
                permissions.add(p);
            }
        }
        result.put("permission", permissions);
        result.put("storage", storage);
        result.put("personal", personal);
        result.put("bezEET", bezEET);
        result.put("vatPayer", vatPayer);
        result.put("tutorial", tutorial);
        result.put("proved", proved);
        result.put("dic", dic);
        result.put("dicPov", dicPov);
        result.put("heslo", heslo);
        result.put("way", way);
        result.put("numberLine", numberLine);
        result.put("mAvarageTime", mAvarageTime);
        result.put("delete", isDeleted());

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((User) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every stored field, the deleted flag included, because the edit dialog saves the
     * copy it reads back from its arguments. The order must match User(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.password);
        dest.writeString(this.accessCode);
        dest.writeString(this.address);
        dest.writeString(this.gsm);
        dest.writeString(this.email);
        dest.writeString(this.note);
        dest.writeString(this.role == null ? null : this.role.name());
        dest.writeBooleanArray(this.permission);
        dest.writeByte(this.storage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.personal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bezEET ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vatPayer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.tutorial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.proved ? (byte) 1 : (byte) 0);
        dest.writeString(this.dic);
        dest.writeString(this.dicPov);
        dest.writeString(this.heslo);
        dest.writeString(this.way);
        dest.writeInt(this.numberLine);
        dest.writeLong(this.mAvarageTime);
        dest.writeByte(isDeleted() ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel wrote them.
     */
    private User(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.password = in.readString();
        this.accessCode = in.readString();
        this.address = in.readString();
        this.gsm = in.readString();
        this.email = in.readString();
        this.note = in.readString();
        String roleName = in.readString();
        this.role = roleName == null ? null : UserRole.valueOf(roleName);
        this.permission = in.createBooleanArray();
        this.storage = in.readByte() != 0;
        this.personal = in.readByte() != 0;
        this.bezEET = in.readByte() != 0;
        this.vatPayer = in.readByte() != 0;
        this.tutorial = in.readByte() != 0;
        this.proved = in.readByte() != 0;
        this.dic = in.readString();
        this.dicPov = in.readString();
        this.heslo = in.readString();
        this.way = in.readString();
        this.numberLine = in.readInt();
        this.mAvarageTime = in.readLong();
        setDeleted(in.readByte() != 0);
    }

    /**
     * Builds the administrator made at registration: name, e-mail and PIN only.
     */
    public static final class UserBuilder {

        private String mPassword;
        private String mEmail;
        private String mName;

        private UserBuilder() {
        }

        public static UserBuilder newBuilder() {
            return new UserBuilder();
        }

        public UserBuilder withPassword(String password) {
            this.mPassword = password;

            return this;
        }

        public UserBuilder withEmail(String email) {
            this.mEmail = email;

            return this;
        }

        public UserBuilder withName(String name) {
            this.mName = name;

            return this;
        }

        public User build() {
            User user = new User();
            user.setEncryptedPassword(mPassword);
            user.setEmail(mEmail);
            user.setName(mName);

            return user;
        }
    }
}
