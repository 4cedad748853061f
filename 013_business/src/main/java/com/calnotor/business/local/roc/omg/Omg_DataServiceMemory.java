/*
 * Matches cached promotion sheets against one line of a sales receipt, using the map that
 * OnSaleGlobalVar returns, keyed first by calculation node and then by group id. A sheet passes
 * when its coupon type, channel and customer range, store with its date, time and weekday window,
 * gift flag, excluded goods and its goods or goods group all fit the order and the line.
 * getOnSaleSheetListByNode walks the node's groups in rule order: group 99 adds every matching
 * sheet, and each other group adds only its first match. getOnSaleSheetListByAllNoRule and
 * getOnSaleSheetListByAll ignore group order, and the second keeps a single best sheet. A match is
 * returned as the value of clone tagged ref_code 1, and an error comes back as a new sheet tagged
 * ref_code -1 with a message in ref_info.
 */
package com.calnotor.business.local.roc.omg;

import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleExceptGoods;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinCustomer;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGoods;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGrade;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGroup;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGroupDetail;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinStore;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleSheet;
import com.calnotor.roc.omf.model.onsalecalc.BeanSellCustomerTypes;
import com.calnotor.roc.omf.model.onsalecalc.BeanSellDetail;
import com.calnotor.roc.omf.model.onsalecalc.BeanSellOrder;
import com.calnotor.roc.omf.model.onsalecalc.EnumOnSaleNode;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.EnumOnSaleFunction;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleGlobalVar;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleRule;
import com.calnotor.roc.omf.service.impl.onsalecalc.calcdata.AbstractDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 从内存中读取所有数据
 * 
 */
public class Omg_DataServiceMemory extends AbstractDataService {
    
    /**
     * Returns true as soon as one exclusion row matches the line. A row with a non-empty str1
     * applies only when the shop is one of its '|'-separated tokens: str1 "S01|S02" with shop
     * "S02" keeps the row, while shop "S03" skips it. Goods are then matched in tiers where "0"
     * means any. A concrete goods_id must equal the line's goods_id. With goods_id "0" and a
     * concrete category, the category must be a prefix. With both "0" and a concrete brand, the
     * brand must be equal. A row with all three set to "0" excludes every line.
     */
    protected boolean checkOnSaleExceptGoods(BeanSellDetail sellDetail, BeanOnSaleSheet oneList, String sellOrderShop) {
        if (oneList.exceptGoods == null) return false;
        for (BeanOnSaleExceptGoods expectGoods : oneList.exceptGoods) {
        	// 判断排除门店，str1若配置门店，多门店用竖线分隔
            boolean conFlag = true;
            // A null or empty str1 means the row applies to every shop.
            if(expectGoods.str1 != null && !"".equals(expectGoods.str1)) {
                StringTokenizer st = new StringTokenizer(expectGoods.str1,"|");
                while (st.hasMoreTokens()) {                   
                    if(st.nextToken().equals(sellOrderShop)) {
                        conFlag = false;
                        break;
                    }
                }
                // conFlag is still true only when no token equalled the shop, so this row does not
                // apply here.
                if(conFlag)
                    continue;
            }
            // 检查指定加入的商品编码和小票的商品编码是否一致
            if (expectGoods.goods_id.equals("0") == false && expectGoods.goods_id.equals(sellDetail.goods_id) == false) continue;
            // 检查指定加入的商品编码是不是全部，并且类别是不是全部（小票的商品类别，是不是当前类别的子集)是否一致
            if (expectGoods.goods_id.equals("0") && expectGoods.category.equals("0") == false && checkCategoryExcept(sellDetail.category, expectGoods.category) == false) continue;
            // 检查指定加入的商品编码是不是全部，类别是不是全部，并且品牌是不是全部和小票的商品品牌指定的是否一致
            if (expectGoods.goods_id.equals("0") && expectGoods.category.equals("0") && expectGoods.brand.equals("0") == false && expectGoods.brand.equals(sellDetail.brand) == false) continue;
            // Reached only when the row passed the store filter and the goods tier that applies to
            // it.
            return true;
        }
        return false;
    }
    
    /**
     * True when cat2 is a prefix of cat1, so a parent category covers its children. For example,
     * cat1 "010203" with cat2 "0102" takes the first four characters, which equal "0102", and
     * gives true. If cat1 is shorter than cat2, the result is false.
     */
    private Boolean checkCategoryExcept(String cat1, String cat2) {
    	boolean bool = false;
    	if(cat1.length() >= cat2.length()) {
    		String catPrefix = cat1.substring(0, cat2.length());
    		if(catPrefix.equals(cat2)) {
    			bool = true;
    		}
    	}
    	return bool;
    }

