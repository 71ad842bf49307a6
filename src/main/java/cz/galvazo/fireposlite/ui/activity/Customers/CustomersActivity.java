/*
 * Lets the user browse, search and edit the stored customers on one screen that switches between a
 * list and a detail form. loadList rebuilds the parallel IntentUtils lists that the adapter reads,
 * so one customer sits at the same position in each of them. showDetail copies one customer into
 * the form, and saveDetail copies the form back and writes the customer, then its addresses,
 * phones and card, to AppStorage. Contact edits change the open Zakaznik in memory only until it
 * is saved. Cloud requests go through APICallManager; onAPICallRespond tells the replies apart by
 * request class and finds their customer through mSyncId.
 */
package cz.galvazo.fireposlite.ui.activity.Customers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.request.FirePOS.CreateOrUpdateCustomersRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.CustomerGetRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.CustomersGetRequest;
import cz.galvazo.fireposlite.core.client.response.Adresy;
import cz.galvazo.fireposlite.core.client.response.CreateUpdateCustomersResponse;
import cz.galvazo.fireposlite.core.client.response.CustomersResponse;
import cz.galvazo.fireposlite.core.client.response.GetCustomerResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.client.response.Telefony;
import cz.galvazo.fireposlite.core.client.response.addBillItemsListResponsCustomersEntity;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Customers.Item;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik_adresa;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik_karta;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik_telefon;
import cz.galvazo.fireposlite.core.utils.IntentUtils;
import cz.galvazo.fireposlite.core.utils.PhotoUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The customers: a searchable list, and one customer's detail (fields, photo, addresses, phones,
 * card) to add, edit or delete; the sync with the customer cloud (download all, send one, load
 * one). The list rows are kept in the shared lists of IntentUtils. Addresses and phones edited in
 * the detail are written to storage when the customer is saved.
 */
public class CustomersActivity extends AppCompatActivity implements APICallListener {

    /**
     * The running instance; PhotoUtils starts the camera from it.
     */
    public static Context context;

    /**
     * Runs the cloud requests; each reply comes back to onAPICallRespond or onAPICallFail of this
     * activity, which is passed as the listener.
     */
    private APICallManager mAPICallManager;

    /**
     * Only one of the two layouts is visible at a time: showList shows the list, showDetail shows
     * the detail.
     */
    private View mListLayout;
    private View mDetailLayout;
    private EditText mSearch;
    private TextView mEmpty;
    private BaseAdapter mAdapter;

    private ImageView mPhoto;
    private EditText mJmeno;
    private EditText mPrijmeni;
    private EditText mEmail;
    private EditText mDatumNarozeni;
    private EditText mIc;
    private EditText mDic;
    private EditText mPoznamka;
    private TextView mItems;
    private LinearLayout mAddresses;
    private LinearLayout mPhones;
    private EditText mCardNumber;
    private EditText mCardDiscount;
    private CheckBox mCardProgressive;

