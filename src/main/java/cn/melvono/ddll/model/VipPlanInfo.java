/*
 * Holds VIP plan data: one VipUserBean, a default plan id and a list of CardsBean, all of which
 * can be written to and rebuilt from an Android Parcel. In each class, writeToParcel and the
 * Parcel constructor handle the same fields in the same order. The outer class delegates to the
 * nested types through writeParcelable and writeTypedList, so the three classes must change
 * together. Data is reached through getters and setters over private fields.
 */
package cn.melvono.ddll.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VipPlanInfo implements Parcelable{

	/**
	 * vipUser : {"planId":20606,"vipId":132,"vipName":"李四","vipLevelName":"氪金1号","balanceFee":"0.00","isVip":true}
	 * defaultPlanId : 8875
	 * cards : [{"planId":20607,"cardId":37,"cardName":"单人王者卡","cardSerialNum":"kjdr","balanceFee":"100.00","isVice":false}]
	 */

	private VipUserBean vipUser;
	private int defaultPlanId;
	private List<CardsBean> cards;

	protected VipPlanInfo(Parcel in) {
		// readParcelable needs a class loader because writeParcelable records the concrete class
		// name; a null vipUser written by writeToParcel reads back as null.
		vipUser = in.readParcelable(VipUserBean.class.getClassLoader());
		defaultPlanId = in.readInt();
		// createTypedArrayList builds each element with CardsBean.CREATOR and pairs with
		// writeTypedList, so a null cards list comes back as null and an empty list comes back
		// empty.
		cards = in.createTypedArrayList(CardsBean.CREATOR);
	}

	public static final Creator<VipPlanInfo> CREATOR = new Creator<VipPlanInfo>() {
		@Override
		public VipPlanInfo createFromParcel(Parcel in) {
			return new VipPlanInfo(in);
		}

		@Override
		public VipPlanInfo[] newArray(int size) {
			return new VipPlanInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(vipUser, flags);
		dest.writeInt(defaultPlanId);
		// The order here (vipUser, defaultPlanId, cards) must match the Parcel constructor; adding
		// a field to only one of the two shifts every later read.
		dest.writeTypedList(cards);
	}

	public VipUserBean getVipUser() {
		return vipUser;
	}

	public void setVipUser(VipUserBean vipUser) {
		this.vipUser = vipUser;
	}

	public int getDefaultPlanId() {
		return defaultPlanId;
	}

	public void setDefaultPlanId(int defaultPlanId) {
		this.defaultPlanId = defaultPlanId;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<CardsBean> getCards() {
		return cards;
	}

	public void setCards(List<CardsBean> cards) {
		this.cards = cards;
	}

	/**
	 * The no-argument constructor leaves vipUser and cards null and defaultPlanId 0.
	 */
	public VipPlanInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static class VipUserBean implements Parcelable {
		/**
		 * planId : 20606
		 * vipId : 132
		 * vipName : 李四
		 * vipLevelName : 氪金1号
		 * balanceFee : 0.00
		 * isVip : true
		 */

		private int planId;
		private int vipId;
		private String vipName;
		private String vipLevelName;
		private double balanceFee;
		private boolean isVip;

		protected VipUserBean(Parcel in) {
			planId = in.readInt();
			vipId = in.readInt();
			vipName = in.readString();
			vipLevelName = in.readString();
			balanceFee = in.readDouble();
			// isVip travels as a byte: 1 for true and 0 for false, and any nonzero byte reads back
			// as true.
			isVip = in.readByte() != 0;
		}

		public static final Creator<VipUserBean> CREATOR = new Creator<VipUserBean>() {
			@Override
			public VipUserBean createFromParcel(Parcel in) {
				return new VipUserBean(in);
			}

			@Override
			public VipUserBean[] newArray(int size) {
				return new VipUserBean[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order matches the Parcel constructor: planId, vipId, vipName, vipLevelName,
			// balanceFee, isVip.
			dest.writeInt(planId);
			dest.writeInt(vipId);
			dest.writeString(vipName);
			dest.writeString(vipLevelName);
			dest.writeDouble(balanceFee);
			dest.writeByte((byte) (isVip ? 1 : 0));
		}

		public int getPlanId() {
			return planId;
		}

		public void setPlanId(int planId) {
			this.planId = planId;
		}

		public int getVipId() {
			return vipId;
		}

		public void setVipId(int vipId) {
			this.vipId = vipId;
		}

		public String getVipName() {
			return vipName;
		}

		public void setVipName(String vipName) {
			this.vipName = vipName;
		}

		public String getVipLevelName() {
			return vipLevelName;
		}

		public void setVipLevelName(String vipLevelName) {
			this.vipLevelName = vipLevelName;
		}

		public double getBalanceFee() {
			return balanceFee;
		}

		public void setBalanceFee(double balanceFee) {
			this.balanceFee = balanceFee;
		}

		public boolean isIsVip() {
			return isVip;
		}

		public void setIsVip(boolean isVip) {
			this.isVip = isVip;
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	public static class CardsBean implements Parcelable {
		/**
		 * planId : 20607
		 * cardId : 37
		 * cardName : 单人王者卡
		 * cardSerialNum : kjdr
		 * balanceFee : 100.00
		 * isVice : false
		 */

		private Integer planId;
		private Integer cardId;
		private String cardName;
		private String cardSerialNum;
		private double balanceFee;
		private boolean isVice;

		protected CardsBean(Parcel in) {
			// Each nullable Integer is preceded by a presence byte: 0 means null and no int
			// follows; otherwise the int comes next. For example, planId 7 is written as byte 1
			// followed by int 7, while a null planId is written as byte 0 alone.
			if (in.readByte() == 0) {
				planId = null;
			} else {
				planId = in.readInt();
			}
			if (in.readByte() == 0) {
				cardId = null;
			} else {
				cardId = in.readInt();
			}
			cardName = in.readString();
			cardSerialNum = in.readString();
			balanceFee = in.readDouble();
			isVice = in.readByte() != 0;
		}

		public static final Creator<CardsBean> CREATOR = new Creator<CardsBean>() {
			@Override
			public CardsBean createFromParcel(Parcel in) {
				return new CardsBean(in);
			}

			@Override
			public CardsBean[] newArray(int size) {
				return new CardsBean[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This mirrors the presence-byte scheme in the Parcel constructor; leaving out the
			// marker for one field would misalign every later read.
			if (planId == null) {
				dest.writeByte((byte) 0);
			} else {
				dest.writeByte((byte) 1);
				dest.writeInt(planId);
			}
			if (cardId == null) {
				dest.writeByte((byte) 0);
			} else {
				dest.writeByte((byte) 1);
				dest.writeInt(cardId);
			}
			dest.writeString(cardName);
			dest.writeString(cardSerialNum);
			dest.writeDouble(balanceFee);
			dest.writeByte((byte) (isVice ? 1 : 0));
		}

		public Integer getPlanId() {
			return planId;
		}

		public void setPlanId(Integer planId) {
			this.planId = planId;
		}

		public Integer getCardId() {
			return cardId;
		}

		public void setCardId(Integer cardId) {
			this.cardId = cardId;
		}

		public String getCardName() {
			return cardName;
		}

		public void setCardName(String cardName) {
			this.cardName = cardName;
		}

		public String getCardSerialNum() {
			return cardSerialNum;
		}

		public void setCardSerialNum(String cardSerialNum) {
			this.cardSerialNum = cardSerialNum;
		}

		public double getBalanceFee() {
			return balanceFee;
		}

		public void setBalanceFee(double balanceFee) {
			this.balanceFee = balanceFee;
		}

		public boolean isIsVice() {
			return isVice;
		}

		public void setIsVice(boolean isVice) {
			this.isVice = isVice;
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
