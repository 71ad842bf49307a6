/*
 * Provides static, typed access to the application's default SharedPreferences: printing,
 * rounding, currencies, modules and trials, EET, backup and login state. Most keys are literal
 * constants, but many are read from string resources in the static block, so App.getContext() must
 * already return a context when the class is first touched. Writes go through saveImmediately,
 * which builds an editor by runtime type, commits synchronously and then calls savePreferences;
 * because isFireStore returns false, that remote copy is skipped. Some state lives only in memory,
 * such as the logged-in user, the print type and the import flags. Objects are stored as Gson JSON
 * strings, and loadFromBackup rebuilds everything from an exported map.
 */
package cz.galvazo.fireposlite.core.utils.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.InvoiceDetails;
import cz.galvazo.fireposlite.core.backup.ExportedPreferences;
import cz.galvazo.fireposlite.core.client.entity.LicenceResponse;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.CDKeyEntity;
import cz.galvazo.fireposlite.core.client.response.PaymentInfo;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.print.PrinterType;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

public class PrefUtils {
    /**
     * Each literal below is the stored key itself, spelling included. Changing the text orphans
     * whatever a device already holds under the old key, so treat these strings as part of the
     * stored data format rather than as labels.
     */
    private static final String ADD_INDENTIFIKACI_AIRPORT = "add_indetifikaci_airport";
    private static final String AUTO_RESENDED = "auto_resended";
    private static final String AUTO_RESENDED_ASK = "auto_resended_ask";
    private static final String AUTO_START = "pref_start_after_boot";
    private static final String AVARAGE_PRICE = "avarage_price";
    private static final String BACKUP_AGREEMENT_TIME = "backup_agreement_time";
    private static final String BACKUP_DIALOG = "backup_dialog";
    private static final String BACKUP_INTERVAL = "backup_interval";
    private static final String BACKUP_SUBS = "backup_pexeso_subs";
    private static final String BEST_SELLERS = "bestsellers_group";
    private static final String BILL_COMERCIAL = "bill_comercial";
    private static final String BT_TERMINAL = "pref_bt_terminal";
    private static final String CALCULACKA = "calculacka";
    private static final String CALCULACKA_TRIAL = "calculacka_trial";
    private static final String CALCULATOR_STYLE = "pref_calculator_style";
    private static final String CDKEY = "cdkey";
    private static final String CENTRAL_PANEL_LEFT = "pref_central_panel_in_left_panel";
    private static final String CHARSETS = "charsets";
    private static final String CODE_PAGE = "code_page";
    private static final String COLORS = "color_style";
    private static final String COMMAND_PRINT_LAST_BILL = "pref_COMMAND_PRINT_LAST_BILL";
    private static final String COMMAND_PRINT_LAST_ORDER = "pref_COMMAND_PRINT_LAST_ORDER";
    private static final String CONNECTION_TERMINAL = "conection_payment_terminal";
    private static final String CONTRCT_CODE = "contract_code";
    private static final String COUNTER_NAME = "counter_name";
    private static final String COUNTRY_OTHER_THIRD = "country_other_third";
    private static final String CP_SUBS = "cp_pexeso";
    private static final String CURRENCY_OTHER_RATE3 = "currency_other_rate3";
    private static final String CUSTOMERS_DAY = "customers_day";
    private static final String CUSTOMERS_LIMITED = "customers_limited";
    private static final String CUSTOMERS_SUBS = "customers_pexeso_subs";
    private static final String CUSTOMERS_VISITS = "customers_visits";
    private static final String CUSTOMER_USED = "preferences_customer_use";
    private static final String CUT_BILL = "cut_bill";
    private static final String CUT_ORDER = "cut_order";
    private static final String CYBERDOG_URL = "cyberdog_url";
    private static final String CYBERDOG_WAITING = "cyberdog_waiting";
    private static final String DATE_OF_END = "date_of_end";
    public static final String DEBUG_LICENCE_KEY = "debug";
    private static final String DEFAULT_CURRENCY_RATE = "27.5";
    private static final String DELAY_PRINT = "delay_print";
    private static final String DELIVERY_THIS = "used_this_device_delivery";
    private static final String DEMO_DB_CAL = "demo_db_cal";
    private static final String DIACRTIC = "diacritic";
    private static final String DIC = "dic";
    private static final String DIC_POV = "dic_pov";
    private static final String DISPLAY_COMERCIAL = "display_comercial";
    private static final String DJ_ASKER = "dj_asker";
    private static final String DJ_ID = "dj_id";
    private static final String DJ_MODUL = "dj_modul";
    private static final String DJ_PLACE_ID = "dj_place_id";
    private static final String DJ_REPEATER = "dj_repeater";
    private static final String DJ_REPEATER_TIME = "dj_repeater_time";
    private static final String DJ_USED = "used_dj";
    private static final String DOPLATEK_ITEM = "doplatek_item";
    private static final String DOPRAVA_ITEM = "doprava_item";
    private static final String DOTAZNIK = "dotaznik";
    /**
     * In-memory flag with no preference behind it. It starts false on every process start and is
     * read and written only through isDoImportCm and setDoImportCm.
     */
    private static boolean DO_IMPORT_CM;
    private static final String EET_ALIAS = "eet_alias";
    private static final String EET_BEZNY_REZIM = "eet_bezny_rezim";
    private static final String EET_DIC_SHOW = "eet_dic_show";
    private static final String EET_INCLUDE = "eet_include";
    private static final String EET_MODUL = "eet_modul";
    private static final String EET_MODUL_ITEMS = "eet_modul_items";
    private static final String EET_PASSWORD = "eet_password";
    private static final String EET_POKLADNA = "eet_wpokladna";
    private static final String EET_PREZENTATION = "eet_prezentation";
    private static final String EET_PROVOZOVNA = "eet_provozovna";
    private static final String EET_USE = "eet_use";
    private static final String EET_VALIDATE = "eet_validated";
    private static final String EET_WAY = "eet_way";
    private static final String EET_WAY_ORI = "eet_way_ori";
    private static final String EMAIL_SENDER = "email_sender";
    private static final String END_PARAGON = "bowa_end_paragon";
    private static final String EXPIRATION_REMINDER = "expiration_reminder";
    private static final String FIRESTORE = "firestore";
    private static final String FIREWAITER_SUBS = "firewaiter_pexeso_subs";
    private static final String FIRST_ITEMS = "used_items";
    private static final String FIST_LINE = "first_line";
    private static final String FIX_DONE = "fix_done";
    private static final String FIX_DOUBLES = "fix_doubles";
    private static final String FIX_FAVORITE = "fix_favorite";
    private static final String FTP_ADRESS = "ftp_address";
    private static final String FTP_PASSWORD = "ftp_password";
    private static final String FTP_TYPE = "ftp_type";
    private static final String FTP_USER = "ftp_user";
    private static final String HELP_CURRENCY = "help_currency";
    private static final String HOTEL_ID_PREVIO = "hotel_id_previo";
    private static final String IC = "ic";
    private static final String ID_PROVOZ = "id_provoz";
    private static final String INIT_BASIC = "init_basic";
    private static final String INIT_STORAGE_DB = "init_storage_db";
    private static final String INVOICE_DETAILS = "invoice_details";
    private static final String IP_CUSTOMER = "ip_display";
    private static final String IP_TERMINAL = "ip_terminal";
    private static final String JAC_HASH = "jac_hash";
    private static final String JAC_ID = "jac_id";
    private static final String JAC_INTERVAL = "jac_interval";
    private static final String JAC_KASA_ID = "jac_id_casa";
    private static final String JAC_OFI = "jac_ofi";
    private static final String JAC_PASS = "jac_password";
    private static final String JAC_SHOW = "jac_show";
    private static final String JAC_TOKEN = "jac_token";
    private static final String JAC_USED = "jac_used";
    private static final String LAST_BACKUP = "last_backup";
    private static final String LAST_EMAIL_SEND = "last_email_send";
    private static final String LAST_SERVER_TIME = "last_server_time";
    private static final String LICENCE_DATA = "pref_licence_data";
    private static final String LICENCE_PROLOG = "licence_prolong";
    private static final String LICENCE_PROLOG_ONE = "licence_prolong_one";
    private static final String LOCAL_PRINTERS_PAY = "local_printer_pay";
    private static final String LOCAL_PRINTER_ORDER = "local_printer_order";
    private static final String LOGIN_PREVIO = "login_previo";
    private static final String LONG_CLICK = "time_to_long_click";
    private static final String MAKE_NEW_STATS = "make_new_stats";
    private static final String MATURITY_REMINDER = "maturity_reminder";
    private static final String MODUL_FAKTURACE = "modul_fakturace";
    private static final String MODUL_STO = "do_sto";
    private static final String MWAITER = "mwaiter";
    private static final String MWAITER_ID = "mwaiter_id";
    private static final String MWAITER_PORT = "mwaiter_port";
    private static final String MWAITER_USED = "used_mwaiter";
    private static final String MWaiterIpFM = "ip_firewaiter";
    private static final String MWaiterPortFM = "port_firewaiter";
    private static final String NAME = "name";
    private static final String NOTE_CALCULATOR = "note_calculator";
    private static final String NOTE_CALCULATOR_EVERYTIME = "note_calculator_everytime";
    /**
     * Sentinel that logout stores under LOGGED_USER and that getLoggedUserId also returns when the
     * key is missing. Because of this, a device that never logged in and one that logged out read
     * the same.
     */
    private static final int NOT_LOGGED_USER_DEFAULT_ID = -48965;
    private static final String NUMBER_LINE = "number_line";
    private static final String NUMBER_LINE_ALLOW = "pref_number_line_allow";
    private static final String NUMBER_OF_CARS = "number_of_cars";
    private static final String NUMBER_OF_RECEPIE = "number_of_recepie";
    private static final String NUMBER_PAD = "number_pad";
    private static final String ODSAZENI_BILL = "odsazeni_bill";
    private static final String ODSAZENI_ORDER = "odsazeni_order";
    private static final String OTHER_CURRENCY_LANGUAGE_THIRD = "other_currency_language_third";
    private static final String PARTNER_CODE = "partner_code";
    private static final String PASSWORD_PAYMENT_TERMINAL = "terminal_password";
    private static final String PASSWORD_PREVIO = "password_previo";
    private static final String PAYMENT_ACTIVE = "payment_active";
    private static final String PLATEBNI_KARTY = "platebni_katry";
    private static final String POLOZKY_SUBS = "unlimited_pexeso_subs";
    private static final String PORT_PRINT = "port_print";
    private static final String PORT_TERMINAL = "port_terminal";
    private static final String PREF_BILL_ESC = "pref_bill_esc";
    private static final String PREF_FIRST_VER = "pref_first_ver";
    private static final String PREF_ORDER_ESC = "pref_order_esc";
    private static final String PRINT_ITEMS_SHIFT = "print_sell_items";
    private static final String PRINT_MOTO = "print_moto";
    private static final String PRINT_NOTE_ON_BILL = "print_note_on_bill";
    /**
     * Held only in memory. getPrintType turns the initial null into TypePrint.BILL, so nothing
     * needs to call setPrintType before reading it.
     */
    private static TypePrint PRINT_TYPE;
    private static final String PRIORITY_FOOD = "priority_food";
    private static final String PRIORITY_TRASH = "priority_trash";
    private static final String PRIORITY_WINE = "priority_wine";
    private static final String PRODUCTID = "product_id";
    private static final String PROMO_CODE_DATA = "promo_code_data";
    private static final String PROMO_CODE_USED = "promo_code_used";
    private static final String PROPERTY_APP_VERSION = "app_version_number";
    private static final String PROPERTY_REG_ID = "gcm_property";
    private static final String PUT_BILL_ITEMS_TOGETHER = "pref_together";
    private static final String RASTER_CHOSEN = "pref_raster_chosen";
    private static final String RATED_GP = "pref_rated_gp";
    private static final String REG_TIME = "reg_time";
    private static final String RELOAD_FIRE_WAITER_PORT = "reload_firewaiter_port";
    private static final String ROUNDING_DIGITSS_SECOND_THIRD = "rounding_digitss_second_third";
    private static final String ROUNDING_MODE_SECOND = "rounding_mode_second";
    private static final String ROUNDING_MODE_THIRD = "rounding_mode_third";
    private static final String RUNINIG_INVENTORY = "runinig_inventory";
    private static final String SALES = "sales_jac";
    private static final String SECOND_LINE = "second_line";
    private static final String SELECTED_PAYMENT_INFO_ID = "selected_payment_info_id";
    private static final String SELECTED_PAYMENT_INFO_VALUE = "selected_payment_info_value";
    private static final String SHOW_HINTS = "pref_hints";
    private static final String SIRKA_BILL = "sirka_bill";
    private static final String SIRKA_ORDER = "sirka_order";
    private static final String SIZE_ORDER = "velikost_order";
    private static final String SOUND = "pref_sound";
    private static final String SPROPITNE_ITEM = "spropitne_item";
    private static final String STORAGE_MADE = "storage_made";
    private static final String STORAGE_TRIAL = "storage_triagle";
    private static final String STORE_CODE = "store_code";
    private static final String STORNO_STORAGE = "reflekt_storno";
    private static final String STORSGE_REMINDER_EMAIL = "storage_email_remindre";
    private static final String STRAVENKY = "stravenky";
    private static final String THEME = "theme";
    private static final String TIME_TO_CD_POINT = "time_of_priority_bod";
    private static final String TIPS = "tips";
    private static final String TURNOVER_CONFIG = "turnover_config";
    private static final String TYPE_CUSTOM_DISPLAY = "type_custom_display";
    private static final String TYPE_CUSTOM_DISPLAYW = "type_custom_displayw";
    private static final String TYPE_PAYMENT_TERMINAL = "type_payment_terminal";
    private static final String UNKNOW_TABLE = "unknow_table";
    private static final String USED_CASTUM_DISPLAY = "used_customer_display";
    private static final String USE_PAYMENT_TERMINAL = "use_payment_terminal";
    private static final String USE_PREVIO = "use_previo";
    private static final String VAT_NAME = "vat_name";
    private static final String VENDORID = "vendor_id";
    private static final String WITHOUT_ENTER = "without_enter";
    /**
     * Caches the default preferences object behind a WeakReference. getPrefs refills it whenever
     * it is empty or has been cleared, so other code reads preferences through getPrefs instead of
     * this field.
     */
    private static WeakReference<SharedPreferences> prefs;
    /**
     * This flag is separate from the service flag further down. setSerivice and isSerivice use
     * this one, setService and isService use the other, and neither flag is persisted.
     */
    private static boolean servicea;
    public static final String TAG = PrefUtils.class.getSimpleName();
    /**
     * In-memory counterpart of DO_IMPORT_CM, read and written through isDoUpdateCm and
     * setDoUpdateCm. It resets to false on each process start.
     */
    private static boolean UPDATE_CP = false;
    /**
     * The keys from here down are non-final statics. This class assigns them only here or in the
     * static block, so each still names one fixed stored entry.
     */
    private static String KEYBOARD = "pref_keyboard";
    private static String KEYBOARD_SET = "pref_keyboard_set";
    private static String MOUNTLY_BACKUP_PERMISION = "pref_mountly_back_up_permision";
    private static String STORAGE = "storage_modul";
    private static String VAT_PAYER = "vat_payer";
    private static boolean service = false;
    private static String FIRST_CHECK = "first_check";
    /**
     * Process-wide flag that starts true. It is changed only through setDONE and is never written
     * to storage.
     */
    private static boolean DONE = true;
    private static String DATE_OF_REGISTRATION = "date_of_first_registration";
    private static String JOURNAL_NUMBER = "journal_number";
    private static String PRINT_TURNOVER_SHIFT_END = "print_turnover_shift_end";
    private static String MODUL_UNLIMITED = "unlimited_modul";
    private static String MODUL_CUSTOMERS = "customer_modul";
    private static String MODUL_CUSTOMERS_TRIAL = "customer_modul_trial";
    private static String PHONE_NUMBER = "phone_number";
    private static String CONFIRM_PAYMENT = "pref_confirm_payment";
    private static String MY_EMAIL = "my_email";
    private static String STORAGE_PASSWORD_ENCODE = "storage_password_encode";
    private static String BT_NAME_ORDER = "bt_name_order";
    private static String BT_NAME_BILL = "bt_name_bill";
    private static String ROUNDING_DIGITSS = "rounding_digitss";
    private static String ROUNDING_DIGITSS_SECOND = "rounding_digitss_second";
    private static String MAKE_NEW_CACHE_DB = "mkae_new_cache_db";
    private static String TYPE_OF_LAST_EXPORT = "type_of_last_export";
    private static String NEW_CACHE_FIX = "new_cache_fix";
    private static String PREF_ADD_PRICE = "pref_add_price";
    private static String PRICELESS_ID_ITEM = "priceless_id_item";
    private static String SET_PRICE_ITEM_ALLOWED = "set_price_item_allowed";
    private static String PERSONAL_ACCOUNT_PASSWORD = "personal_account_password";
    private static String PERSONAL_ACCOUNT_DISCOUNT = "personal_account_discount";
    private static String CORECTION1 = "corection1";
    private static String EXTERNAL_STORAGE_FOLDER = "external_storage_folder";
    private static boolean sNewButton = false;
    private static String MACTerminal = "mac_terminal";
    private static String USED_ON_AIRPORT = "use_on_airport";
    private static String USED_ON_AIRPORT_MODUL = "use_on_airport_modul";
    private static String USER_LOGGED_IN_FIREWAITER = "user_logged_in_firewaiter";
    private static String EET_ONLINE_ONLY = "jac_eet_for_online_only";
    private static String FTP_ADRESS_FAKTURA = "ftp_adress_faktura";
    private static String FTP_USER_FAKTURA = "ftp_user_faktura";
    private static String FTP_PASSWORD_FAKTURA = "ftp_password_faktura";
    public static boolean fromSettings = false;
    /**
     * Keys declared without a value are filled in by the static block from string resources. The
     * stored key is therefore whatever text the resource holds.
     */
    private static final String HIDE_LEFT_PANNEL;
    private static final String CUSTOMER_SAVE;
    public static String BACKUP_SHIFT_END;
    private static String BACKUP_BUY;
    public static String BACKUP_TYPE_CLOUD;
    public static String BACKUP_TYPE_EXTERNAL;
    public static String BACKUP_TYPE_INTERNAL;
    private static String STORAGE_USE;
    public static String BOWA_VAT;
    private static String STORAGE_SWITCH;
    private static String STORAGE_INVENTORY_CHECK;
    public static String STORAGE_SHOW;
    private static String BOWA_BLUETOTH;
    private static String BOWA_SALE_TYPE;
    private static String BOWA_BLOCK_TYPE;
    private static String BOWA_RECAPITULATION;
    private static String FAKE_HWID;
    public static String FISKAL_SETTINGS;
    private static String ITEMS_RETURN;
    private static String PRINT_FISKAL;
    public static String PRINT_FISKAL_TYPE;
    public static String SEND_EMAIL_STAT;
    public static String SEND_EMAIL_STAT_EMAIL;
    private static final String PRINT_TWICE_ORDER;
    private static String SIZE_TEXT_PRINT_ORDER;
    private static String SIZE_TEXT_PRINT_BILL;
    public static String STORAGE_COUNTER_ID;
    public static String CUSTOMER_COUNTER_ID;
    private static String AUTO_BACKUP_SCREENS;
    private static String SAVE_SCREENS;
    private static String RESTORE_SCREENS;
    private static String BARCODE_SCANNER;
    public static final String STORAGE_INFO;
    private static final String STORAGE_URL;
    public static final String STORAGE_LOGIN;
    public static final String STORAGE_IMPORT;
    public static final String STORAGE_PASSWORD;
    public static final String CUSTOMER_INFO;
    public static final String CUSTOMER_SHOW_ONLINE;
    public static final String CUSTOMER_LOGIN;
    private static final String CUSTOMER_SHOW;
    public static final String CUSTOMER_PASSWORD;
    public static final String CLICK_STAT;
    public static final String SUPPORT_DOWNLOAD;
    public static final String SUPPORT_UTILITY_DOWNLOAD;
    public static final String SEND_EMAIL_WITH_SHIFT;
    private static final String FORCE_END_SHIFT;
    public static final String SUPPORT_HELP_CENTRE;
    private static final String SUPPORT_CALL_SUPPORT;
    public static final String SUPPORT_ABOUT_PEXESO;
    public static final String SUPPORT_VIDEO_TUTORIAL;
    private static final String LAST_MONTHLY_BACKUP_TIME;
    public static final String SUPPORT_AWIS;
    public static final String DB_IMPORT;
    public static final String APP_LANGUAGE;
    public static final String DB_EXPORT_DESTINATION;
    public static final String DB_EXPORT;
    public static final String PRINT_VALIDATE_BILLS;
    public static final String PRINT_VALIDATE_ORDERS;
    public static final String PRINT_GROUPS_PICK;
    public static final String PRINT_TEST_BILLS;
    public static final String PRINT_TEST_ORDERS;
    public static final String APP_TYPE;
    private static final String MAIN_CURRENCY_LANGUAGE;
    private static final String OTHER_CURRENCY_LANGUAGE;
    private static final String COUNTRY;
    private static final String CURRENCY;
    private static final String CURRENCY_OTHER;
    private static final String CURRENCY_OTHER_RATE;
    public static final String TABLET_LAYOUT;
    private static final String COUNTRY_OTHER;
    public static final String DROP_DATABASE;
    private static final String LAYOUT_SIZE;
    private static final String FIRST_RUN_APP;
    private static final String FIRST_RUN_DB;
    private static final String LICENCE_KEY;
    private static final String PREF_ITEMS_VIEW;
    public static final String PREF_NOTES;
    public static final String RASTER;
    public static final String PREF_USERS;
    public static final String PREF_STATISTICS_TRANSACTIONS;
    public static final String PREF_STATISTICS_OLD;
    public static final String PREF_STATISTICS_CURRENT;
    private static final String PREF_STATISTICS_WAITER_SPEED;
    public static final String PREF_SECTIONS;
    public static final String MOTTO;
    private static final String ROUNDING_MODE;
    public static final String HALF_SERVING_PRICE;
    public static final String SPECIAL_PRICE;
    public static final String COLOR_SCHEMA;
    private static final String LOGGED_USER;
    private static final String LOGOUT_AFTER_CONFIRM;
    public static final String PREF_GROUPS;
    public static final String MC_SERVER_IP;
    public static final String MC_DIALOG_REIMPORT;
    public static final String MONTHLY_BACKUP_AGREEMENT;
    private static final String BANNER_VISIBLE;
    public static final String PRINT_TYPE_BILLS;
    public static final String PRINT_TYPE_ORDERS;
    public static final String PRINT_ORDERS_IP;
    public static final String PRINT_BILLS_IP;
    public static final String PRINT_HEADER;
    public static final String PRINT_FOOTER;
    public static final String PRINT_TWICE_BILL;
    public static final String PRINT_LOGO_BILL;
    public static final String PRINT_LOGO_PATH;
    private static final String PRINTING_BILLS;
    private static final String CHOOSE_PRINT_BY_DEFAULT;
    private static final String PRINTING_ORDERS;
    private static final String BILL_DATE;
    public static final String SCREEN_ORIENTATION;
    private static final String DEFAULT_SCREEN_ORIENTATION;
    private static final String PREF_CUSTOMERS;
    private static final String PREF_CUSTOMERS_LICENCE;
    private static final String PREF_CUSTOMERS_INFO;
    private static final String DATE_OF_LAST_LICENCE_CHECK;
    private static String MODULE_BACKUP;
    private static String SHOW_HINT;
    private static final String DEFAULT_LANGUAGE;
    private static final String DEFAULT_COUNTRY;
    private static final String DEFAULT_OTHER_LANGUAGE;
    private static final String DEFAULT_OTHER_COUNTRY;
    private static final String DEFAULT_OTHER_LANGUAGE_THIRD;
    private static final String DEFAULT_OTHER_COUNTRY_THIRD;
    /**
     * In-memory mirror that only setBackupModule updates. It starts false in every process even
     * when the stored flag is true, and getBackupModule reads storage rather than this field.
     */
    public static boolean MODULE_BACKUP_BOOLEAN = false;
    /**
     * Logged-in user for the current process. Only the user's id goes to storage, so after a
     * restart this is null while getLoggedUserId can still return a real id.
     */
    private static User sUser = null;
    /**
     * Cached panel side: -1 means not loaded yet, 1 means left and 0 means not left.
     * isLeftPanelLeft loads it lazily, and setLeftPanelLeft keeps it in step with the stored flag.
     */
    public static int leftPanel = -1;

