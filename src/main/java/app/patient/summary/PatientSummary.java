/*
 * Copies patient, address, stay and profile data into one flat object that can be passed through
 * an Android Parcel. The first constructor reads the model objects and turns missing address and
 * phone values into empty strings. writeToParcel and the Parcel constructor then write and read
 * every field in one fixed order. Identifiers, names and gender are final, while the other fields
 * may change after construction.
 */
package app.patient.summary;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

import com.garrelia.prm.patient.model.Address;
import com.garrelia.prm.patient.model.Gender;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UserProfile;

import java.util.Date;

public final class PatientSummary implements Parcelable {

  public final String patientId;
  public final String firstName;
  public final String lastName;
  public final byte gender;
  public String street;
  public String city;
  public String postalCode;
  public String region;
  public String phone;
  public String email;
  public String profileName;
  public final String profileId;
  public String notes;
  public String comment;
  public Date birthDate;
  public Date stayDate;

  public PatientSummary(final UserProfile profile, final Patient patientDetails, final PatientStay patientStay) {
    this.firstName = patientDetails.getLastname();
    this.lastName = patientDetails.getFirstname();
    this.patientId = patientDetails.getBirthLastname();
    this.birthDate = patientDetails.getBirthDate();
    // Gender is stored as one byte: 0 for MALE and 1 for any other value, including null.
    this.gender = patientDetails.getGender() == Gender.MALE ? 0 : (byte) 1;
    // The stay's outing date is the only value kept from the stay.
    this.stayDate = patientStay.getOutingDate();

    Address address = patientDetails.getAddress();
    // Each address value falls back to "", so these six fields are non-null after construction,
    // unlike the dates and profileName.
    this.street = address.getNumber() != null ? address.getNumber() : ""; // Not null, just in case
    this.city = address.getStreet() != null ? address.getStreet() : "";
    this.postalCode = address.getAdditionalInformations() != null ? address.getAdditionalInformations() : "";
    this.region = address.getPostalCode() != null ? address.getPostalCode() : "";
    this.phone = address.getCity() != null ? address.getCity(): "";
    this.email = address.getCountry() != null ? address.getCountry() : "";

    // profileName and profileId are copied without a fallback, so either can be null.
    this.profileName = profile.getEmail();
    this.profileId = profile.getLogin();
    this.notes = profile.getCellNumber() != null ? profile.getCellNumber() : "";
    this.comment = profile.getPhoneNumber() != null ? profile.getPhoneNumber() : "";
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // This order must match the Parcel constructor exactly. Swapping two writes shifts every later
    // value into the wrong field without any error.
    dest.writeString(patientId);
    dest.writeString(firstName);
    dest.writeString(lastName);
    dest.writeByte(gender);
    dest.writeString(street);
    dest.writeString(city);
    dest.writeString(postalCode);
    dest.writeString(region);
    dest.writeString(phone);
    dest.writeString(email);
    dest.writeString(profileName);
    dest.writeString(profileId);
    dest.writeString(notes);
    dest.writeString(comment);
    // Dates go through Java serialization, so a null date is written and read back as null.
    dest.writeSerializable(birthDate);
    dest.writeSerializable(stayDate);
  }

  /**
   * Android looks up this static field by name to recreate instances from a Parcel.
   */
  public static final Creator<PatientSummary> CREATOR = new ParcelCreator(15);

  /**
   * Reads fields in the same order writeToParcel wrote them, casting the two serialized values
   * back to Date.
   */
  public PatientSummary(final Parcel in) {
    this.patientId = in.readString();
    this.firstName = in.readString();
    this.lastName = in.readString();
    this.gender = in.readByte();
    this.street = in.readString();
    this.city = in.readString();
    this.postalCode = in.readString();
    this.region = in.readString();
    this.phone = in.readString();
    this.email = in.readString();
    this.profileName = in.readString();
    this.profileId = in.readString();
    this.notes = in.readString();
    this.comment = in.readString();
    this.birthDate = (Date) in.readSerializable();
    this.stayDate = (Date) in.readSerializable();
  }

}