    /**
     * The customer open in the detail (id 0 for a new one); null while the list is shown.
     */
    private Zakaznik mZakaznik;
    /**
     * Stored addresses (id not 0) removed in the detail; they are deleted from storage only on
     * save. Both lists are emptied by showDetail and after a save, so removals of a customer left
     * unsaved are dropped.
     */
    private List<Zakaznik_adresa> mRemovedAddresses = new ArrayList<>();
    private List<Zakaznik_telefon> mRemovedPhones = new ArrayList<>();
    /**
     * Local id of the customer the last send or load from the cloud was started for.
     */
    private int mSyncId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);
        context = this;
        // One manager for the activity's lifetime; the list download, send and load all use it.
        mAPICallManager = new APICallManager();

        mListLayout = findViewById(R.id.customers_list_layout);
        mDetailLayout = findViewById(R.id.customers_detail_layout);
        mSearch = (EditText) findViewById(R.id.customers_search);
        mEmpty = (TextView) findViewById(R.id.customers_empty);
        ListView listView = (ListView) findViewById(R.id.customers_listview);

        mPhoto = (ImageView) findViewById(R.id.customer_photo);
        mJmeno = (EditText) findViewById(R.id.customer_jmeno);
        mPrijmeni = (EditText) findViewById(R.id.customer_prijmeni);
        mEmail = (EditText) findViewById(R.id.customer_email);
        mDatumNarozeni = (EditText) findViewById(R.id.customer_datum_narozeni);
        mIc = (EditText) findViewById(R.id.customer_ic);
        mDic = (EditText) findViewById(R.id.customer_dic);
        mPoznamka = (EditText) findViewById(R.id.customer_poznamka);
        mItems = (TextView) findViewById(R.id.customer_items);
        mAddresses = (LinearLayout) findViewById(R.id.customer_addresses);
        mPhones = (LinearLayout) findViewById(R.id.customer_phones);
        mCardNumber = (EditText) findViewById(R.id.customer_card_number);
        mCardDiscount = (EditText) findViewById(R.id.customer_card_discount);
        mCardProgressive = (CheckBox) findViewById(R.id.customer_card_progressive);

        // Every adapter method reads the IntentUtils lists, so loadList must refill them before
        // notifyDataSetChanged is called.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return IntentUtils.idzakaznik.size();
            }

            @Override
            public Object getItem(int position) {
                return IntentUtils.idzakaznik.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id is the customer's local id, the same value getItem returns.
                return IntentUtils.idzakaznik.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_customer, parent, false);
                }
                // Each text list holds an entry for every row, with an empty string where there is
                // nothing; setRowText then hides that view.
                setRowText(convertView, R.id.customer_item_name, IntentUtils.zakaznik_name.get(position));
                setRowText(convertView, R.id.customer_item_phone, IntentUtils.zakaznik_phone.get(position));
                setRowText(convertView, R.id.customer_item_adress, IntentUtils.zakaznik_adress.get(position));
                setRowText(convertView, R.id.customer_item_card, IntentUtils.zakaznik_card.get(position));
                setRowText(convertView, R.id.customer_item_sale, IntentUtils.zakaznik_sale.get(position));
                setRowText(convertView, R.id.customer_item_note, IntentUtils.zakaznik_note.get(position));
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        // The tapped row's customer is read from storage by its id; a row whose customer is no
        // longer found opens nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Remembers the open row in the shared IntentUtils state; showList sets it back to -1.
            IntentUtils.pos = position;
            Zakaznik zakaznik = AppStorage.getZakaznik(IntentUtils.idzakaznik.get(position));
            if (zakaznik != null) {
                showDetail(zakaznik);
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change of the search text rebuilds the whole list, so the filter is
                // applied as the user types.
                loadList();
            }
        });

        // A new Zakaznik has id 0, which saveDetail and deleteCustomer take to mean not yet
        // stored.
        findViewById(R.id.customers_add).setOnClickListener(v -> showDetail(new Zakaznik()));
        // Downloads all customers from the cloud; the reply is stored in onAPICallRespond.
        findViewById(R.id.customers_download).setOnClickListener(
                v -> mAPICallManager.executeTask(new CustomersGetRequest(), this));
        findViewById(R.id.customers_progress_discount).setOnClickListener(
                v -> startActivity(new Intent(this, ProgressDiscountActivity.class)));

        findViewById(R.id.customer_photo_camera).setOnClickListener(v -> new PhotoUtils().dispatchTakePictureIntent());
        // The gallery is only opened when some app handles the pick intent; otherwise the tap does
        // nothing.
        findViewById(R.id.customer_photo_gallery).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, PhotoUtils.RESULT_LOAD_IMAGE);
            }
        });
        findViewById(R.id.customer_add_address).setOnClickListener(v -> editAddress(null));
        findViewById(R.id.customer_add_phone).setOnClickListener(v -> editPhone(null));
        // The list is shown again only after a successful save; on failure saveDetail has already
        // told the user why and the detail stays open.
        findViewById(R.id.customer_save).setOnClickListener(v -> {
            if (saveDetail()) {
                Toast.makeText(this, R.string.customers_saved, Toast.LENGTH_SHORT).show();
                showList();
            }
        });
        findViewById(R.id.customer_delete).setOnClickListener(v -> deleteCustomer());
        findViewById(R.id.customer_push).setOnClickListener(v -> pushCustomer());
        findViewById(R.id.customer_pull).setOnClickListener(v -> pullCustomer());

        // Fills the list once at start, with the search field empty, so every stored customer is
        // listed.
        loadList();
    }

    @Override
    public void onBackPressed() {
        // With a customer open, back returns to the list without saving; only with the list shown
        // does it leave the activity.
        if (mZakaznik != null) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    // ================================================================ list

    /**
     * Fills the IntentUtils lists with the customers matching the search text: by name, email
     * or phone (contained, case ignored), or by the number of a valid card (whole number).
     */
    private void loadList() {
        String query = mSearch.getText().toString().trim();
        String lower = query.toLowerCase();
        List<Integer> cardHolders = new ArrayList<>();
        // An empty query does no card lookup, so cardHolders stays empty and no row is kept for a
        // card.
        if (!query.isEmpty()) {
            for (Zakaznik_karta karta : AppStorage.getZakaznikCard(query)) {
                cardHolders.add(karta.getZakaznik_id());
            }
        }

        // All seven lists are cleared together so their positions stay aligned with idzakaznik.
        IntentUtils.idzakaznik.clear();
        IntentUtils.zakaznik_name.clear();
        IntentUtils.zakaznik_note.clear();
        IntentUtils.zakaznik_sale.clear();
        IntentUtils.zakaznik_adress.clear();
        IntentUtils.zakaznik_phone.clear();
        IntentUtils.zakaznik_card.clear();

        List<Zakaznik> list = AppStorage.getZakaznikList();
        if (list != null) {
            for (Zakaznik item : list) {
                // Each listed customer is read again by id, and the row uses that copy; a null
                // result drops the customer from the list.
                Zakaznik zakaznik = AppStorage.getZakaznik(item.getId());
                if (zakaznik == null) {
                    continue;
                }
                // A customer is kept when the query is empty, when it holds a card found for the
                // query, or when matches finds the query in its name, email or a phone.
                if (!lower.isEmpty() && !cardHolders.contains(zakaznik.getId()) && !matches(zakaznik, lower)) {
                    continue;
                }
                // Only the first card is shown in the list, the same one the detail edits.
                Zakaznik_karta karta = zakaznik.getCard_list().isEmpty() ? null : zakaznik.getCard_list().get(0);
                IntentUtils.idzakaznik.add(zakaznik.getId());
                IntentUtils.zakaznik_name.add(name(zakaznik));
                IntentUtils.zakaznik_note.add(join("", zakaznik.getPoznamka()));
                IntentUtils.zakaznik_phone.add(mainPhone(zakaznik));
                IntentUtils.zakaznik_adress.add(mainAddress(zakaznik));
                if (karta == null) {
                    IntentUtils.zakaznik_card.add("");
                    IntentUtils.zakaznik_sale.add("");
                } else {
                    IntentUtils.zakaznik_card.add(getString(R.string.customers_card_label, karta.getCislo_karty()));
                    // A progressive card shows the progressive label instead of a percentage;
                    // otherwise the card's discount is put into the sale text.
                    IntentUtils.zakaznik_sale.add(karta.getProgressive_discount()
                            ? getString(R.string.customers_sale_progressive)
                            : getString(R.string.customers_sale, String.valueOf(karta.getDiscount())));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(IntentUtils.idzakaznik.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean matches(Zakaznik zakaznik, String lower) {
        // Name and email are compared in lower case; phone numbers are compared as stored, which
        // only matters when they hold letters.
        if (name(zakaznik).toLowerCase().contains(lower)
                || join("", zakaznik.getEmail()).toLowerCase().contains(lower)) {
            return true;
        }
        for (Zakaznik_telefon telefon : zakaznik.getPhone_list()) {
            if (join("", telefon.getTelefon()).contains(lower)) {
                return true;
            }
        }
        return false;
    }

    private void showList() {
        // Clearing mZakaznik marks the list as shown; onBackPressed, onActivityResult and the
        // cloud replies check it.
        mZakaznik = null;
        IntentUtils.pos = -1;
        mDetailLayout.setVisibility(View.GONE);
        mListLayout.setVisibility(View.VISIBLE);
        loadList();
    }

    // ================================================================ detail

    private void showDetail(Zakaznik zakaznik) {
        mZakaznik = zakaznik;
        // Removals still pending from a customer opened earlier must not be applied to this one.
        mRemovedAddresses.clear();
        mRemovedPhones.clear();

        mJmeno.setText(zakaznik.getJmeno());
        mPrijmeni.setText(zakaznik.getPrijmeni());
        mEmail.setText(zakaznik.getEmail());
        mDatumNarozeni.setText(zakaznik.getDatum_narozeni());
        mIc.setText(zakaznik.getIc());
        mDic.setText(zakaznik.getDic());
        mPoznamka.setText(zakaznik.getPoznamka());
        showPhoto(zakaznik.getFoto());

        // A new customer (id 0) has no stored items, so the lookup is skipped and the count is 0.
        List<Item> items = zakaznik.getId() == 0 ? null : AppStorage.getZakaznikItemList(zakaznik.getId());
        mItems.setText(getString(R.string.customers_items, items == null ? 0 : items.size()));

        // Only the first card is edited; with no card the three card fields are left empty and
        // unchecked.
        Zakaznik_karta karta = zakaznik.getCard_list().isEmpty() ? null : zakaznik.getCard_list().get(0);
        mCardNumber.setText(karta == null ? "" : karta.getCislo_karty());
        mCardDiscount.setText(karta == null ? "" : String.valueOf(karta.getDiscount()));
        mCardProgressive.setChecked(karta != null && karta.getProgressive_discount());

        showContacts();
        mListLayout.setVisibility(View.GONE);
        mDetailLayout.setVisibility(View.VISIBLE);
    }

    private void showPhoto(String foto) {
        Bitmap bitmap = null;
        if (foto != null) {
            try {
                // Decoded with the same flags (URL-safe, no wrap) that onActivityResult uses to
                // encode a taken photo.
                byte[] bytes = Base64.decode(foto, Base64.URL_SAFE | Base64.NO_WRAP);
                // Bytes that are not an image make decodeByteArray return null, so the view is
                // cleared just as for no photo.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                // not a photo: shown as none
            }
        }
        mPhoto.setImageBitmap(bitmap);
    }

    /**
     * One row per address and phone of the open customer: a tap edits it, the button removes it.
     */
    private void showContacts() {
        // Both lists are rebuilt from scratch after each change, so the rows always follow the
        // open customer's current lists.
        mAddresses.removeAllViews();
        for (final Zakaznik_adresa adresa : mZakaznik.getAddress_list()) {
            String text = addressText(adresa);
            addContactRow(mAddresses, adresa.getHlavni() ? getString(R.string.customers_main_label, text) : text,
                    v -> editAddress(adresa),
                    v -> {
                        // Removes the address from the open customer in memory; a new address (id
                        // 0) was never stored and is simply dropped.
                        mZakaznik.getAddress_list().remove(adresa);
                        if (adresa.getId() != 0) {
                            mRemovedAddresses.add(adresa);
                        }
                        showContacts();
                    });
        }
        mPhones.removeAllViews();
        for (final Zakaznik_telefon telefon : mZakaznik.getPhone_list()) {
            String text = join("", telefon.getTelefon());
            addContactRow(mPhones, telefon.getHlavni() ? getString(R.string.customers_main_label, text) : text,
                    v -> editPhone(telefon),
                    v -> {
                        mZakaznik.getPhone_list().remove(telefon);
                        if (telefon.getId() != 0) {
                            mRemovedPhones.add(telefon);
                        }
                        showContacts();
                    });
        }
    }

    private void addContactRow(LinearLayout parent, String text, View.OnClickListener onEdit, View.OnClickListener onDelete) {
        View row = getLayoutInflater().inflate(R.layout.item_customer_contact, parent, false);
        TextView textView = (TextView) row.findViewById(R.id.customer_contact_text);
        textView.setText(text);
        textView.setOnClickListener(onEdit);
        row.findViewById(R.id.customer_contact_delete).setOnClickListener(onDelete);
        parent.addView(row);
    }

    /**
     * Edits the given address of the open customer, or adds a new one when it is null.
     */
    private void editAddress(final Zakaznik_adresa adresa) {
        // Inflated with no parent because the dialog, not a layout, holds the view.
        View view = getLayoutInflater().inflate(R.layout.dialog_customer_address, null);
        final EditText ulice = (EditText) view.findViewById(R.id.address_ulice);
        final EditText cp = (EditText) view.findViewById(R.id.address_cp);
        final EditText co = (EditText) view.findViewById(R.id.address_co);
        final EditText obec = (EditText) view.findViewById(R.id.address_obec);
        final EditText psc = (EditText) view.findViewById(R.id.address_psc);
        final CheckBox hlavni = (CheckBox) view.findViewById(R.id.address_hlavni);
        if (adresa != null) {
            ulice.setText(adresa.getUlice());
            cp.setText(adresa.getCp());
            co.setText(adresa.getCo());
            obec.setText(adresa.getObec());
            psc.setText(adresa.getPsc());
            hlavni.setChecked(adresa.getHlavni());
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.customers_address)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // An existing address is changed in place, so the edit shows in the open
                    // customer at once but reaches storage only on save; cancel changes nothing.
                    Zakaznik_adresa edited = adresa != null ? adresa : new Zakaznik_adresa();
                    edited.setUlice(text(ulice));
                    edited.setCp(text(cp));
                    edited.setCo(text(co));
                    edited.setObec(text(obec));
                    edited.setPsc(text(psc));
                    edited.setHlavni(hlavni.isChecked());
                    if (adresa == null) {
                        mZakaznik.getAddress_list().add(edited);
                    }
                    showContacts();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Edits the given phone of the open customer, or adds a new one when it is null.
     */
    private void editPhone(final Zakaznik_telefon telefon) {
        View view = getLayoutInflater().inflate(R.layout.dialog_customer_phone, null);
        final EditText number = (EditText) view.findViewById(R.id.phone_telefon);
        final CheckBox hlavni = (CheckBox) view.findViewById(R.id.phone_hlavni);
        if (telefon != null) {
            number.setText(telefon.getTelefon());
            hlavni.setChecked(telefon.getHlavni());
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.customers_phone)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // An empty number is ignored: the dialog closes and the phone is neither added
                    // nor changed.
                    if (text(number) == null) {
                        return;
                    }
                    Zakaznik_telefon edited = telefon != null ? telefon : new Zakaznik_telefon();
                    edited.setTelefon(text(number));
                    edited.setHlavni(hlavni.isChecked());
                    if (telefon == null) {
                        mZakaznik.getPhone_list().add(edited);
                    }
                    showContacts();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Writes the open customer with its addresses, phones and card to storage. A card number left
     * empty removes the card. Returns false when nothing was saved.
     */
    private boolean saveDetail() {
        // Name and surname are trimmed but kept as empty strings, so the check below can call
        // isEmpty; the other fields become null when empty.
        mZakaznik.setJmeno(mJmeno.getText().toString().trim());
        mZakaznik.setPrijmeni(mPrijmeni.getText().toString().trim());
        mZakaznik.setEmail(text(mEmail));
        mZakaznik.setDatum_narozeni(text(mDatumNarozeni));
        mZakaznik.setIc(text(mIc));
        mZakaznik.setDic(text(mDic));
        mZakaznik.setPoznamka(text(mPoznamka));
        // The fields are already copied into mZakaznik, so a refused save still leaves the typed
        // values in the open customer.
        if (mZakaznik.getJmeno().isEmpty() && mZakaznik.getPrijmeni().isEmpty()) {
            Toast.makeText(this, R.string.customers_name_required, Toast.LENGTH_SHORT).show();
            return false;
        }
        double discount = 0;
        String discountText = mCardDiscount.getText().toString().trim();
        // The discount is only read when there is a card number; a card with an empty discount
        // field gets 0.
        if (text(mCardNumber) != null && !discountText.isEmpty()) {
            try {
                discount = Double.parseDouble(discountText);
            } catch (NumberFormatException e) {
                mCardDiscount.requestFocus();
                Toast.makeText(this, R.string.customers_save_failed, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Id 0 means the customer is not stored yet, so it is created; otherwise updated. A null
        // result stops the save before any contact or card is written.
        Zakaznik saved = mZakaznik.getId() == 0 ? AppStorage.createZakaznik(mZakaznik) : AppStorage.updateZakaznik(mZakaznik);
        if (saved == null) {
            Toast.makeText(this, R.string.customers_save_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Read only after the write, so the addresses, phones and card point to the id the
        // customer holds once stored.
        int id = mZakaznik.getId();

        // Removed rows are deleted first, then the remaining ones are created (id 0) or updated.
        for (Zakaznik_adresa adresa : mRemovedAddresses) {
            AppStorage.deleteZakaznikAdresa(adresa);
        }
        for (Zakaznik_adresa adresa : mZakaznik.getAddress_list()) {
            adresa.setZakaznik_id(id);
            if (adresa.getId() == 0) {
                AppStorage.createZakaznikAdresa(adresa);
            } else {
                AppStorage.updateZakaznikAdresa(adresa);
            }
        }
        for (Zakaznik_telefon telefon : mRemovedPhones) {
            AppStorage.deleteZakaznikTelefon(telefon);
        }
        for (Zakaznik_telefon telefon : mZakaznik.getPhone_list()) {
            telefon.setZakaznik_id(id);
            if (telefon.getId() == 0) {
                AppStorage.createZakaznikTelefon(telefon);
            } else {
                AppStorage.updateZakaznikTelefon(telefon);
            }
        }
        mRemovedAddresses.clear();
        mRemovedPhones.clear();

        String number = text(mCardNumber);
        Zakaznik_karta karta = mZakaznik.getCard_list().isEmpty() ? null : mZakaznik.getCard_list().get(0);
        // An empty card number deletes the stored card and clears the list; otherwise the first
        // card is updated or a new valid card is created.
        if (number == null) {
            if (karta != null) {
                AppStorage.deleteZakaznikKarta(karta);
                mZakaznik.getCard_list().clear();
            }
        } else {
            if (karta == null) {
                karta = new Zakaznik_karta();
                karta.setPlatna(true);
                mZakaznik.getCard_list().add(karta);
            }
            karta.setZakaznik_id(id);
            karta.setCislo_karty(number);
            karta.setDiscount(discount);
            karta.setProgressive_discount(mCardProgressive.isChecked());
            if (karta.getId() == 0) {
                AppStorage.createZakaznikKarta(karta);
            } else {
                AppStorage.updateZakaznikKarta(karta);
            }
        }
        return true;
    }

    private void deleteCustomer() {
        // A customer never stored has nothing to delete, so the detail just closes.
        if (mZakaznik.getId() == 0) {
            showList();
            return;
        }
        // The id is taken now, because the dialog's button runs later.
        final int id = mZakaznik.getId();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.customers_delete_question, name(mZakaznik)))
                .setPositiveButton(R.string.customers_delete, (dialog, which) -> {
                    // The addresses, phones and card are deleted before the customer row itself.
                    AppStorage.deleteZakaznikAdresaByZakaznikId(id);
                    AppStorage.deleteZakaznikTelefonByZakaznikId(id);
                    AppStorage.deleteZakaznikKartaByZakaznikId(id);
                    AppStorage.deleteZakaznikById(id);
                    showList();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ================================================================ photo

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data and results arriving while the list is shown are
        // ignored.
        if (resultCode != RESULT_OK || data == null || mZakaznik == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == PhotoUtils.REQUEST_IMAGE_CAPTURE && data.getExtras() != null) {
            // The camera result carries its bitmap in the "data" extra.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == PhotoUtils.RESULT_LOAD_IMAGE && data.getData() != null) {
            // The picked image is located by its file path in the media store's DATA column and
            // decoded from that file.
            String[] column = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), column, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bitmap = PhotoUtils.decodeSampledBitmapFromFile(cursor.getString(0), 300, 300);
                }
                cursor.close();
            }
        }
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The photo is stored as JPEG at quality 80 and kept Base64 encoded (URL-safe, no
            // wrap) in the customer; it reaches storage only when the customer is saved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            PhotoUtils.bitmapdata = stream.toByteArray();
            mZakaznik.setFoto(Base64.encodeToString(PhotoUtils.bitmapdata, Base64.URL_SAFE | Base64.NO_WRAP));
            mPhoto.setImageBitmap(bitmap);
        }
    }

    // ================================================================ customer cloud

    /**
     * Saves the open customer, then sends it; the reply's id becomes its idcp.
     */
    private void pushCustomer() {
        // A failed save sends nothing.
        if (!saveDetail()) {
            return;
        }
        // The id is kept because the reply arrives later, when another customer may be open or the
        // list shown.
        mSyncId = mZakaznik.getId();
        mAPICallManager.executeTask(new CreateOrUpdateCustomersRequest(AppStorage.getZakaznik(mSyncId)), this);
    }

    /**
     * Loads the open customer from the cloud by its idcp.
     */
    private void pullCustomer() {
        // A customer that is not stored, or whose idcp is -1, has no cloud copy to load.
        if (mZakaznik.getId() == 0 || mZakaznik.getIdcp() == -1) {
            Toast.makeText(this, R.string.customers_not_in_cloud, Toast.LENGTH_SHORT).show();
            return;
        }
        mSyncId = mZakaznik.getId();
        mAPICallManager.executeTask(new CustomerGetRequest(String.valueOf(mZakaznik.getIdcp())), this);
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {
        // The task is finished before the reply is handled, also for error replies.
        mAPICallManager.finishTask(task);
        if (response.isError()) {
            String message = response.getErrorMessage();
            Toast.makeText(this, message != null ? message : getString(R.string.global_general_error), Toast.LENGTH_LONG).show();
            return;
        }
        Object result = response.getResponseObject();
        Class<?> request = task.getRequest().getClass();
        // Each branch is taken only when both the request class and the result type fit; any other
        // reply is ignored.
        if (request.equals(CustomersGetRequest.class) && result instanceof addBillItemsListResponsCustomersEntity) {
            List<CustomersResponse> customers = ((addBillItemsListResponsCustomersEntity) result).getCustomers();
            if (customers != null) {
                AppStorage.createZakaznikFromAPIcall(customers);
                Toast.makeText(this, getString(R.string.customers_downloaded, customers.size()), Toast.LENGTH_SHORT).show();
            }
            // The list is refreshed only when it is shown; an open detail is left as it is.
            if (mZakaznik == null) {
                loadList();
            }
        } else if (request.equals(CreateOrUpdateCustomersRequest.class) && result instanceof CreateUpdateCustomersResponse) {
            // The customer is read again by mSyncId, so the idcp is written to the customer the
            // request was sent for even if another one is open now.
            Zakaznik zakaznik = AppStorage.getZakaznik(mSyncId);
            if (zakaznik != null) {
                zakaznik.setIdcp(((CreateUpdateCustomersResponse) result).getId());
                AppStorage.updateZakaznik(zakaznik);
                Toast.makeText(this, R.string.customers_pushed, Toast.LENGTH_SHORT).show();
                // The detail is refreshed only when the same customer is still open.
                if (mZakaznik != null && mZakaznik.getId() == mSyncId) {
                    showDetail(zakaznik);
                }
            }
        } else if (request.equals(CustomerGetRequest.class) && result instanceof GetCustomerResponse) {
            storeCustomer((GetCustomerResponse) result);
        }
    }

    /**
     * Writes a customer loaded from the cloud over the local one it was loaded for; its addresses
     * and phones replace the local ones.
     */
    private void storeCustomer(GetCustomerResponse result) {
        Zakaznik zakaznik = AppStorage.getZakaznik(mSyncId);
        if (zakaznik == null) {
            return;
        }
        zakaznik.setJmeno(result.getJmeno());
        zakaznik.setPrijmeni(result.getPrijmeni());
        zakaznik.setEmail(result.getEmail());
        zakaznik.setDatum_narozeni(result.getDatumNarozeni());
        zakaznik.setIc(result.getIc());
        zakaznik.setDic(result.getDic());
        zakaznik.setFoto(result.getFoto());
        zakaznik.setPoznamka(result.getPoznamka());
        AppStorage.updateZakaznik(zakaznik);

        // A reply without an address list leaves the local addresses; a list, even an empty one,
        // replaces them all.
        if (result.getAdresy() != null) {
            AppStorage.deleteZakaznikAdresaByZakaznikId(mSyncId);
            for (Adresy a : result.getAdresy()) {
                Zakaznik_adresa adresa = new Zakaznik_adresa();
                adresa.setZakaznik_id(mSyncId);
                adresa.setUlice(a.getUlice());
                adresa.setCp(a.getCp());
                adresa.setCo(a.getCo());
                adresa.setObec(a.getObec());
                adresa.setPsc(a.getPsc());
                // The cloud marks the main entry with the text "1"; any other value is stored as
                // not main.
                adresa.setHlavni("1".equals(a.getHlavni()));
                AppStorage.createZakaznikAdresa(adresa);
            }
        }
        if (result.getTelefony() != null) {
            AppStorage.deleteZakaznikTelefonByZakaznikId(mSyncId);
            for (Telefony t : result.getTelefony()) {
                Zakaznik_telefon telefon = new Zakaznik_telefon();
                telefon.setZakaznik_id(mSyncId);
                telefon.setTelefon(t.getTelefon());
                telefon.setHlavni("1".equals(t.getHlavni()));
                AppStorage.createZakaznikTelefon(telefon);
            }
        }
        Toast.makeText(this, R.string.customers_pulled, Toast.LENGTH_SHORT).show();
        if (mZakaznik != null && mZakaznik.getId() == mSyncId) {
            // The customer is read again so the detail shows the freshly stored addresses and
            // phones.
            showDetail(AppStorage.getZakaznik(mSyncId));
        }
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {
        // Any failed call shows the same connection error, whichever request it was.
        Toast.makeText(this, R.string.error_internet, Toast.LENGTH_LONG).show();
    }

    // ================================================================ texts

    private static void setRowText(View row, int id, String text) {
        TextView textView = (TextView) row.findViewById(id);
        textView.setText(text);
        // An empty text hides its view, so a row shows only the lines that have content.
        textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The trimmed text of a field, or null when it is empty.
     */
    private static String text(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * The non-empty parts joined by the separator.
     */
    private static String join(String separator, String... parts) {
        // Null and empty parts are skipped, so join(" ", "Jan", null) gives "Jan" and nothing
        // gives "".
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    private static String name(Zakaznik zakaznik) {
        return join(" ", zakaznik.getJmeno(), zakaznik.getPrijmeni());
    }

    private static String addressText(Zakaznik_adresa adresa) {
        // Joins the parts that are present, e.g. street "Hlavni", numbers 12 and 3, postcode
        // 11000, town "Praha" give "Hlavni 12/3, 11000 Praha"; only the town gives "Praha".
        return join(", ", join(" ", adresa.getUlice(), join("/", adresa.getCp(), adresa.getCo())),
                join(" ", adresa.getPsc(), adresa.getObec()));
    }

    /**
     * The main address, else the first one, else empty.
     */
    private static String mainAddress(Zakaznik zakaznik) {
        // The first address marked main wins, even when several are marked.
        for (Zakaznik_adresa adresa : zakaznik.getAddress_list()) {
            if (adresa.getHlavni()) {
                return addressText(adresa);
            }
        }
        return zakaznik.getAddress_list().isEmpty() ? "" : addressText(zakaznik.getAddress_list().get(0));
    }

    /**
     * The main phone, else the first one, else empty.
     */
    private static String mainPhone(Zakaznik zakaznik) {
        for (Zakaznik_telefon telefon : zakaznik.getPhone_list()) {
            if (telefon.getHlavni()) {
                return join("", telefon.getTelefon());
            }
        }
        return zakaznik.getPhone_list().isEmpty() ? "" : join("", zakaznik.getPhone_list().get(0).getTelefon());
    }
}