    /**
     * Uses the same three-tier goods match as the exclusion check, but has no store filter. For
     * onsale_type 4 or 5, a concrete goods_id is compared with the line's barcode rather than its
     * goods_id. The first matching row decides the result.
     */
    protected boolean checkOnSaleJoinGoods(BeanSellDetail sellDetail, BeanOnSaleSheet onSaleSheet) {
        if (onSaleSheet.joinGoods == null) return false;
        for (BeanOnSaleJoinGoods joinGoods : onSaleSheet.joinGoods) {
            // 检查是否单品活动，并且指定参加活动的商品编码是否为小票的商品编码
            if ((onSaleSheet.onsale_type == 4 || onSaleSheet.onsale_type == 5) ?  joinGoods.goods_id.equals("0") == false && sellDetail.barcode.equals(joinGoods.goods_id) == false : joinGoods.goods_id.equals("0") == false
                    && joinGoods.goods_id.equals(sellDetail.goods_id) == false)
                continue;
            // 检查指定加入的商品编码是不是全部，并且类别是不是全部（小票的商品类别，是不是当前类别的子集)是否一致
            if (joinGoods.goods_id.equals("0") && joinGoods.category.equals("0") == false && checkCategoryExcept(sellDetail.category, joinGoods.category) == false) continue;
            // 检查指定加入的商品编码是不是全部，类别是不是全部，并且品牌是不是全部和小票的商品品牌指定的是否一致
            if (joinGoods.goods_id.equals("0") && joinGoods.category.equals("0") && joinGoods.brand.equals("0") == false && joinGoods.brand.equals(sellDetail.brand) == false) continue;
            // Any single row that matches admits the line.
            return true;
        }
        return false;
    }
	
    /**
     * Looks at every detail of every group, and one matching detail anywhere admits the line. The
     * goods_id, category and brand tiers work the same way as in checkOnSaleJoinGoods.
     */
    protected boolean checkOnSaleJoinGroup(BeanSellDetail sellDetail, BeanOnSaleSheet onSaleSheet) {
        if (onSaleSheet.joinGroup == null) return false;
        for (BeanOnSaleJoinGroup joinGroup : onSaleSheet.joinGroup) {
            for (BeanOnSaleJoinGroupDetail joinGroupDetail : joinGroup.groupDetail) {
                // 检查指定加入的商品编码是否为小票的商品编码
                if (joinGroupDetail.goods_id.equals("0") == false && joinGroupDetail.goods_id.equals(sellDetail.goods_id) == false) continue;
                // 检查指定加入的商品编码是不是全部，并且类别是不是全部（小票的商品类别，是不是当前类别的子集)是否一致
                if (joinGroupDetail.goods_id.equals("0") && joinGroupDetail.category.equals("0") == false && checkCategoryExcept(sellDetail.category, joinGroupDetail.category) == false) continue;
                // 检查指定加入的商品编码是不是全部，类别是不是全部，并且品牌是不是全部和小票的商品品牌指定的是否一致
                if (joinGroupDetail.goods_id.equals("0") && joinGroupDetail.category.equals("0") && joinGroupDetail.brand.equals("0") == false && joinGroupDetail.brand.equals(sellDetail.brand) == false) continue;
                // Returns from both loops at once; later groups are not examined.
                return true;
            }
        }
        return false;
    }
    