    static {
        // Runs once, on first use of the class. Each resource-backed key is resolved here from the
        // application's resources and keeps that text for the rest of the process.
        Resources resources = App.getContext().getResources();
        HIDE_LEFT_PANNEL = resources.getString(R.string.pref_show_leftpanel);
        CUSTOMER_SAVE = resources.getString(R.string.pref_customer_save);
        BACKUP_SHIFT_END = resources.getString(R.string.pref_backup_shift_end);
        BACKUP_BUY = resources.getString(R.string.pref_backup_buy);
        BACKUP_TYPE_CLOUD = resources.getString(R.string.pref_backu_type_cloud);
        BACKUP_TYPE_EXTERNAL = resources.getString(R.string.pref_backu_type_external);
        BACKUP_TYPE_INTERNAL = resources.getString(R.string.pref_backu_type_internal);
        STORAGE_USE = resources.getString(R.string.preferences_storage_use);
        BOWA_VAT = resources.getString(R.string.pref_fiskal_settings_vat);
        STORAGE_SWITCH = resources.getString(R.string.pref_storage_swich);
        STORAGE_INVENTORY_CHECK = resources.getString(R.string.pref_storage_inventory_check);
        STORAGE_SHOW = resources.getString(R.string.pref_storage_show);
        BOWA_BLUETOTH = resources.getString(R.string.pref_print_fiskal_bluetooth);
        BOWA_SALE_TYPE = resources.getString(R.string.pref_fiska_settings_sale_type);
        BOWA_BLOCK_TYPE = resources.getString(R.string.pref_fiska_settings_block);
        BOWA_RECAPITULATION = resources.getString(R.string.pref_fiska_settings_rekapitulation);
        FAKE_HWID = resources.getString(R.string.pref_fake_hwid);
        FISKAL_SETTINGS = resources.getString(R.string.pref_fiskal_setup);
        ITEMS_RETURN = resources.getString(R.string.pref_items_return);
        PRINT_FISKAL = resources.getString(R.string.pref_print_fiskal);
        PRINT_FISKAL_TYPE = resources.getString(R.string.pref_print_fiskal_type);
        SEND_EMAIL_STAT = resources.getString(R.string.pref_send_mail_shift_off);
        SEND_EMAIL_STAT_EMAIL = resources.getString(R.string.pref_email_stat);
        PRINT_TWICE_ORDER = resources.getString(R.string.pref_print_orders_print_twice);
        SIZE_TEXT_PRINT_ORDER = resources.getString(R.string.pref_print_printer_size_text_order);
        SIZE_TEXT_PRINT_BILL = resources.getString(R.string.pref_print_printer_size_text_pay);
        STORAGE_COUNTER_ID = resources.getString(R.string.pref_storage_id_counter);
        CUSTOMER_COUNTER_ID = resources.getString(R.string.pref_customers_id_counter);
        AUTO_BACKUP_SCREENS = resources.getString(R.string.pref_auto_backup_screens);
        SAVE_SCREENS = resources.getString(R.string.pref_safe_sceens);
        RESTORE_SCREENS = resources.getString(R.string.pref_restore_screens);
        BARCODE_SCANNER = resources.getString(R.string.pref_barcode_reader);
        STORAGE_INFO = resources.getString(R.string.pref_storage_info_url);
        STORAGE_URL = resources.getString(R.string.pref_storage_url);
        STORAGE_LOGIN = resources.getString(R.string.pref_storage_login);
        STORAGE_IMPORT = resources.getString(R.string.pref_storage_import);
        STORAGE_PASSWORD = resources.getString(R.string.pref_storage_password);
        CUSTOMER_INFO = resources.getString(R.string.pref_customer_info_url);
        CUSTOMER_SHOW_ONLINE = resources.getString(R.string.pref_customer_show_online);
        CUSTOMER_LOGIN = resources.getString(R.string.pref_customers_login);
        CUSTOMER_SHOW = resources.getString(R.string.pref_customer_show2);
        CUSTOMER_PASSWORD = resources.getString(R.string.pref_customers_password);
        CLICK_STAT = resources.getString(R.string.pref_statistics_click);
        SUPPORT_DOWNLOAD = resources.getString(R.string.pref_teamviewer_qs);
        SUPPORT_UTILITY_DOWNLOAD = resources.getString(R.string.pref_teamviewer_utility);
        // This is the same resource id as SEND_EMAIL_STAT, so both names address one stored entry.
        // getSendEmailStat and getPrintShiftWithLockOut therefore read the same flag.
        SEND_EMAIL_WITH_SHIFT = resources.getString(R.string.pref_send_mail_shift_off);
        FORCE_END_SHIFT = resources.getString(R.string.preferences_orders_payment_force_end_shift_key);
        SUPPORT_HELP_CENTRE = resources.getString(R.string.pref_help_centre);
        SUPPORT_CALL_SUPPORT = resources.getString(R.string.pref_call_support);
        SUPPORT_ABOUT_PEXESO = resources.getString(R.string.pref_about_pexeso);
        SUPPORT_VIDEO_TUTORIAL = resources.getString(R.string.pref_video_tutorial);
        LAST_MONTHLY_BACKUP_TIME = resources.getString(R.string.pref_last_monthly_backup_time);
        SUPPORT_AWIS = resources.getString(R.string.pref_awis);
        DB_IMPORT = resources.getString(R.string.pref_import_db);
        APP_LANGUAGE = resources.getString(R.string.pref_app_language);
        DB_EXPORT_DESTINATION = resources.getString(R.string.preferences_backup_destination);
        DB_EXPORT = resources.getString(R.string.pref_export_db);
        PRINT_VALIDATE_BILLS = resources.getString(R.string.pref_print_bills_validate);
        PRINT_VALIDATE_ORDERS = resources.getString(R.string.pref_print_orders_validate);
        PRINT_GROUPS_PICK = resources.getString(R.string.pref_print_orders_groups);
        PRINT_TEST_BILLS = resources.getString(R.string.pref_print_bills_test);
        PRINT_TEST_ORDERS = resources.getString(R.string.pref_print_orders_test);
        APP_TYPE = resources.getString(R.string.pref_application);
        MAIN_CURRENCY_LANGUAGE = resources.getString(R.string.pref_main_currency_language);
        OTHER_CURRENCY_LANGUAGE = resources.getString(R.string.pref_other_currency_language);
        COUNTRY = resources.getString(R.string.pref_country);
        CURRENCY = resources.getString(R.string.pref_currency);
        CURRENCY_OTHER = resources.getString(R.string.pref_currency_other);
        CURRENCY_OTHER_RATE = resources.getString(R.string.pref_currency_other_rate);
        TABLET_LAYOUT = resources.getString(R.string.pref_tablet_layout);
        COUNTRY_OTHER = resources.getString(R.string.pref_other_country);
        DROP_DATABASE = resources.getString(R.string.pref_reset);
        LAYOUT_SIZE = resources.getString(R.string.pref_layout_size);
        FIRST_RUN_APP = resources.getString(R.string.pref_app_first_run);
        FIRST_RUN_DB = resources.getString(R.string.pref_db_first_run);
        LICENCE_KEY = resources.getString(R.string.pref_licence_key);
        PREF_ITEMS_VIEW = resources.getString(R.string.pref_items);
        PREF_NOTES = resources.getString(R.string.pref_notes);
        RASTER = resources.getString(R.string.pref_raster_setup);
        PREF_USERS = resources.getString(R.string.pref_users);
        PREF_STATISTICS_TRANSACTIONS = resources.getString(R.string.pref_statistics_transactions);
        PREF_STATISTICS_OLD = resources.getString(R.string.pref_statistics_old);
        PREF_STATISTICS_CURRENT = resources.getString(R.string.pref_statistics_current);
        PREF_STATISTICS_WAITER_SPEED = resources.getString(R.string.pref_statistics_waiter_speed);
        PREF_SECTIONS = resources.getString(R.string.pref_sections);
        MOTTO = resources.getString(R.string.pref_motto);
        ROUNDING_MODE = resources.getString(R.string.pref_rounding_mode);
        HALF_SERVING_PRICE = resources.getString(R.string.pref_half_serving_price);
        SPECIAL_PRICE = resources.getString(R.string.pref_items_special_price);
        COLOR_SCHEMA = resources.getString(R.string.pref_color_schema);
        LOGGED_USER = resources.getString(R.string.pref_logged_user);
        LOGOUT_AFTER_CONFIRM = resources.getString(R.string.pref_logoff);
        PREF_GROUPS = resources.getString(R.string.pref_groups);
        MC_SERVER_IP = resources.getString(R.string.pref_mc_server_ip);
        MC_DIALOG_REIMPORT = resources.getString(R.string.pref_dialog_reimport_data);
        MONTHLY_BACKUP_AGREEMENT = resources.getString(R.string.pref_monthly_backup_agreement);
        BANNER_VISIBLE = resources.getString(R.string.pref_banner);
        PRINT_TYPE_BILLS = resources.getString(R.string.pref_print_printer_type_bills);
        PRINT_TYPE_ORDERS = resources.getString(R.string.pref_print_printer_type_orders);
        PRINT_ORDERS_IP = resources.getString(R.string.pref_print_orders_ip);
        PRINT_BILLS_IP = resources.getString(R.string.pref_print_bills_ip);
        PRINT_HEADER = resources.getString(R.string.pref_print_bills_header);
        PRINT_FOOTER = resources.getString(R.string.pref_print_bills_footer);
        PRINT_TWICE_BILL = resources.getString(R.string.pref_print_bills_print_twice);
        PRINT_LOGO_BILL = resources.getString(R.string.pref_print_bills_print_logo);
        PRINT_LOGO_PATH = resources.getString(R.string.pref_print_path);
        PRINTING_BILLS = resources.getString(R.string.pref_print_bills);
        CHOOSE_PRINT_BY_DEFAULT = resources.getString(R.string.pref_choose_print_by_default);
        PRINTING_ORDERS = resources.getString(R.string.pref_print_orders);
        BILL_DATE = resources.getString(R.string.bill_date);
        SCREEN_ORIENTATION = resources.getString(R.string.pref_screen_orientation);
        // The default orientation is a resource text that is stored as a value, not as a key.
        // isVertOrient compares the stored text against it.
        DEFAULT_SCREEN_ORIENTATION = resources.getString(R.string.displ_horizontal);
        PREF_CUSTOMERS = resources.getString(R.string.pref_customers);
        PREF_CUSTOMERS_LICENCE = resources.getString(R.string.pref_customers_licence);
        PREF_CUSTOMERS_INFO = resources.getString(R.string.pref_customers_info);
        DATE_OF_LAST_LICENCE_CHECK = resources.getString(R.string.date_of_last_licence_check);
        MODULE_BACKUP = resources.getString(R.string.module_backup);
        SHOW_HINT = resources.getString(R.string.pref_show_hint);
        // The device locale is captured once, at class load. The main language and country
        // defaults therefore do not follow a later Locale change, unlike getAppLanguage, which
        // calls Locale.getDefault() on each read.
        DEFAULT_LANGUAGE = Locale.getDefault().getLanguage();
        DEFAULT_COUNTRY = Locale.getDefault().getCountry();
        // The second and third currency defaults are the language and country codes of
        // Locale.GERMANY (de, DE) and Locale.JAPAN (ja, JP).
        DEFAULT_OTHER_LANGUAGE = Locale.GERMANY.getLanguage();
        DEFAULT_OTHER_COUNTRY = Locale.GERMANY.getCountry();
        DEFAULT_OTHER_LANGUAGE_THIRD = Locale.JAPAN.getLanguage();
        DEFAULT_OTHER_COUNTRY_THIRD = Locale.JAPAN.getCountry();
    }

