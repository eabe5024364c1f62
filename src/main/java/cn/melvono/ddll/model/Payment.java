/*
 * Payment record that can be written to and rebuilt from an Android Parcel. Its only constructor
 * reads from a Parcel, so code in this file creates instances only through CREATOR.
 */
package cn.melvono.ddll.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment implements Parcelable {
	/**
	 * 支付状态，-1代表已删除，0代表未支付，1代表已支付，2代表撤销了，3代表无效 目前只有0和1两种状态
	 * 参考 cn.melvono.ddll.Config.PaymentStatus
	 */
	public int state;
	/**
	 * 支付类型，0代表普通支付，1代表预授权
	 */
	public int type;
	/**
	 * 钱数
	 */
	public double fee;
	public long creationTime;
	public String payChannel;
	public int payId;

	protected Payment(Parcel in) {
		creationTime = in.readLong();
		fee = in.readDouble();
		payChannel = in.readString();
		payId = in.readInt();
		state = in.readInt();
		type = in.readInt();
	}


	public static final Creator<Payment> CREATOR = new Creator<Payment>() {
		@Override
		public Payment createFromParcel(Parcel in) {
			return new Payment(in);
		}

		@Override
		public Payment[] newArray(int size) {
			return new Payment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor exactly: creationTime, fee,
		// payChannel, payId, state, type. Swapping two ints such as state and type would silently
		// exchange their values.
		dest.writeLong(creationTime);
		dest.writeDouble(fee);
		dest.writeString(payChannel);
		dest.writeInt(payId);
		dest.writeInt(state);
		dest.writeInt(type);
	}
}
