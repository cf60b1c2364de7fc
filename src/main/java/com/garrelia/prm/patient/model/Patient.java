/*
 * Patient identity and address, decoded by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share a fixed order: six strings, the
 * gender, the birth date as a long, then the address. Changing one side without the other corrupts
 * every later field.
 */
package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Patient implements Parcelable {

    @SerializedName("uId")
    private String uId;

    public final String getUId() {
        return uId;
    }

    @SerializedName("firstname")
    private String firstname;

    public final String getFirstname() {
        return firstname;
    }

    @SerializedName("lastname")
    private String lastname;

    public final String getLastname() {
        return lastname;
    }

    @SerializedName("birthLastname")
    private String birthLastname;

    public final String getBirthLastname() {
        return birthLastname;
    }

    @SerializedName("birthFirstname")
    private String birthFirstname;

    @SerializedName("fullName")
    private String fullName;

    public final String getFullName() {
        return fullName;
    }

    @SerializedName("gender")
    private Gender gender;

    public final Gender getGender() {
        return gender;
    }

    @SerializedName("birthDate")
    private Date birthDate;

    public final Date getBirthDate() {
        return birthDate;
    }

    @SerializedName("address")
    private Address address;

    public final Address getAddress() {
        return address;
    }


    // Parcelable
    public Patient(Parcel in) {
        uId = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        birthLastname = in.readString();
        birthFirstname = in.readString();
        fullName = in.readString();

        // Gender
        gender = (Gender)in.readSerializable();

        // Birth date
        long imported = in.readLong();
        // -1 is reserved for a missing date: writeToParcel stores -1 for null, and any other long
        // becomes a Date, e.g. 0 gives the epoch instant.
        birthDate = (imported != -1 ? new Date(imported) : null);

        // readValue needs the class loader of Address to recreate the object; a null address
        // written by writeValue reads back as null.
        address = (Address)in.readValue(Address.class.getClassLoader());
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uId);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(birthLastname);
        dest.writeString(birthFirstname);
        dest.writeString(fullName);

        // Gender
        dest.writeSerializable(gender);

        // Birth date
        dest.writeLong(birthDate != null ? birthDate.getTime() : -1);

        // writeValue records the type of the value, and readValue uses it with the class loader
        // above.
        dest.writeValue(address);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR that Android uses to build a Patient from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel in) {
            return new Patient(in);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };
}