    /**
     * Returns a process-wide flag that has no storage behind it. It starts false and changes only
     * through setService.
     */
    public static boolean isService() {
        return service;
    }

    public static void setService(boolean service_) {
        service = service_;
    }

    /**
     * In-memory flag that starts false on each process start and is changed only by setsNewButton.
     */
    public static boolean issNewButton() {
        return sNewButton;
    }

    public static void setsNewButton(boolean sNewButton) {
        PrefUtils.sNewButton = sNewButton;
    }

    /**
     * Returns the public fromSettings field. Other classes can also assign that field directly,
     * without going through setFromSettings.
     */
    public static boolean isFromSettings() {
        return fromSettings;
    }

    public static void setFromSettings(boolean fromSettings) {
        PrefUtils.fromSettings = fromSettings;
    }

    /**
     * The check covers both the first call and a reference whose target the collector has cleared.
     * In either case, a fresh default SharedPreferences is fetched for the application context and
     * wrapped again.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null || prefs.get() == null) {
            prefs = new WeakReference<>(PreferenceManager.getDefaultSharedPreferences(App.getContext()));
        }

        return prefs.get();
    }

    /**
     * Writes storage first and updates the in-memory mirror second. MODULE_BACKUP_BOOLEAN
     * therefore changes only after the commit and the savePreferences call have returned.
     */
    public static void setBackupModule(boolean value) {
        PrefUtils.saveImmediately(PrefUtils.MODULE_BACKUP, value);
        MODULE_BACKUP_BOOLEAN = value;
    }

