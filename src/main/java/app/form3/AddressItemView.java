/*
 * Edits a postal address as six text inputs inside the shared form item frame, and stores it as
 * Gson JSON in the item's first option. bind parses that JSON into an Address, fills the string
 * fields and inputs, then attaches one AddressFieldWatcher per input. Each settled edit updates a
 * string field and calls saveAddress, which copies all six fields back into the Address and
 * rewrites the option value.
 */
package app.form3;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garrelia.prm.patient.model.Address;
import com.garrelia.prm.patient.model.FormItem;
import com.sainthilaire.prm.patient.R;

import app.auth.AuthManager;
import analytics.Analytics;
import app.form2.FormHost;

public final class AddressItemView extends FormItemView {

    /**
     * Model object that is filled from the option JSON in bind and rebuilt by every saveAddress
     * call.
     */
    public Address address;

    public String streetNumber;
    public String street;
    public String additionalInfo;
    public String zipCode;
    public String city;
    public String country;

    public EditText streetNumberEdit;
    public EditText streetEdit;
    public EditText additionalInfoEdit;
    public EditText zipCodeEdit;
    public EditText cityEdit;
    public EditText countryEdit;

    /**
     * Copies all six string fields, not only the one that changed. An address with no stored JSON
     * therefore gets a new Address on the first edit.
     */
    public static void saveAddress(AddressItemView view) {
        if (view.address == null) {
            view.address = new Address();
        }
        view.address.setNumber(view.streetNumber);
        view.address.setStreet(view.street);
        view.address.setAdditionalInformations(view.additionalInfo);
        view.address.setPostalCode(view.zipCode);
        view.address.setCity(view.city);
        view.address.setCountry(view.country);

        String json = view.address != null ? ((Gson) AuthManager.requireInstance().session).toJson(view.address, Address.class) : "";
        // Option 0 is the only slot used. It is marked selected on every save, so an address that
        // was edited counts as answered even if its fields are empty.
        view.item.getOptions()[0].setSelected(true);
        view.item.getOptions()[0].setOptionValue(json);
    }

    public AddressItemView(Context context, boolean isChild, FormHost callback) {
        super(context, isChild, callback);
    }

    @Override
    public void initViews() {
        super.initViews();
        View view = View.inflate(getContext(), R.layout.view_form_item_address, null);
        childContainer.addView(view);

        streetNumberEdit = (EditText) findViewById(R.id.common_edittext_street_number);
        streetEdit = (EditText) findViewById(R.id.common_edittext_street);
        additionalInfoEdit = (EditText) findViewById(R.id.common_edittext_additionnal_informations);
        zipCodeEdit = (EditText) findViewById(R.id.common_edittext_zipcode);
        cityEdit = (EditText) findViewById(R.id.common_edittext_city);
        countryEdit = (EditText) findViewById(R.id.common_edittext_country);
    }

    @Override
    public boolean isValid() {
        // Only city and zip code are required. For example, a street with an empty city fails and
        // shows the error row.
        boolean isValid = city != null && !city.isEmpty() && zipCode != null && !zipCode.isEmpty();
        if (!isValid) {
            showError();
        }
        return isValid;
    }

    @Override
    public boolean hasValue() {
        // This reads the input lengths rather than the string fields, so it reflects text the
        // watchers have not yet settled.
        return cityEdit.length() > 0 || zipCodeEdit.length() > 0;
    }

    @Override
    public void bind(FormItem data) {
        super.bind(data);
        // Option 0 must exist, since both this line and saveAddress index it directly.
        String addressOptionValue = item.getOptions()[0].getOptionValue();

        if (addressOptionValue != null && !addressOptionValue.isEmpty()) {
            Gson serializer = (Gson) AuthManager.requireInstance().session;
            try {
                // Malformed JSON is logged and replaced by an empty Address, so the inputs below
                // are filled with its getter values rather than the old text.
                address = serializer.fromJson(addressOptionValue, Address.class);
            } catch (JsonSyntaxException e) {
                Analytics.logException(e);
                address = new Address();
            }
        } else {
            address = null;
        }

        // When no JSON is stored, the string fields keep whatever they held before this call.
        if (address != null) {
            streetNumber = address.getNumber();
            street = address.getStreet();
            additionalInfo = address.getAdditionalInformations();
            zipCode = address.getPostalCode();
            city = address.getCity();
            country = address.getCountry();
        }

        // Each input gets its text before its watcher is attached, so filling it here does not
        // trigger saveAddress. Each later call to bind attaches a further watcher to every input.
        streetNumberEdit.setText(streetNumber);
        streetNumberEdit.addTextChangedListener(new AddressFieldWatcher(this, 0));
        streetEdit.setText(street);
        streetEdit.addTextChangedListener(new AddressFieldWatcher(this, 1));
        additionalInfoEdit.setText(additionalInfo);
        additionalInfoEdit.addTextChangedListener(new AddressFieldWatcher(this, 2));
        zipCodeEdit.setText(zipCode);
        zipCodeEdit.addTextChangedListener(new AddressFieldWatcher(this, 3));
        cityEdit.setText(city);
        cityEdit.addTextChangedListener(new AddressFieldWatcher(this, 4));
        countryEdit.setText(country);
        countryEdit.addTextChangedListener(new AddressFieldWatcher(this, 5));
    }
}
