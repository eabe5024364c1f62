/*
 * Describes the available pay channels: a list of channels, each with a type and an unenable flag,
 * plus company and onepass balance details and a city ledger flag.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class PayChannel {

	public OnepassBean onepass;
	public boolean cityLedger;
	public ContractCompanyBean contractCompany;
	public int elyStatus;
	public List<ListBean> list;

	public static class ListBean {
		public int id;
		public String name;
		/**
		 * 0:现金，1：银行卡，2：微信支付宝，3：协议单位，4：城市月结，5：预授权， 6：公司支付，7：挂账，8: 定金
		 */
		public int type;
		public boolean unenable;
	}

	public static class ContractCompanyBean {
		public String companyName;
		public boolean companyCityLedger;
		public boolean companyPay;
		public double companyBalance;
	}

	public static class OnepassBean {
		public int onepassBalance;
	}
}
