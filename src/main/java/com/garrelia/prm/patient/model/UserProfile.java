/*
 * Holds a patient user's profile as Gson reads it from JSON, with each field mapped by its
 * SerializedName key, and lets it be passed between Android components as a Parcelable. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. CREATOR is the entry point Android uses to rebuild instances. After creation,
 * only the cell number, email, the two notification flags and the notification preferences can be
 * changed, and setCellNumber strips spaces from the number it stores.
 */
package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserProfile implements Parcelable
{
	@SerializedName( "uId" )
	private String uId;

	@SerializedName( "login" )
	private String login;

	@SerializedName( "firstName" )
	private String firstName;

	@SerializedName( "lastName" )
	private String lastName;

	@SerializedName( "fullName" )
	private String fullName;

	@SerializedName( "gender" )
	private Gender gender;

	@SerializedName( "phoneNumber" )
	private String phoneNumber;

	@SerializedName( "cellNumber" )
	private String cellNumber;

	@SerializedName( "email" )
	private String email;

	@SerializedName( "isActive" )
	private boolean isActive;

	@SerializedName( "useCellPhoneNotification" )
	private boolean useCellPhoneNotification;

	@SerializedName( "useEmailNotification" )
	private boolean useEmailNotification;

	/**
	 * Gson reads and writes this field under the key preferredLanguage, not under its field name,
	 * so renaming the field changes nothing in the JSON.
	 */
	@SerializedName( "preferredLanguage" )
	private String preferredLocale;

	/**
	 * Crosses the Parcel by Java serialization through writeSerializable, not as a Parcelable.
	 */
	@SerializedName( "notificationPreferences" )
	private NotificationPreferences notificationPreferences;

	/**
	 * Reads in the exact order of writeToParcel: five strings, the gender, three more strings, three
	 * flag bytes, the locale, then the preferences.
	 */
	public UserProfile( Parcel source ) {
		this.uId = source.readString();
		this.login = source.readString();
		this.firstName = source.readString();
		this.lastName = source.readString();
		this.fullName = source.readString();
		// readValue and writeValue store a type tag before the value, so the class loader is
		// needed to rebuild a Gender; a null gender is read back as null.
		this.gender = ( Gender ) source.readValue( Gender.class.getClassLoader() );
		this.phoneNumber = source.readString();
		this.cellNumber = source.readString();
		this.email = source.readString();
		// Each boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
		// back as true.
		this.isActive = source.readByte() != 0;
		this.useCellPhoneNotification = source.readByte() != 0;
		this.useEmailNotification = source.readByte() != 0;
		this.preferredLocale = source.readString();
		// A null preferences object written by writeSerializable reads back as null.
		this.notificationPreferences = ( NotificationPreferences ) source.readSerializable();
	}

	public final String getCellNumber() {
		return cellNumber;
	}

	public final String getEmail() {
		return email;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final String getFullName() {
		return fullName;
	}

	public final Gender getGender() {
		return gender;
	}

	public final String getLastName() {
		return lastName;
	}

	public final String getLogin() {
		return login;
	}

	public final NotificationPreferences getNotificationPreferences() {
		return notificationPreferences;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final String getUId() {
		return uId;
	}

	public final boolean getUseCellPhoneNotification() {
		return useCellPhoneNotification;
	}

	public final boolean getUseEmailNotification() {
		return useEmailNotification;
	}

	/**
	 * Stores the number with every space removed, so "06 12 34" becomes "061234", and an empty
	 * string stays empty. The argument must be non-null because isEmpty is called on it first.
	 */
	public final void setCellNumber( final String cellNumber ) {

		if ( !cellNumber.isEmpty() ) {
			this.cellNumber = cellNumber.replace( " ", "" );
		} else {
			this.cellNumber = "";
		}
	}

	public final void setEmail( final String email ) {
		this.email = email;
	}

	public final void setNotificationPreferences( final NotificationPreferences notificationPreferences ) {
		this.notificationPreferences = notificationPreferences;
	}

	public final void setUseCellPhoneNotification( final boolean useCellPhoneNotification ) {
		this.useCellPhoneNotification = useCellPhoneNotification;
	}

	public final void setUseEmailNotification( final boolean useEmailNotification ) {
		this.useEmailNotification = useEmailNotification;
	}

	@Override
	public final int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public final void writeToParcel( Parcel dest, int flags ) {
		// Any change to the fields or their order here must be made in the Parcel constructor as
		// well, or every later field is read back shifted.
		dest.writeString( this.uId );
		dest.writeString( this.login );
		dest.writeString( this.firstName );
		dest.writeString( this.lastName );
		dest.writeString( this.fullName );
		dest.writeValue( this.gender );
		dest.writeString( this.phoneNumber );
		dest.writeString( this.cellNumber );
		dest.writeString( this.email );
		dest.writeByte( ( byte ) ( this.isActive ? 1 : 0 ) );
		dest.writeByte( ( byte ) ( this.useCellPhoneNotification ? 1 : 0 ) );
		dest.writeByte( ( byte ) ( this.useEmailNotification ? 1 : 0 ) );
		dest.writeString( this.preferredLocale );
		dest.writeSerializable( this.notificationPreferences );
	}

	/**
	 * Android looks this field up by the name CREATOR: createFromParcel rebuilds one profile and
	 * newArray allocates arrays of them.
	 */
	public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
		@Override
		public UserProfile createFromParcel( Parcel source ) {
			return new UserProfile( source );
		}

		@Override
		public UserProfile[] newArray( int size ) {
			return new UserProfile[ size ];
		}
	};
}
