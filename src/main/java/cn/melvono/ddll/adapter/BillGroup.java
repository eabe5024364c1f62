/*
 * Holds one date group of payments for an expandable bill list, with a money total and a text
 * colour resource id.
 */
package cn.melvono.ddll.adapter;

import android.os.Parcel;

import cn.melvono.ddll.R;
import cn.melvono.ddll.model.Payment;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * 账单日期实体类
 */

public class BillGroup extends ExpandableGroup<Payment> {

    public double money;

    public int txtColor;

    public BillGroup(String title, List<Payment> items) {
        super(title, items);
        // Every group built from a title and items starts with the normal text colour until a
        // caller changes it.
        txtColor = R.color.txt_normal;
    }

    protected BillGroup(Parcel in) {
        super(in);
    }
}
