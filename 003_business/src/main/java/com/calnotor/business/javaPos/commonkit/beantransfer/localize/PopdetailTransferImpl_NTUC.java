/*
 * Builds a POS PopDetail from a SellPopDetail field by field, without calling the base conversion.
 * Two rules then shape the description. For pop mode "0", a description containing brackets keeps
 * only the first bracketed text. Promotions in the recommendation policy group get a description
 * built from the policy memo, and this overrides the first rule.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransferImpl;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class PopdetailTransferImpl_NTUC extends PopdetailTransferImpl{

    @Override
    public PopDetail transferPopDetail2(SellPopDetail p) {

        // A fresh object is built here, so nothing the base conversion maps is carried over unless
        // it is set below.
        PopDetail posP = new PopDetail();

        // 标识
        posP.setPopMode(p.getPopMode());
        posP.setPopSeqNo(p.getPopSeqNo());
        posP.setPopEventBillId(p.getPopEventBillId());// 事件序号
        posP.setPopEventId(p.getPopEventId());
        posP.setPopEventLevel(p.getPopEventLevel());
        posP.setPopPolicyId(p.getPopPolicyId());
        posP.setPopPolicyType(p.getPopPolicyType());
        posP.setPopPolicyGroup(p.getPopPolicyGroup());
        posP.setPopEventType(p.getPopEventType());
        posP.setPopPolicySymbol(p.getPopPolicySymbol());
        // 描述中有方括号时只取括号内的内容
        if("0".equals(p.getPopMode())
                && StringUtils.isNotEmpty(p.getPopDescribe()) && p.getPopDescribe().contains("[") && p.getPopDescribe().contains("]")){
            // The lazy group stops at the first closing bracket, so "Buy 2 [Save 5] today" becomes
            // "Save 5". If no "[" is followed by a "]", as in "a]b[c", nothing matches and the
            // description stays unset.
            Pattern pattern = Pattern.compile("\\[(.*?)\\]");
            Matcher matcher = pattern.matcher(p.getPopDescribe());
            if (matcher.find()) {
                posP.setPopDescribe(matcher.group(1));
            }
        }else{
            // Descriptions without a bracket pair, or with a pop mode other than "0", are copied
            // whole.
            posP.setPopDescribe(p.getPopDescribe());
        }
        posP.setPopSelect(p.getPopSelect());
        posP.setPopCouponExclude(p.getPopCouponExclude());
        posP.setDiscountAmount(p.getDiscountAmount());
        posP.setDiscountShare(p.getDiscountShare());

        posP.setFreightMode(p.getFreightMode());
        posP.setFreightAmount(p.getFreightAmount());
        posP.setPopEventScd(p.getPopEventScd());
        posP.setPopEventScdName(p.getPopEventScdName());
        posP.setPopPolicyMemo(p.getPopPolicyMemo());
        posP.setPopPolicyTag(p.getPopPolicyTag());
        posP.setGiftallotAmount(p.getGiftallotAmount());
        posP.setPopMemo(p.getPopMemo());
        posP.setPopEventBillType(p.getPopEventBillType());
        posP.setPopQty(p.getPopQty());
        posP.setStaDate(p.getStaDate());// 开始日期
        posP.setEndDate(p.getEndDate());// 截止日期
        posP.setGoodsRow(p.getGoodsRow());//行号
        //不同行相同赠品支持POS展示需要，返回组，分享信息
        posP.setPopGrp(p.getPopGrp());
        posP.setPopGrpShare(p.getPopGrpShare());
        posP.setPopFlag(p.getPopFlag());
        
        
        // This runs after the description rules, so it replaces their result. It removes the
        // "code:" and "name:" labels from the memo: "code:A1 name:Tea" gives "商品推荐：A1 Tea".
        if(YPopStatusType.pop_policy_group_recommend.equals(posP.getPopPolicyGroup())){
            String s  = StringUtils.remove(p.getPopPolicyMemo(),"code:");
            s = StringUtils.remove(s,"name:");
            posP.setPopDescribe("商品推荐："+s);
        }
        
        return posP;
    }

}
