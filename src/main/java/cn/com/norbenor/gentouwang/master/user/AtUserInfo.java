/*
 * Parcelable holder of one user's profile strings, so instances can travel in Intents and Bundles.
 * writeToParcel and the Parcel constructor must handle the eight strings in exactly the same
 * order. A new field has to be added at the same position in both. equals identifies users by
 * User_Id alone.
 */
package cn.com.norbenor.gentouwang.master.user;

import android.os.Parcel;
import android.os.Parcelable;

public class AtUserInfo implements Parcelable {
	public String User_Id;
	public String Netfund_Code;
	public String User_Name;
	public String Role_Name;
	public String User_image;
	public String User_Live_Type;
	public String Role;
	public String User_authtype;
	public AtUserInfo() {
		super();
	}

	protected AtUserInfo(Parcel in) {
		super();
		User_Id = in.readString();
		Netfund_Code = in.readString();
		User_Name = in.readString();
		Role_Name = in.readString();
		User_image = in.readString();
		User_Live_Type=in.readString();
		Role=in.readString();
		User_authtype=in.readString();
	}

	/**
	 * The interface methods createFromParcel and newArray only delegate to readFromParcel and
	 * createArray, which do the actual construction.
	 */
	public static final Creator<AtUserInfo> CREATOR = new Creator<AtUserInfo>() {
		public AtUserInfo readFromParcel(Parcel in) {
			return new AtUserInfo(in);
		}

		public AtUserInfo[] createArray(int size) {
			return new AtUserInfo[size];
		}

		@Override
		public AtUserInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public AtUserInfo[] newArray(int size) {
			return createArray(size);
		}
	};



	/**
	 * The write order here must match the read order in the Parcel constructor; a mismatch would
	 * shift every later field into the wrong member.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(User_Id);
		dest.writeString(Netfund_Code);
		dest.writeString(User_Name);
		dest.writeString(Role_Name);
		dest.writeString(User_image);
		dest.writeString(User_Live_Type);
		dest.writeString(Role);
		dest.writeString(User_authtype);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Two AtUserInfo objects with the same User_Id are equal whatever their other fields hold. Any
	 * other type falls back to Object's identity comparison.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if(o instanceof AtUserInfo){
			AtUserInfo user = (AtUserInfo)o;
			flag = this.User_Id.equals(user.User_Id);
		}else{
			return super.equals(o);
		 }
		return flag;
	}
}
