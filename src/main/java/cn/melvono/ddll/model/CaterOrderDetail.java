/*
 * Detail record for one catering order, holding restaurant, customer, staff and time text, price
 * and discount figures, permission flags, and lists of ordered items, boards and payments. Only
 * ItemsMapBean carries behaviour. It extends the expandable-list library's ExpandableGroup, so
 * each ordered item can act as a group whose children are SubDishListBean rows. SubDishListBean
 * implements Parcelable, so those children can be written to a Parcel and rebuilt from one.
 */
package cn.melvono.ddll.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class CaterOrderDetail {
    public String restName;
    public int restId;
    public boolean restPermission;
    public String orderTime;
    public int planId;
    public int scan;
    public String colorStr;
    public String reserveName;
    public String cancelStaff;
    public String cancelTime;
    /**
     * originTotalPrice, discount and totalPrice are stored side by side; nothing in this class
     * derives one from another.
     */
    public double originTotalPrice;
    public boolean changeBoard;
    public double discount;
    public int quickDiscountId;
    public String quickDescription;
    public boolean hasLastCustomPrice;
    public double lastCustomPrice;
    public boolean cancelAble;
    public boolean resettleAble;
    /**
     * Its class declares no fields, so this holds no data beyond being present or null.
     */
    public CashierButtonCtrlBean cashierButtonCtrl;
    public boolean editAble;
    public boolean settleAccounts;
    public int caterOrderId;
    public int networkId;
    public boolean isCombinationOrder;
    public double totalPrice;
    public boolean mergable;
    public String vipLevel;
    public int relationStatus;
    public String expectStartTime;
    public int boardInfoStatus;
    public String colseBoardTime;
    public String customerPhone;
    public String customerPhoneDescription;
    public String companyName;
    public String campName;
    public int peopleNum;
    public int orderState;
    public String creationTime;
    public int orderPlanId;
    public String origin;
    public int originId;
    public int originType;
    public int orderId;
    public String orderNum;
    public int type;
    public int orderType;
    public boolean needPrint;
    public boolean hasRole;
    public int boardState;
    /**
     * _isExistDish, _isExistPackage, _isExistComplimentary and isTempLosses are int fields, so
     * callers compare numbers rather than true or false.
     */
    public int _isExistDish;
    public int _isExistPackage;
    public int _isExistComplimentary;
    public int extendType;
    public int dishCount;
    public int infoStatus;
    public String remark;
    public int operationId;
    public String operatorName;
    public boolean hasThisCaterOrderOnly;
    public String operatorDate;
    public double channelDiscount;
    public String discountRelatedName;
    public boolean canCancelSaleOrder;
    public String showDiscount;
    public int discountChannel;
    public int discountRelatedId;
    public int customerType;
    public String customerName;
    public int isTempLosses;
    public boolean hasPrinter;
    public double oddBeforeTotalPrice;
    public boolean onePass;
    public String confirmStaff;
    public String confirmTime;
    public String cookTime;
    public String cookOperationName;
    public String finishStaff;
    public String finishTime;
    public boolean showPrint;
    public int butlerId;
    public int butlerStatus;
    public String butlerStr;
    public int salerId;
    public int salerStatus;
    public String salerString;
    /**
     * Each entry is an ItemsMapBean, an ExpandableGroup whose children are SubDishListBean rows.
     */
    public List<ItemsMapBean> itemsMap;
    public List<BoardDetailRespsBean> boardDetailResps;
    public List<Payment> payments;

    public static class CashierButtonCtrlBean {
    }

    public static class BoardDetailRespsBean {
        public int boardId;
        public String boardName;
        public String boardCode;
    }


    /**
     * dishType through subDishList are plain fields. The group's own title and child list are
     * whatever the constructor hands to ExpandableGroup, so subDishList and the group's items
     * match only if the caller passes the same list to both.
     */
    public static class ItemsMapBean extends ExpandableGroup<ItemsMapBean.SubDishListBean> {

        public int dishType;
        public String creationTime;
        public int serviceState;
        public String operatorName;
        public String discount;
        public int isDiscount;
        public String remark;
        public int serviceId;
        public int dishId;
        public String dishName;
        public double originPrice;
        public double price;
        public int bookNum;
        public List<SubDishListBean> subDishList;

        public ItemsMapBean(String title, List<SubDishListBean> items) {
            super(title, items);
        }

        /**
         * Rebuilds only what ExpandableGroup's own Parcel constructor reads; none of the fields
         * declared in ItemsMapBean are read here, so they stay at 0, null or false.
         */
        protected ItemsMapBean(Parcel in) {
            super(in);
        }


        /**
         * Implements Parcelable so it can serve as the child type of an ExpandableGroup.
         */
        public static class SubDishListBean implements Parcelable {
            public int bookNum;
            public int dishId;
            public String dishName;
            public String operatorName;
            public double price;
            public String remark;
            public int serviceId;
            public int serviceState;

            /**
             * The only constructor takes a Parcel, so instances come from CREATOR, subclasses or
             * code in the same package. Reads follow the exact order of writeToParcel: bookNum,
             * dishId, dishName, operatorName, price, remark, serviceId, serviceState.
             */
            protected SubDishListBean(Parcel in) {
                bookNum = in.readInt();
                dishId = in.readInt();
                dishName = in.readString();
                operatorName = in.readString();
                price = in.readDouble();
                remark = in.readString();
                serviceId = in.readInt();
                serviceState = in.readInt();
            }

            /**
             * All eight fields are written; a new field must be added both here and in the Parcel
             * constructor, at the same position.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(bookNum);
                dest.writeInt(dishId);
                dest.writeString(dishName);
                dest.writeString(operatorName);
                dest.writeDouble(price);
                dest.writeString(remark);
                dest.writeInt(serviceId);
                dest.writeInt(serviceState);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Lets Android rebuild SubDishListBean objects and arrays from a Parcel.
             */
            public static final Creator<SubDishListBean> CREATOR = new Creator<SubDishListBean>() {
                @Override
                public SubDishListBean createFromParcel(Parcel in) {
                    return new SubDishListBean(in);
                }

                @Override
                public SubDishListBean[] newArray(int size) {
                    return new SubDishListBean[size];
                }
            };
        }
    }
}
