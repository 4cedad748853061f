/*
 * Converts goods lines between the cart model and the order-centre, promotion-centre and POS
 * display beans, overriding a base transfer class. combineSameGoods folds eligible matching lines
 * into one entry, summing their amounts and promotion details, then sorts the result and passes
 * the guid of the last merge target to combineToTop. transferSaleOrderDetailModel and
 * SaleOrderDetailToGoods write and read the same two extend fields, so they must stay paired.
 * transferGoods writes a promotion-centre result line back onto an existing goods line and uses
 * checkAddPop to skip some promotion entries. The two transferGoodsToPosGoods methods build POS
 * beans with filtered or return-scaled promotion details.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.ManipulateStr;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponUse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.DataExchageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only overrides live here; popdetailTransfer and couponTransfer, used in transferGoods, are
 * inherited from the base class.
 */
public class GoodsTransferImpl_NTUC extends GoodsTransferImpl
{
    private static final Logger log = LoggerFactory.getLogger(GoodsTransferImpl_NTUC.class);
    
    /**
     * Builds a new list, but input lines are changed in place: null detail lists become empty
     * lists. Eligible lines that absorb no match go into the result as the same objects, so later
     * merges write their summed totals onto the caller's Goods.
     */
    @Override
    public List<Goods> combineSameGoods(List<Goods> goodslist, boolean checkGoodsType)
    {
        List<Goods> newGoodsList = new ArrayList<Goods>();
        // Holds the guid of the most recent merge target. It stays empty when nothing merges and
        // is overwritten on each merge, so only the last target reaches combineToTop.
        String hhguid = "";

        for (Goods salegoods : goodslist)
        {
            String goodsType = salegoods.getGoodsType();
            // With checkGoodsType false every line counts as type "0", so goods type never blocks
            // a merge.
            if (!checkGoodsType)
            {
                goodsType = "0";
            }
            // Empty lists let the pop-detail loops below iterate and append without further null
            // checks.
            if (null == salegoods.getPopDetailsInfo())
            {
                salegoods.setPopDetailsInfo(new ArrayList<PopDetail>());
            }
            if (null == salegoods.getCouponUses())
            {
                salegoods.setCouponUses(new ArrayList<CouponUse>());
            }
            if (null == salegoods.getCouponGains())
            {
                salegoods.setCouponGains(new ArrayList<>());
            }
            if (null == salegoods.getCategoryPropertys())
            {
                salegoods.setCategoryPropertys(new ArrayList<>());
            }
            boolean isMerge = false;     
            // Any one of these keeps a line separate: a type other than "0" or "15", a barcode
            // discount above zero at 2 decimals, a temporary or fixed discount, escale flag "Y",
            // an EWC code count or amount, an e-bill flow number, or a fractional quantity. For
            // example, qty 1.5 gives (int)1.5 = 1, which differs from 1.5, so the line is kept
            // apart.
            if ((!("0".equals(goodsType))
                    && (!("15".equals(goodsType)))) || ManipulatePrecision.doubleCompare(salegoods.getBarcodeDiscount(), 0.0d, 2) > 0
                    || salegoods.getTempZrDiscount() > 0 
                    || salegoods.getFixedDiscountValue() > 0
                    || "Y".equals(salegoods.getEscaleFlag())
                    || salegoods.getEWCCodeNum() > 0 
                    || salegoods.getEWCCodeAmount() > 0 
                    || StringUtils.isNotBlank(salegoods.getEBillFlowNo())||(int)salegoods.getQty()!=salegoods.getQty()) {
                // A separate line enters the result through deepClone and Goods.delZeroPop and is
                // never tested as a merge source.
                Goods tempSg = salegoods.deepClone();
                newGoodsList.add(Goods.delZeroPop(tempSg));
                continue;
            }   
            for (Goods newSg : newGoodsList)
            {
                String goodsType1 = newSg.getGoodsType();
                if (!checkGoodsType)
                {
                    goodsType1 = "0";
                }
                // Merge rule: the goods number, sale price (to 2 decimals), flag, temporary
                // discount rate, category properties and assistant must all match. Pop flag and
                // org code must both be empty or equal, and the target must have no temporary,
                // fixed or barcode discount, no escale flag and no fractional quantity. A line
                // merges into the first entry that matches.
                if ((("0".equals(goodsType1) 
                        || "15".equals(goodsType1))  
                        && newSg.getTempZrDiscount() == 0 && newSg.getFixedDiscountValue() == 0
                        && ManipulatePrecision.doubleCompare(newSg.getBarcodeDiscount(), 0.0d, 2) <= 0
                        && !"Y".equals(newSg.getEscaleFlag())
                        && (int)newSg.getQty() == newSg.getQty()
                        && 
                           ((StringUtils.isEmpty(salegoods.getAssistantId()) 
                        && StringUtils.isEmpty(newSg.getAssistantId())  
                      ) 
                        || (StringUtils.isNotEmpty(salegoods.getAssistantId()) 
                        && salegoods.getAssistantId().equals(newSg.getAssistantId()))
                      )
                    )                                                                           
                    && salegoods.getGoodsNo().equals(newSg.getGoodsNo())                        
                    && (ManipulatePrecision.doubleCompare(salegoods.getSalePrice(), newSg.getSalePrice(), 2) == 0)    
                    && salegoods.getFlag().equals(newSg.getFlag())                              
                    && (StringUtils.isEmpty(salegoods.getPopFlag())  
                            && StringUtils.isEmpty(newSg.getPopFlag())  
                        || (StringUtils.isNotEmpty(salegoods.getPopFlag()) 
                            && StringUtils.isNotEmpty(newSg.getPopFlag()) 
                            && salegoods.getPopFlag().equals(newSg.getPopFlag())))                                      
                    && (StringUtils.isEmpty(salegoods.getOrgCode())  
                            && StringUtils.isEmpty(newSg.getOrgCode())  
                        || (StringUtils.isNotEmpty(salegoods.getOrgCode()) 
                            && salegoods.getOrgCode().equals(newSg.getOrgCode()) ) )  

                        && (ManipulatePrecision.doubleCompare(salegoods.getTempZkl(), newSg.getTempZkl(), 2) == 0)         
                        && Convert.isListEqual(salegoods.getCategoryPropertys(), newSg.getCategoryPropertys())       
                    )
                {

                    // Derived from the incoming line's prcut mode and used only when summing pop
                    // discount amounts below.
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(salegoods.getPrcutMode());

                    // Sale value is summed with the incoming line's prcut mode; every other amount
                    // is summed with mode "0". Each sum passes through getDetailOverFlow, so 3.00
                    // + 3.00 yields 6.00 after that adjustment.
                    newSg.setSaleValue(ManipulatePrecision.getDetailOverFlow(newSg.getSaleValue() + salegoods.getSaleValue(), salegoods.getPrcutMode()));                                            
                    newSg.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZkDiscount() + salegoods.getTempZkDiscount(), "0")); 
                    newSg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getBarcodeDiscount() + salegoods.getBarcodeDiscount(), "0")); 
                    newSg.setTempZrDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZrDiscount() + salegoods.getTempZrDiscount(), "0")); 
                    newSg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZzkDiscount() + salegoods.getTempZzkDiscount(), "0")); 
                    newSg.setTempZzrDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZzrDiscount() + salegoods.getTempZzrDiscount(), "0")); 
                    newSg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getFixedDiscountValue() + salegoods.getFixedDiscountValue(), "0")); 
                    newSg.setCouponValue(ManipulatePrecision.getDetailOverFlow(newSg.getCouponValue() + salegoods.getCouponValue(), "0")); 
                    newSg.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getPopDiscountValue() + salegoods.getPopDiscountValue(), "0"));
                    newSg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getBarcodeDiscount() + salegoods.getBarcodeDiscount(), "0"));
                    newSg.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getAdjustDiscountValue() + salegoods.getAdjustDiscountValue(), "0"));
                    newSg.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getCustomDiscountValue() + salegoods.getCustomDiscountValue(), "0"));
                    newSg.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getPayDiscountValue() + salegoods.getPayDiscountValue(), "0"));
                    newSg.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getMealDiscountValue() + salegoods.getMealDiscountValue(), "0"));
                    // Quantities add directly: a target of qty 2 absorbing qty 1 becomes qty 3.
                    newSg.setQty(ManipulatePrecision.getDetailOverFlow(newSg.getQty() + salegoods.getQty(), "0"));
                    // The totals must be recomputed after all component sums.
                    // CountZZK.getNoPrcutZZK reads the updated fields, the real total subtracts
                    // the no-discount amount, and sale amount is sale value minus total discount;
                    // for example, 6.00 - 1.00 gives 5.00.
                    newSg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(newSg));
                    newSg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(newSg.getTotalDiscountValue() - newSg.getNoDisAmountValue()));
                    newSg.setSaleAmount(newSg.getSaleValue() - newSg.getTotalDiscountValue());

                    // Pops with a zero amount at 2 decimals or no policy group are dropped. Each
                    // remaining pop is added into the first matching target pop, or else appended.
                    if (null != salegoods.getPopDetails())
                    {
                        for (PopDetail pop : salegoods.getPopDetailsInfo())
                        {
                            boolean popIsMerged =false;
                            if (ManipulatePrecision.doubleCompare(pop.getDiscountAmount(), 0.0d, 2) == 0)
                                continue;

                            if(null ==pop.getPopPolicyGroup()) continue;

                            for (PopDetail newPop : newSg.getPopDetailsInfo())
                            {
                                // In the first group tested, a pop matches only a target pop of
                                // the same group with an equal memo.
                                if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup())){ 
                                    if(YPopStatusType.pop_policy_group_aeoncoupon.equals(newPop.getPopPolicyGroup()) && pop.getPopMemo().equals(newPop.getPopMemo())){
                                        newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount()+pop.getDiscountAmount(), precisionMode));
                                        popIsMerged =true;
                                        break;
                                    }
                                }else if(YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())|| YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup())|| YPopStatusType.pop_policy_group_dzc.equals(pop.getPopPolicyGroup())){ 
                                    // Grant-goods, grant-order and dzc pops match on an equal
                                    // describe text, whatever group the target pop has.
                                    if(pop.getPopDescribe().equals(newPop.getPopDescribe())){ 
                                        newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount()+pop.getDiscountAmount(), precisionMode));
                                        popIsMerged =true;
                                        break;
                                    }
                                }else{
                                    // Pops in every other group match on event id.
                                    if (pop.getPopEventId() == newPop.getPopEventId())  
                                    {
                                        newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount()+pop.getDiscountAmount(), precisionMode));
                                        popIsMerged =true;
                                        break;
                                    }
                                }
                            }

                            // The source PopDetail object itself is appended, so the merged line
                            // and the absorbed line share it.
                            if (!popIsMerged)
                            {
                                newSg.getPopDetailsInfo().add(pop);
                            }
                        }
                    }
                    hhguid = newSg.getGuid();
                    isMerge = true;
                    break;
                }
            }

            // Eligible lines that found no match are added as the original object, so they can
            // serve as merge targets for later lines.
            if (!isMerge)
            {

                newGoodsList.add(salegoods);
            }
        }

        // Sorting happens before combineToTop, so combineToTop works on the sorted list.
        List<Goods> goods = sortGoodsList(newGoodsList);      
        goods = combineToTop(goods, hhguid);
        return goods;
    }
    /**
     * Calls the base conversion first, then stores the machine code in extendFt8 and the goods'
     * coupon amount in extendFt7 as strings. SaleOrderDetailToGoods reads these two fields back.
     */
    @Override
    public SaleOrderDetailModel transferSaleOrderDetailModel(Goods g)
    {
        SaleOrderDetailModel detailModel = super.transferSaleOrderDetailModel(g);
        detailModel.setExtendFt8(String.valueOf(g.getMachineCode()));
        detailModel.setExtendFt7(String.valueOf(g.getJdcouponAmount()));
        return detailModel;
    }
    /**
     * Reverses the extend-field mapping of transferSaleOrderDetailModel. It also copies the
     * contract code and sets EnSname from the detail's EnFname.
     */
    @Override
    public Goods SaleOrderDetailToGoods(Goods goods,OrdersDetailModel sod){
         goods = super.SaleOrderDetailToGoods(goods, sod);
         goods.setMachineCode(sod.getExtendFt8());
         goods.setJdcouponAmount(sod.getExtendFt7());
         goods.setContractCode(sod.getContractCode());
         goods.setEnSname(sod.getEnFname());
         return goods;
    }                                                       
    /**
     * After the base conversion, escale lines are flagged "T". A contract code of exactly 13
     * characters becomes a comma list of the 1-based positions holding 'Y'. Codes of other lengths
     * leave the contract as the base set it.
     */
    @Override
    public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail, boolean isPrecision)
    {
        SellDetail sellDetail = super.transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, isNeedPopDetail, isPrecision);
        if ("Y".equals(goods.getEscaleFlag())) {
            log.info("2222222");
            sellDetail.setFlag("T");
        }
        if (StringUtils.isNotEmpty(goods.getContractCode()) && goods.getContractCode().length() == 13) {
            List<String> flag = new ArrayList<>();
            sellDetail.setContract("");
            // Example: "YNYNNNNNNNNNN" yields positions 1 and 3, giving "1,3". A code with no 'Y'
            // yields an empty string.
            for (int i = 0; i < 13; i++) {
                if ('Y' == goods.getContractCode().charAt(i)) {
                    flag.add((i + 1) + "");
                }
            }
            String popFlag = String.join(",", flag);
            sellDetail.setContract(popFlag);
        }
        return sellDetail;
    }
    /**
     * Rebuilds the goods line from a promotion-centre result and returns the same object, or null
     * if either argument is null. Each call first resets yhmiscanuse, the no-discount amount, the
     * barcode discount, the JFHG flag and the pop and coupon lists. It then rebuilds them from
     * sellDetail, so calling it again on the same line does not stack entries.
     */
    @Override
    public Goods transferGoods(SellDetail sellDetail, Goods good, String calcResult, List<String> noDisPopTypes, boolean needYpopzke, boolean needGrant, boolean isSpecifyBack)
    {  
        try
        {
            boolean hasErpVipPop = false;
            String preline = "";
            if (null == sellDetail || null == good) return null;  
            good.setYhmiscanuse("");
            good.setNoDisAmountValue(0.0);
            // For flag "9" lines, a detail not marked "Y" sets yhmiscanuse to "N"; a detail marked
            // "Y" supplies the item name.
            if (good.getFlag().equals("9"))
            {
                if (!"Y".equals(sellDetail.getYhMiscanUse()))
                {
                    good.setYhmiscanuse("N");
                }
                else
                {
                    good.setGoodsName(sellDetail.getItemName()); 
                }
            }
            // tempName keeps the undecorated name. The first call stores it and later calls
            // restore goodsName from it, so the "(symbols)" prefix added at the end is not applied
            // twice.
            if (StringUtils.isBlank(good.getTempName()))
            {
                good.setTempName(good.getGoodsName());
            }
            else
            {
                good.setGoodsName(good.getTempName());
            }
             
            // This value is replaced by the summed pop discounts when the detail carries any pop
            // details.
            if (needYpopzke)
            {
                good.setPopDiscountValue(ManipulatePrecision.doubleConvert(sellDetail.getTotalDiscount(), 2, 1));
            }
            good.setNojf(sellDetail.getNojf());
            good.setPopFlag(sellDetail.getFlag()); 
            good.setBarcodeDiscount(0d);  
            good.setKlm(sellDetail.getKlm()); 
            // By operator precedence this holds whenever either the line's or the detail's
            // qtyrecalc is nonzero. For example, a line with 2 and a detail with 0 still takes
            // qty, price and list amount from the detail.
            if (good.getQtyrecalc() != 0 && sellDetail.getQtyrecalc() == 0 || sellDetail.getQtyrecalc() != 0)
            {
                good.setQty(sellDetail.getQty());
                good.setSalePrice(sellDetail.getPrice());
                good.setSaleValue(sellDetail.getListAmount());
            }
            // Flag "5" details also supply price and list amount, but not quantity.
            if ("5".equals(sellDetail.getFlag())){
                good.setSalePrice(sellDetail.getPrice());
                good.setSaleValue(sellDetail.getListAmount());
            }
            // Stored after the test above, so the next call compares against this value.
            good.setQtyrecalc(sellDetail.getQtyrecalc());
            good.setQtyrecalcAmount(sellDetail.getQtyrecalcAmount());
            good.setQtyrecalcEvtid(sellDetail.getQtyrecalcEvtid());         
            if (good.getPopDetailsInfo() != null) good.getPopDetailsInfo().clear(); 
            if (good.getCouponUses() != null) good.getCouponUses().clear(); 
            if (good.getCouponGains() != null) good.getCouponGains().clear(); 
            // Sums the discounts of pops whose policy type is listed in noDisPopTypes. It is
            // written at 0 when there are no pops.
            double noDisAmout = 0;
            good.setIsJFHG(false); 
            good.setBarcodeDiscount(0.0);
            if (null != sellDetail.getSellPopDetails() && sellDetail.getSellPopDetails().size() > 0)
            {
                double tempDiscount = 0;
                double adjustDiscount = 0;
                double custDiscount = 0;
                for (int i = 0; i < sellDetail.getSellPopDetails().size(); i++)
                {
                    SellPopDetail pop = sellDetail.getSellPopDetails().get(i);
                    if (null != pop)
                    {
                        // Pops flagged "X" get a single-space describe and blank dates.
                        if ("X".equals(pop.getPopFlag()))
                        {
                            pop.setPopDescribe(" ");
                            pop.setStaDate("");
                            pop.setEndDate("");
                        }
                        // Checked before checkAddPop, so a skipped pop can still mark the line as
                        // JFHG.
                        if (!good.getIsJFHG()&& YPopStatusType.pop_type_jfhg.equals(pop.getPopEventType()) ) {
                            good.setIsJFHG(true);
                        }
                        //判断是否要还原GOODS
                        if(checkAddPop(pop)) continue;
                         
                        // Promotion groups outside this list, and null groups, go to the else
                        // branch. There the inner test needs a non-null group, so null-group pops
                        // are ignored completely.
                        if (null != pop.getPopPolicyGroup() 
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order)
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods)
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip)
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA)
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB)
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_aeoncoupon)
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_dzc)
                                && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vip_disc)
                                 )
                        {
                            // When calcResult starts with '1', the pop is only recorded. Discount
                            // totals, no-discount amounts, symbols and the random discount are
                            // left untouched.
                            if (ManipulateStr.readIndexChar(calcResult, 0) == '1')    
                            { 
                                if (null == good.getPopDetailsInfo()) good.setPopDetailsInfo(new ArrayList<PopDetail>());
                                good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                            }
                            else
                            {
                                if (null == good.getPopDetailsInfo()) good.setPopDetailsInfo(new ArrayList<PopDetail>());  
                                good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                                // 赠送、ERP会员、条码折扣和dzc类促销不计入促销折扣
                                if (!pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order) &&
                                    !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods) &&
                                    !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip) && 
                                    !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA) &&
                                    !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB) &&
                                    !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_dzc))
                                {
                                    tempDiscount += pop.getDiscountAmount();
                                }
                                // Requires an exact match of the policy type string within the
                                // list.
                                if (null != noDisPopTypes && !noDisPopTypes.isEmpty() && StringUtils.isNotBlank(pop.getPopPolicyType()) && noDisPopTypes.indexOf(pop.getPopPolicyType()) != -1)
                                {
                                    noDisAmout += pop.getDiscountAmount();
                                }
                                if (StringUtils.isNotBlank(pop.getPopPolicySymbol()))
                                {
                                    preline += pop.getPopPolicySymbol();
                                }
                                // A random-group pop with mode "0" sets the temporary random
                                // discount; a later such pop overwrites an earlier one.
                                if(pop.getPopPolicyGroup().equalsIgnoreCase(YPopStatusType.pop_policy_group_random) && pop.getPopMode().equalsIgnoreCase("0")) {
                                    good.setTempRandomDiscount(pop.getDiscountAmount());
                                }
                            }
                        } 
                        else 
                        {                        
                            if(null != pop.getPopPolicyGroup() && (pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order) 
                                    || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods)
                                     ||pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip) 
                                     || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_aeoncoupon)                                  
                                     || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vip_disc)
                                     || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB)
                                     || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA)
                                     ||pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_dzc) 
                                    )) 
                            {   
                                // Any pop in these groups marks the line, which keeps its custom
                                // discount from being cleared after the loop.
                                hasErpVipPop = true;
                                // With needGrant, grant and dzc pops add to the custom discount
                                // when the policy type is pop_ghcard_goods, and to the adjust
                                // discount otherwise. Barcode groups add to the barcode discount,
                                // and every listed group is recorded with its symbol. Without
                                // needGrant, only barcode-group pops are recorded and summed.
                                if (needGrant)
                                {
                                    if (pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order) || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods)|| pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_dzc)) // 促销赠送
                                    {
                                        if (YPopStatusType.pop_ghcard_goods.equals(pop.getPopPolicyType()))
                                        {
                                            custDiscount = ManipulatePrecision.doubleConvert(custDiscount + pop.getDiscountAmount());
                                        }
                                        else
                                        {
                                            adjustDiscount = ManipulatePrecision.doubleConvert(adjustDiscount + pop.getDiscountAmount());
                                        }
                                    }
                                    if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA) || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB)){
                                        // Rounded at each addition; 0.30 then 0.25 gives 0.55.
                                        good.setBarcodeDiscount(ManipulatePrecision.doubleConvert(good.getBarcodeDiscount() + pop.getDiscountAmount(), 2, 1));
                                    }
                                    if (null == good.getPopDetailsInfo()) good.setPopDetailsInfo(new ArrayList<PopDetail>()); 
                                    good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                                    if(null != pop.getPopPolicySymbol() && !"".equals(pop.getPopPolicySymbol())){
                                        preline += pop.getPopPolicySymbol();
                                    }
                                } 
                                else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB) || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA)){
                                    if (null == good.getPopDetailsInfo()) good.setPopDetailsInfo(new ArrayList<PopDetail>());
                                    good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                                    good.setBarcodeDiscount(ManipulatePrecision.doubleConvert(good.getBarcodeDiscount() + pop.getDiscountAmount(), 2, 1));
                                } 
                            }  
                        }
                    }
                }
                // The accumulated grant discounts are applied only when both flags are set, and
                // the adjust amount is copied into the temporary discount as well.
                if (needGrant && isSpecifyBack)     
                {
                    good.setAdjustDiscountValue(adjustDiscount);
                    good.setCustomDiscountValue(custDiscount);
                    good.setTempZrDiscount(adjustDiscount);
                }
                // Replaces the total-discount value set before the loop with the sum of the
                // counted pop discounts.
                if (needYpopzke)
                {
                    good.setPopDiscountValue(ManipulatePrecision.doubleConvert(tempDiscount, 2, 1));
                }
            }
            good.setNoDisAmountValue(noDisAmout);
            
            //如果明细中没有赠送、ERP会员、条码折扣等优惠,那么客户优惠折扣需要清0
            if ( ! hasErpVipPop ) {
                good.setCustomDiscountValue(0.0);
            }

            // Each coupon use is converted by couponTransfer; null results are skipped, and kept
            // entries get the line's flow id as their row number.
            if (null != sellDetail.getCouponUses() && sellDetail.getCouponUses().size() > 0)
            {
                for (int i = 0; i < sellDetail.getCouponUses().size(); i++)
                {
                    SellCouponUse use = sellDetail.getCouponUses().get(i);
                    if (null == good.getCouponUses()) good.setCouponUses(new ArrayList<CouponUse>());
                    CouponUse couponuse = couponTransfer.transferCouponUse(use);
                    if (null != couponuse)
                    {
                        couponuse.setGoodsRowNo(good.getFlowId());
                        good.getCouponUses().add(couponuse);
                    }
                }
            }
             
            // Coupon gains are converted with the line's flow id and added without a null check.
            if (null != sellDetail.getCouponGains() && sellDetail.getCouponGains().size() > 0)
            {
                for (int i = 0; i < sellDetail.getCouponGains().size(); i++)
                {
                    SellCouponGain gain = sellDetail.getCouponGains().get(i);
                    if (null == good.getCouponGains()) good.setCouponGains(new ArrayList<>());
                    good.getCouponGains().add(couponTransfer.transferCouponGain(gain, good.getFlowId()));
                }
            }
            // Example: symbols "AB" on "Milk" give "(AB)Milk". Specify-back calls keep the plain
            // name.
            if (!isSpecifyBack && StringUtils.isNotBlank(preline))
            {
                good.setGoodsName("("+preline+")" + good.getGoodsName());
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and passed on, so a partly updated line is not returned.
            e.printStackTrace();
            throw e;
        }
        
        return good;
    }
    /**
     * A true result makes transferGoods skip the pop. Pops are skipped for a describe starting
     * "IGNORE=", or for policy type "71003" with mode "1". Mode "0" is skipped only when the
     * amount is exactly 0, so 0.001 is kept.
     */
    @Override
    public boolean checkAddPop(SellPopDetail pop){
        if(StringUtils.isNotEmpty(pop.getPopDescribe()) && pop.getPopDescribe().startsWith("IGNORE=")){
            return true;
        }else if("1".equals(pop.getPopMode()) && "71003".equals(pop.getPopPolicyType())){
            return true;
        } else if("0".equals(pop.getPopMode()) && 0 == pop.getDiscountAmount() && "71003".equals(pop.getPopPolicyType())){
            return true;
        }
        return false;
    }
    /**
     * Copies the line's properties into a new POS bean. Each pop detail is copied into a fresh
     * PopDetail, except those whose event type contains "_coupon_" after its first character. For
     * example, "pop_coupon_x" is dropped, while "_coupon_x" (index 0) is kept.
     */
    @Override
    public GoodsForPos transferGoodsToPosGoods(Goods sg)
    {
        GoodsForPos ofp = new GoodsForPos();
        BeanCopierUtils.copyProperties(sg, ofp);
        
        Pattern.compile("\\[(.*?)\\]");  
        List<PopDetail> pops = new ArrayList<PopDetail>();
        List<PopDetail> popDetails = sg.getPopDetailsInfo();
        if (null != popDetails && popDetails.size() > 0)
        {
            PopDetail popTarget;
            for (PopDetail pop : popDetails)
            {
                if (StringUtils.isNotBlank(pop.getPopEventType()) && pop.getPopEventType().indexOf("_coupon_") > 0)
                {
                    continue;
                }
                popTarget = new PopDetail();
                BeanCopierUtils.copyProperties(pop, popTarget);
                pops.add(popTarget);
            }
        }
        // The bean always gets a list, which is empty when the line has no pop details.
        ofp.setPopDetails(pops);
        return ofp;
    }
    
    /**
     * Builds a POS bean whose promotion details are copied into fresh objects. For returns,
     * amounts are scaled to the returnable copies, describe texts can be cut at the first "]", and
     * pops whose policy type is listed in calcPriceType are marked not to print.
     */
    @Override
    public GoodsForPos transferGoodsToPosGoods(Goods sg,List<String> calcPriceType, boolean editDescribe, boolean isBack) 
    {
        GoodsForPos g = new GoodsForPos();
        BeanCopierUtils.copyProperties(sg, g);
        if (isBack)
        {
            // Scales only when fewer copies may be returned than the line's quantity. Example: qty
            // 3 with 1 returnable scales sale value 30.00 to 10.00 and total discount 3.00 to
            // 1.00.
            if (g.getAllowReturnCopies() < g.getQty())
            {
                g.setSaleValue(ManipulatePrecision.doubleConvert(g.getSaleValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setCouponValue(ManipulatePrecision.doubleConvert(g.getCouponValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setAdjustDiscountValue(ManipulatePrecision.doubleConvert(g.getAdjustDiscountValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setCustomDiscountValue(ManipulatePrecision.doubleConvert(g.getCustomDiscountValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setMealDiscountValue(ManipulatePrecision.doubleConvert(g.getMealDiscountValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setPayDiscountValue(ManipulatePrecision.doubleConvert(g.getPayDiscountValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setStudentCardDiscountValue(ManipulatePrecision.doubleConvert(g.getStudentCardDiscountValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                g.setTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                // Recomputed from the scaled figures rather than scaled, so in the example it is
                // 10.00 - 1.00 = 9.00.
                g.setSaleAmount(ManipulatePrecision.doubleConvert(g.getSaleValue() - g.getTotalDiscountValue()));
            }
        }
        List<PopDetail> pops = new ArrayList<PopDetail>();
        List<PopDetail> popDetails = sg.getPopDetailsInfo();
        if (null != popDetails && popDetails.size() > 0)
        {
            PopDetail popInfo;
            for (PopDetail pop : popDetails)
            {
                popInfo = new PopDetail();
                BeanCopierUtils.copyProperties(pop, popInfo);
                // Quantity itself is never scaled, so each pop amount uses the same ratio as the
                // line totals above.
                if (isBack && g.getAllowReturnCopies() < g.getQty())
                {
                    popInfo.setDiscountAmount(ManipulatePrecision.doubleConvert(popInfo.getDiscountAmount() * g.getAllowReturnCopies().doubleValue() / g.getQty()));
                }
                if (editDescribe && StringUtils.isNotBlank(popInfo.getPopDescribe()))
                {
                    // Keeps the text before the first "]": "Deal]Extra" becomes "Deal".
                    popInfo.setPopDescribe((popInfo.getPopDescribe().split("]"))[0]);
                }
                
                // Matches the source pop's policy type, and only when a non-empty type list is
                // given.
                if (null != calcPriceType && !calcPriceType.isEmpty() && calcPriceType.indexOf(pop.getPopPolicyType()) != -1)
                {
                    popInfo.setPopPrint("0"); 
                }
                pops.add(popInfo);
            }
        }
        g.setPopDetails(pops);
        return g;
    }
}
