/*
 * Builds receipt data for a sale from its goods list. It walks each goods' promotion details and
 * folds the entries that need merging into one list, summing the discount amounts of entries with
 * the same kind and description, or the same event. It also strips condition promotions from each
 * goods through the injected GoodsTransfer. The merged entries are then sorted into per-group
 * lists and joined in a fixed group order. Both the stripped goods list and the ordered promotion
 * list are set on a new PrintInfo. The merge tests depend on most stored descriptions ending in
 * one extra space, which is added when an entry is first stored.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PrintInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * PrintTransfer接口实现类
 *
 */
public class PrintTransferImpl implements PrintTransfer
{
    /**
     * Set by Spring field injection; it stays null when the class is built with new outside the
     * container, and convertPrintInfo then throws a NullPointerException for any non-empty goods
     * list when it calls removeConditionPopDetails.
     */
    @Autowired
    public GoodsTransfer goodsTransfer;

    public PrintTransferImpl()
    {
    }

    /**
     * Requires a non-null goodsList, because the for-each loop dereferences it; an empty list
     * gives a PrintInfo holding two empty lists. Goods are not copied into the result directly:
     * each passes through removeConditionPopDetails, and promotion entries are cloned before
     * amounts are added to them.
     */
    @Override
    public PrintInfo convertPrintInfo(List<Goods> goodsList)
    {
      PrintInfo printInfo =new PrintInfo();
      // Holds one entry per merge key across all goods, so a promotion that appears on several
      // goods becomes a single receipt line with a summed amount.
      List<PopDetail>  mergedPopDetails = new ArrayList<PopDetail>();
      // Filled in the same order as goodsList, with one element for each input goods.
      List<Goods> goodsListForPrint = new ArrayList<Goods>();
        //2.合并促销信息描述项和优惠金额，并删除一些促销描述和优惠金额！
        
      for(Goods sg : goodsList)
        {
              // Goods with no promotion list, or an empty one, skip merging but are still added to
              // the print list further down.
              if(null != sg.getPopDetailsInfo() && sg.getPopDetailsInfo().size() > 0)
              {
               
                  for (PopDetail pop : sg.getPopDetailsInfo())
                  {
                      // Only entries for which isNeedMerge returns true reach the merged list; the
                      // rest are left out of mergedPopDetails.
                      if (pop.isNeedMerge(pop))
                      {
                          // The first qualifying entry of the whole sale is stored without a
                          // search, since there is nothing yet to compare it with.
                          if (mergedPopDetails.size() == 0)
                          {
                              // The clone is stored instead of pop, so later amount additions are
                              // made on the stored clone object.
                              PopDetail popInfo = (PopDetail) pop.clone();
                              // 如果是联动类型的商品单品和订单促销，优惠内容后面不加空格
                              if (YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())
                                  || YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()))
                              {
                              }
                              else
                              {
                                  // For every group except single-goods and order linkage, the
                                  // stored description gains one trailing space, and the match
                                  // tests below compare against pop.getPopDescribe() + " " for
                                  // that reason. Example: a coupon described as "A" is stored as
                                  // "A ", and a later coupon "A" matches because "A" + " " equals
                                  // "A ".
                                  popInfo.setPopDescribe(popInfo.getPopDescribe() + " ");
                              }
                              mergedPopDetails.add(popInfo);
                              // Moves on to the next promotion entry of the same goods; the search
                              // branch below handles only later entries.
                              continue;
                          }
                          else
                          {
                              // Set when a stored entry absorbs pop; if it is still false after
                              // the scan, pop becomes a new merged entry.
                              boolean isMerged = false;
                              // The scan stops at the first matching stored entry, so each pop is
                              // merged into at most one entry. The branch is chosen by pop's
                              // group, and the stored entry must belong to the same group.
                              for (PopDetail tempPop : mergedPopDetails)
                              {
                                  // 2-1. 单品促销条件促销合并
                                  if (YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())
                                      && YPopStatusType.pop_policy_group_grant_goods.equals(tempPop.getPopPolicyGroup())
                                      && null != pop.getPopDescribe()
                                      && tempPop.getPopDescribe().equals(pop.getPopDescribe()))
                                  {
                                      // 优惠金额相加
                                      tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                          + pop.getDiscountAmount(), 2, 1));
                                      // Single-goods descriptions are stored without a trailing
                                      // space, so they are compared as they are. Example: a stored
                                      // 1.50 plus an incoming 2.25 gives 3.75, which goes through
                                      // doubleConvert with 2 and 1 before it is stored.
                                      isMerged = true;
                                      break;
                                  }
                                  // 2-2. 订单促销条件促销合并
                                  else if (YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Order-linkage entries, like single-goods ones, keep their
                                      // description without a trailing space and must match its
                                      // exact text.
                                      if (YPopStatusType.pop_policy_group_grant_order.equals(tempPop.getPopPolicyGroup())
                                          && null != pop.getPopDescribe()
                                          && tempPop.getPopDescribe().equals(pop.getPopDescribe()))
                                      {
                                          // 优惠金额相加
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-3. aeon优惠券
                                  else if (YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Coupon entries merge only when the stored description
                                      // equals the incoming one plus the space that was added when
                                      // it was stored.
                                      if (YPopStatusType.pop_policy_group_aeoncoupon.equals(tempPop.getPopPolicyGroup())
                                          && tempPop.getPopDescribe().equals(pop.getPopDescribe() + " "))
                                      {
                                          // 优惠金额相加
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-6. 餐后抹零
                                  else if (YPopStatusType.pop_policy_group_overage.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Rounding entries merge on group alone, so every rounding
                                      // amount in the sale goes into the first stored rounding
                                      // entry, whatever its description.
                                      if (YPopStatusType.pop_policy_group_overage.equals(tempPop.getPopPolicyGroup()))
                                      {
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  else if (YPopStatusType.pop_policy_group_vipe.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Member-day entries use the same spaced-description match
                                      // as coupons.
                                      if (YPopStatusType.pop_policy_group_vipe.equals(tempPop.getPopPolicyGroup())
                                          && tempPop.getPopDescribe().equals(pop.getPopDescribe() + " "))
                                      {
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-7. vip会员
                                  else if (YPopStatusType.pop_policy_group_vip.equals(pop.getPopPolicyGroup()))
                                  {
                                      // VIP member entries merge on group alone, as rounding
                                      // entries do.
                                      if (YPopStatusType.pop_policy_group_vip.equals(tempPop.getPopPolicyGroup()))
                                      {
                                          // In this branch the sum is stored as computed, without
                                          // passing through doubleConvert.
                                          tempPop.setDiscountAmount(tempPop.getDiscountAmount() + pop.getDiscountAmount());
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-8. 定制促销
                                  else if (YPopStatusType.pop_policy_group_prefe.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Custom promotion entries match on group plus the spaced
                                      // description.
                                      if (YPopStatusType.pop_policy_group_prefe.equals(tempPop.getPopPolicyGroup())
                                          && tempPop.getPopDescribe().equals(pop.getPopDescribe() + " "))
                                      {
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-9. 折扣返券
                                  else if (YPopStatusType.pop_policy_group_discount.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Discount-coupon entries follow the same group and
                                      // spaced-description rule.
                                      if (YPopStatusType.pop_policy_group_discount.equals(tempPop.getPopPolicyGroup())
                                          && tempPop.getPopDescribe().equals(pop.getPopDescribe() + " "))
                                      {
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-10. 积分兑换
                                  else if (YPopStatusType.pop_policy_group_pointEx.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Points-exchange entries follow the same rule.
                                      if (YPopStatusType.pop_policy_group_pointEx.equals(tempPop.getPopPolicyGroup())
                                          && tempPop.getPopDescribe().equals(pop.getPopDescribe() + " "))
                                      {
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-11. 全场、支付工具促销
                                  else if (YPopStatusType.pop_policy_group_paydisc.equals(pop.getPopPolicyGroup()))
                                  {
                                      // Payment-tool discount entries follow the same rule.
                                      if (YPopStatusType.pop_policy_group_paydisc.equals(tempPop.getPopPolicyGroup())
                                          && tempPop.getPopDescribe().equals(pop.getPopDescribe() + " "))
                                      {
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                                  // 2-12. 定制复杂促销
                                  else if(YPopStatusType.pop_policy_group_dzcpop.equals(pop.getPopPolicyGroup()))
                                  {
                                    // Complex custom entries follow the same rule; a different
                                    // description produces a separate line.
                                    if (YPopStatusType.pop_policy_group_dzcpop.equals(tempPop.getPopPolicyGroup())
                                        && tempPop.getPopDescribe().equals(pop.getPopDescribe() + " "))
                                    {
                                        tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                            + pop.getDiscountAmount(), 2, 1));
                                        isMerged = true;
                                        break;
                                    }
                                  }
                                  // 2-13. 其他未定义的促销，促销分组和活动ID相同合并
                                  else
                                  {
                                      // Handles groups that no branch above tests, such as gift
                                      // and promotion slip, which merge only here. A single-goods
                                      // entry whose description did not match also falls through
                                      // to this branch, because no later condition tests its
                                      // group. An entry merges when both group and event id are
                                      // equal, and Objects.equals treats two null event ids as
                                      // equal.
                                      if (pop.getPopPolicyGroup().equals(tempPop.getPopPolicyGroup())
                                          && Objects.equals(pop.getPopEventId(), tempPop.getPopEventId()))
                                      {
                                          tempPop.setDiscountAmount(ManipulatePrecision.doubleConvert(tempPop.getDiscountAmount()
                                              + pop.getDiscountAmount(), 2, 1));
                                          isMerged = true;
                                          break;
                                      }
                                  }
                              }
                              // No stored entry matched, so pop starts a new merged entry under
                              // the same trailing-space rule as the first entry.
                              if (!isMerged)
                              {
                                  PopDetail popInfo = (PopDetail) pop.clone();
                                  // 单品联动和订单联动的优惠内容后面不加空格
                                  if (YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup())
                                      || YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup()))
                                  {
                                  }
                                  else
                                  {
                                      popInfo.setPopDescribe(popInfo.getPopDescribe() + " ");
                                  }
                                  // New entries are appended at the end, so merged entries keep
                                  // the order in which each first appeared in the sale.
                                  mergedPopDetails.add(popInfo);
                              }
                          }
                      }
                  }
              }
              // Runs after this goods' merge loop, so merging sees the full promotion list. The
              // print list receives whatever removeConditionPopDetails returns, one element per
              // input goods.
              goodsListForPrint.add(goodsTransfer.removeConditionPopDetails(sg));
        }
        //3.分离出vip会员优惠和复杂定制优惠--兼容老的打印需求！
        List<PopDetail> vipPopList = new ArrayList<PopDetail>();
        // dzcPopList is both the complex-custom bucket and, after the appends below, the final
        // list given to PrintInfo, which is why complex custom entries lead the output.
        List<PopDetail> dzcPopList = new ArrayList<PopDetail>();
        List<PopDetail> prefeList = new ArrayList<PopDetail>();
        List<PopDetail> singleList = new ArrayList<PopDetail>();
        List<PopDetail> promotionList = new ArrayList<PopDetail>();
        List<PopDetail> giftList = new ArrayList<PopDetail>();
        List<PopDetail> discountList = new ArrayList<PopDetail>();
        List<PopDetail> vipeList = new ArrayList<PopDetail>();
        List<PopDetail> pointExList = new ArrayList<PopDetail>();
        List<PopDetail> aeonCouponList = new ArrayList<PopDetail>();
        List<PopDetail> orderList = new ArrayList<PopDetail>();
        List<PopDetail> roundList = new ArrayList<PopDetail>();
        List<PopDetail> payDiscList =new ArrayList<PopDetail>();//全场支付方式优惠
        // Each merged entry goes into at most one list, chosen by its group. An entry whose group
        // matches none of the tested constants is placed in no list and is left out of the result.
        for (PopDetail pop : mergedPopDetails)
        {
          if(YPopStatusType.pop_policy_group_dzcpop.equals(pop.getPopPolicyGroup()))
            dzcPopList.add(pop); //定制促销，但非排除复杂促销
          else if (YPopStatusType.pop_policy_group_prefe.equals(pop.getPopPolicyGroup()))
              prefeList.add(pop); //定制促销，但排除复杂促销
          else if(YPopStatusType.pop_policy_group_vip.equals(pop.getPopPolicyGroup()))
             vipPopList.add(pop); //会员优惠
          else if(YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup()))
            singleList.add(pop); //单品促销
          else if(YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()))
            orderList.add(pop);//订单促销
          else if(YPopStatusType.pop_policy_group_gift.equals(pop.getPopPolicyGroup()))
             giftList.add(pop);//买赠促销
          else if(YPopStatusType.pop_policy_group_promotion.equals(pop.getPopPolicyGroup()))
             promotionList.add(pop);//促销单促销
          else if(YPopStatusType.pop_policy_group_discount.equals(pop.getPopPolicyGroup()))
             discountList.add(pop);//折扣返券
          else if(YPopStatusType.pop_policy_group_vipe.equals(pop.getPopPolicyGroup()))
            vipeList.add(pop);   //会员日
          else if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()))
            aeonCouponList.add(pop);   //优惠券
          else if(YPopStatusType.pop_policy_group_overage.equals(pop.getPopPolicyGroup()))
            roundList.add(pop);//抹零优惠
          else if(YPopStatusType.pop_policy_group_pointEx.equals(pop.getPopPolicyGroup()))
             pointExList.add(pop);//积分兑换
          else if(YPopStatusType.pop_policy_group_paydisc.equals(pop.getPopPolicyGroup()))
             payDiscList.add(pop);//全场支付方式优惠
        }
        
        // The appended lists set the receipt order. Complex custom promotions come first, then
        // custom, VIP member, single-goods, promotion slip, gift, discount coupon, member day,
        // points exchange, coupon, order, rounding and payment discounts.
        for (PopDetail pop : prefeList)
        {
            // Appending keeps each bucket's internal order, which is the order of first appearance
            // in the sale.
            dzcPopList.add(pop);
        }
        for (PopDetail pop : vipPopList)
        {
            dzcPopList.add(pop);
        }
        for (PopDetail pop : singleList)
        {
            dzcPopList.add(pop);
        }
        for (PopDetail pop : promotionList)
        {
            dzcPopList.add(pop);
        }
        for (PopDetail pop : giftList)
        {
            dzcPopList.add(pop);
        }
        for (PopDetail pop : discountList)
        {
            dzcPopList.add(pop);
        }
        for (PopDetail pop : vipeList)
        {
            dzcPopList.add(pop);
        }
        for (PopDetail pop : pointExList)
        {
            dzcPopList.add(pop);
        }
        for(PopDetail pop : aeonCouponList)
        {
          dzcPopList.add(pop);
        }
        
        for (PopDetail pop : orderList)
        {
            dzcPopList.add(pop);
        }
        
        for (PopDetail pop : roundList)
        {
            dzcPopList.add(pop);
        }
        for (PopDetail pop : payDiscList)
        {
            dzcPopList.add(pop);
        }
        
        printInfo.setGoodsListForPrint(goodsListForPrint);
        // Passes dzcPopList, which now holds every grouped entry; mergedPopDetails itself is not
        // placed on the result.
        printInfo.setMergedPopDetails(dzcPopList);
        return printInfo;
    }
}