    /**
     * Accepts the order if any store row whose shopid equals the order's market also has the sale
     * date, time and weekday inside that row's window. A null date on the row falls back to the
     * sheet's date. The times fall back as a pair and are used from the row only when both are
     * non-empty.
     */
    protected boolean checkOnSaleJoinStore(BeanSellOrder sellOrder, BeanOnSaleSheet onSaleSheet, java.util.Date sale_date, String sale_time) {
        if (onSaleSheet.joinStore == null) return false;
        // Pattern "u" formats the ISO day number, where 1 is Monday and 7 is Sunday. The day list
        // is then searched with indexOf, so a list of "12345" matches Monday to Friday.
        SimpleDateFormat sdf = new SimpleDateFormat("u");
        for (BeanOnSaleJoinStore joinStore : onSaleSheet.joinStore) {
            // 检查活动指定的市场和小票的市场是否一致
            if (joinStore.shopid.equals(sellOrder.market) == false) continue;
            // 检查指定的参加活动的门店的时间段内，小票上的交易时间是不是在时间范围内
            java.util.Date date_start = (joinStore.onsale_date_start == null ? onSaleSheet.onsale_date_start : joinStore.onsale_date_start);
            // Start and end dates are taken independently, so a row may override just one of them.
            java.util.Date date_end = (joinStore.onsale_date_end == null ? onSaleSheet.onsale_date_end : joinStore.onsale_date_end);
            String starttime;
            String endtime;
            // If only one of the row's times is filled, both times come from the sheet, so a row
            // never mixes its own time with the sheet's.
            if (joinStore.onsale_time_start != null && !joinStore.onsale_time_start.equals("") && joinStore.onsale_time_end != null && !joinStore.onsale_time_end.equals("")) {
                starttime = joinStore.onsale_time_start;
                endtime = joinStore.onsale_time_end;
            } else {
                starttime = onSaleSheet.onsale_time_start;
                endtime = onSaleSheet.onsale_time_end;
            }
            // 判断时间，num3为1时时间段只作用于开始日和结束日
            if (Double.isNaN(onSaleSheet.num3) == false && onSaleSheet.num3 == 1) {
                if (date_start.after(sale_date) || date_end.before(sale_date))
                    continue;
                else {
                    // compareTo equal to 0 needs the same instant, so this only treats the start
                    // day specially when date_start carries no time of day, as sale_date does.
                    if (date_start.compareTo(sale_date) == 0 && starttime.compareTo(sale_time) > 0) continue;
                    if (date_end.compareTo(sale_date) == 0 && endtime.compareTo(sale_time) < 0) continue;
                }
            } else {
                if (date_start.after(sale_date) || date_end.before(sale_date) || starttime.compareTo(sale_time) > 0 || endtime.compareTo(sale_time) < 0) continue;
            }

            // 判断星期
           String  weekday =  sdf.format(sale_date);
           String  onsale_weeklist;
            if(joinStore.onsale_weeklist != null && !joinStore.onsale_weeklist.equals("")) {
              onsale_weeklist = joinStore.onsale_weeklist;
            }else {
              onsale_weeklist  =  onSaleSheet.onsale_weeklist;
            }
            // A row with no weekday list, and no list on the sheet, can never match, so the next
            // row is tried.
            if(onsale_weeklist == null || onsale_weeklist.equals("")) continue;
            int index = onsale_weeklist.indexOf(weekday);
            // The first row that passes all checks admits the order; a weekday miss moves on to
            // the next row.
            if(index >= 0) return true;else continue;
        }
        return false;
    }
    
    /**
     * Channel "AC" admits every channel. Otherwise the order's channel must appear as a substring
     * of onsale_channel; for example, "APP" is found in "POS,APP". Customer range "AllCustomer"
     * admits everyone. "AllMembers" needs a non-empty consumer_id, and "NonMembers" needs an empty
     * one. Any other range needs some pair of a listed join customer and one of the order's
     * customer types that agree on both range type and range id, ignoring case.
     */
    protected boolean checkOnSaleJoinCustomer(String calcNode,BeanOnSaleSheet onSaleSheet, BeanSellOrder sellOrder) {
        // 判断是否出参与的渠道
        if(onSaleSheet.onsale_channel.equals("AC") == false){
            if(onSaleSheet.onsale_channel.indexOf(sellOrder.channel) < 0){
                 return false;
            }
        }
        // 判断顾客范围：全部顾客、全部会员、非会员或指定顾客类型
        if(!onSaleSheet.onsale_customer_range_type.equalsIgnoreCase("AllCustomer")){
            if (onSaleSheet.onsale_customer_range_type.equalsIgnoreCase("AllMembers")){
                // Members and non-members return here directly, so joinCustomer is never consulted
                // for these two ranges.
                if (sellOrder.consumer_id == null || sellOrder.consumer_id.equals("")) return false;else return true;
            } else if (onSaleSheet.onsale_customer_range_type.equalsIgnoreCase("NonMembers")){
                if (sellOrder.consumer_id == null || sellOrder.consumer_id.equals("")) return true;else return false;
            } else if (onSaleSheet.joinCustomer == null || onSaleSheet.joinCustomer.size() == 0) return false;
            else if (sellOrder.consumer_type == null || sellOrder.consumer_type.size() == 0) return false;

            // Reached only for a specific customer-type range in which both lists are non-empty.
            boolean isjoin = false; 
            for(BeanOnSaleJoinCustomer joincust : onSaleSheet.joinCustomer) {

                for (BeanSellCustomerTypes  custType : sellOrder.consumer_type) {
                    if(custType.customer_range_type.equalsIgnoreCase(joincust.customer_range_type)
                            &&  custType.customer_range_id.equalsIgnoreCase(joincust.customer_range_id)){
                        isjoin = true;
                        // The break only leaves the inner loop. The outer loop keeps running, but
                        // isjoin stays true once it has been set.
                        break;
                     }
                }
           }
            if(isjoin == false) return false;

    }
        return true;
    }
     
