/*
 * Describes an order's payment state: account lists for game, company and member, card groups,
 * per-channel payable and paid entries, pre-authorisations, and the needed and paid summaries.
 * These sit alongside whatever is inherited from AutoSendBack.
 */
package cn.melvono.ddll.model;

import cn.melvono.ddll_common.model.AutoSendBack;

import java.util.List;

public class OrderPayment extends AutoSendBack{

	/**
	 * game, company and member share AccountBean as their element type, as does CardBean.cards, so
	 * a change to AccountBean affects all four.
	 */
	public List<AccountBean> game;
	public List<AccountBean> company;
	public List<AccountBean> member;
	public List<NormalAbleListBean> normalAbleList;
	public List<CardBean> card;
	public NeedBean need;
	public PaidBean paid;
	public List<NormalPaidListBean> normalPaidList;
	public List<PreAuthListBean> preAuthList;
	public double price;
	public boolean depositStatus;
	public long dateTime;
	public String serialNum;
	public boolean gameFeeMemberAble;
	public double gameFeeMemberFee;

	public static class PreAuthListBean {
		/**
		 * 预授权类型，参照cn.android.ddll.Config.PreAuthType 0代表信用卡，1代表原饭买单
		 */
		public int type;
		/**
		 * 预授权key
		 */
		public int authId;
		/**
		 * 预授权顾客的银行卡号
		 */
		public String bankCard;
		/**
		 * 预授权code
		 */
		public String authCode;
		/**
		 * 预授权金额
		 */
		public int fee;
		/**
		 * 预授权渠道
		 */
		public String payChannel;
		/**
		 * 预授权渠道的id，从/arrange/payChannel获取
		 */
		public int payChannelId;
		/**
		 * 预授权类型
		 */
		public String typeDesc;
	}

	/**
	 * Groups the payments made through one pay channel; each PaymentsBean has its own payId,
	 * amount and serial number.
	 */
	public static class NormalPaidListBean {
		public String payChannel;
		public int payChannelId;
		public boolean isOnline;
		public List<PaymentsBean> payments;

		public static class PaymentsBean {
			public int payId;
			public double amount;
			public String serialNum;
		}
	}

	public static class NormalAbleListBean {
		public String payChannel;
		public int payChannelId;
		public double paidFee;
		public double ableFee;
		public int type;
	}

	/**
	 * Holds the paid side both as per-channel lists (normalList, receivedList, balanceList) and as
	 * separate double amounts. Nothing here keeps the lists and the amounts in step.
	 */
	public static class PaidBean {
		public List<NormalListBean> normalList;
		public double total;
		public List<ReceivedListBean> receivedList;
		public List<BalanceListBean> balanceList;
		public double normal;
		public double couponDeduction;
		public double resellDeduction;
		public double preAuth;
		public double balance;
		public double game;
		public String gameName;

		public static class BalanceListBean {
			public double fee;
			public String payChannel;
			public int payChannelId;

		}

		public static class NormalListBean {
			public int payChannelId;
			public String payChannel;
			public double fee;
			public String remark;

		}

		public static class ReceivedListBean {
			public String payChannel;
			public int payChannelId;
			public double fee;

		}
	}

	public static class NeedBean {
		public double total;
	}

	/**
	 * One group of cards, with paid and payable fees for the group as a whole and the individual
	 * card accounts in cards.
	 */
	public static class CardBean {
		public int type;
		public double paidFee;
		public double ableFee;
		public List<AccountBean> cards;
	}

	public static class AccountBean {
		public int type;
		public int accountId;
		public String serialNum;
		public double rate;
		public String accountName;
		public String name;
		public String phone;
		public String level;
		public double fee;
		public double tempFee;
		public double paidNum;
		public double ableNum;
		public double paidFee;
		public double ableFee;
		public double lastFee;
		public double lastNum;
		public String cardName;
	}
}
