/*
 * Postal address that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same seven strings in the same
 * order, uId first and country last, and CREATOR calls that constructor to rebuild instances.
 * Setters cover every field except uId, which only moves through JSON and parcels.
 */
package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild Address objects
     * and arrays from a parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator() {
        @Override
        public final Address createFromParcel(Parcel parcel) {
            return new Address(parcel);
        }

        @Override
        public final Address[] newArray(int size) {
            return new Address[size];
        }
    };
    @SerializedName("uId")
    private String uId;

    @SerializedName("number")
    private String number;

    @SerializedName("street")
    private String street;

    @SerializedName("additionalInformations")
    private String additionalInformations;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    /**
     * No-argument constructor leaves all fields null until setters or Gson fill them.
     */
    public Address() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly, because parcel values carry no
     * names; swapping two reads would quietly put, for example, the city into postalCode.
     */
    public Address(Parcel in) {
        uId = in.readString();
        number = in.readString();
        street = in.readString();
        additionalInformations = in.readString();
        postalCode = in.readString();
        city = in.readString();
        country = in.readString();
    }

    public final String getAdditionalInformations() {
        return additionalInformations;
    }

    public final String getCity() {
        return city;
    }

    public final String getCountry() {
        return country;
    }

    public final String getNumber() {
        return number;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final String getStreet() {
        return street;
    }

    public final void setAdditionalInformations(String string) {
        this.additionalInformations = string;
    }

    public final void setCity(String string) {
        this.city = string;
    }

    public final void setCountry(String string) {
        this.country = string;
    }

    public final void setNumber(String string) {
        this.number = string;
    }

    public final void setPostalCode(String string) {
        this.postalCode = string;
    }

    public final void setStreet(String string) {
        this.street = string;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * writeString also accepts null, so a null field comes back as null from readString on the
     * other side.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.uId);
        parcel.writeString(this.number);
        parcel.writeString(this.street);
        parcel.writeString(this.additionalInformations);
        parcel.writeString(this.postalCode);
        parcel.writeString(this.city);
        parcel.writeString(this.country);
    }


}