    /**
     * Runs the checks in this order: coupon, customer, store, gift flag, exclusion, goods; the
     * first failure rejects the sheet. Cheaper order-level checks come before the per-line goods
     * checks.
     */
    protected boolean checkOnSaleSheet(String calcNode, BeanSellOrder sellOrder, BeanSellDetail sellDetail, BeanOnSaleSheet onSaleSheet, java.util.Date sale_date, String sale_time) {
        // 检查指定的券码类型和小票上的券码类型是否一致
        if (calcNode.equalsIgnoreCase(EnumOnSaleNode.KEY.name())) {
            // At the KEY node a sheet must name a coupon type equal to the order's. At every other
            // node, a sheet that names any coupon type is rejected below.
            if (onSaleSheet.onsale_coupon_type == null || onSaleSheet.onsale_coupon_type.equals(sellOrder.onsale_coupon_type) == false) return false;
        } else {
            if (onSaleSheet.onsale_coupon_type != null && !onSaleSheet.onsale_coupon_type.equals("")) return false;
        }
        // 判断顾客类型
        if (checkOnSaleJoinCustomer(calcNode, onSaleSheet, sellOrder) == false) return false;
        // 判断是否是参加活动的门店
        if (checkOnSaleJoinStore(sellOrder, onSaleSheet, sale_date, sale_time) == false) return false;
        // 扫描节点下，赠品标志为2的商品不参加活动计算
        if ("SCAN".equalsIgnoreCase(calcNode) && sellDetail.is_gif == 2) return false;
        // 根据是否含有排除商品给出最终结果,如果成功后面就不会判断
        if ((onSaleSheet.onsale_is_exclusion.equals("Y") && onSaleSheet.exceptGoods != null || onSaleSheet.exceptGoods != null && onSaleSheet.exceptGoods.size() > 0) && checkOnSaleExceptGoods(sellDetail, onSaleSheet, sellOrder.market))
            return false;
        // 根据优惠内容，判断商品是否是指定商品,已经指定活动商品为默认是全部，如果域中商品编号是全部编码，那么类别和品牌无效。
        if (onSaleSheet.onsale_condition_source == 1) {
            // A condition source of 1 matches against the sheet's joinGoods list; any other value
            // matches against its goods groups. Either way, a null list rejects the line.
            if (checkOnSaleJoinGoods(sellDetail, onSaleSheet) == false) return false;
        } // 根据优惠内容，判断商品是否属于商品组
        else {
            if (checkOnSaleJoinGroup(sellDetail, onSaleSheet) == false) return false;
        }
        return true;
    }
    
    /**
     * Only acts when onSaleNoRuleOptimalPrice is 1; otherwise every sheet passes. At SCAN, only
     * simple sheets pass: condition source 1, condition type 0, rule 0, no grade rule, and a
     * price-specify, price-rate or price-cut function. At PAY, sheets with condition type 0 or
     * rule 0 are dropped. Other nodes pass unchanged.
     */
    protected boolean checkOnSaleSheetOptimalPrice(String calcNode, BeanOnSaleSheet onSaleSheet) {
        if (OnSaleGlobalVar.onSaleNoRuleOptimalPrice!=1)
            return true;
        if (calcNode.equals(EnumOnSaleNode.SCAN.name()))
        {
        	if(onSaleSheet.onsale_condition_source != 1 || onSaleSheet.onsale_condition_type != 0 || onSaleSheet.onsale_condition_rule != 0 ||onSaleSheet.onsale_grade_rule.equals("Y")) return false;
            // The empty statement after the condition means an accepted function; any other
            // function rejects the sheet.
            if (onSaleSheet.onsale_calculate_function == EnumOnSaleFunction.PriceSpecify.getId()||onSaleSheet.onsale_calculate_function == EnumOnSaleFunction.PriceRate.getId()||onSaleSheet.onsale_calculate_function == EnumOnSaleFunction.PriceCut.getId());else return false;
        }
        else if (calcNode.equals(EnumOnSaleNode.PAY.name()))
        {
            if(onSaleSheet.onsale_condition_type == 0 ||  onSaleSheet.onsale_condition_rule == 0) return false;
        }
        return true;
    }
	