    public static void setFiskalType(String string) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_FISKAL_TYPE, string);
    }

    /**
     * Returns the stored fiscal type text, or a fixed placeholder string when nothing has been
     * stored yet.
     */
    public static String getFiskalType() {
        return getPrefs().getString(PrefUtils.PRINT_FISKAL_TYPE, "nn//ddkss");
    }

    /**
     * The value is stored as a string and parsed on every read. A missing entry gives 0, while
     * non-numeric text makes Integer.parseInt throw NumberFormatException to the caller, because
     * nothing here catches it.
     */
    public static int getBowaSaleType() {
        return Integer.parseInt(getPrefs().getString(BOWA_SALE_TYPE, "0"));
    }

    /**
     * Same string-to-int parsing as getBowaSaleType, with the same default of 0 and the same
     * NumberFormatException on non-numeric text.
     */
    public static int getBowaBlockType() {
        return Integer.parseInt(getPrefs().getString(BOWA_BLOCK_TYPE, "0"));
    }

    /**
     * Same parsing again, for the recapitulation setting. It has no fallback for text that is not
     * a number.
     */
    public static int getBowaRecapitulation() {
        return Integer.parseInt(getPrefs().getString(BOWA_RECAPITULATION, "0"));
    }

    public static void setFakeHWID(String string) {
        PrefUtils.saveImmediately(PrefUtils.FAKE_HWID, string);
    }

    /**
     * Returns the stored override for the hardware id, or a fixed placeholder when none is set.
     * getAll leaves an entry named pref_fake_hwid out of its export.
     */
    public static String getFakeHwid() {
        return getPrefs().getString(PrefUtils.FAKE_HWID, "NOT//SS");
    }

    /**
     * Reads the stored flag directly, default false, instead of the MODULE_BACKUP_BOOLEAN mirror.
     */
    public static boolean getBackupModule() {
        return getPrefs().getBoolean(MODULE_BACKUP, false);
    }

    public static boolean getItemsReturnActive() {
        return getPrefs().getBoolean(PrefUtils.ITEMS_RETURN, false);
    }

    public static void setItemsReturnActive(boolean value) {
        PrefUtils.saveImmediately(PrefUtils.ITEMS_RETURN, value);
    }

    public static boolean isDONE() {
        return DONE;
    }

    public static void setDONE(boolean DONE) {
        PrefUtils.DONE = DONE;
    }

    /**
     * Writes with a direct commit instead of saveImmediately, so savePreferences is not called for
     * this key. The getter's default is a single space, not an empty string.
     */
    public static void setSendEmailStatEmail(String value) {
        getPrefs().edit().putString(SEND_EMAIL_STAT_EMAIL, value).commit();
    }

    public static String getSendEmailStatEmail() {
        return getPrefs().getString(SEND_EMAIL_STAT_EMAIL, " ");
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException before
     * anything is written.
     */
    public static void setSendEmailStat(Boolean value) {
        getPrefs().edit().putBoolean(SEND_EMAIL_STAT, value).commit();
    }

    public static boolean getSendEmailStat() {
        getPrefs().getBoolean(SEND_EMAIL_STAT, true);
        return getPrefs().getBoolean(SEND_EMAIL_STAT, false);
    }

    /**
     * Goes to PreferenceManager directly instead of through the cached getPrefs. Both resolve to
     * the default preferences of the application context, but this write skips savePreferences.
     */
    public static void setVatPayer(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean(VAT_PAYER, value).commit();
    }

    /**
     * With the EET module on, the logged-in user's own VAT flag wins. If that lookup throws, for
     * example NullPointerException when nobody is logged in, the stored flag is used instead, and
     * a missing stored flag reads as true.
     */
    public static boolean getVatPayer() {
        if (isEetModul()) {
            try {
                return getLoggedUser().isVatPayer();
            } catch (Exception e) {
                return getPrefs().getBoolean(VAT_PAYER, true);
            }
        } else {
            return getPrefs().getBoolean(VAT_PAYER, true);
        }
    }

    /**
     * Reads only the stored flag, default true, and never looks at the logged-in user, unlike
     * getVatPayer.
     */
    public static boolean isVatPayer() {
        return getPrefs().getBoolean(VAT_PAYER, true);
    }

    /**
     * Returns BILL until setPrintType has stored something. The value is never persisted, so it
     * falls back to BILL after a restart.
     */
    public static TypePrint getPrintType() {
        return PRINT_TYPE == null ? TypePrint.BILL : PRINT_TYPE;
    }

    public static void setPrintType(TypePrint type) {
        PRINT_TYPE = type;
    }

    /**
     * Copies the raw map from getPrefs().getAll(), not the filtered getAll of this class, into a
     * remote document keyed by the licence key. isFireStore returns false, so the body is skipped.
     * Any exception from the remote call is printed and swallowed, so the local commit that came
     * before stays in place.
     */
    public static void savePreferences() {
        if (PrefUtils.isFireStore()) {
            Map<String, ?> prefs = getPrefs().getAll();
            try {
                CalculatorActivity.getDB().collection("pokladna").document(getLicenceKey()).collection("preferences").document("preference").set(prefs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies every stored entry into a new ConcurrentHashMap except the two literal names
     * licence_key and pref_fake_hwid. The filter compares those exact strings, not the
     * resource-loaded LICENCE_KEY or FAKE_HWID values. A put that throws, such as
     * ConcurrentHashMap rejecting a null value, is swallowed and that entry is left out.
     */
    public static Map<String, ?> getAll() {
        Map<String, ?> map = getPrefs().getAll();
        Iterator<String> iterator = map.keySet().iterator();
        Map<String, Object> prefs = new ConcurrentHashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object valu = map.get(key);
            Set<String> setsta = new HashSet<>();
            try {
                // licence key and hardware id are left out
                if (!(key.equals("licence_key") || key.equals("pref_fake_hwid")))
                    prefs.put(key, valu);
            } catch (Exception m) {
            }
        }
        return prefs;
    }

    /**
     * Opens a fresh editor and puts the value under the method that matches its runtime class.
     * Only String, Integer, Long and Boolean are handled. Anything else, including null, Double,
     * Float or a Set, is logged and the editor comes back empty, so the commit writes nothing and
     * any older value under the key stays.
     */
    private static SharedPreferences.Editor getEditorAndParseValue(final String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            App.logE(TAG, "Cannot save " + key + " " +
                    (value == null ? "null" : value.getClass().getSimpleName()));
        }
        return editor;
    }

    /**
     * Same type dispatch as above, but it adds to an editor the caller already holds. That lets
     * several puts share one commit.
     */
    private static SharedPreferences.Editor getEditorAndParseValue(SharedPreferences.Editor editor, final String key, Object value) {

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            App.logE(TAG, "Cannot save " + key + " " +
                    (value == null ? "null" : value.getClass().getSimpleName()));
        }
        return editor;
    }

    /**
     * Thin wrapper used by setLoggedUser and logout. It only queues the put; the caller must
     * commit.
     */
    private static SharedPreferences.Editor save(SharedPreferences.Editor editor, final String key, Object value) {
        return getEditorAndParseValue(editor, key, value);
    }


    /**
     * Main write path. commit() blocks until the write is stored and its boolean result is
     * ignored; then savePreferences runs. Because every call commits on its own, a loop such as
     * loadFromBackup makes one write per entry.
     */
    public static void saveImmediately(final String key, Object value) {

        getEditorAndParseValue(key, value).commit();
        PrefUtils.savePreferences();
    }


    /**
     * Returns the stored application type text, or null when none is stored or after resetAppType
     * has removed it.
     */
    public static String isAppType() {
        return getPrefs().getString(APP_TYPE, null);
    }

    /**
     * Returns the export destination, defaulting to the text Backup. setTypeOfLastexport copies
     * this value into TYPE_OF_LAST_EXPORT.
     */
    public static String getExportDestination() {
        return getPrefs().getString(DB_EXPORT_DESTINATION, "Backup");
    }

    public static String getTAG() {
        return TAG;
    }

    /**
     * Returns the key name itself, not a stored value. Callers use the result to look the entry up
     * or to match a preference by key.
     */
    public static String getStorageImport() {
        return STORAGE_IMPORT;
    }

    /**
     * Returns the stored storage password. When none is stored, the literal demo is used, the same
     * default as getStorageLogin.
     */
    public static String getStoragePassword() {
        return getPrefs().getString(STORAGE_PASSWORD, "demo");
    }

    /**
     * The counter id is kept as text, with a default of "1". setStorageCunterID stores whatever
     * string it is given.
     */
    public static String getStorageCunterID() {
        return getPrefs().getString(STORAGE_COUNTER_ID, "1");
    }

    public static void setStorageCunterID(String id) {
        PrefUtils.saveImmediately(STORAGE_COUNTER_ID, id);
    }

    public static String getStorageLogin() {
        return getPrefs().getString(STORAGE_LOGIN, "demo");
    }


    public static void setStorageLogin(String string) {
        PrefUtils.saveImmediately(STORAGE_LOGIN, string);
    }

    public static void setStoragePassword(String string) {
        PrefUtils.saveImmediately(PrefUtils.STORAGE_PASSWORD, string);
    }

    /**
     * Returns the stored storage URL. An empty string, not null, means nothing is stored.
     */
    public static String getStorageUrl() {
        return getPrefs().getString(STORAGE_URL, "");
    }


    public static boolean isBarCodeScanner() {
        return getPrefs().getBoolean(BARCODE_SCANNER, false);
    }

    public static void setBarCodeScanner(boolean val) {
        PrefUtils.saveImmediately(BARCODE_SCANNER, val);
    }

    /**
     * Reads the in-memory DO_IMPORT_CM flag. Nothing in storage backs it, so it is false again
     * after a restart.
     */
    public static boolean isDoImportCm() {
        return DO_IMPORT_CM;
    }

    public static void setDoImportCm(boolean doImportCm) {
        DO_IMPORT_CM = doImportCm;
    }

    /**
     * Reads UPDATE_CP, which, like DO_IMPORT_CM, lives only in memory.
     */
    public static boolean isDoUpdateCm() {
        return UPDATE_CP;
    }

    public static void setDoUpdateCm(boolean doImportCm) {
        UPDATE_CP = doImportCm;
    }

    /**
     * Reads the AUTO_BACKUP_SCREENS entry, default true. setTransport writes the same key.
     */
    public static boolean isTrasnport() {
        return getPrefs().getBoolean(AUTO_BACKUP_SCREENS, true);
    }

    public static void setTransport(boolean enable) {
        PrefUtils.saveImmediately(AUTO_BACKUP_SCREENS, enable);
    }


    /**
     * Removes the key so that isAppType returns null again. This is a direct commit that does not
     * call savePreferences.
     */
    public static void resetAppType() {
        getPrefs().edit().remove(APP_TYPE).commit();
    }

    public static void setMainCurrencyLanguage(String language) {
        PrefUtils.saveImmediately(MAIN_CURRENCY_LANGUAGE, language);
    }

    public static void setCountry(String country) {
        PrefUtils.saveImmediately(COUNTRY, country);
    }

    /**
     * Returns the stored main currency language, falling back to the language captured from the
     * device locale at class load.
     */
    public static String getMainCurrencyLanguage() {
        return getPrefs().getString(MAIN_CURRENCY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    public static String getCountry() {
        return getPrefs().getString(COUNTRY, DEFAULT_COUNTRY);
    }

    /**
     * The second currency language defaults to de, and the third, read below, defaults to ja.
     */
    public static String getOtherCurrencyLanguage() {
        return getPrefs().getString(OTHER_CURRENCY_LANGUAGE, DEFAULT_OTHER_LANGUAGE);
    }


    public static String getOtherCurrencyLanguageThird() {
        return getPrefs().getString(OTHER_CURRENCY_LANGUAGE_THIRD, DEFAULT_OTHER_LANGUAGE_THIRD);
    }


    public static void setLogoPath(String s) {
        PrefUtils.saveImmediately(PRINT_LOGO_PATH, s);
    }

    public static void setOtherCurrencyLanguage(String language) {
        PrefUtils.saveImmediately(OTHER_CURRENCY_LANGUAGE, language);
    }

    public static void setOtherCurrencyLanguageThird(String language) {
        PrefUtils.saveImmediately(OTHER_CURRENCY_LANGUAGE_THIRD, language);
    }

    public static void setOtherCountry(String country) {
        PrefUtils.saveImmediately(COUNTRY_OTHER, country);
    }

    public static void setOtherCountryThird(String country) {
        PrefUtils.saveImmediately(COUNTRY_OTHER_THIRD, country);
    }

    /**
     * The third currency country defaults to JP and the second, read by getOtherCountry, defaults
     * to DE.
     */
    public static String getOtherCountryThird() {
        return getPrefs().getString(COUNTRY_OTHER_THIRD, DEFAULT_OTHER_COUNTRY_THIRD);
    }

    public static String getOtherCountry() {
        return getPrefs().getString(COUNTRY_OTHER, DEFAULT_OTHER_COUNTRY);
    }

    /**
     * The value is stored as a whole-percentage string and turned into a fraction with two
     * decimals, using the main rounding mode. The default "70" gives 70 / 100 = 0.70. An empty
     * value becomes "0" and yields 0.00, while text that is not a number makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public static BigDecimal getHalfServingPrice() {
        String value = getPrefs().getString(HALF_SERVING_PRICE, "70");
        if (value.isEmpty()) {
            value = "0";
        }
        return new BigDecimal(value)
                .divide(new BigDecimal("100"), 2, PrefUtils.getRoundingMode());
    }

    /**
     * Reads as true until setFirstAppRun(false) is stored, so a fresh install or cleared
     * preferences counts as a first run.
     */
    public static boolean isFirstAppRun() {
        return getPrefs().getBoolean(FIRST_RUN_APP, true);
    }

    public static void setFirstAppRun(boolean run) {
        PrefUtils.saveImmediately(FIRST_RUN_APP, run);
    }

    /**
     * Returns the stored force-end-shift flag, false when missing. The key comes from a resource
     * string.
     */
    public static boolean getForceEndShift() {
        return getPrefs().getBoolean(FORCE_END_SHIFT, false);
    }

    public static void setForceEndShift(boolean run) {
        PrefUtils.saveImmediately(FORCE_END_SHIFT, run);
    }

    /**
     * Reads the SEND_EMAIL_WITH_SHIFT entry, which shares its resource key with SEND_EMAIL_STAT.
     * Writing either flag changes what both getters return.
     */
    public static boolean getPrintShiftWithLockOut() {
        return getPrefs().getBoolean(SEND_EMAIL_WITH_SHIFT, false);
    }

    public static void setPrintShiftWithLockOut(boolean run) {
        PrefUtils.saveImmediately(SEND_EMAIL_WITH_SHIFT, run);
    }

    /**
     * Stores whatever LicenceResponse.toString returns. Nothing in this class parses that text
     * back into an object.
     */
    public static void setLicenceData(LicenceResponse response) {
        PrefUtils.saveImmediately(LICENCE_DATA, response.toString());
    }

    public static void setRatedOnGP(boolean rated) {
        PrefUtils.saveImmediately(RATED_GP, rated);
    }

    /**
     * Stores the given string as it is; no encoding or encryption happens here. The key appears to
     * be the one getAll leaves out of its export.
     */
    public static void setLicenceKey(String encrypted) {
        PrefUtils.saveImmediately(LICENCE_KEY, encrypted);
    }

    /**
     * Returns null when no key is stored. isLicenceKeySet is just this null check, and
     * savePreferences uses the result as a document id.
     */
    public static String getLicenceKey() {
        return getPrefs().getString(LICENCE_KEY, null);
    }

    public static void setRoundingMode(String roundingMode) {
        PrefUtils.saveImmediately(ROUNDING_MODE, roundingMode);
    }

    public static void setRoundingModeSec(String roundingMode) {
        PrefUtils.saveImmediately(ROUNDING_MODE_SECOND, roundingMode);
    }

    public static void setRoundingModeThird(String roundingMode) {
        PrefUtils.saveImmediately(ROUNDING_MODE_THIRD, roundingMode);
    }

    /**
     * Maps the stored name to the legacy BigDecimal int constant. Only ROUND_DOWN and ROUND_UP are
     * recognised; any other text, including a missing key, gives ROUND_HALF_UP. If the read itself
     * throws, for example ClassCastException when a non-string is stored, the empty string also
     * falls through to ROUND_HALF_UP.
     */
    public static int getRoundingMode() {
        String roudingMode;
        try {
            roudingMode = getPrefs().getString(ROUNDING_MODE, "ROUND_HALF_UP");
        } catch (Exception e) {
            e.printStackTrace();
            roudingMode = "";
        }
        if (roudingMode.equals("ROUND_DOWN")) {
            return BigDecimal.ROUND_DOWN;

        } else if (roudingMode.equals("ROUND_UP")) {
                return BigDecimal.ROUND_UP;

        } else {
                return BigDecimal.ROUND_HALF_UP;
        }
    }

    /**
     * Switch form of the same mapping, for the second currency. A name that is not listed leaves
     * the switch and reaches the final ROUND_HALF_UP. A read that throws is logged and also ends
     * there.
     */
    public static int getRoundingModeSec() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE_SECOND, "ROUND_HALF_UP")) {
                case "ROUND_HALF_UP":
                    return BigDecimal.ROUND_HALF_UP;
                case "ROUND_UP":
                    return BigDecimal.ROUND_UP;
                case "ROUND_DOWN":
                    return BigDecimal.ROUND_DOWN;
            }
        } catch (Exception e) {
            App.logE(e);
        }
        return BigDecimal.ROUND_HALF_UP;
    }

    /**
     * Third-currency version of the same mapping, with the same ROUND_HALF_UP result for unknown
     * names and for failed reads.
     */
    public static int getRoundingModeThird() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE_THIRD, "ROUND_HALF_UP")) {
                case "ROUND_HALF_UP":
                    return BigDecimal.ROUND_HALF_UP;
                case "ROUND_UP":
                    return BigDecimal.ROUND_UP;
                case "ROUND_DOWN":
                    return BigDecimal.ROUND_DOWN;
            }
        } catch (Exception e) {
            App.logE(e);
        }
        return BigDecimal.ROUND_HALF_UP;
    }


    /**
     * Returns a display label from R.array.round_mode_entries, so that array must list half-up, up
     * and down at positions 0, 1 and 2. The default label sits above the half-up case, so unknown
     * names share index 0, and a read failure also returns index 0.
     */
    public static String getRoundingModeString() {
        String[] roudingModeStrings = App.getContext().getResources().getStringArray(R.array.round_mode_entries);
        try {
            switch (getPrefs().getString(ROUNDING_MODE, "ROUND_HALF_UP")) {
                default:
                case "ROUND_HALF_UP":
                    return roudingModeStrings[0];
                case "ROUND_UP":
                    return roudingModeStrings[1];
                case "ROUND_DOWN":
                    return roudingModeStrings[2];
            }
        } catch (Exception e) {
            return roudingModeStrings[0];
        }
    }

    /**
     * Index counterpart of getRoundingModeString, using the same order: ROUND_UP gives 1,
     * ROUND_DOWN gives 2. Unknown names reach the final return of 0.
     */
    public static int getRoundingModeInt() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE, "ROUND_HALF_UP")) {
                case "ROUND_HALF_UP":
                    return 0;
                case "ROUND_UP":
                    return 1;
                case "ROUND_DOWN":
                    return 2;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Second-currency index, using the same 0, 1, 2 order as getRoundingModeInt, so one label
     * array can serve all three settings.
     */
    public static int getRoundingModeIntSec() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE_SECOND, "ROUND_HALF_UP")) {
                case "ROUND_HALF_UP":
                    return 0;
                case "ROUND_UP":
                    return 1;
                case "ROUND_DOWN":
                    return 2;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Third-currency index in the same order. A failed read returns 0, which is half-up.
     */
    public static int getRoundingModeIntThird() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE_THIRD, "ROUND_HALF_UP")) {
                case "ROUND_HALF_UP":
                    return 0;
                case "ROUND_UP":
                    return 1;
                case "ROUND_DOWN":
                    return 2;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Reads the grid scale, falling back to DeviceConfig.SCALE_DEFAULT. The catch is for Error,
     * not Exception, so it covers failures such as DeviceConfig failing to initialise and then
     * falls back to 18. A ClassCastException from a non-int entry is not caught.
     */
    public static int getScale() {
        try{
            return getPrefs().getInt(RASTER, DeviceConfig.SCALE_DEFAULT);
        } catch (Error e) {
            return getPrefs().getInt(RASTER, 18);
        }
    }

    public static void setJournalNumber(int number) {
        PrefUtils.saveImmediately(JOURNAL_NUMBER, number);
    }



    /**
     * The journal number is stored as an int and starts at 1 when nothing is stored.
     */
    public static int getJournalNumber() {
        return getPrefs().getInt(JOURNAL_NUMBER, 1);
    }


    public static void setFirstRunDb(boolean first) {
        getPrefs().edit().putBoolean(FIRST_RUN_DB, first).commit();
        PrefUtils.saveImmediately(FIRST_RUN_DB, first);
    }

    /**
     * Reads as true until a false value has been written, so cleared preferences count as a first
     * database run again.
     */
    public static boolean isFirstRunDb() {
        return getPrefs().getBoolean(FIRST_RUN_DB, true);
    }


    public static void setScale(int scale) {
        PrefUtils.saveImmediately(RASTER, scale);
    }

    /**
     * isGastro returns false, so the default motto always comes from the non-gastro resource. A
     * stored motto overrides either default.
     */
    public static String getMotto() {
        if (isGastro()) {
            return getPrefs().getString(MOTTO, App.getStr(R.string.preferences_motivation_default_gastro));
        } else {
            return getPrefs().getString(MOTTO, App.getStr(R.string.preferences_motivation_default));
        }
    }

    public static void setMotto(String motto) {
        PrefUtils.saveImmediately(MOTTO, motto);
    }

    /**
     * Reads the resource-keyed STORAGE_USE flag. This is a different entry from the STORAGE and
     * STORAGE_TRIAL flags that getStorage combines.
     */
    public static boolean isStorage() {
        return getPrefs().getBoolean(STORAGE_USE, false);
    }


    /**
     * True when either the storage module flag or the storage trial flag is set. setStorage writes
     * only the first, and setStorageTrial writes the second.
     */
    public static boolean getStorage() {
        return getPrefs().getBoolean(STORAGE, false) || getPrefs().getBoolean(STORAGE_TRIAL, false);
    }

    public static void setStorage(boolean storage) {
        PrefUtils.saveImmediately(STORAGE, storage);
    }

    public static boolean isLicenceKeySet() {
        return getLicenceKey() != null;
    }

    /**
     * Theme 0 counts as black and white. A missing THEME reads as 1 here, so it is not black and
     * white, while getTheme reads a missing entry as 0.
     */
    public static boolean isColorSchemaBlackAndWhite() {
        return getPrefs().getInt(THEME, 1) == 0;
    }

    public static boolean isFiskal() {
        getPrefs().getBoolean(PRINT_FISKAL, false);
        return false;
    }

    public static void setTabletLayout(boolean b) {
        PrefUtils.saveImmediately(TABLET_LAYOUT, b);
    }

    public static boolean isTabletLayout() {
        getPrefs().getBoolean(TABLET_LAYOUT, DeviceConfig.isTablet());
        // With no stored value, this falls back to what DeviceConfig.isTablet reports at the
        // moment of the call. The default can therefore differ between devices until a value is
        // stored.
        return getPrefs().getBoolean(TABLET_LAYOUT, DeviceConfig.isTablet());
    }

    /**
     * Updates the in-memory cache before persisting, so isLeftPanelLeft sees the new side as soon
     * as this returns.
     */
    public static void setLeftPanelLeft(boolean leftPanelLeft) {
        leftPanel = leftPanelLeft ? 1 : 0;
        PrefUtils.saveImmediately(CENTRAL_PANEL_LEFT, leftPanelLeft);
    }

    /**
     * Maps true to theme 0 and false to theme 1. This matches the check in
     * isColorSchemaBlackAndWhite.
     */
    public static void setColorSchemaIsBlackAndWhite(boolean b) {
        if (b) {
            PrefUtils.saveImmediately(THEME, 0);
        } else {
            PrefUtils.saveImmediately(THEME, 1);
        }
    }

    /**
     * Keeps the user object in memory and stores only its id. A null user, or one without
     * permissions, is treated as a logout: logout clears sUser again and commits the sentinel id
     * on its own editor. In that case the final commit below has nothing queued.
     */
    public static void setLoggedUser(User loggedUser) {
        sUser = loggedUser;
        SharedPreferences.Editor editor = getPrefs().edit();
        if (loggedUser != null && loggedUser.getPermission() != null) {
            save(editor, LOGGED_USER, loggedUser.getId());
        } else {
            logout();
        }

        editor.commit();
    }

    public static User getLoggedUser() {
        // user kept in memory for this session
        return sUser;
    }

    /**
     * The object is serialised to a JSON string with Gson. Passing null stores the text null,
     * which getInvoiceDetails turns back into null.
     */
    public static void setInvoiceDetails(InvoiceDetails invoiceDetails) {
        PrefUtils.saveImmediately(INVOICE_DETAILS, new Gson().toJson(invoiceDetails));
    }

    /**
     * Each call builds a new object from the stored JSON. Changes to the returned object reach
     * storage only when it is passed to setInvoiceDetails again.
     */
    public static InvoiceDetails getInvoiceDetails() {
        String inoviceDetails = getPrefs().getString(INVOICE_DETAILS, null);
        if (inoviceDetails == null) {
            return null;
        } else {
            return new Gson().fromJson(inoviceDetails, InvoiceDetails.class);
        }
    }

    /**
     * The key and the value go to two entries, each with its own commit, and
     * getSelectedPaymentInfo returns null unless both exist. A null entry throws
     * NullPointerException at getKey before anything is saved.
     */
    public static void setSelectedPaymentInfo(Map.Entry<String, PaymentInfo> paymentInfo) {
        PrefUtils.saveImmediately(SELECTED_PAYMENT_INFO_ID, paymentInfo.getKey());
        PrefUtils.saveImmediately(SELECTED_PAYMENT_INFO_VALUE, new Gson().toJson(paymentInfo.getValue()));
    }

    @Nullable
    public static Map.Entry<String, PaymentInfo> getSelectedPaymentInfo() {
        // Rebuilds the pair as an AbstractMap.SimpleEntry with a freshly parsed PaymentInfo.
        // Calling setValue on the result does not change storage.
        String paymentInfoId = getPrefs().getString(SELECTED_PAYMENT_INFO_ID, null);
        String value = getPrefs().getString(SELECTED_PAYMENT_INFO_VALUE, null);
        if (paymentInfoId == null || value == null) {
            return null;
        } else {
            return new AbstractMap.SimpleEntry<>(paymentInfoId, new Gson().fromJson(value, PaymentInfo.class));
        }
    }

    /**
     * Reads storage, not sUser, so it can report an id from an earlier session while getLoggedUser
     * is null. The sentinel comes back when the key is missing and after logout.
     */
    public static int getLoggedUserId() {
        return getPrefs().getInt(LOGGED_USER, NOT_LOGGED_USER_DEFAULT_ID);
    }

    /**
     * Returns the same in-memory sUser as getLoggedUser; no database or storage lookup is made.
     */
    public static User getLoggedUserDatabase() {
        return sUser;
    }

    /**
     * Clears the in-memory user and stores the sentinel instead of removing the key.
     * getLoggedUserId therefore gives the same answer in both cases.
     */
    public static void logout() {
        sUser = null;
        save(getPrefs().edit(), LOGGED_USER, NOT_LOGGED_USER_DEFAULT_ID).commit();
    }

    /**
     * Depends only on the in-memory user, so it is false after every process start until
     * setLoggedUser runs.
     */
    public static boolean isUserLogged() {
        return getLoggedUser() != null;
    }

    /**
     * The rate is parsed from a string on each read, with a default of 27.5. setOtherCurrencyRate
     * stores BigDecimal.toString, which can use exponent notation such as 1E+1, and the BigDecimal
     * constructor accepts that form.
     */
    public static BigDecimal getOtherCurrencyRate() {
        String rate = getPrefs().getString(CURRENCY_OTHER_RATE, "27.5");
        return new BigDecimal(rate);
    }

    /**
     * A bill whose other-currency type is 1 uses the second-currency rate. Any other type,
     * including 0, uses the third-currency rate from getOtherCurrencyRate3.
     */
    public static BigDecimal getOtherCurrencyRate(CalculatorBill bill) {
        if (bill.getOtherCurrencyType() == 1) {
            return PrefUtils.getOtherCurrencyRate();
        } else {
            return PrefUtils.getOtherCurrencyRate3();
        }
    }

    public static void setOtherCurrencyRate(BigDecimal rate) {
        PrefUtils.saveImmediately(CURRENCY_OTHER_RATE, rate.toString());
    }

    /**
     * Third-currency rate, stored under its own key with the same 27.5 default and the same string
     * form as the second rate.
     */
    public static BigDecimal getOtherCurrencyRate3() {
        String rate = getPrefs().getString(CURRENCY_OTHER_RATE3, "27.5");
        return new BigDecimal(rate);
    }

    public static void setOtherCurrencyRate3(BigDecimal rate) {
        PrefUtils.saveImmediately(CURRENCY_OTHER_RATE3, rate.toString());
    }

    /**
     * Returns whether the user is logged out after confirming; false when nothing is stored.
     */
    public static boolean isLogoutAfterConfirm() {
        return getPrefs().getBoolean(LOGOUT_AFTER_CONFIRM, false);
    }

    public static void setLogoutAfterConfirm(boolean logout) {
        PrefUtils.saveImmediately(LOGOUT_AFTER_CONFIRM, logout);
    }

    /**
     * The banner counts as visible until false has been stored.
     */
    public static boolean isBannerVisible() {
        return getPrefs().getBoolean(BANNER_VISIBLE, true);

    }

    public static void setBannerVisible(boolean visible) {
        try {
            getPrefs().edit().putBoolean(PrefUtils.BANNER_VISIBLE, visible).commit();
        } catch (Exception e) {
            App.logE(TAG, "Cannot save manual " + BANNER_VISIBLE + " " + visible);
        }
        PrefUtils.saveImmediately(BANNER_VISIBLE, visible);
    }

    public static String getMCServerAddress() {
        return String.format(Locale.US, "http://" + getMCServerIp() + "/kasawebservice/index.php");
    }

    /**
     * Builds the same URL from a value passed in, instead of the stored one.
     */
    public static String getMCServerAddress(String ip) {
        return String.format(Locale.US, "http://" + ip + "/kasawebservice/index.php");
    }

    public static String getMCServerIp() {
        return getPrefs().getString(MC_SERVER_IP, "");
    }

    /**
     * Commits the current time directly. It bypasses saveImmediately, so savePreferences is not
     * called, and the log lines only trace progress.
     */
    public static void setLastMonthlyBackupTime() {
        long now = System.currentTimeMillis();
        App.log("before1");
        getPrefs().edit().putLong(LAST_MONTHLY_BACKUP_TIME, now).commit();

        App.log("setnormal");

        App.log("setnenormal");
    }

    /**
     * Same direct commit as above, but with a time chosen by the caller in epoch milliseconds.
     */
    public static void setLastMonthlyBackupTime(long timeMillis) {
        App.log("before1");

        getPrefs().edit().putLong(LAST_MONTHLY_BACKUP_TIME, timeMillis).commit();
        App.log("setnormal");
        App.log("setnenormal");
    }

    public static long getLastMonthlyBackupTime() {
        getPrefs().getLong(LAST_MONTHLY_BACKUP_TIME, 0L);
        // This read's result is what gets returned; it is 0 when no monthly backup time has been
        // stored.
        return getPrefs().getLong(LAST_MONTHLY_BACKUP_TIME, 0L);
    }

    /**
     * A missing entry means ETHERNET. The stored text is upper-cased before valueOf, so a
     * lower-case spelling of a constant name still matches, and text that matches no constant
     * makes valueOf throw IllegalArgumentException.
     */
    public static PrinterType getPrinterTypeBills() {
        String val = getPrefs().getString(PRINT_TYPE_BILLS, null);
        if (val == null) {
            return PrinterType.ETHERNET;
        } else {
            return PrinterType.valueOf(val.toUpperCase());
        }
    }

    /**
     * Orders use the same rules as getPrinterTypeBills but a separate key, so bills and orders can
     * go to different printer types.
     */
    public static PrinterType getPrinterTypeOrders() {
        String val = getPrefs().getString(PRINT_TYPE_ORDERS, null);
        if (val == null) {
            return PrinterType.ETHERNET;
        } else {
            return PrinterType.valueOf(val.toUpperCase());
        }
    }

    /**
     * Stores the enum name, so upper-casing it in the getter gives back the same constant.
     */
    public static void setPrinterTypeBills(PrinterType type) {
        PrefUtils.saveImmediately(PRINT_TYPE_BILLS, type.name());
    }

    public static void setPrinterTypeOrders(PrinterType type) {
        PrefUtils.saveImmediately(PRINT_TYPE_ORDERS, type.name());
    }

    /**
     * Parses the stored text as an int, with a default of "1". Nothing here catches a
     * NumberFormatException.
     */
    public static int getSizeTextPrintOrder() {
        return Integer.parseInt(getPrefs().getString(SIZE_TEXT_PRINT_ORDER, "1"));
    }

    public static void setSizeTextPrintOrder(int type) {
        PrefUtils.saveImmediately(SIZE_TEXT_PRINT_ORDER, type);
    }

    /**
     * Bill counterpart of getSizeTextPrintOrder, with the same "1" default and the same parsing.
     */
    public static int getSizeTextPrintBill() {
        return Integer.parseInt(getPrefs().getString(SIZE_TEXT_PRINT_BILL, "1"));
    }

    public static void setSizeTextPrintBill(int type) {
        PrefUtils.saveImmediately(SIZE_TEXT_PRINT_BILL, type);
    }

    /**
     * No default is supplied, so null means no bill printer address has been stored.
     */
    @Nullable
    public static String getPrintBillsIP() {
        return getPrefs().getString(PRINT_BILLS_IP, null);
    }

    public static void setPrintBillsIP(String ip) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_BILLS_IP, ip);
    }

    /**
     * Returns null when no order printer address is stored, like getPrintBillsIP.
     */
    @Nullable
    public static String getPrintOrdersIP() {
        return getPrefs().getString(PRINT_ORDERS_IP, null);
    }

    public static void setPrintOrdersIP(String ip) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_ORDERS_IP, ip);
    }

    /**
     * Returns an empty string rather than null when no header is stored, so callers can print it
     * without a null check.
     */
    public static String getBillHeader() {
        return getPrefs().getString(PRINT_HEADER, "");
    }

    public static void setBillHeader(String ip) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_HEADER, ip);
    }

    public static void setBillFooter(String ip) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_FOOTER, ip);
    }

    /**
     * Returns an empty string when no footer is stored, matching getBillHeader.
     */
    public static String getBillFooter() {
        return getPrefs().getString(PRINT_FOOTER, "");
    }

    /**
     * Returns whether bills are printed twice; false when nothing is stored.
     */
    public static boolean printTwiceBill() {
        return getPrefs().getBoolean(PrefUtils.PRINT_TWICE_BILL, false);
    }

    public static void setPrintTwiceBill(boolean print) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_TWICE_BILL, print);
    }

    public static void setPrintTwiceBOrder(boolean print) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_TWICE_ORDER, print);
    }

    /**
     * Returns whether orders are printed twice; false when nothing is stored. The key is
     * resource-loaded, and setPrintTwiceBOrder writes the same key.
     */
    public static boolean printTwiceOrder() {
        return getPrefs().getBoolean(PrefUtils.PRINT_TWICE_ORDER, false);
    }

    public static void setPrintLogo(boolean print) {
        PrefUtils.saveImmediately(PrefUtils.PRINT_LOGO_BILL, print);
    }

    /**
     * Returns whether the logo is printed, default false. The logo file path is a separate entry,
     * read by getLogoPath.
     */
    public static boolean printLogo() {
        return getPrefs().getBoolean(PrefUtils.PRINT_LOGO_BILL, false);
    }

    /**
     * Bill printing is on by default, while order printing, read by printingOrders, is off by
     * default.
     */
    public static boolean printingBills() {
        return getPrefs().getBoolean(PRINTING_BILLS, true);
    }

    public static void setPrintingBills(boolean print) {
        PrefUtils.saveImmediately(PRINTING_BILLS, print);
    }

    /**
     * Returns the stored choose-printer-by-default flag, false when missing.
     */
    public static boolean printByDefault() {
        return getPrefs().getBoolean(CHOOSE_PRINT_BY_DEFAULT, false);
    }

    public static void setPrintByDefault(boolean print) {
        PrefUtils.saveImmediately(CHOOSE_PRINT_BY_DEFAULT, print);
    }

    public static void setPrintingOrders(boolean print) {
        PrefUtils.saveImmediately(PRINTING_ORDERS, print);
    }

    public static boolean printingOrders() {
        return getPrefs().getBoolean(PRINTING_ORDERS, false);
    }

    /**
     * Returns null when no logo path has been set through setLogoPath.
     */
    public static String getLogoPath() {
        return getPrefs().getString(PRINT_LOGO_PATH, null);
    }

    public static boolean isRatedOnGP() {
        return getPrefs().getBoolean(RATED_GP, false);
    }

    /**
     * setRasterChosen can only store true, so once the flag is set it stays set until the
     * preferences are cleared or restored.
     */
    public static boolean isRasterChosen() {
        return getPrefs().getBoolean(RASTER_CHOSEN, false);
    }

    public static void setAgreeWithMonthlyBackup(boolean agree) {
        PrefUtils.saveImmediately(MONTHLY_BACKUP_AGREEMENT, agree);
    }

    public static void setRasterChosen() {
        PrefUtils.saveImmediately(RASTER_CHOSEN, true);
    }

    /**
     * Builds a Locale from the stored main language and country. The defaults are the device
     * locale parts captured at class load.
     */
    public static Locale getLocale() {
        return new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
    }

    /**
     * Requires an in-memory user whose permission 0 is granted. A process with no login, or with
     * only a stored id, cannot edit.
     */
    public static boolean canEditUI() {
        return getLoggedUser() != null && getLoggedUser().getPerm(0);
    }

    public static String getLocalPrinterOrder() {
        return getPrefs().getString(LOCAL_PRINTER_ORDER, "");
    }

    public static void setLocalPrinterOrder(String printer) {
        PrefUtils.saveImmediately(LOCAL_PRINTER_ORDER, printer);
    }

    public static String getLocalPrinterPay() {
        return getPrefs().getString(LOCAL_PRINTERS_PAY, "");
    }

    public static void setLocalPrinterPay(String printer) {
        PrefUtils.saveImmediately(LOCAL_PRINTERS_PAY, printer);
    }

    /**
     * Returns null when no registration id is stored or after unsetGcmPropertyRegId has removed
     * it.
     */
    public static String getGcmPropertyRegId() {
        return getPrefs().getString(PROPERTY_REG_ID, null);
    }

    /**
     * Integer.MIN_VALUE marks "no stored version", which is distinct from any real app version
     * number a caller compares it with.
     */
    public static int getGcmAppVersion() {
        return getPrefs().getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }

    public static void setGcmPropertyRegId(String regId) {
        PrefUtils.saveImmediately(PROPERTY_REG_ID, regId);
    }

    public static void unsetGcmPropertyRegId() {
        getPrefs().edit().remove(PROPERTY_REG_ID).commit();
    }

    /**
     * Falls back to the device locale's toString, for example cs_CZ, evaluated on each call.
     */
    public static String getAppLanguage() {
        return getPrefs().getString(APP_LANGUAGE, Locale.getDefault().toString());
    }

    /**
     * Splits the stored text on underscores: cs_CZ becomes language cs and country CZ. Text with
     * no underscore, such as cs, makes index 1 throw, and the catch returns Locale("cs") instead.
     * Parts after the second underscore are ignored.
     */
    public static Locale getAppLocale() {
        final String storedAppLocale = getPrefs().getString(APP_LANGUAGE, Locale.getDefault().toString());
        final Locale locale;
        try {
            final String[] splittedAppLocale = storedAppLocale.split("_");
            locale = new Locale(splittedAppLocale[0], splittedAppLocale[1]);
        } catch (Exception e) {
            return new Locale(storedAppLocale);
        }

        return locale;
    }

    public static void setAppLanguage(String locale) {
        PrefUtils.saveImmediately(APP_LANGUAGE, locale);
    }

    public static void setGcmAppVersion(int appVersion) {
        PrefUtils.saveImmediately(PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Removes the DB_IMPORT entry with a direct commit, without calling savePreferences.
     */
    public static void unsetImportDB() {
        getPrefs().edit().remove(DB_IMPORT).commit();
    }


    /**
     * Replaces all settings with a backup. clear() is committed first, and then each entry is
     * written through saveImmediately. If a listed key holds something other than a Double, the
     * cast throws ClassCastException out of the loop and the entries after it are not written.
     */
    public static void loadFromBackupPX(ExportedPreferences preferences) {
        getPrefs().edit().clear().commit();
        SharedPreferences.Editor editor = getPrefs().edit();

        Iterator iterator = preferences.getPreferences().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // numbers come back from JSON as Double
            switch ((String) entry.getKey()) {
                // Each timestamp is narrowed back to long, the type its getter reads. Without the
                // cast, the Double would reach the logging branch of getEditorAndParseValue and be
                // dropped.
                case LAST_BACKUP:
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                // This literal equals the value of the DATE_OF_REGISTRATION field. A non-final
                // static cannot be a case label, so the key is spelled out here.
                case "date_of_first_registration":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case BACKUP_AGREEMENT_TIME:
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                // Equals MODUL_CUSTOMERS_TRIAL, spelled out for the same reason.
                // getModulCustomersTrial reads this entry with getLong.
                case "customer_modul_trial":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                // LAST_MONTHLY_BACKUP_TIME is final but assigned in the static block. It is
                // therefore not a compile-time constant, and the case label spells a key name out
                // instead.
                case "pref_last_monthly_backup_time":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case DATE_OF_END:
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                // THEME and the next two keys are restored as int, because getTheme and the other
                // int readers in this class call getInt, which fails on a long.
                case THEME:
                    PrefUtils.saveImmediately((String) entry.getKey(), (int) ((double) ((Double) entry.getValue())));
                    break;
                case "logged_user":
                    PrefUtils.saveImmediately((String) entry.getKey(), (int) ((double) ((Double) entry.getValue())));
                    break;
                case "date_of_last_licence_check":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case "raster_setup":
                    PrefUtils.saveImmediately((String) entry.getKey(), (int) ((double) ((Double) entry.getValue())));
                    break;
                // Strings and booleans pass through unchanged. Any other number arrives as a
                // Double and is logged and skipped, so an int or long setting restored through
                // this path survives only with its own case above.
                default:
                    PrefUtils.saveImmediately((String) entry.getKey(), entry.getValue());
            }


        }
        editor.commit();

    }

    /**
     * Same restore as loadFromBackupPX, with the same clear-then-rewrite order and the same
     * per-key number conversions.
     */
    public static void loadFromBackup(ExportedPreferences preferences) {
        PrefUtils.getLicenceKey();
        getPrefs().edit().clear().commit();
        SharedPreferences.Editor editor = getPrefs().edit();

        Iterator iterator = preferences.getPreferences().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // numbers come back from JSON as Double
            switch ((String) entry.getKey()) {
                case LAST_BACKUP:
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case "date_of_first_registration":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case BACKUP_AGREEMENT_TIME:
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case "customer_modul_trial":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case "pref_last_monthly_backup_time":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case DATE_OF_END:
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case THEME:
                    PrefUtils.saveImmediately((String) entry.getKey(), (int) ((double) ((Double) entry.getValue())));
                    break;
                case "logged_user":
                    PrefUtils.saveImmediately((String) entry.getKey(), (int) ((double) ((Double) entry.getValue())));
                    break;
                case "date_of_last_licence_check":
                    PrefUtils.saveImmediately((String) entry.getKey(), (long) ((double) ((Double) entry.getValue())));
                    break;
                case "raster_setup":
                    PrefUtils.saveImmediately((String) entry.getKey(), (int) ((double) ((Double) entry.getValue())));
                    break;
                // Unlisted keys are handled as in loadFromBackupPX: strings and booleans are kept,
                // and other numbers are logged and lost.
                default:
                    PrefUtils.saveImmediately((String) entry.getKey(), entry.getValue());
            }


        }
        editor.commit();
        PrefUtils.getLicenceKey();
    }

    /**
     * The printed lines are stored as one JSON array string, so getLastBill can return the same
     * list later.
     */
    public static void saveLastBill(List<String> bill) {
        saveLastCommand(COMMAND_PRINT_LAST_BILL, bill);
    }

    /**
     * Same storage format as saveLastBill, under the order key, so the last bill and the last
     * order are kept independently.
     */
    public static void saveLastOrder(List<String> order) {
        saveLastCommand(COMMAND_PRINT_LAST_ORDER, order);
    }

    private static void saveLastCommand(String lastOrderOrPay, List<String> bill) {
        Gson gson = new Gson();
        PrefUtils.saveImmediately(lastOrderOrPay, gson.toJson(bill));
    }

    @Nullable
    public static List<String> getLastOrder() {
        return getLastCommand(PrefUtils.COMMAND_PRINT_LAST_ORDER);
    }

    /**
     * Returns null when nothing was saved. Otherwise Arrays.asList wraps the parsed array in a
     * fixed-size list, so callers can replace lines but cannot add or remove them.
     */
    @Nullable
    private static List<String> getLastCommand(String prefCommandPrintLastOrder) {
        String json = getPrefs().getString(prefCommandPrintLastOrder, null);
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            String[] strings = gson.fromJson(json, String[].class);
            return Arrays.asList(strings);
        }
    }

    @Nullable
    public static List<String> getLastBill() {
        return getLastCommand(PrefUtils.COMMAND_PRINT_LAST_BILL);
    }

    /**
     * Returns the raw stored bill date text, or null. It is not parsed.
     */
    public static String getBillDateStr() {
        return getPrefs().getString(PrefUtils.BILL_DATE, null);
    }

    /**
     * isPersonal returns false, so this returns the current time. The parsing branch expects
     * day.month.year without zero padding and keeps the current time when a ParseException is
     * thrown.
     */
    public static Date getBillDate() {
        if (PrefUtils.isPersonal()) {
            String dateString = getPrefs().getString(PrefUtils.BILL_DATE, null);
            SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
            Date date = new Date();
            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                App.logE(e);
            }
            return date;
        } else {
            return new Date();
        }
    }

    /**
     * 31536000000 ms is 365 × 86,400,000, that is 365 days. A check exactly that long ago still
     * passes because of the <= comparison. With no stored check, the default 0 makes the
     * difference the whole epoch time, so the result is false.
     */
    public static boolean wasInternetInLessThanYear() {
        long dateOfLastTempCheckTime = getPrefs().getLong(DATE_OF_LAST_LICENCE_CHECK, 0L);
        long yearInMillis = 31536000000L;
        return Calendar.getInstance().getTimeInMillis() - dateOfLastTempCheckTime <= yearInMillis;
    }

    /**
     * Stores the current epoch milliseconds. loadFromBackup narrows an entry named
     * date_of_last_licence_check back to long on restore.
     */
    public static void setDateOfLastLicenceCheck() {
        long dateInMillis = Calendar.getInstance().getTimeInMillis();
        PrefUtils.saveImmediately(DATE_OF_LAST_LICENCE_CHECK, dateInMillis);
    }

    public static void setBillDate(String billDate) {
        PrefUtils.saveImmediately(PrefUtils.BILL_DATE, billDate);
    }

    /**
     * Keeps the day from date but takes the hour and minute from now. Seconds and milliseconds
     * stay as they were in date, so an input at 00:00:45 with the clock at 14:07 becomes 14:07:45
     * on the same day.
     */
    public static Date insertCurrentTimeToDate(Date date) {
        Calendar current = Calendar.getInstance();
        int curHour = current.get(Calendar.HOUR_OF_DAY);
        int curMinutes = current.get(Calendar.MINUTE);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, curHour);
        cal.set(Calendar.MINUTE, curMinutes);
        return cal.getTime();
    }

    // set's and get's screen orientation preference
    public static void setScreenOrientation(String screenOrientation) {
        PrefUtils.saveImmediately(SCREEN_ORIENTATION, screenOrientation);
    }

    /**
     * Returns the stored orientation text, or the horizontal resource text when none is stored.
     */
    public static String getScreenOrientation() {
        String defaultOrientation = DEFAULT_SCREEN_ORIENTATION;

        return getPrefs().getString(SCREEN_ORIENTATION, defaultOrientation);
    }

    /**
     * True for any stored value other than the horizontal default text, not only for one
     * particular vertical value. A missing key gives false.
     */
    public static boolean isVertOrient() {
        String defaultOrientation = DEFAULT_SCREEN_ORIENTATION;
        return !getPrefs().getString(SCREEN_ORIENTATION, defaultOrientation).equals(defaultOrientation);

    }

    public static boolean isHelpCurrency() {
        return getPrefs().getBoolean(HELP_CURRENCY, false);
    }

    public static void setHelpCurrency(boolean pay) {
        PrefUtils.saveImmediately(HELP_CURRENCY, pay);
    }

    /**
     * Returns the resource-keyed show-hint flag, which is off by default. It is a different entry
     * from SHOW_HINTS.
     */
    public static boolean getShowHint() {
        return getPrefs().getBoolean(PrefUtils.SHOW_HINT, false);
    }

    public static void setShowHint(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.SHOW_HINT, show);
    }

    public static boolean getFirstCheck() {
        return getPrefs().getBoolean(FIRST_CHECK, false);
    }

    public static void setFirstCheck(boolean show) {
        PrefUtils.saveImmediately(FIRST_CHECK, show);
    }

    /**
     * True until false has been stored, so a fresh install treats the keyboard as not yet set.
     */
    public static boolean getFirstKeyboard() {
        return getPrefs().getBoolean(KEYBOARD_SET, true);
    }

    public static void setFirstKeyboard(boolean show) {
        PrefUtils.saveImmediately(KEYBOARD_SET, show);
    }

    /**
     * Monthly backup permission defaults to granted when nothing is stored.
     */
    public static boolean getMounlyBackUpPermision() {
        return getPrefs().getBoolean(MOUNTLY_BACKUP_PERMISION, true);
    }

    public static void setMounlyBackUpPermision(boolean show) {
        PrefUtils.saveImmediately(MOUNTLY_BACKUP_PERMISION, show);
    }

    /**
     * BACKUP_SHIFT_END is a public, resource-loaded key. The flag defaults to false.
     */
    public static boolean getBackUpShiftEnd() {
        return getPrefs().getBoolean(PrefUtils.BACKUP_SHIFT_END, false);
    }

    public static void setBackUpShiftEnd(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.BACKUP_SHIFT_END, show);
    }

    public static boolean getCustomersUsed() {
        return getPrefs().getBoolean(CUSTOMER_USED, false);
    }

    public static void setCustomersUsed(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.CUSTOMER_USED, show);
    }

    /**
     * Returns the stored customer login, or the literal demo when none is stored;
     * getCustomersPassword uses the same default.
     */
    public static String getCustomersLogin() {
        return getPrefs().getString(CUSTOMER_LOGIN, "demo");
    }

    public static void setCustomersLogin(String show) {
        PrefUtils.saveImmediately(PrefUtils.CUSTOMER_LOGIN, show);
    }

    public static String getCustomersPassword() {
        return getPrefs().getString(CUSTOMER_PASSWORD, "demo");
    }

    public static void setCustomersPassword(String show) {
        PrefUtils.saveImmediately(PrefUtils.CUSTOMER_PASSWORD, show);
    }

    /**
     * The customer counter id is stored as text with a default of "1", mirroring the storage
     * counter.
     */
    public static String getCustomersCounter() {
        return getPrefs().getString(CUSTOMER_COUNTER_ID, "1");
    }

    public static void setCustomersCounter(String show) {
        PrefUtils.saveImmediately(PrefUtils.CUSTOMER_COUNTER_ID, show);
    }

    public static boolean getModulUnlimited() {
        return getPrefs().getBoolean(MODUL_UNLIMITED, false);
    }

    public static void setModulUnlimited(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.MODUL_UNLIMITED, show);
    }

    /**
     * The purchased customers module flag. The trial window is checked separately by
     * getModulCustomersTrial.
     */
    public static boolean getModulCustomers() {
        return getPrefs().getBoolean(MODUL_CUSTOMERS, false);
    }

    public static void setModulCustomers(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.MODUL_CUSTOMERS, show);
    }


    /**
     * The trial lasts 7 × 86,400,000 = 604,800,000 ms, which is seven days from the stored start.
     * With no start stored, the default is the current time, so the check passes. The product fits
     * in an int, so it does not overflow before widening to long.
     */
    public static boolean getModulCustomersTrial() {
        return (getPrefs().getLong(MODUL_CUSTOMERS_TRIAL, System.currentTimeMillis()) + (7 * 86_400_000)) > System.currentTimeMillis();
    }

    /**
     * Each call restarts the trial clock from now. Calling it again extends the seven-day window.
     */
    public static void setModulCustomersTrial() {
        long now = System.currentTimeMillis();
        PrefUtils.saveImmediately(MODUL_CUSTOMERS_TRIAL, now);
    }


    public static void setBackupDialog(boolean show) {
        PrefUtils.saveImmediately(BACKUP_DIALOG, show);
    }

    public static boolean getBackupDialog() {
        return getPrefs().getBoolean(BACKUP_DIALOG, false);
    }


    public static void setBackupInterval(int show) {
        PrefUtils.saveImmediately(BACKUP_INTERVAL, show);
    }

    /**
     * The backup interval is stored as an int, with a default of 30.
     */
    public static int getBackupInterval() {
        return getPrefs().getInt(BACKUP_INTERVAL, 30);
    }

    public static Long getBackupAgreementTime() {
        try {
            return getPrefs().getLong(BACKUP_AGREEMENT_TIME, 1234567890);
        } catch (Exception s) {
            return Long.getLong(String.valueOf(getPrefs().getInt(BACKUP_AGREEMENT_TIME, 123456)), 1234567890);
        }
    }

    /**
     * Stores the current time as a long. loadFromBackup restores this key as long so the getter's
     * getLong keeps working.
     */
    public static void setBackupAgreementTime() {
        PrefUtils.saveImmediately(BACKUP_AGREEMENT_TIME, System.currentTimeMillis());
    }

    /**
     * Returns 0 when no backup has been recorded.
     */
    public static Long getLastBackup() {
        return getPrefs().getLong(LAST_BACKUP, 0L);
    }

    public static void setLastBackup() {
        PrefUtils.saveImmediately(LAST_BACKUP, System.currentTimeMillis());
    }

    /**
     * Returns 0 when no registration time has been stored.
     */
    public static Long getDateOfFirstRegistration() {
        return getPrefs().getLong(DATE_OF_REGISTRATION, 0L);
    }

    public static void setDateOfFirstRegistration() {
        PrefUtils.saveImmediately(DATE_OF_REGISTRATION, System.currentTimeMillis());
    }


    public static Long getDateOfEnd() {
        return getPrefs().getLong(DATE_OF_END, 0L);
    }

    /**
     * Adds 30,758,400,000 ms to the current time; dividing by 86,400,000 shows this is 356 days.
     */
    public static void setDateOfEnd() {
        long weak = 30758400000L;
        PrefUtils.saveImmediately(DATE_OF_END, System.currentTimeMillis() + weak);
    }

    /**
     * Stores an end time given by the caller in epoch milliseconds, replacing the computed one.
     */
    public static void setDateOfEnd(long dateOfEnd) {
        PrefUtils.saveImmediately(DATE_OF_END, dateOfEnd);
    }

    /**
     * The key comes from a resource string. The flag defaults to false.
     */
    public static boolean getHideLeftPannel() {
        return getPrefs().getBoolean(HIDE_LEFT_PANNEL, false);
    }

    public static void setHideLeftPannel(boolean show) {
        PrefUtils.saveImmediately(HIDE_LEFT_PANNEL, show);
    }

    /**
     * Bill items are kept together unless false has been stored.
     */
    public static boolean getBillItemsTogether() {
        return getPrefs().getBoolean(PUT_BILL_ITEMS_TOGETHER, true);
    }

    public static void setBillItemsTogether(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.PUT_BILL_ITEMS_TOGETHER, show);
    }

    /**
     * Returns the stored text as it is, or a fixed zero placeholder when no email has been sent.
     * The value is not parsed here.
     */
    public static String getLastEmailSend() {
        return getPrefs().getString(PrefUtils.LAST_EMAIL_SEND, "00.00.0000");
    }

    public static void setLastEmailSend(String show) {
        PrefUtils.saveImmediately(PrefUtils.LAST_EMAIL_SEND, show);
    }

    /**
     * Follows the logged-in user's tutorial flag, and shows hints when nobody is logged in.
     */
    public static boolean getShowHints() {
        User user = getLoggedUser();
        if (user != null) {
            return user.isTutorial();
        } else {
            return true;
        }
    }

    public static void setShowHints(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.SHOW_HINTS, show);
    }

    /**
     * The recipe counter is stored as a long and starts at 0.
     */
    public static long getNumberOfRecepie() {
        return getPrefs().getLong(NUMBER_OF_RECEPIE, 0);
    }

    public static void setNumberOfRecepie(long show) {
        PrefUtils.saveImmediately(PrefUtils.NUMBER_OF_RECEPIE, show);
    }

    /**
     * The sound setting is stored as text, with a default of "2".
     */
    public static String getSound() {
        return getPrefs().getString(SOUND, "2");
    }

    public static void setSound(String show) {
        PrefUtils.saveImmediately(PrefUtils.SOUND, show);
    }

    public static boolean getAutoStart() {
        return getPrefs().getBoolean(AUTO_START, false);
    }

    public static void setAutoStart(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.AUTO_START, show);
    }

    /**
     * The default is a single space, not an empty string, like the storage password encoding
     * below.
     */
    public static String getPhoneNumber() {
        return getPrefs().getString(PrefUtils.PHONE_NUMBER, " ");
    }

    public static void setPhoneNumber(String show) {
        PrefUtils.saveImmediately(PrefUtils.PHONE_NUMBER, show);
    }

    public static String getMyEmail() {
        return getPrefs().getString(PrefUtils.MY_EMAIL, "");
    }

    public static void setMyEmail(String show) {
        PrefUtils.saveImmediately(PrefUtils.MY_EMAIL, show);
    }

    /**
     * This trial flag also makes getStorage return true.
     */
    public static boolean isStorageTrial() {
        return getPrefs().getBoolean(PrefUtils.STORAGE_TRIAL, false);
    }

    public static void setStorageTrial(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.STORAGE_TRIAL, show);
    }

    public static String getStoragePasswordEncode() {
        return getPrefs().getString(PrefUtils.STORAGE_PASSWORD_ENCODE, " ");
    }

    public static void setStoragePasswordEncode(String show) {
        PrefUtils.saveImmediately(PrefUtils.STORAGE_PASSWORD_ENCODE, show);
    }

    public static boolean isBestSellersCrealed() {
        return getPrefs().getBoolean(PrefUtils.BEST_SELLERS, false);
    }

    public static void setBestSellersCrealed(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.BEST_SELLERS, show);
    }

    public static boolean isEndParagon() {
        return getPrefs().getBoolean(PrefUtils.END_PARAGON, false);
    }

    public static void setEndParagon(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.END_PARAGON, show);
    }

    public static boolean isMakeNewStats() {
        return getPrefs().getBoolean(PrefUtils.MAKE_NEW_STATS, false);
    }

    public static void setMakeNewStats(boolean show) {
        PrefUtils.saveImmediately(PrefUtils.MAKE_NEW_STATS, show);
    }

    /**
     * Loads the cached side from storage once, defaulting to left. After that, every call writes
     * the value back through setLeftPanelLeft, so each read also commits and calls
     * savePreferences.
     */
    public static boolean isLeftPanelLeft() {
        if (leftPanel == -1) {
            leftPanel = (getPrefs().getBoolean(CENTRAL_PANEL_LEFT, true)) ? 1 : 0;
        }

        if (leftPanel == 1) {
            setLeftPanelLeft(true);
            return true;

        } else {
            setLeftPanelLeft(false);
            return false;
        }
    }

    public static String getBtNameOrder() {
        return getPrefs().getString(PrefUtils.BT_NAME_ORDER, "");
    }

    public static void setBtNameOrder(String show) {
        PrefUtils.saveImmediately(PrefUtils.BT_NAME_ORDER, show);
    }

    public static String getBtNameBill() {
        return getPrefs().getString(PrefUtils.BT_NAME_BILL, "");
    }

    public static void setBtNameBill(String show) {
        PrefUtils.saveImmediately(PrefUtils.BT_NAME_BILL, show);
    }

    /**
     * Stored as text by setBRoundingDigits through String.valueOf: 2 becomes "2" and reads back as
     * 2. Any parse or type failure gives 0.
     */
    public static int getRoundingDigits() {
        try {
            return Integer.parseInt(getPrefs().getString(ROUNDING_DIGITSS, "0"));
        } catch (Exception e) {
        }
        return 0;
    }

    public static void setBRoundingDigits(int dig) {
        PrefUtils.saveImmediately(ROUNDING_DIGITSS, String.valueOf(dig));
    }

    /**
     * Second-currency digits, stored and parsed the same way, with 0 on failure.
     */
    public static int getRoundingDigitsSec() {
        try {
            return Integer.parseInt(getPrefs().getString(ROUNDING_DIGITSS_SECOND, "0"));
        } catch (Exception e) {
        }
        return 0;
    }

    public static void setBRoundingDigitsSec(int dig) {
        PrefUtils.saveImmediately(ROUNDING_DIGITSS_SECOND, String.valueOf(dig));
    }

    /**
     * Third-currency digits, under their own key, with the same parsing and the same 0 fallback.
     */
    public static int getRoundingDigitsSecThird() {
        try {
            return Integer.parseInt(getPrefs().getString(ROUNDING_DIGITSS_SECOND_THIRD, "0"));
        } catch (Exception e) {
        }
        return 0;
    }

    public static void setBRoundingDigitsSecThird(int dig) {
        PrefUtils.saveImmediately(ROUNDING_DIGITSS_SECOND_THIRD, String.valueOf(dig));
    }

    /**
     * Returns the stored questionnaire flag; true until false has been stored.
     */
    public static boolean isDotaznik() {
        return getPrefs().getBoolean(DOTAZNIK, true);
    }

    public static void setDotaznik(boolean show) {
        PrefUtils.saveImmediately(DOTAZNIK, show);
    }

    /**
     * A missing theme reads as 0 here, unlike isColorSchemaBlackAndWhite, which treats a missing
     * entry as 1.
     */
    public static int getTheme() {
        return getPrefs().getInt(THEME, 0);
    }

    /**
     * Maps theme numbers 0 to 5 to resource labels. The default label sits with case 1, so a
     * number outside that range, such as 7, shows the same label as 1.
     */
    public static String getThemeSTR() {
        switch (getPrefs().getInt(THEME, 0)) {
            case 0:
                return App.getStr(R.string.black_white);
            default:
            case 1:
                return App.getStr(R.string.pexeso);
            case 2:
                return App.getStr(R.string.awis);
            case 3:
                return App.getStr(R.string.fresh);
            case 4:
                return App.getStr(R.string.coffe);
            case 5:
                return App.getStr(R.string.lady);
        }
    }

    public static void setTheme(int show) {
        PrefUtils.saveImmediately(THEME, show);
    }

    public static boolean isNewCacheDB() {
        return getPrefs().getBoolean(MAKE_NEW_CACHE_DB, false);
    }

    public static void setNewCacheDB(boolean show) {
        PrefUtils.saveImmediately(MAKE_NEW_CACHE_DB, show);
    }

    /**
     * Copies the current export destination, or its Backup default, into TYPE_OF_LAST_EXPORT.
     */
    public static void setTypeOfLastexport() {
        PrefUtils.saveImmediately(TYPE_OF_LAST_EXPORT, PrefUtils.getExportDestination());
    }


    /**
     * Reads the NEW_CACHE_FIX entry. setFixDoneHot can only set it to true.
     */
    public static boolean isFixDoneHot() {
        return getPrefs().getBoolean(NEW_CACHE_FIX, false);
    }

    public static void setFixDoneHot() {
        PrefUtils.saveImmediately(NEW_CACHE_FIX, true);
    }


    /**
     * Returns false until setFixDone() or setFixDone(true) has stored true.
     */
    public static boolean isFixDone() {
        return getPrefs().getBoolean(FIX_DONE, false);
    }

    public static void setFixDone() {
        PrefUtils.saveImmediately(FIX_DONE, true);
    }

    public static void setFixDone(boolean don) {
        PrefUtils.saveImmediately(FIX_DONE, don);
    }


    /**
     * Returns the stored text, with a default of "0".
     */
    public static String getPriceUp() {
        return getPrefs().getString(PREF_ADD_PRICE, "0");
    }

    public static void setPriceUp() {
        PrefUtils.saveImmediately(PREF_ADD_PRICE, true);
    }

    /**
     * Returns false without reading any preference.
     */
    public static boolean isPriceItem() {
        return false;
    }

    public static void setIdPricelesssItem(int id) {
        PrefUtils.saveImmediately(PRICELESS_ID_ITEM, id);
    }

    public static void setPriceItem() {
        PrefUtils.saveImmediately(SET_PRICE_ITEM_ALLOWED, true);
    }

    /**
     * One-way marker: setCorection1 can only store true.
     */
    public static boolean isCorection1() {
        return getPrefs().getBoolean(CORECTION1, false);
    }

    public static void setCorection1() {
        PrefUtils.saveImmediately(CORECTION1, true);
    }


    public static boolean isPritTurnover() {
        return getPrefs().getBoolean(PRINT_TURNOVER_SHIFT_END, false);
    }

    public static void setPritTurnover(boolean show) {
        PrefUtils.saveImmediately(PRINT_TURNOVER_SHIFT_END, show);
    }

    /**
     * True until setFirstTurn stores false.
     */
    public static boolean isFirtsTurn() {
        return getPrefs().getBoolean(PREF_FIRST_VER, true);
    }

    public static void setFirstTurn(boolean show) {
        PrefUtils.saveImmediately(PREF_FIRST_VER, show);
    }

    /**
     * Returns null when no external folder has been chosen.
     */
    public static String getExternalStorage() {
        return getPrefs().getString(EXTERNAL_STORAGE_FOLDER, null);
    }

    public static void setExternalStorage(String show) {
        PrefUtils.saveImmediately(EXTERNAL_STORAGE_FOLDER, show);
    }

    /**
     * Returns null when no counter name is stored.
     */
    public static String getCounterName() {
        return getPrefs().getString(COUNTER_NAME, null);
    }

    public static void setCounterName(String show) {
        PrefUtils.saveImmediately(COUNTER_NAME, show);
    }

    /**
     * Returns null when no IC is stored.
     */
    public static String getIC() {
        return getPrefs().getString(IC, null);
    }

    public static void setIC(String show) {
        PrefUtils.saveImmediately(IC, show);
    }

    /**
     * Returns the stored DIC. The fixed default value is also what getDICPov treats as unset.
     */
    public static String getDIC() {
        return getPrefs().getString(DIC, "CZ00000019");
    }

    public static void setDic(String show) {
        PrefUtils.saveImmediately(DIC, show);
    }


    /**
     * A logged-in user whose isProved is true keeps a per-user value. Otherwise the shared stored
     * value applies, with a default of 1. setNumberLine follows the same split.
     */
    public static int getNumberLine() {
        User user = getLoggedUser();
        if (user != null && user.isProved()) {
            return user.getNumberLine();
        } else {
            return getPrefs().getInt(NUMBER_LINE, 1);
        }
    }

    /**
     * For a proved user, the value is written to the user record through
     * AppStorage.UserHandler.updateUser and the shared stored value is left untouched.
     */
    public static void setNumberLine(int number) {
        User user = getLoggedUser();
        if (user != null && user.isProved()) {
            user.setNumberLine(number);
            AppStorage.UserHandler.updateUser(user);
        } else {
            PrefUtils.saveImmediately(NUMBER_LINE, number);
        }
    }

    /**
     * Returns the stored number-line permission flag, false when missing.
     */
    public static boolean isNumberLineAllow() {
        return getPrefs().getBoolean(NUMBER_LINE_ALLOW, false);
    }

    public static void setNumberLineAllow(boolean show) {
        PrefUtils.saveImmediately(NUMBER_LINE_ALLOW, show);
    }

    public static boolean isInitBasicDone() {
        return getPrefs().getBoolean(INIT_BASIC, false);
    }

    public static void setInitBasic(boolean billio) {
        PrefUtils.saveImmediately(INIT_BASIC, billio);
    }

    public static boolean isCalculatorStyle() {
        return getPrefs().getBoolean(CALCULATOR_STYLE, false);
    }

    public static void setCalculatorStyle(boolean billio) {
        PrefUtils.saveImmediately(CALCULATOR_STYLE, billio);
    }

    /**
     * The default is the current getMyEmail value, computed on each read, so it follows later
     * changes to my_email until a reminder address is stored.
     */
    public static String getStorageReminderEmail() {
        return getPrefs().getString(STORSGE_REMINDER_EMAIL, getMyEmail());
    }

    public static void setStorageReminderEmail(String show) {
        PrefUtils.saveImmediately(STORSGE_REMINDER_EMAIL, show);
    }


    /**
     * Average pricing is on unless false has been stored.
     */
    public static boolean isAvaragePrice() {
        return getPrefs().getBoolean(AVARAGE_PRICE, true);
    }

    public static void setAvaragePrice(Boolean value) {
        PrefUtils.saveImmediately(AVARAGE_PRICE, value);
    }

    public static boolean isStorageMade() {
        return getPrefs().getBoolean(STORAGE_MADE, false);
    }

    public static void setStorageMade(Boolean value) {
        PrefUtils.saveImmediately(STORAGE_MADE, value);
    }

    /**
     * Returns the reflekt_storno flag, which is true by default.
     */
    public static boolean isStorageReflected() {
        return getPrefs().getBoolean(STORNO_STORAGE, true);
    }

    /**
     * Returns -1 when no vendor id is stored; getProductID uses the same -1 default.
     */
    public static int getVendorId() {
        return getPrefs().getInt(VENDORID, -1);
    }

    public static void setVendorId(int value) {
        PrefUtils.saveImmediately(VENDORID, value);
    }

    public static int getProductID() {
        return getPrefs().getInt(PRODUCTID, -1);
    }

    public static void setProductID(int value) {
        PrefUtils.saveImmediately(PRODUCTID, value);
    }

    public static void setFireStore(boolean value) {
        PrefUtils.saveImmediately(FIRESTORE, value);
    }

    public static void setFixFavourite(boolean value) {
        PrefUtils.saveImmediately(FIX_FAVORITE, value);
    }

    public static boolean isFixFavourite() {
        return getPrefs().getBoolean(FIX_FAVORITE, false);
    }

    public static void setMaturityReminder(boolean value) {
        PrefUtils.saveImmediately(MATURITY_REMINDER, value);
    }

    public static boolean isMaturityReminder() {
        return getPrefs().getBoolean(MATURITY_REMINDER, false);
    }

    public static void setExpirationReminder(boolean value) {
        PrefUtils.saveImmediately(EXPIRATION_REMINDER, value);
    }

    public static boolean isExpirationReminder() {
        return getPrefs().getBoolean(EXPIRATION_REMINDER, false);
    }

    /**
     * Enabling also turns on the LICENCE_PROLOG flag; disabling leaves that flag as it was. The
     * prolong flag is committed before the module flag.
     */
    public static void setBasicModule(boolean mod) {
        if (mod) {
            setLicProlong(true);
        }
        PrefUtils.saveImmediately(CALCULACKA, mod);
    }

    public static boolean isBasicModule() {
        return getPrefs().getBoolean(CALCULACKA, false);
    }

    /**
     * Writes the long directly without saveImmediately, so savePreferences is not called. The
     * getter returns 0 when nothing is stored.
     */
    public static void setBasicModulTrial(long mod) {
        getPrefs().edit().putLong(CALCULACKA_TRIAL, mod).commit();
    }

    public static long getBasicModulTrial() {
        return getPrefs().getLong(CALCULACKA_TRIAL, 0);
    }

    public static void setRunningInventory(boolean mod) {
        PrefUtils.saveImmediately(RUNINIG_INVENTORY, mod);
    }

    public static boolean isRunningInventory() {
        return getPrefs().getBoolean(RUNINIG_INVENTORY, false);
    }

    public static void setPrintMotto(boolean mod) {
        PrefUtils.saveImmediately(PRINT_MOTO, mod);
    }

    public static boolean isPrintMoto() {
        return getPrefs().getBoolean(PRINT_MOTO, false);
    }

    public static void setDiacritic(boolean mod) {
        PrefUtils.saveImmediately(DIACRTIC, mod);
    }

    public static boolean isDiacritic() {
        return getPrefs().getBoolean(DIACRTIC, false);
    }

    public static void setCharset(String charset) {
        PrefUtils.saveImmediately(CHARSETS, charset);
    }

    /**
     * Returns the stored charset name, or Cp852 when none is stored.
     */
    public static String getCharset() {
        return getPrefs().getString(CHARSETS, "Cp852");
    }

    /**
     * Any name containing 852 is normalised: below Android 5.0 (LOLLIPOP) it is replaced by UTF-8,
     * otherwise it becomes exactly Cp852. Other names go to Charset.forName unchanged, which
     * throws for an unknown or unsupported name.
     */
    public static Charset getCharsetCharset() {
        String charset = getCharset();
        if (charset.contains("852")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                charset = "UTF-8";
            } else {
                charset = "Cp852";
            }
        }
        return Charset.forName(charset);
    }

    public static void setVatName(boolean mod) {
        PrefUtils.saveImmediately(VAT_NAME, mod);
    }

    public static boolean isVatName() {
        return getPrefs().getBoolean(VAT_NAME, false);
    }


    public static void setSirkaOrder(String mod) {
        PrefUtils.saveImmediately(SIRKA_ORDER, mod);
    }

    /**
     * Returns the raw stored text, while getSirkaOrder parses it into a number.
     */
    public static String getSirkaOrderString() {
        return getPrefs().getString(SIRKA_ORDER, "1");
    }

    /**
     * Matches the three common values 48, 40 and 30 as text first. Anything else is parsed, so
     * "32" gives 32, and text that is not a number gives 1. The default "1" also gives 1.
     */
    public static int getSirkaOrder() {
        String mod = getPrefs().getString(SIRKA_ORDER, "1");
        if (mod.equals("48")) {
            return 48;
        } else if (mod.equals("40")) {
            return 40;
        } else if (mod.equals("30")) {
            return 30;
        } else {
            try {
                return Integer.parseInt(mod);
            } catch (Exception w) {
                return 1;
            }
        }
    }

    public static void setSirkaBill(String mod) {
        PrefUtils.saveImmediately(SIRKA_BILL, mod);
    }

    public static String getSirkaBillString() {
        return getPrefs().getString(SIRKA_BILL, "1");
    }

    /**
     * Same as getSirkaOrder with two additions: "29" is matched, and "30" gives 27 instead when
     * App.isV1() is true and diacritics are enabled.
     */
    public static int getSirkaBill() {
        String mod = getPrefs().getString(SIRKA_BILL, "1");
        if (mod.equals("48")) {
            return 48;
        } else if (mod.equals("40")) {
            return 40;
        } else if (mod.equals("30")) {
            if (App.isV1() && PrefUtils.isDiacritic()) {
                return 27;
            }
            return 30;
        } else if (mod.equals("29")) {
            return 29;
        } else {
            try {
                return Integer.parseInt(mod);
            } catch (Exception w) {
                return 1;
            }
        }
    }

    public static void setInitStorageDb(boolean mod) {
        PrefUtils.saveImmediately(INIT_STORAGE_DB, mod);
    }

    /**
     * True until false has been stored, so cleared preferences ask for the storage database to be
     * initialised again.
     */
    public static boolean isInitStorageDb() {
        return getPrefs().getBoolean(INIT_STORAGE_DB, true);
    }

    public static void setCodePage(int mod) {
        PrefUtils.saveImmediately(PrefUtils.CODE_PAGE, mod);
    }

    /**
     * The code page is stored as an int, with a default of 18.
     */
    public static int getCodePage() {
        return getPrefs().getInt(PrefUtils.CODE_PAGE, 18);
    }

    public static void setCdkey(boolean mod) {
        PrefUtils.saveImmediately(PrefUtils.CDKEY, mod);
    }

    public static boolean isCdkey() {
        return getPrefs().getBoolean(PrefUtils.CDKEY, false);
    }

    public static void setPromoCodeUsed(boolean used) {
        PrefUtils.saveImmediately(PrefUtils.PROMO_CODE_USED, used);
    }

    public static boolean isPromoCodeUsed() {
        return getPrefs().getBoolean(PrefUtils.PROMO_CODE_USED, false);
    }

    /**
     * The promo data is stored as a Gson JSON string. getPromoCodeData parses it back into a new
     * CDKeyEntity on each call.
     */
    public static void setPromoCodeData(CDKeyEntity property) {
        Gson gson = new Gson();
        PrefUtils.saveImmediately(PrefUtils.PROMO_CODE_DATA, gson.toJson(property));
    }

    @Nullable
    public static CDKeyEntity getPromoCodeData() {
        // Returns null when nothing is stored.
        String json = getPrefs().getString(PrefUtils.PROMO_CODE_DATA, null);
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, CDKeyEntity.class);
        }
    }

    public static void setWithoutEnter(boolean mod) {
        PrefUtils.saveImmediately(PrefUtils.WITHOUT_ENTER, mod);
    }

    public static boolean isWithoutEnter() {
        return getPrefs().getBoolean(PrefUtils.WITHOUT_ENTER, false);
    }


    /**
     * The default depends on the build flavor: false for MINIPOKLAD, true otherwise, until a value
     * is stored.
     */
    public static boolean isPlatbaStravenkami() {
        return getPrefs().getBoolean(STRAVENKY, !DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD));
    }

    public static void setColor(String value) {
        PrefUtils.saveImmediately(PrefUtils.COLORS, value);
    }

    /**
     * Accepts only the texts "0" to "5". Anything else, such as "6" or an empty string, gives 0.
     * getColor returns the raw text.
     */
    public static int getColors() {
        switch (PrefUtils.getColor()) {
            case "0":
                return 0;
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            case "5":
                return 5;
            default:
                return 0;
        }
    }

    public static String getColor() {
        return getPrefs().getString(PrefUtils.COLORS, "0");
    }

    public static void setIDProvozu(String id) {
        PrefUtils.saveImmediately(ID_PROVOZ, id);
    }

    /**
     * Returns an empty string when no id has been stored.
     */
    public static String getIDProvozu() {
        return getPrefs().getString(ID_PROVOZ, "");
    }

    /**
     * Reads the count, adds one and stores the result, so a count of 3 becomes 4. The key starts
     * at 0.
     */
    public static void setNumberOfVisitsCustomers() {
        PrefUtils.saveImmediately(CUSTOMERS_VISITS, getNumberOfVisitsCustomers() + 1);
    }

    public static int getNumberOfVisitsCustomers() {
        return getPrefs().getInt(CUSTOMERS_VISITS, 0);
    }

    public static void setLimitedCustomers() {
        PrefUtils.saveImmediately(CUSTOMERS_LIMITED, true);
    }

    public static boolean getLimitedCustomers() {
        return getPrefs().getBoolean(CUSTOMERS_LIMITED, false);
    }

    public static void setCustomersTimeStart() {
        PrefUtils.saveImmediately(CUSTOMERS_DAY, System.currentTimeMillis());
    }

    /**
     * True once at least 30 days (30 × 86,400,000 = 2,592,000,000 ms) have passed since the stored
     * start. With no start stored, the default 0 makes it true immediately. The 30L literal keeps
     * the multiplication in long arithmetic.
     */
    public static boolean isCustomersInTrial() {
        return getCustomersTimeStart() + (30L * 86_400_000) <= System.currentTimeMillis();
    }

    public static long getCustomersTimeStart() {
        return getPrefs().getLong(CUSTOMERS_DAY, 0);
    }

    public static void setBillEsc(String esc) {
        PrefUtils.saveImmediately(PREF_BILL_ESC, esc);
    }

    /**
     * The default is epson. isBillEscEpson compares with case-sensitive equals, so any other
     * spelling counts as non-epson.
     */
    public static String getBillEsc() {
        return getPrefs().getString(PREF_BILL_ESC, "epson");
    }

    public static boolean isBillEscEpson() {
        return PrefUtils.getBillEsc().equals("epson");
    }

    public static void setOrderEsc(String esc) {
        PrefUtils.saveImmediately(PREF_ORDER_ESC, esc);
    }

    /**
     * Orders have their own escape dialect setting, with the same epson default and the same exact
     * comparison in isOrderEscEpson.
     */
    public static String getOrderEsc() {
        return getPrefs().getString(PREF_ORDER_ESC, "epson");
    }

    public static boolean isOrderEscEpson() {
        return PrefUtils.getOrderEsc().equals("epson");
    }

    public static void setEetPassword(String pass) {
        PrefUtils.saveImmediately(PrefUtils.EET_PASSWORD, pass);
    }

    /**
     * The EET password, way and original-way settings all default to the literal eet.
     */
    public static String getEetPassword() {
        return getPrefs().getString(PrefUtils.EET_PASSWORD, "eet");
    }

    public static void setEetWay(String pass) {
        PrefUtils.saveImmediately(PrefUtils.EET_WAY, pass);
    }

    public static String getEetWay() {
        return getPrefs().getString(PrefUtils.EET_WAY, "eet");
    }

    public static void setEetWayOri(String pass) {
        PrefUtils.saveImmediately(PrefUtils.EET_WAY_ORI, pass);
    }

    public static String getEetWayOri() {
        return getPrefs().getString(PrefUtils.EET_WAY_ORI, "eet");
    }

    public static void setEetProvozovna(String number) {
        PrefUtils.saveImmediately(EET_PROVOZOVNA, number);
    }

    /**
     * The EET establishment, register and alias settings each default to the text "1".
     */
    public static String getEetProvozovna() {
        return getPrefs().getString(EET_PROVOZOVNA, "1");
    }

    public static void setEetPokladna(String number) {
        PrefUtils.saveImmediately(EET_POKLADNA, number);
    }

    public static String getEetPokladna() {
        return getPrefs().getString(EET_POKLADNA, "1");
    }

    public static void setEetAlias(String alias) {
        PrefUtils.saveImmediately(EET_ALIAS, alias);
    }

    public static String getEetAlias() {
        return getPrefs().getString(EET_ALIAS, "1");
    }

    public static void setEetUse(boolean use) {
        PrefUtils.saveImmediately(EET_USE, use);
    }

    public static boolean isEetUse() {
        return getPrefs().getBoolean(EET_USE, false);
    }

    public static void setEetValidate(boolean validate) {
        PrefUtils.saveImmediately(EET_VALIDATE, validate);
    }

    public static boolean isEetValidated() {
        return getPrefs().getBoolean(EET_VALIDATE, false);
    }


    public static void setEetInclude(boolean validate) {
        PrefUtils.saveImmediately(EET_INCLUDE, validate);
    }

    /**
     * EET inclusion is on until false has been stored.
     */
    public static boolean isEETInclude() {
        return getPrefs().getBoolean(EET_INCLUDE, true);
    }

    public static void setEetModul(boolean validate) {
        PrefUtils.saveImmediately(EET_MODUL, validate);
    }

    public static boolean isEetModul() {
        return getPrefs().getBoolean(EET_MODUL, false);
    }

    /**
     * A stored value equal to the fixed DIC default, or a missing one, counts as unset and falls
     * back to getDIC. A different value is returned as it is.
     */
    public static String getDICPov() {
        String back = getPrefs().getString(DIC_POV, "CZ00000019");
        if (back.equals("CZ00000019")) {
            return getDIC();
        }
        return back;
    }

    public static void setDicPov(String dicPov) {
        PrefUtils.saveImmediately(DIC_POV, dicPov);
    }

    public static void setEetPrezentation(boolean validate) {
        PrefUtils.saveImmediately(EET_PREZENTATION, validate);
    }

    public static boolean isEetPresentation() {
        return getPrefs().getBoolean(EET_PREZENTATION, false);
    }


    public static void setEetModulItems(boolean validate) {
        PrefUtils.saveImmediately(EET_MODUL_ITEMS, validate);
    }

    public static boolean isEETmodulItem() {
        return getPrefs().getBoolean(EET_MODUL_ITEMS, false);
    }


    public static void setEETRezim(boolean validate) {
        PrefUtils.saveImmediately(EET_BEZNY_REZIM, validate);
    }

    public static boolean isEETRezim() {
        // Normal EET mode defaults to true. isShowDIC uses this result as its own default.
        return getPrefs().getBoolean(EET_BEZNY_REZIM, true);
    }

    public static void setShowDIC(boolean validate) {
        PrefUtils.saveImmediately(EET_DIC_SHOW, validate);
    }

    /**
     * With no stored value, showing the DIC follows isEETRezim, so it can change when the EET mode
     * changes.
     */
    public static boolean isShowDIC() {
        return getPrefs().getBoolean(EET_DIC_SHOW, isEETRezim());
    }

    public static void setTurnoverConfig(String s) {
        PrefUtils.saveImmediately(TURNOVER_CONFIG, s);
    }

    /**
     * The default is ten "1" values separated by commas; setTurnoverConfig stores whatever text it
     * receives.
     */
    public static String getTurnoverConfig() {
        return getPrefs().getString(TURNOVER_CONFIG, "1,1,1,1,1,1,1,1,1,1");
    }

    public static void setAutoResended(boolean value) {
        PrefUtils.saveImmediately(AUTO_RESENDED, value);
    }

    public static boolean isAutoResended() {
        return getPrefs().getBoolean(AUTO_RESENDED, false);
    }

    public static void setAutoResendedAsk(boolean value) {
        PrefUtils.saveImmediately(AUTO_RESENDED_ASK, value);
    }

    public static boolean isAutoResendedAsk() {
        return getPrefs().getBoolean(AUTO_RESENDED_ASK, false);
    }

    public static String getFistLine() {
        return getPrefs().getString(FIST_LINE, "VITEJTE");
    }

    public static void setFistLine(String show) {
        PrefUtils.saveImmediately(FIST_LINE, show);
    }

    /**
     * The default keeps its leading spaces, so the second display line appears shifted.
     */
    public static String getSecondLine() {
        return getPrefs().getString(SECOND_LINE, "      PEXESO");
    }

    public static void setSecondLine(String show) {
        PrefUtils.saveImmediately(SECOND_LINE, show);
    }

    public static boolean isCustumDisplay() {
        return getPrefs().getBoolean(USED_CASTUM_DISPLAY, false);
    }

    /**
     * The customer display type defaults to USB, like the terminal connection below.
     */
    public static String getTypeCustomDisplay() {
        return getPrefs().getString(TYPE_CUSTOM_DISPLAY, "USB");
    }

    public static void setTypeCustomDisplay(String show) {
        PrefUtils.saveImmediately(TYPE_CUSTOM_DISPLAY, show);
    }

    public static boolean isTerminalUsed() {
        return getPrefs().getBoolean(USE_PAYMENT_TERMINAL, false);
    }

    public static void setTerminalUsed(boolean show) {
        PrefUtils.saveImmediately(USE_PAYMENT_TERMINAL, show);
    }

    /**
     * Returns the stored terminal type, or a fixed default type text when none is stored.
     */
    public static String getTypePaymentTerminal() {
        return getPrefs().getString(TYPE_PAYMENT_TERMINAL, "Fiskal pro");
    }

    public static void setTypePaymentTerminal(String show) {
        PrefUtils.saveImmediately(TYPE_PAYMENT_TERMINAL, show);
    }

    public static String getPasswordPaymentTerminal() {
        return getPrefs().getString(PASSWORD_PAYMENT_TERMINAL, "");
    }

    public static void setOdsazeniBill(String value) {
        PrefUtils.saveImmediately(ODSAZENI_BILL, value);
    }

    /**
     * The offsets for bills and orders are stored as text, with a default of "0".
     */
    public static String getOdsazeniBill() {
        return getPrefs().getString(ODSAZENI_BILL, "0");
    }

    public static void setOdsazeniOrder(String value) {
        PrefUtils.saveImmediately(ODSAZENI_ORDER, value);
    }

    public static String getOdsazeniOrder() {
        return getPrefs().getString(ODSAZENI_ORDER, "0");
    }

    public static void setNoteCalculator(String value) {
        PrefUtils.saveImmediately(NOTE_CALCULATOR, value);
    }

    public static String getNoteCalculator() {
        return getPrefs().getString(NOTE_CALCULATOR, "");
    }

    public static boolean isNoteCalculatoreEverytime() {
        return getPrefs().getBoolean(NOTE_CALCULATOR_EVERYTIME, false);
    }

    public static void setConnectionTerminal(String value) {
        PrefUtils.saveImmediately(CONNECTION_TERMINAL, value);
    }

    /**
     * The terminal connection defaults to USB. The IP and port below apply to network connections.
     */
    public static String getConnectionTerminal() {
        return getPrefs().getString(CONNECTION_TERMINAL, "USB");
    }

    public static void setIpTerminall(String value) {
        PrefUtils.saveImmediately(IP_TERMINAL, value);
    }

    public static String getIpTerminal() {
        return getPrefs().getString(IP_TERMINAL, "0.0.0.0");
    }

    public static void setPortTerminall(String value) {
        PrefUtils.saveImmediately(PORT_TERMINAL, value);
    }

    /**
     * The terminal port is stored as text, with a default of "6010".
     */
    public static String getPortTerminal() {
        return getPrefs().getString(PORT_TERMINAL, "6010");
    }


    public static void setPort(String value) {
        PrefUtils.saveImmediately(PORT_PRINT, value);
    }

    /**
     * The print port shares the "6010" default with the terminal port but is kept under its own
     * key.
     */
    public static String getPort() {
        return getPrefs().getString(PORT_PRINT, "6010");
    }

    public static void setDisplayComercial(boolean prin) {
        PrefUtils.saveImmediately(DISPLAY_COMERCIAL, prin);
    }

    public static boolean isDisplayComercial() {
        return getPrefs().getBoolean(DISPLAY_COMERCIAL, false);
    }

    public static void setBillComercial(boolean prin) {
        PrefUtils.saveImmediately(BILL_COMERCIAL, prin);
    }

    public static boolean isBillComercial() {
        return getPrefs().getBoolean(BILL_COMERCIAL, false);
    }

    public static void setDemoDbCal(boolean demo) {
        PrefUtils.saveImmediately(DEMO_DB_CAL, demo);
    }

    public static boolean isDemoDbCal() {
        return getPrefs().getBoolean(DEMO_DB_CAL, false);
    }

    public static void setEmailSender(String email) {
        PrefUtils.saveImmediately(EMAIL_SENDER, email);
    }

    public static String getEmailSender() {
        // Returns the stored sender address, or a fixed example address when none is stored.
        return getPrefs().getString(EMAIL_SENDER, "sender@mail.example");
    }

    public static void setModulFakturace(boolean modul) {
        PrefUtils.saveImmediately(MODUL_FAKTURACE, modul);
    }

    public static boolean isModulFakturace() {
        return getPrefs().getBoolean(MODUL_FAKTURACE, false);
    }

    public static void setModulSto(boolean modul) {
        PrefUtils.saveImmediately(MODUL_STO, modul);
    }

    /**
     * On devices where App.isV1() is true, this returns false without reading storage. Elsewhere,
     * cutting defaults to true.
     */
    public static boolean getPrinterCutBill() {
        if (App.isV1()) {
            return false;
        } else {
            return getPrefs().getBoolean(CUT_BILL, true);
        }
    }

    public static void setPrinterCutOrder(boolean mod) {
        PrefUtils.saveImmediately(CUT_ORDER, mod);
    }

    /**
     * Order cutting does not check App.isV1() and defaults to true.
     */
    public static boolean getPrinterCutOrder() {
        return getPrefs().getBoolean(CUT_ORDER, true);
    }


    public static void setLongClick(String value) {
        PrefUtils.saveImmediately(LONG_CLICK, value);
    }

    public static void setJacOfi(boolean mod) {
        PrefUtils.saveImmediately(JAC_OFI, mod);
    }


    public static boolean isShowItemsFirst() {
        return getPrefs().getBoolean(FIRST_ITEMS, false);
    }

    public static void setJacShow(boolean mod) {
        PrefUtils.saveImmediately(JAC_SHOW, mod);
    }


    public static void setMWaiterShow(boolean mod) {
        PrefUtils.saveImmediately(MWAITER, mod);
    }


    public static void setLicProlong(boolean mod) {
        PrefUtils.saveImmediately(LICENCE_PROLOG, mod);
    }

    /**
     * Set directly by setLicProlong, and also turned on by setBasicModule(true).
     */
    public static boolean isLicProlong() {
        return getPrefs().getBoolean(LICENCE_PROLOG, false);
    }

    /**
     * Card payment is enabled by default.
     */
    public static boolean isPlatbaKartou() {
        return getPrefs().getBoolean(PLATEBNI_KARTY, true);
    }

    public static void setAirportModul(boolean modul) {
        PrefUtils.saveImmediately(USED_ON_AIRPORT_MODUL, modul);
    }

    /**
     * The order size is stored as text, with a default of "2".
     */
    public static String getSizeOrder() {
        return getPrefs().getString(SIZE_ORDER, "2");
    }

    public static void setSizeOrder(String mod) {
        PrefUtils.saveImmediately(SIZE_ORDER, mod);
    }

    /**
     * The print delay is stored as an int, with a default of 10.
     */
    public static int getPrintDelay() {
        return getPrefs().getInt(DELAY_PRINT, 10);
    }

    public static void setPrintDelay(int delay) {
        PrefUtils.saveImmediately(DELAY_PRINT, delay);
    }

    /**
     * Writes the in-memory servicea flag, which is separate from the service flag.
     */
    public static void setSerivice(boolean servicea) {
        PrefUtils.servicea = servicea;
    }

    public static boolean isSerivice() {
        return servicea;
    }

    /**
     * Stores the time as a long through saveImmediately.
     */
    public static void setRegTime(long time) {
         PrefUtils.saveImmediately(REG_TIME, time);
    }

    /**
     * Returns false without reading FIRESTORE, so savePreferences does not write anything
     * remotely.
     */
    public static boolean isFireStore() {
        return false;
    }

    public static void setName(String show) {
        PrefUtils.saveImmediately(PrefUtils.NAME, show);
    }

    /**
     * Returns an empty string when no name has been stored.
     */
    public static String getName() {
        return getPrefs().getString(NAME, "");
    }

    /**
     * From here down, each method returns a fixed value without reading storage: isMC, isShop,
     * isGastro, isPersonal, getAgreeWithMonthlyBackup and isConfirmPayment return false, while
     * isBasic and newCache return true.
     */
    public static boolean isMC() {
        return false;
    }

    public static boolean isBasic() {
        return true;
    }

    public static boolean isShop() {
        return false;
    }

    /**
     * Because this is false, getMotto uses the non-gastro default.
     */
    public static boolean isGastro() {
        return false;
    }

    /**
     * Because this is false, getBillDate returns the current time.
     */
    public static boolean isPersonal() {
        return false;
    }

    public static boolean newCache() {
        return true;
    }

    public static boolean getAgreeWithMonthlyBackup() {
        return false;
    }

    public static boolean isConfirmPayment() {
        return false;
    }
}
