/*
 * Lets the user pick the currency that later screens use: buildCurrencyList produces a fixed,
 * unsorted list of currency entries, and onCreate marks the one whose id matches the id stored in
 * AppPreferences before handing the list to a CountryListAdapter shown in a RecyclerView. Typing
 * in the search box passes the current text to the adapter's filter. Tapping a row stores that
 * entry's symbol and id in AppPreferences and closes the screen, while the toolbar's up arrow
 * closes it without storing anything. The saved id is the only state kept between visits, so each
 * visit rebuilds both the list and the selection from it.
 */
package invoice.maker.receipt.print.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CountryListAdapter;
import app.model.LineSummary;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.RecyclerItemListener;
import invoice.maker.receipt.print.AppConfig.RecyclerItemTouchListener;
import invoice.maker.receipt.print.AppConfig.UiHelper;
import invoice.maker.receipt.print.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing chosen here is kept in the activity's own fields; a recreated instance rebuilds the list
 * from buildCurrencyList and reads the selection back from AppPreferences, so it shows the same
 * marked entry.
 */
public class CurrencyActivityV2 extends AppCompatActivity {

    /**
     * Backing list given to the adapter when the adapter is constructed; it is still empty then
     * and is filled once in onCreate before refresh() is called. The click handler reads
     * adapter.countries, not this field.
     */
    ArrayList<LineSummary> countries;

    EditText searchEditText;
    Toolbar toolbar;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Created in onCreate from this activity and the countries list; the search watcher and the
     * click handler both use it, which works because both are registered at the end of onCreate,
     * after it has been assigned.
     */
    CountryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before any findViewById call below, because those ids are looked
        // up in the currency_activity layout and would come back null otherwise.
        setContentView(R.layout.currency_activity);

        // With the window background cleared, the window draws nothing behind the layout, so any
        // area the layout does not paint itself shows no window colour.
        getWindow().setBackgroundDrawable(null);