    /**
     * Returns the first sheet in list order that passes both checks, so list order sets priority.
     * Returns null when none pass. sale_date is expected to start with "yyyy-MM-dd" and have
     * "HH:mm" at positions 11 to 16; parse reads only the leading date. A string shorter than 16
     * characters throws from substring before the parse.
     */
    protected BeanOnSaleSheet checkOnSaleSheetList(String calcNode, Integer onSaleGroup, BeanSellOrder sellOrder, int detailIndex, List<BeanOnSaleSheet> onSaleSheetList) {
        BeanOnSaleSheet retOnSaleSheet = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date sale_date = null;
        String sale_time = sellOrder.sale_date.substring(11, 16);
        try {
            sale_date = sdf.parse(sellOrder.sale_date);
        }
        catch (java.text.ParseException e) {
            retOnSaleSheet = new BeanOnSaleSheet();
            retOnSaleSheet.ref_code = -1;
            retOnSaleSheet.ref_info = "小票上的日期无效，处理节点:获取小票商品的促销单:" + e.getMessage();
            return retOnSaleSheet;
        }
        // A null entry at detailIndex gives an error sheet instead of a match.
        BeanSellDetail sellDetail = sellOrder.sellDetail.get(detailIndex);
        // 如果商品行数据为空，表示传入的小票找不到指定下标的商品行数据
        if (sellDetail == null) {
            retOnSaleSheet = new BeanOnSaleSheet();
            retOnSaleSheet.ref_code = -1;
            retOnSaleSheet.ref_info = "传入的小票找不到指定下标的商品行数据";
            return retOnSaleSheet;
        }
        
        for (BeanOnSaleSheet onSaleSheet : onSaleSheetList) {
        	if (checkOnSaleSheetOptimalPrice(calcNode,onSaleSheet) == false) continue;
            // 判断检查
            if (checkOnSaleSheet(calcNode, sellOrder, sellDetail, onSaleSheet, sale_date, sale_time) == false) continue;
            try {
                // The value of clone is what gets tagged and returned.
                retOnSaleSheet = (BeanOnSaleSheet)onSaleSheet.clone();
                retOnSaleSheet.ref_code = 1;
                retOnSaleSheet.ref_info = "已找到符合的促销单" + onSaleSheet.sheet_id;
                return retOnSaleSheet;
            }
            catch (CloneNotSupportedException e) {
                retOnSaleSheet = new BeanOnSaleSheet();
                retOnSaleSheet.ref_code = -1;
                retOnSaleSheet.ref_info = "复制促销单错误" + e.getMessage();
                return retOnSaleSheet;
            }
        }
        return null;
    }
    
    /**
     * Works like checkOnSaleSheetList, but collects every passing sheet in list order. The result
     * is empty when none pass. A clone failure appends an error entry and stops, keeping the
     * matches found so far.
     */
    protected List<BeanOnSaleSheet> checkOnSaleSheetList99(String calcNode, Integer onSaleGroup, BeanSellOrder sellOrder, int detailIndex, List<BeanOnSaleSheet> onSaleSheetList) {
        List<BeanOnSaleSheet> retOnSaleSheetList = new ArrayList<BeanOnSaleSheet>();
        BeanOnSaleSheet retOnSaleSheet = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date sale_date = null;
        String sale_time = sellOrder.sale_date.substring(11, 16);
        try {
            sale_date = sdf.parse(sellOrder.sale_date);
        }
        catch (java.text.ParseException e) {
            retOnSaleSheet = new BeanOnSaleSheet();
            retOnSaleSheet.ref_code = -1;
            retOnSaleSheet.ref_info = "小票上的日期无效，处理节点:获取小票商品的促销单:" + e.getMessage();
            retOnSaleSheetList.add(retOnSaleSheet);
            return retOnSaleSheetList;
        }
        BeanSellDetail sellDetail = sellOrder.sellDetail.get(detailIndex);
        // 如果商品行数据为空，表示传入的小票找不到指定下标的商品行数据
        if (sellDetail == null) {
            retOnSaleSheet = new BeanOnSaleSheet();
            retOnSaleSheet.ref_code = -1;
            retOnSaleSheet.ref_info = "传入的小票找不到指定下标的商品行数据";
            retOnSaleSheetList.add(retOnSaleSheet);
            return retOnSaleSheetList;
        }
        for (BeanOnSaleSheet onSaleSheet : onSaleSheetList) {
        	if (checkOnSaleSheetOptimalPrice(calcNode,onSaleSheet) == false) continue;
            // 判断检查
            if (checkOnSaleSheet(calcNode, sellOrder, sellDetail, onSaleSheet, sale_date, sale_time) == false) continue;
            try {
                retOnSaleSheet = (BeanOnSaleSheet)onSaleSheet.clone();
                retOnSaleSheet.ref_code = 1;
                retOnSaleSheet.ref_info = "已找到符合的促销单" + onSaleSheet.sheet_id;
                retOnSaleSheetList.add(retOnSaleSheet);
            }
            catch (CloneNotSupportedException e) {
                retOnSaleSheet = new BeanOnSaleSheet();
                retOnSaleSheet.ref_code = -1;
                retOnSaleSheet.ref_info = "复制促销单错误" + e.getMessage();
                retOnSaleSheetList.add(retOnSaleSheet);
                return retOnSaleSheetList;
            }
        }
        return retOnSaleSheetList;
    }
    
