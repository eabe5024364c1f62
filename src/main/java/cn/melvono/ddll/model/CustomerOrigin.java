/*
 * Holds three status values and a list of ListBean entries, each of which can be written to and
 * rebuilt from an Android Parcel.
 */
package cn.melvono.ddll.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomerOrigin{
	public int elyStatus;
	public int companyStatus;
	public boolean depositEnabled;
	public List<ListBean> list;

	/**
	 * writeToParcel and the Parcel constructor must keep the same field order (id, name, type,
	 * isOTA, isCustom, seq), or values read back land in the wrong fields.
	 */
	public static class ListBean implements Parcelable {
		public int id;
		public String name;
		public int type;
		public boolean isOTA;
		public boolean isCustom;
		public int seq;
		/**
		 * colorStr and companyList are not written to the parcel, so a ListBean rebuilt from one
		 * has both null.
		 */
		public Object colorStr;
		public List<?> companyList;

		public ListBean() {
		}

		protected ListBean(Parcel in) {
			id = in.readInt();
			name = in.readString();
			type = in.readInt();
			isOTA = in.readByte() != 0;
			isCustom = in.readByte() != 0;
			seq = in.readInt();
		}

		public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
			@Override
			public ListBean createFromParcel(Parcel in) {
				return new ListBean(in);
			}

			@Override
			public ListBean[] newArray(int size) {
				return new ListBean[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
			dest.writeInt(type);
			dest.writeByte((byte) (isOTA ? 1 : 0));
			dest.writeByte((byte) (isCustom ? 1 : 0));
			dest.writeInt(seq);
		}
	}
}
