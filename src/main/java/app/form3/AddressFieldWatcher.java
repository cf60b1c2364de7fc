/*
 * Copies settled text from one of the six address inputs into the matching string field on its
 * AddressItemView, then rebuilds the stored address JSON through saveAddress. The index given at
 * construction picks the field: 0 to 4 are street number, street, additional info, zip code and
 * city, and any other value means country.
 */
package app.form3;

import app.util.TextChangeWatcher;

public final class AddressFieldWatcher extends TextChangeWatcher {

    public final AddressItemView owner;
    public final int fieldIndex;

    public AddressFieldWatcher(AddressItemView owner, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.owner = owner;
    }

    @Override
    public void onTextSettled(CharSequence text) {
        switch (fieldIndex) {
            case 0:
                owner.streetNumber = text.toString();
                AddressItemView.saveAddress(owner);
                break;
            case 1:
                owner.street = text.toString();
                AddressItemView.saveAddress(owner);
                break;
            case 2:
                owner.additionalInfo = text.toString();
                AddressItemView.saveAddress(owner);
                break;
            case 3:
                owner.zipCode = text.toString();
                AddressItemView.saveAddress(owner);
                // Zip code and city are the two fields isValid requires, so an edit to either
                // clears the error row that a failed check showed.
                owner.hideError();
                break;
            case 4:
                owner.city = text.toString();
                AddressItemView.saveAddress(owner);
                owner.hideError();
                break;
            default:
                owner.country = text.toString();
                AddressItemView.saveAddress(owner);
                break;
        }
    }
}