    //独立于规则引擎，获取全部可参加活动，屏蔽了指定组参加顺序，还有同组冲突编码
    public List<BeanOnSaleSheet> getOnSaleSheetListByAllNoRule(String calcNode, BeanSellOrder sellOrder, int detailIndex) {
    	List<BeanOnSaleSheet> onSaleList = null;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date sale_date = null;
        String sale_time = sellOrder.sale_date.substring(11, 16);
        BeanOnSaleSheet retOnSaleSheet;
        try {
            sale_date = sdf.parse(sellOrder.sale_date);
        }
        catch (java.text.ParseException e) {
        	onSaleList = new ArrayList<BeanOnSaleSheet>();
            retOnSaleSheet = new BeanOnSaleSheet();
            retOnSaleSheet.ref_code = -1;
            retOnSaleSheet.ref_info = "小票上的日期无效，处理节点:获取小票商品的促销单:" + e.getMessage();
            onSaleList.add(retOnSaleSheet);
            return onSaleList;
        }
        BeanSellDetail sellDetail = sellOrder.sellDetail.get(detailIndex);
        // 如果商品行数据为空，表示传入的小票找不到指定下标的商品行数据
        if (sellDetail == null){
        	onSaleList = new ArrayList<BeanOnSaleSheet>();
            retOnSaleSheet = new BeanOnSaleSheet();
            retOnSaleSheet.ref_code = -1;
            retOnSaleSheet.ref_info = "传入的小票找不到指定下标的商品行数据";
            onSaleList.add(retOnSaleSheet);
            return onSaleList;
        }
        Map<String, Map<Integer, List<BeanOnSaleSheet>>> allOnSaleMap = OnSaleGlobalVar.getOnSaleSheetMap();
        if (allOnSaleMap != null) {
        
            if (allOnSaleMap.containsKey(calcNode)) {
                Map<Integer, List<BeanOnSaleSheet>> nodeOnSaleMap = allOnSaleMap.get(calcNode);
                for (List<BeanOnSaleSheet> groupOnSaleList : nodeOnSaleMap.values()){
                	if (groupOnSaleList != null && groupOnSaleList.size() != 0) {             
	                    for (BeanOnSaleSheet onSaleSheet : groupOnSaleList) {
	                	    if (checkOnSaleSheetOptimalPrice(calcNode,onSaleSheet) == false) continue;
							// 判断检查
	                	    if (checkOnSaleSheet(calcNode, sellOrder, sellDetail, onSaleSheet, sale_date, sale_time) == false) continue;
	                	    // Lazy creation is what makes "no match" come back as null rather than
	                	    // as an empty list.
	                	    if(onSaleList==null){
	                	    	onSaleList = new ArrayList<BeanOnSaleSheet>();
	                	    }	      
	                	    try {
                		        retOnSaleSheet = (BeanOnSaleSheet)onSaleSheet.clone();
                		        retOnSaleSheet.ref_code = 1;
                		        retOnSaleSheet.ref_info = "已找到符合的促销单" + onSaleSheet.sheet_id;
              		    		onSaleList.add(retOnSaleSheet);
                		    }
                		    catch (CloneNotSupportedException e) {
               		            retOnSaleSheet = new BeanOnSaleSheet();
                		        retOnSaleSheet.ref_code = -1;
                		        retOnSaleSheet.ref_info = "复制促销单错误" + e.getMessage();                        
                		        onSaleList.add(retOnSaleSheet);
                		        return onSaleList;
               		        }
                	}

                }              	    
        	}
            return onSaleList;
        }
            return null;
        } else
            return null;		
	}
	
    // 根据活动组进行获取
    protected BeanOnSaleSheet getOnSaleSheetByGroup(String calcNode, Integer onSaleGroup, BeanSellOrder sellOrder, int detailIndex) {
    	
        // Looks up the node, then the group, then returns the first match in that group. Returns
        // null if either key is absent.
        Map<String, Map<Integer, List<BeanOnSaleSheet>>> allOnSaleMap = OnSaleGlobalVar.getOnSaleSheetMap();
        if (allOnSaleMap != null && allOnSaleMap.containsKey(calcNode)) {
            if (allOnSaleMap.get(calcNode).containsKey(onSaleGroup)) {
                List<BeanOnSaleSheet> onSaleSheetList = allOnSaleMap.get(calcNode).get(onSaleGroup);
                return checkOnSaleSheetList(calcNode, onSaleGroup, sellOrder, detailIndex, onSaleSheetList);
            } else
                return null;
        } else
            return null;
    }
    
    /**
     * Same lookups as getOnSaleSheetByGroup, but returns every match in the group, or null when a
     * key is absent.
     */
    protected List<BeanOnSaleSheet> getOnSaleSheetByGroup99(String calcNode, Integer onSaleGroup, BeanSellOrder sellOrder, int detailIndex) {
        Map<String, Map<Integer, List<BeanOnSaleSheet>>> allOnSaleMap = OnSaleGlobalVar.getOnSaleSheetMap();
        if (allOnSaleMap != null && allOnSaleMap.containsKey(calcNode)) {
            if (allOnSaleMap.get(calcNode).containsKey(onSaleGroup)) {
                List<BeanOnSaleSheet> onSaleSheetList = allOnSaleMap.get(calcNode).get(onSaleGroup);
                return checkOnSaleSheetList99(calcNode, onSaleGroup, sellOrder, detailIndex, onSaleSheetList);
            } else
                return null;
        } else
            return null;
    }
    
