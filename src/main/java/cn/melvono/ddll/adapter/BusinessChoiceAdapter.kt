/*
 * Lists companies with the company name, contact name and phone, plus a label showing whether
 * charging to the account is allowed.
 */
package cn.melvono.ddll.adapter

import android.support.v4.content.ContextCompat

import cn.melvono.ddll.R
import cn.melvono.ddll.model.BusinessChoice
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class BusinessChoiceAdapter(list: List<BusinessChoice.ListBean>)
    : BaseQuickAdapter<BusinessChoice.ListBean, BaseViewHolder>(R.layout.item_business_choice, list) {

    override fun convert(helper: BaseViewHolder?, item: BusinessChoice.ListBean?) {
        helper?.setText(R.id.tv_business_name,item?.companyName)
        // Only a companyType of 1 gets the blue "可挂账" label, and any other value, including null,
        // gets the gray "不可挂账" label. Both branches set text and color, so a recycled row never
        // mixes the two.
        if (item?.companyType==1){
            helper?.setText(R.id.tv_type,"可挂账")
            helper?.setTextColor(R.id.tv_type,ContextCompat.getColor(mContext,R.color.txt_blue))
        }else{
            helper?.setTextColor(R.id.tv_type,ContextCompat.getColor(mContext,R.color.txt_gray))
            helper?.setText(R.id.tv_type,"不可挂账")
        }
        helper?.setText(R.id.tv_name,item?.contactName)
        helper?.setText(R.id.tv_phone,item?.contactPhone)
        
    }
}