        // Created before the adapter so the adapter can be given this same list object; entries
        // are only added to it further down.
        countries = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.SearchEditText);

        // The toolbar must become the support action bar before getSupportActionBar() can return
        // it; the null check skips the up arrow and the title if no action bar is available.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Enabling the home-as-up arrow is what makes android.R.id.home reach
            // onOptionsItemSelected, where it closes the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.Currency));
        }

        // The RecyclerView cannot lay out any rows until it has a layout manager; a
        // LinearLayoutManager built this way stacks the rows vertically, one currency per row.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView = findViewById(R.id.ManageReclyer);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created while countries is still empty; the loop below fills that list,
        // and refresh() is called only after it.
        adapter = new CountryListAdapter(this, countries);
        recyclerView.setAdapter(adapter);


        // A new list is built on every onCreate, with every entry's selected flag false until the
        // loop below sets it.
        List<LineSummary> setupEntities = buildCurrencyList();

        // Mark the currently saved currency as selected
        for (LineSummary setupEntity : setupEntities) {
            // The saved id is matched against getId(), the same value the click handler writes
            // with setCurrencyObjectId(). If either side switches to another field, no row will
            // match and nothing shows as selected.
            if(new AppPreferences(getApplicationContext()).getCurrencyObjectId().equals(setupEntity.getId())) {
                // setSelected(true) marks the saved entry and every other entry is set false. If
                // ids repeat, every matching entry is marked.
                setupEntity.setSelected(true);
            } else {
                setupEntity.setSelected(false);
            }
            // Entries are added in buildCurrencyList's order, so the rows follow that order and
            // are not sorted by name or code.
            countries.add(setupEntity);
        }

        // Called once, after every entry has been added and its selected flag set, rather than
        // once per added entry.
        adapter.refresh();

        // Registered after the list is filled, so the first change in the search box reaches an
        // adapter that already holds every entry.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                adapter.getFilter().filter(cs);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Called last, once recyclerView and adapter are both assigned, because the listener reads
        // adapter.countries whenever a row is tapped.
        setItemClickListener();
    }

    /**
     * Attaches one touch listener to the RecyclerView instead of click handlers on each row view;
     * RecyclerItemTouchListener reports taps through the RecyclerItemListener given here, passing
     * the row position.
     */
    private void setItemClickListener() {
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(CurrencyActivityV2.this, recyclerView, new RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is looked up in adapter.countries rather than in the activity's
                // countries field, so the lookup uses the list the adapter itself holds; if that
                // list is narrowed during a search, the index refers to the tapped row and not to
                // the entry at the same index in the full list.
                LineSummary currency = adapter.countries.get(position);
                // Both values are written before finish(), so the screen that opened this one can
                // read them when it resumes. The id written here is what onCreate compares
                // against next time.
                new AppPreferences(getApplicationContext()).setCurrencyObject(currency.getSymbol());
                // Symbols repeat in buildCurrencyList, for example "$" in the R001, R021 and R028
                // entries, so the symbol stored just above could not tell onCreate which row to
                // mark on the next visit; the id stored here does.
                new AppPreferences(getApplicationContext()).setCurrencyObjectId(currency.getId());
                // Closes the screen right after both values are written. No result is set through
                // an Intent, so the calling screen has to read the choice from AppPreferences.
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is acted on; it closes the screen without touching
        // AppPreferences, so the previously saved currency stays in place.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, including items other than home, so no menu item is passed
        // on to the superclass handler.
        return true;
    }

    // Build Currency List
    public List<LineSummary> buildCurrencyList(){

        // A fresh list is built on each call, so changes a caller makes to the entries, such as
        // setSelected, never carry over to a later call.
        List<LineSummary> list = new ArrayList<>();
        // Each entry gets a code string, a flag image URL formed by appending a file name to
        // UiHelper.currencyFlagBaseUrl, a name, a symbol, and false for the selected flag. For
        // this first entry the URL is currencyFlagBaseUrl followed by "united_states.png".
        list.add(new LineSummary("R001", UiHelper.currencyFlagBaseUrl + "united_states.png", "United States dollar", "$",false));
        list.add(new LineSummary("R002", UiHelper.currencyFlagBaseUrl + "united_kingdom.png", "Pound", "£",false));
        list.add(new LineSummary("R003", UiHelper.currencyFlagBaseUrl + "european_union.png", "Euro", "€",false));
        list.add(new LineSummary("R004", UiHelper.currencyFlagBaseUrl + "vietnam.png", "Vietnamese Dong", "₫",false));
        list.add(new LineSummary("R005", UiHelper.currencyFlagBaseUrl + "china.png", "Yuan", "¥",false));
        list.add(new LineSummary("R006", UiHelper.currencyFlagBaseUrl + "japan.png", "Yen", "¥",false));
        list.add(new LineSummary("R007", UiHelper.currencyFlagBaseUrl + "brazil.png", "Brazilian Real", "R$",false));
        list.add(new LineSummary("R008", UiHelper.currencyFlagBaseUrl + "russia.png", "Rubles", "₽",false));
        list.add(new LineSummary("R009", UiHelper.currencyFlagBaseUrl + "south_korea.png", "Won", "₩",false));
        list.add(new LineSummary("R010", UiHelper.currencyFlagBaseUrl + "thailand.png", "Baht", "฿",false));
        list.add(new LineSummary("R011", UiHelper.currencyFlagBaseUrl + "india.png", "Indian Rupee", "₹",false));
        list.add(new LineSummary("R012", UiHelper.currencyFlagBaseUrl + "belgium.png", "Belgium Francs", "€",false));
        list.add(new LineSummary("R013", UiHelper.currencyFlagBaseUrl + "denmark.png", "Kroner", "kr",false));
        list.add(new LineSummary("R014", UiHelper.currencyFlagBaseUrl + "sweden.png", "Swedish Krona", "kr",false));
        list.add(new LineSummary("R015", UiHelper.currencyFlagBaseUrl + "poland.png", "Polish Zloty", "zł",false));
        list.add(new LineSummary("R016", UiHelper.currencyFlagBaseUrl + "hungary.png", "hungary Forint", "ft",false));
        list.add(new LineSummary("R017", UiHelper.currencyFlagBaseUrl + "norway.png", "Norwegian Krone", "kr",false));
        list.add(new LineSummary("R018", UiHelper.currencyFlagBaseUrl + "algeria.png", "Algerian Dinar", "د.ج",false));
        list.add(new LineSummary("R019", UiHelper.currencyFlagBaseUrl + "australia.png", "Australian Dollar", "AU$",false));
        list.add(new LineSummary("R020", UiHelper.currencyFlagBaseUrl + "azerbaijan.png", "Azerbaijan Manats", "₼",false));
        list.add(new LineSummary("R021", UiHelper.currencyFlagBaseUrl + "argentina.png", "Argentine Peso", "$",false));
        list.add(new LineSummary("R022", UiHelper.currencyFlagBaseUrl + "bangladesh.png", "Bangladeshi Taka","৳",false));
        list.add(new LineSummary("R023", UiHelper.currencyFlagBaseUrl + "bolivia.png", "Boliviano", "$b",false));
        list.add(new LineSummary("R024", UiHelper.currencyFlagBaseUrl + "bulgaria.png", "Bulgarian Lev", "Лв",false));
        list.add(new LineSummary("R025", UiHelper.currencyFlagBaseUrl + "canada.png", "Canadian Dollar", "C$",false));
        list.add(new LineSummary("R026", UiHelper.currencyFlagBaseUrl + "costa_rica.png", "Costa Rican Colón", "₡",false));
        list.add(new LineSummary("R027", UiHelper.currencyFlagBaseUrl + "croatia.png", "Croatian Kuna", "kn",false));
        list.add(new LineSummary("R028", UiHelper.currencyFlagBaseUrl + "chile.png", "Chilean Peso", "$",false));
        list.add(new LineSummary("R029", UiHelper.currencyFlagBaseUrl + "colombia.png", "Colombian Peso", "COL$",false));
        list.add(new LineSummary("R030", UiHelper.currencyFlagBaseUrl + "czech_republic.png", "Czech Koruna", "Kč",false));
        list.add(new LineSummary("R031", UiHelper.currencyFlagBaseUrl + "honduras.png", "Lempira", "L",false));
        // Codes are not contiguous: R032 is absent between R031 and this entry, R043 and R044 are
        // absent after R042, and R055 is absent after R054. A saved code that no entry uses leaves
        // every row unselected.
        list.add(new LineSummary("R033", UiHelper.currencyFlagBaseUrl + "mexico.png", "Mexican Peso", "Mex$",false));
        list.add(new LineSummary("R034", UiHelper.currencyFlagBaseUrl + "nigeria.png", "Nigerian Naira", "₦",false));
        list.add(new LineSummary("R035", UiHelper.currencyFlagBaseUrl + "niue.png", "New Zealand Dollar", "NZ$",false));
        list.add(new LineSummary("R036", UiHelper.currencyFlagBaseUrl + "hong_kong.png", "Hong Kong Dollar", "HK$",false));
        list.add(new LineSummary("R037", UiHelper.currencyFlagBaseUrl + "laos.png", "lao kip", "₭",false));
        list.add(new LineSummary("R038", UiHelper.currencyFlagBaseUrl + "kenya.png", "Kenyan Shilling", "Ksh",false));
        list.add(new LineSummary("R039", UiHelper.currencyFlagBaseUrl + "dominican_republic.png", "Dominican Peso", "RD$",false));
        list.add(new LineSummary("R040", UiHelper.currencyFlagBaseUrl + "ghana.png", "Cedi", "GH₵",false));
        list.add(new LineSummary("R041", UiHelper.currencyFlagBaseUrl + "israel.png", "New Israeli Sheqel", "₪",false));
        list.add(new LineSummary("R042", UiHelper.currencyFlagBaseUrl + "indonesia.png", "Rupiah", "Rp",false));
        // Strings are stored exactly as written, including the leading space in this name and in
        // the R061 name.
        list.add(new LineSummary("R045", UiHelper.currencyFlagBaseUrl + "kyrgyzstan.png", " Kyrgyzstan Som", "Som",false));
        list.add(new LineSummary("R046", UiHelper.currencyFlagBaseUrl + "latvia.png", "Latvian Lats", "Ls",false));
        list.add(new LineSummary("R047", UiHelper.currencyFlagBaseUrl + "lithuania.png", "Lithuanian Litas", "Lt",false));
        list.add(new LineSummary("R048", UiHelper.currencyFlagBaseUrl + "macedonia.png", "Macedonian Denar", "ден",false));
        list.add(new LineSummary("R049", UiHelper.currencyFlagBaseUrl + "mozambique.png", "Mozambican Metical", "MT",false));
        list.add(new LineSummary("R050", UiHelper.currencyFlagBaseUrl + "malaysia.png", "Malaysian Ringgit", "RM",false));
        list.add(new LineSummary("R051", UiHelper.currencyFlagBaseUrl + "netherlands.png", "Netherlands Antilles Guilder", "NAƒ",false));
        list.add(new LineSummary("R052", UiHelper.currencyFlagBaseUrl + "taiwan.png", "New Taiwan Dollar", "NT$",false));
        list.add(new LineSummary("R053", UiHelper.currencyFlagBaseUrl + "nicaragua.png", "Nicaraguan Córdoba", "C$",false));
        list.add(new LineSummary("R054", UiHelper.currencyFlagBaseUrl + "nepal.png", "Nepalese Rupee", "NRs.",false));
        list.add(new LineSummary("R056", UiHelper.currencyFlagBaseUrl + "panama.png", "Panamanian Balboa", "B/.",false));
        list.add(new LineSummary("R057", UiHelper.currencyFlagBaseUrl + "philippines.png", "Philippine Peso", "₱",false));
        list.add(new LineSummary("R058", UiHelper.currencyFlagBaseUrl + "paraguay.png", "Paraguayan Guarani", "Gs",false));
        list.add(new LineSummary("R059", UiHelper.currencyFlagBaseUrl + "peru.png", "Peruvian (Nuevo) Sol", "S/.",false));
        list.add(new LineSummary("R060", UiHelper.currencyFlagBaseUrl + "qatar.png", "Qatari Rial", "QR",false));
        list.add(new LineSummary("R061", UiHelper.currencyFlagBaseUrl + "romania.png", " Romania Leu", "lei",false));
        list.add(new LineSummary("R062", UiHelper.currencyFlagBaseUrl + "trinidad.png", "Trinidad and Tobago Dollar", "TT$",false));
        list.add(new LineSummary("R063", UiHelper.currencyFlagBaseUrl + "turkey.png", "Yeni Türk Liras", "TL.",false));
        list.add(new LineSummary("R064", UiHelper.currencyFlagBaseUrl + "tunisia.png", "Tunisian Dinar", "DT",false));
        list.add(new LineSummary("R065", UiHelper.currencyFlagBaseUrl + "ukraine.png", "Ukrainian Hryvnia", "₴",false));
        list.add(new LineSummary("R066", UiHelper.currencyFlagBaseUrl + "uruguay.png", "Uruguayan Peso", "$U",false));
        list.add(new LineSummary("R067", UiHelper.currencyFlagBaseUrl + "united_arab_emirates.png", "UAE Dirham", "AED",false));
        list.add(new LineSummary("R068", UiHelper.currencyFlagBaseUrl + "venezuela.png", "Venezuelan Bolívar", "Bs",false));
        list.add(new LineSummary("R069", UiHelper.currencyFlagBaseUrl + "kazakhstan.png", "Tenge", "₸",false));
        list.add(new LineSummary("R070", UiHelper.currencyFlagBaseUrl + "serbia.png", "Serbian Dinar", "din.",false));
        list.add(new LineSummary("R071", UiHelper.currencyFlagBaseUrl + "saudi_arabia.png", "Saudi Riyal", "SR",false));
        // This code has two digits after R, while its neighbours have three; if it is the value
        // getId() returns, the equals check in onCreate treats "R72" and "R072" as different
        // values.
        list.add(new LineSummary("R72", UiHelper.currencyFlagBaseUrl + "slovakia.png", "Slovak Koruna", "SKK",false));
        list.add(new LineSummary("R073", UiHelper.currencyFlagBaseUrl + "south_africa.png", "South Africa Rand", "R",false));
        list.add(new LineSummary("R074", UiHelper.currencyFlagBaseUrl + "singapore.png", "Singapore Dollar", "S$",false));
        list.add(new LineSummary("R075", UiHelper.currencyFlagBaseUrl + "sri_lanka.png", "Sri Lanka Rupee", "Rs",false));
        list.add(new LineSummary("R076", UiHelper.currencyFlagBaseUrl + "zambia.png", "Zambian Kwacha", "ZK",false));
        list.add(new LineSummary("R077", UiHelper.currencyFlagBaseUrl + "lebanon.png", "Lebanese Pound", "LBP",false));
        list.add(new LineSummary("R078", UiHelper.currencyFlagBaseUrl + "kuwait.png", "Kuwaiti Dinar", "K.D",false));
        list.add(new LineSummary("R079", UiHelper.currencyFlagBaseUrl + "afghanistan.png", "Afghan Afghani", "AFN",false));
        list.add(new LineSummary("R080", UiHelper.currencyFlagBaseUrl + "albania.png", "Albanian Lek", "ALL",false));
        list.add(new LineSummary("R081", UiHelper.currencyFlagBaseUrl + "angola.png", "Angolan Kwanza", "AOA",false));
        list.add(new LineSummary("R082", UiHelper.currencyFlagBaseUrl + "anguilla.png", "East Caribbean Dollar", "EC$",false));
        list.add(new LineSummary("R083", UiHelper.currencyFlagBaseUrl + "armenia.png", "Armenian Dram", "AMD",false));
        list.add(new LineSummary("R084", UiHelper.currencyFlagBaseUrl + "aruba.png", "Aruban Florin", "ƒ",false));
        list.add(new LineSummary("R085", UiHelper.currencyFlagBaseUrl + "bahamas.png", "Bahamian Dollar", "B$",false));
        list.add(new LineSummary("R086", UiHelper.currencyFlagBaseUrl + "bahrain.png", "Bahraini Dinar", "BHD",false));
        list.add(new LineSummary("R087", UiHelper.currencyFlagBaseUrl + "barbados.png", "Barbados Dollar", "Bds$",false));
        list.add(new LineSummary("R088", UiHelper.currencyFlagBaseUrl + "belize.png", "Belize Dollar", "BZ$",false));
        list.add(new LineSummary("R089", UiHelper.currencyFlagBaseUrl + "niger.png", "West African CFA Franc", "CFA",false));
        list.add(new LineSummary("R090", UiHelper.currencyFlagBaseUrl + "bermuda.png", "Bermudian Dollar", "BD$",false));
        list.add(new LineSummary("R091", UiHelper.currencyFlagBaseUrl + "bhutan.png",  "Bhutanese Ngultrum", "Nu.",false));
        list.add(new LineSummary("R092", UiHelper.currencyFlagBaseUrl + "bosnia_and_herzegovina.png",  "Bosnia and Herzegovina Convertible Mark", "KM",false));
        list.add(new LineSummary("R093", UiHelper.currencyFlagBaseUrl + "botswana.png", "Pula", "P",false));
        list.add(new LineSummary("R094", UiHelper.currencyFlagBaseUrl + "brunei.png", "Brunei Dollar", "B$",false));
        list.add(new LineSummary("R095", UiHelper.currencyFlagBaseUrl + "burundi.png", "Burundi Franc", "FBu",false));
        list.add(new LineSummary("R096", UiHelper.currencyFlagBaseUrl + "cambodia.png", "Cambodian Riel\u00a0", "KHR",false));
        list.add(new LineSummary("R097", UiHelper.currencyFlagBaseUrl + "cape_verde.png", "Cape Verde Escudo", "Esc",false));
        list.add(new LineSummary("R098", UiHelper.currencyFlagBaseUrl + "cayman_islands.png", "Cayman Islands Dollar", "KY$",false));
        list.add(new LineSummary("R099", UiHelper.currencyFlagBaseUrl + "comoros.png", "Comoro Franc", "KMF",false));
        list.add(new LineSummary("R100", UiHelper.currencyFlagBaseUrl + "democratic_republic_of_congo.png", "Franc Congolais", "₣",false));
        list.add(new LineSummary("R101", UiHelper.currencyFlagBaseUrl + "cuba.png", "Cuban Peso", "₱",false));
        list.add(new LineSummary("R102", UiHelper.currencyFlagBaseUrl + "djibouti.png", "Djibouti Franc", "Fdj",false));
        list.add(new LineSummary("R103", UiHelper.currencyFlagBaseUrl + "egypt.png", "Egyptian Pound", "£",false));
        list.add(new LineSummary("R104", UiHelper.currencyFlagBaseUrl + "central_african_republic.png", "Central African CFA franc", "FCFA",false));
        list.add(new LineSummary("R105", UiHelper.currencyFlagBaseUrl + "eritrea.png", "Nakfa", "Nfa",false));
        list.add(new LineSummary("R106", UiHelper.currencyFlagBaseUrl + "estonia.png", "Estonian Kroon", "kr",false));
        list.add(new LineSummary("R107", UiHelper.currencyFlagBaseUrl + "ethiopia.png", "Ethiopian Birr", "Br",false));
        list.add(new LineSummary("R108", UiHelper.currencyFlagBaseUrl + "falkland_islands.png", "Falkland Islands pound", "£",false));
        list.add(new LineSummary("R109", UiHelper.currencyFlagBaseUrl + "fiji.png", "Fiji Dollar", "FJ$",false));
        list.add(new LineSummary("R110", UiHelper.currencyFlagBaseUrl + "french_polynesia.png", "CFP Franc", "₣",false));
        list.add(new LineSummary("R111", UiHelper.currencyFlagBaseUrl + "gambia.png", "Dalasi", "D",false));
        list.add(new LineSummary("R112", UiHelper.currencyFlagBaseUrl + "georgia.png", "Lari", "GEL",false));
        list.add(new LineSummary("R113", UiHelper.currencyFlagBaseUrl + "gibraltar.png", "Gibraltar Pound", "£",false));
        list.add(new LineSummary("R114", UiHelper.currencyFlagBaseUrl + "guatemala.png", "Quetzal", "Q",false));
        list.add(new LineSummary("R115", UiHelper.currencyFlagBaseUrl + "guinea.png", "Guinea Franc", "FG",false));
        list.add(new LineSummary("R116", UiHelper.currencyFlagBaseUrl + "guyana.png", "Guyana Dollar", "GY$",false));
        list.add(new LineSummary("R117", UiHelper.currencyFlagBaseUrl + "haiti.png", "Haitian Gourde", "G",false));
        list.add(new LineSummary("R118", UiHelper.currencyFlagBaseUrl + "iceland.png", "Iceland Krona", "kr",false));
        list.add(new LineSummary("R119", UiHelper.currencyFlagBaseUrl + "iraq.png", "Iraqi Dinar", "IQD",false));
        list.add(new LineSummary("R120", UiHelper.currencyFlagBaseUrl + "jamaica.png", "Jamaican Dollar", "J$",false));
        list.add(new LineSummary("R121", UiHelper.currencyFlagBaseUrl + "north_korea.png", "North Korean Won", "₩",false));
        list.add(new LineSummary("R122", UiHelper.currencyFlagBaseUrl + "lesotho.png", "Loti", "M",false));
        list.add(new LineSummary("R123", UiHelper.currencyFlagBaseUrl + "liberia.png", "Liberian Dollar", "L$",false));
        list.add(new LineSummary("R124", UiHelper.currencyFlagBaseUrl + "libya.png", "Lybian Dinar", "LD",false));
        list.add(new LineSummary("R125", UiHelper.currencyFlagBaseUrl + "macao.png", "Macanese Pataca", "MOP$",false));
        list.add(new LineSummary("R126", UiHelper.currencyFlagBaseUrl + "madagascar.png", "Malagasy Franc", "Ar",false));
        list.add(new LineSummary("R127", UiHelper.currencyFlagBaseUrl + "malawi.png", "Kwacha", "MK",false));
        list.add(new LineSummary("R128", UiHelper.currencyFlagBaseUrl + "maldives.png", "Rufiyaa", "Rf",false));
        list.add(new LineSummary("R129", UiHelper.currencyFlagBaseUrl + "mauritania.png", "Ouguiya", "UM",false));
        // The symbol starts with a space, and that space is part of the value the click handler
        // stores for this entry.
        list.add(new LineSummary("R130", UiHelper.currencyFlagBaseUrl + "mauritius.png", "Mauritius Rupee", " ₨.",false));
        list.add(new LineSummary("R131", UiHelper.currencyFlagBaseUrl + "moldova.png", "Moldovan Leu", "MDL",false));
        list.add(new LineSummary("R132", UiHelper.currencyFlagBaseUrl + "mongolia.png", "Mongolia Tughrik", "₮",false));
        // Mozambique appears twice, here and under R048, with the same name but the symbols "MTn"
        // and "MT"; because the codes differ, choosing one marks only that entry on the next
        // visit.
        list.add(new LineSummary("R133", UiHelper.currencyFlagBaseUrl + "mozambique.png", "Mozambican Metical", "MTn",false));
        list.add(new LineSummary("R134", UiHelper.currencyFlagBaseUrl + "myanmar.png", "Burmese Kyat", "K",false));
        list.add(new LineSummary("R135", UiHelper.currencyFlagBaseUrl + "pakistan.png", "Pakistan Rupee", "₨.",false));
        list.add(new LineSummary("R136", UiHelper.currencyFlagBaseUrl + "papua_new_guinea.png", "Papua New Guinean Kina", "K",false));
        list.add(new LineSummary("R137", UiHelper.currencyFlagBaseUrl + "rwanda.png", "Rwanda Franc", "R₣",false));
        list.add(new LineSummary("R138", UiHelper.currencyFlagBaseUrl + "sao_tome.png", "Dobra", "Db",false));
        list.add(new LineSummary("R139", UiHelper.currencyFlagBaseUrl + "seychelles.png", "Seychelles Rupee", "SR",false));
        list.add(new LineSummary("R140", UiHelper.currencyFlagBaseUrl + "sierra_leone.png", "Leone", "Le",false));
        list.add(new LineSummary("R141", UiHelper.currencyFlagBaseUrl + "solomon_islands.png", "Solomon Islands Dollar", "Si$",false));
        list.add(new LineSummary("R142", UiHelper.currencyFlagBaseUrl + "somalia.png", "Somali Shilling", "Sh.",false));
        list.add(new LineSummary("R143", UiHelper.currencyFlagBaseUrl + "sudan.png", "South Sudanese pound", "SS£",false));
        list.add(new LineSummary("R144", UiHelper.currencyFlagBaseUrl + "suriname.png", "Suriname Guilder", "$",false));
        list.add(new LineSummary("R145", UiHelper.currencyFlagBaseUrl + "swaziland.png", "Lilangeni", "E",false));
        list.add(new LineSummary("R146", UiHelper.currencyFlagBaseUrl + "syria.png", "Syrian Pound", "SYP",false));
        list.add(new LineSummary("R147", UiHelper.currencyFlagBaseUrl + "tajikistan.png", "Somoni", "TJS",false));
        list.add(new LineSummary("R148", UiHelper.currencyFlagBaseUrl + "tanzania.png", "Tanzanian Shilling", "TZS",false));
        list.add(new LineSummary("R149", UiHelper.currencyFlagBaseUrl + "turkmenistan.png", "Manat", "m",false));
        list.add(new LineSummary("R150", UiHelper.currencyFlagBaseUrl + "uganda.png", "Uganda Shilling", "USh",false));
        list.add(new LineSummary("R151", UiHelper.currencyFlagBaseUrl + "uzbekistan.png", "Uzbekistan Sum", "UZS",false));
        list.add(new LineSummary("R152", UiHelper.currencyFlagBaseUrl + "vanuatu.png", "Vanuatu Vatu", "VT",false));
        // Same flag, name and symbol as R068, so the two rows look alike; because their codes
        // differ, only the row that was tapped is marked as selected the next time the screen
        // opens.
        list.add(new LineSummary("R153", UiHelper.currencyFlagBaseUrl + "venezuela.png", "Venezuelan Bolívar", "Bs",false));
        list.add(new LineSummary("R154", UiHelper.currencyFlagBaseUrl + "samoa.png", "Tala", "WS$",false));
        list.add(new LineSummary("R155", UiHelper.currencyFlagBaseUrl + "yemen.png", "Yemeni Rial", "YER",false));
        list.add(new LineSummary("R156", UiHelper.currencyFlagBaseUrl + "zimbabwe.png", "Zimbabwe Dollar", "Z$",false));
        // Rows keep the order of this list, so a new entry can go anywhere in it, but it needs a
        // code that no other entry already uses.
        list.add(new LineSummary("R157", UiHelper.currencyFlagBaseUrl + "belarus.png", "Belarusian Ruble", "Br",false));
        // The caller receives a new list each time; onCreate adds its entries to countries one by
        // one instead of keeping this list.
        return list;
    }


}