    /**
     * Finds a sheet by id inside the group that calcRule maps onsale_type to. No order, date or
     * goods checks are made. The match gets ref_code 1 and keeps the ref_info carried by the
     * clone. Returns null for an empty id, a missing node or group, or no matching id.
     */
    public BeanOnSaleSheet getOnSaleSheetBySheetId(String calcNode, int onsale_type, String sheet_id) {
        if (sheet_id == null || sheet_id.equals("")) return null;
        Map<String, Map<Integer, List<BeanOnSaleSheet>>> allOnSaleMap = OnSaleGlobalVar.getOnSaleSheetMap();
        if (allOnSaleMap != null && allOnSaleMap.containsKey(calcNode)) {
        	OnSaleRule calcRule = OnSaleGlobalVar.calcRule;
            Integer groupid = calcRule.getGroupIdByOnSaleType(onsale_type);
            if (groupid != null && allOnSaleMap.get(calcNode).containsKey(groupid)) {
                List<BeanOnSaleSheet> onSaleSheetList = allOnSaleMap.get(calcNode).get(groupid);
                for(BeanOnSaleSheet onSaleSheet : onSaleSheetList) {
                    if (onSaleSheet.sheet_id.equals(sheet_id)) {
                        BeanOnSaleSheet retOnSaleSheet = null;
                        try {
                            retOnSaleSheet = (BeanOnSaleSheet)onSaleSheet.clone();
                            retOnSaleSheet.ref_code = 1;
                        } catch (CloneNotSupportedException e) {
                            retOnSaleSheet = new BeanOnSaleSheet();
                            retOnSaleSheet.ref_code = -1;
                            retOnSaleSheet.ref_info = "获取促销单[" + sheet_id + "]错误" + e.getMessage();
                        }
                        return retOnSaleSheet;
                    }
                }
                return null;
            } else
                return null;
        } else
            return null;
    }
    
    /**
     * Visits the node's groups in calcRule's order. Group 99 adds all its matches, and any other
     * group adds at most its first match. Error entries with ref_code -1 are added like matches.
     * The result is never null, and is empty when there are no groups or no matches.
     */
    public List<BeanOnSaleSheet> getOnSaleSheetListByNode(String calcNode, BeanSellOrder sellOrder, int detailIndex) {
        // 获取当前处理节点的规则组序
    	OnSaleRule calcRule = OnSaleGlobalVar.calcRule;
        List<Integer> onSaleGroups = calcRule.getGroupIdListByNode(calcNode);
        List<BeanOnSaleSheet> onSaleSheetList = new ArrayList<BeanOnSaleSheet>();
        if (onSaleGroups != null && onSaleGroups.size() > 0) {
            for (int group : onSaleGroups) {
            	if(group == 99) {
            		List<BeanOnSaleSheet> onSaleSheetList99 = new ArrayList<BeanOnSaleSheet>();
            		// The empty list created above is replaced by the call result, which may be
            		// null when the group is absent.
            		onSaleSheetList99 = getOnSaleSheetByGroup99(calcNode, group, sellOrder, detailIndex);
            		if(onSaleSheetList99 != null) {
            			if(onSaleSheetList99.size() > 0) {
            				for (BeanOnSaleSheet onSaleSheet : onSaleSheetList99) {
            					onSaleSheetList.add(onSaleSheet);
            				}
            			}
            		}
                    continue;
            	}
                BeanOnSaleSheet oneGroup = getOnSaleSheetByGroup(calcNode, group, sellOrder, detailIndex);
                if (oneGroup != null) onSaleSheetList.add(oneGroup);
            }
        }
        return onSaleSheetList;
    }
    
