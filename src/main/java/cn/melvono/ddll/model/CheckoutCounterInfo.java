/*
 * Checkout data grouped into nested beans. The card, company, member and game beans each hold
 * able, paid and last fee figures. A paid summary is split by kind, and need holds the total still
 * required. There are also lists of available channels, paid channels with their payments, and
 * pre-authorisations. The classes hold values only; no figure here is computed from another.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class CheckoutCounterInfo {

    /**
     * dateTime is an int, unlike the string time fields in the other model classes.
     */
    public int dateTime;
    public double price;
    public String serialNum;
    public int depositStatus;
    public double gameFeeMemberFee;
    public boolean gameFeeMemberAble;
    public CardBean card;
    public CompanyBean company;
    public MemberBean member;
    public GameBean game;
    public PaidBean paid;
    public NeedBean need;
    public List<NormalAbleListBean> normalAbleList;
    public List<NormalPaidListBean> normalPaidList;
    public List<PreAuthListBean> preAuthList;

    /**
     * Totals for the card payment kind plus a list of cards, each with its own paidFee, lastFee
     * and an isVice flag; type is a plain int code.
     */
    public static class CardBean {

        public double ableFee;
        public double paidFee;
        public List<CardsBean> cards;
        public int type;

        public static class CardsBean {

            public String serialNum;
            public String name;
            public int accountId;
            public String phone;
            public String cardName;
            public double lastFee;
            public double paidFee;
            public boolean isVice;
        }
    }

    public static class CompanyBean {

        public int type;
        public int accountId;
        public String accountName;
        public double ableFee;
        public double paidFee;
        public double lastFee;
    }

    public static class MemberBean {

        public int type;
        public int accountId;
        public String accountName;
        public String phone;
        public String level;
        public double ableFee;
        public double paidFee;
        public double lastFee;
    }

    /**
     * Unlike the other account beans, GameBean tracks counts beside fees: ableNum, paidNum and
     * lastNum pair with ableFee, paidFee and lastFee, and rate is an int.
     */
    public static class GameBean {

        public int type;
        public int accountId;
        public String accountName;
        public String name;
        public String level;
        public int rate;
        public int paidNum;
        public double ableFee;
        public double paidFee;
        public int ableNum;
        public double lastFee;
        public int lastNum;
    }

    /**
     * Amounts already paid, split into couponDeduction, resellDeduction, normal, balance, game and
     * preAuth next to a total; the three lists hold per-channel entries with payChannelId and fee.
     */
    public static class PaidBean {

        public double couponDeduction;
        public double resellDeduction;
        public double normal;
        public double balance;
        public double game;
        public double preAuth;
        public double total;
        public String gameName;
        public List<NormalListBean> normalList;
        public List<BalanceListBean> balanceList;
        public List<ReceivedListBean> receivedList;

        public static class NormalListBean {

            public int payChannelId;
            public double fee;
            public String payChannel;
            public String remark;
        }

        public static class BalanceListBean {

            public int payChannelId;
            public double fee;
            public String payChannel;
        }

        public static class ReceivedListBean {

            public int payChannelId;
            public double fee;
            /**
             * payChannel is an int here, while NormalListBean and BalanceListBean hold it as a
             * String.
             */
            public int payChannel;
        }
    }

    public static class NeedBean {

        public double total;
    }

    public static class NormalAbleListBean {

        public int payChannelId;
        public String payChannel;
        public double ableFee;
        public double paidFee;
        public int type;
    }

    /**
     * Each paid channel holds its own list of payments, each with a payId, an amount and a
     * serialNum.
     */
    public static class NormalPaidListBean {

        public int payChannelId;
        public String payChannel;
        public boolean isOnline;
        public List<PaymentsBean> payments;

        public static class PaymentsBean {

            public int payId;
            public double amount;
            public String serialNum;
        }
    }

    public static class PreAuthListBean {

        public int authId;
        public String authCode;
        public int type;
        /**
         * fee is an int here, while every other fee in this class is a double.
         */
        public int fee;
        public String typeDesc;
        public int payChannelId;
        public String payChannel;
        public String bankCard;
    }
}