    /***
    * Description: 没有定义规则引擎，取具有最大优惠的促销单
    @param calcNode
    @param sellOrder
    @return List<BeanOnSaleSheet>
    */
    public List<BeanOnSaleSheet> getOnSaleSheetListByAll(String calcNode, BeanSellOrder sellOrder) {
    	// Only customer and store are checked here; coupon, exclusion and goods are not. In
    	// optimal-price mode at SCAN, each grade whose threshold is at most the order amount gives
    	// a discount. Function 1 uses onsale_value; function 2 uses amount times onsale_value.
    	// Example: with an amount of 200, a function-1 grade of value 15 gives 15, and a
    	// function-2 grade of value 0.1 gives 20, so the second sheet wins. Otherwise the sheet
    	// with the largest sheet_serial wins. Both comparisons are strict, so a tie keeps the
    	// earlier sheet.
    	List<BeanOnSaleSheet> onSaleList = null;
    	double cxje = 0;
    	double onale_cxje = 0;
    	long   cxxh = 0;
    	BeanOnSaleSheet retOnSaleSheet = new BeanOnSaleSheet();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date sale_date = null;
        String sale_time = sellOrder.sale_date.substring(11, 16);
        try {
            sale_date = sdf.parse(sellOrder.sale_date);
        }
        catch (java.text.ParseException e) {
        	onSaleList = new ArrayList<BeanOnSaleSheet>();
            retOnSaleSheet = new BeanOnSaleSheet();
            retOnSaleSheet.ref_code = -1;
            retOnSaleSheet.ref_info = "小票上的日期无效，处理节点:获取小票商品的促销单:" + e.getMessage();
            onSaleList.add(retOnSaleSheet);
            return onSaleList;
        }
        Map<String, Map<Integer, List<BeanOnSaleSheet>>> allOnSaleMap = OnSaleGlobalVar.getOnSaleSheetMap();
        if (allOnSaleMap != null) {            
            if (allOnSaleMap.containsKey(calcNode)) {
                Map<Integer, List<BeanOnSaleSheet>> nodeOnSaleMap = allOnSaleMap.get(calcNode);
                for (List<BeanOnSaleSheet> groupOnSaleList : nodeOnSaleMap.values()){
                	if (groupOnSaleList != null && groupOnSaleList.size() != 0) {             
	                    for (BeanOnSaleSheet onSaleSheet : groupOnSaleList) {
	                	    if (checkOnSaleJoinCustomer(calcNode, onSaleSheet, sellOrder) == false) continue;
	                	    if (checkOnSaleJoinStore(sellOrder, onSaleSheet, sale_date, sale_time) == false)continue;
	                	    // The list exists once any sheet passes customer and store. It can
	                	    // therefore be empty when no sheet was picked, for example when every
	                	    // sheet_serial is 0 or no grade threshold is reached.
	                	    if(onSaleList==null){
	                		    onSaleList = new ArrayList<BeanOnSaleSheet>();
	                	    }	                	   
	                	    try {
	                		    // 扫描节点且启用最优价时，按优惠金额取最大的促销单
	                            if(OnSaleGlobalVar.onSaleNoRuleOptimalPrice == 1 && "SCAN".equalsIgnoreCase(calcNode)){
	                		    	if (onSaleSheet.joinGroup != null) for(BeanOnSaleJoinGroup jgroup : onSaleSheet.joinGroup) {
                		    			for(BeanOnSaleJoinGrade jgrad : jgroup.joinGrade) {
                		    				if(jgrad.grade_condition_value <= sellOrder.amount) {                		    				                		    					 
                		    					 if (onSaleSheet.onsale_calculate_function == 1) {
                		    							onale_cxje = jgrad.onsale_value;
                		    						}else if(onSaleSheet.onsale_calculate_function == 2) {
               		    		 							onale_cxje = sellOrder.amount*jgrad.onsale_value;
               		    						}
                		    					 if(cxje < onale_cxje ){
                		    						 cxje = onale_cxje;
                		    						 retOnSaleSheet = (BeanOnSaleSheet)onSaleSheet.clone();
                		    					 }
                		    				 }
                		    		    }
	                		    	}	                		        
                		    	 }else {
	                		    	 if(cxxh < onSaleSheet.sheet_serial) {
	                		    		 cxxh = onSaleSheet.sheet_serial;
	                		    		 retOnSaleSheet = (BeanOnSaleSheet)onSaleSheet.clone();
	                		    	 }
	                		    }
                		    	
              		        } catch (CloneNotSupportedException e) {
               		            // The error is written onto whichever sheet is currently held: the
               		            // last picked clone or the initial blank sheet.
               		            retOnSaleSheet.ref_code = -1;
                		        retOnSaleSheet.ref_info = "复制促销单错误" + e.getMessage();                        
                		        onSaleList.add(retOnSaleSheet);
                		        return onSaleList;
               		        }
                	     }
                       
                    }
                }
	            // A non-null sheet_id marks that a sheet was picked. ref_code and ref_info are set
	            // after the add, on the same object.
	            if (retOnSaleSheet.sheet_id != null) {	            	  
		            onSaleList.add(retOnSaleSheet);
		            retOnSaleSheet.ref_code = 1;
		            retOnSaleSheet.ref_info = "已找到符合的促销单" + retOnSaleSheet.sheet_id;
	            } 
                // Null here means no sheet passed the customer and store checks.
                return onSaleList;
            } else
                return null;
        } else
            return null;		
	}    
}
