package com.calnotor.business.javaPos.commonkit;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PosLogicCompomentImpl implements PosLogicCompoment {
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);
    @Autowired
    public GoodsTransfer goodsTransfer;//商品字段转换（mdm和收银机之间转换）

    /**
     * 计算订单金额
     */
	@Override
	public void calcOrderAmount(CacheModel cacheModel){


		Goods saleGoods = null;
		
		int sign=1;//金额符号
        Order saleOrder=cacheModel.getOrder();
        List<Goods> goodslist=cacheModel.getGoodsList();
		
		saleOrder.setOughtPay(0);                               //应收金额 [应收=销售-折扣]
		saleOrder.setRoundUpOverageValue(0);
		saleOrder.setSaleValue(0);                              //销售金额    
		saleOrder.setRealSaleValue(0);                          //实销金额
		saleOrder.setTotalDiscountValue(0);                     //折扣金额
        saleOrder.setStudentCardDiscountValue(0);	            //学生卡折扣
		saleOrder.setRealTotalDiscountValue(0);                 //实效折扣金额
		saleOrder.setMemberDiscAmount(0);             //会员折扣
		saleOrder.setCouponDiscAmount(0);                //优惠券折扣
		saleOrder.setPreferentialDiscAmount(0);          //促销折扣
		saleOrder.setTemporaryDiscAmount(0);             //临时折扣
		saleOrder.setMealDiscAmount(0);             //套餐折扣

		saleOrder.setNoDiscountValue(0);            //订单总不打折金额
		saleOrder.setQty(0);
        saleOrder.setTempRandomDiscount(0);
	
		int totalNum=0;	                           //总数量
		double oughtPay          =0;               //应收 [重新计算]
		double saleValue         =0;               //销售金额              
		double totalDiscountValue=0;               //折扣金额                                    
		double noDiscountValue   =0;               //不打折金额
		double noDiscountValueDzc   =0;               //变价称商品不打折金额

		double memberDiscAmount    =0;   //会员折扣
		double preferentialDiscAmount=0;             //促销折扣
		double temporaryDiscAmount   =0;             //临时折扣
		double mealDiscountAmout     =0;             //套餐折扣
		double couponDiscountAmount  =0;                //优惠券折扣
        double studentCardDiscountValue =0;            //学生卡折扣
        double tempRandomDiscount =0;

		
		/**
		 * 汇总每笔商品的金额, 为整单金额
		 */		
		  for(int i=0;i<goodslist.size();i++){
		    saleGoods=goodslist.get(i);

            //不累计此类商品的金额
            if(saleGoods.getIsNoBackGift()){
                continue;
            }

            //实时计算商品折扣金额
            this.calcGoodsAmountAfterPromotion(saleGoods);		    
		    int Qty=(int)saleGoods.getQty();
		    //变价称拆分处理
		    if("Y".equals(saleGoods.getEscaleFlag())&& !checkEscaleEditFlag(saleGoods))
		    {//变价称商品且不是录入条码模式,视为非散称
		        Qty=1;
		    }
		    if(((int)saleGoods.getQty())!=saleGoods.getQty()){
		        Qty=1;
            }
		    if(!"97".equals(saleGoods.getGoodsType())) {
                totalNum += Qty;        //总数量(包含 0数量)
            }	    
			saleValue = ManipulatePrecision.doubleConvert(saleValue + saleGoods.getSaleValue()*sign,2,1);	        

			totalDiscountValue = ManipulatePrecision.doubleConvert(totalDiscountValue + saleGoods.getTotalDiscountValue()*sign,2,1);   

			memberDiscAmount = ManipulatePrecision.doubleConvert(memberDiscAmount + saleGoods.getCustomDiscountValue()*sign,2,1);
			preferentialDiscAmount = ManipulatePrecision.doubleConvert(preferentialDiscAmount + saleGoods.getPopDiscountValue()*sign,2,1);
			temporaryDiscAmount = ManipulatePrecision.doubleConvert(temporaryDiscAmount + saleGoods.getAdjustDiscountValue()*sign,2,1);
		
			mealDiscountAmout = ManipulatePrecision.doubleConvert(mealDiscountAmout + saleGoods.getMealDiscountValue()*sign,2,1);
			
			couponDiscountAmount = ManipulatePrecision.doubleConvert(couponDiscountAmount + saleGoods.getCouponValue()*sign,2,1);
			
			noDiscountValue = ManipulatePrecision.doubleConvert(noDiscountValue + saleGoods.getNoDisAmountValue()*sign,2,1);

			if("Y".equals(saleGoods.getEscaleFlag())){
                noDiscountValueDzc = ManipulatePrecision.doubleConvert(noDiscountValueDzc + saleGoods.getNoDisAmountValue()*sign,2,1);
            }

            studentCardDiscountValue = ManipulatePrecision.doubleConvert(studentCardDiscountValue + saleGoods.getStudentCardDiscountValue()*sign,2,1);
            tempRandomDiscount = ManipulatePrecision.doubleConvert(tempRandomDiscount + saleGoods.getTempRandomDiscount()*sign,2,1);
		   }
		          
		//应收金额=销售金额-折扣金额			
		 oughtPay=saleValue-totalDiscountValue;

        //按订单精度模式取整
        double realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay,saleOrder.getPrecisionMode());
        //退货单按精度模式4计算
        if(("E".equals(saleOrder.getPrecisionMode()) ||"G".equals(saleOrder.getPrecisionMode()))&& SellType.ISBACK(saleOrder.getOrderType()))
        {
            realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay,"4");
        }

        log.info("汇总订单明细 ：oughtPay:"+ oughtPay+"  realOughtPay:"+realOughtPay);

        saleOrder.setOughtPay(realOughtPay);
        saleOrder.setRoundUpOverageValue(ManipulatePrecision.doubleConvert((saleValue -totalDiscountValue)- realOughtPay));

		//销售金额
		saleOrder.setSaleValue(saleValue);
		//折扣金额
		saleOrder.setTotalDiscountValue(totalDiscountValue);	     
		saleOrder.setMemberDiscAmount(memberDiscAmount);		
		saleOrder.setPreferentialDiscAmount(preferentialDiscAmount);
		saleOrder.setTemporaryDiscAmount(temporaryDiscAmount);
		saleOrder.setCouponDiscAmount(couponDiscountAmount);

		saleOrder.setNoDiscountValue(noDiscountValue);
        //整单实销折扣=整单折扣 - 不打折金额
		saleOrder.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(totalDiscountValue - noDiscountValue));
        //整单实销折扣(变价称)=整单折扣 - 变价称商品不打折金额
        saleOrder.setRealTotalDiscountValueDzc(ManipulatePrecision.doubleConvert(totalDiscountValue - noDiscountValueDzc));

		//整单实销金额=销售金额-不打折金额
		saleOrder.setRealSaleValue(ManipulatePrecision.doubleConvert(saleValue-noDiscountValue));
        //整单实销金额(变价称)=销售金额-变价称商品不打折金额
        saleOrder.setRealSaleValueDzc(ManipulatePrecision.doubleConvert(saleValue-noDiscountValueDzc));

		//总数量
		saleOrder.setQty(totalNum);

        saleOrder.setStudentCardDiscountValue(studentCardDiscountValue);
        saleOrder.setTempRandomDiscount(tempRandomDiscount);

        //判断应收是否小于已付，如果小于自动补齐
        double existPay=0.0;
        if((cacheModel.getPayments()!=null)&&(cacheModel.getPayments().size()>0))
        {
            for(Payment p:cacheModel.getPayments())
            {
                if("2".equals(p.getFlag()))
                {
                    existPay=ManipulatePrecision.doubleConvert(existPay-p.getMoney()+p.getOverage(),2,1);
                }else
                {
                    existPay=ManipulatePrecision.doubleConvert(existPay+p.getMoney()-p.getOverage(),2,1);
                }
            }
        }
        if(ManipulatePrecision.doubleCompare(existPay,saleOrder.getOughtPay(),2)>0)
        {//应收小于已付,自动补齐为已付值
            saleOrder.setOughtPay(existPay);
            saleOrder.setRoundUpOverageValue(0);
            saleOrder.setRemainValue(0);            //尚余金额=0
        }else
        {
            saleOrder.setRemainValue(saleOrder.getOughtPay());            //尚余金额=应付
            saleOrder.setRoundUpOverageValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.sub(oughtPay,realOughtPay)));
        }

        getNewRateAmtForOrder(saleOrder);
    }

    /**清除商品所有折扣数据
     *
     * @param saleGoodsDef
     * @return 清除后的商品
     */
    @Override
    public Goods clearAllDicountonGoods(Goods saleGoodsDef)
    {
        saleGoodsDef.setCouponValue(0);

        // 临时折扣
        saleGoodsDef.setAdjustDiscountValue(0);

        saleGoodsDef.setTotalDiscountValue(0);
        saleGoodsDef.setRealTotalDiscountValue(0);

        saleGoodsDef.setCustomDiscountValue(0); //客户折扣

        saleGoodsDef.setPayDiscountValue(0);		// 付款方式折扣
        saleGoodsDef.setTempZkDiscount(0);   // 手工折扣
        saleGoodsDef.setTempZrDiscount(0);   // 手工折让
        saleGoodsDef.setTempZzkDiscount(0);  // 手工整单折扣
        saleGoodsDef.setTempZzrDiscount(0);  // 手工整单折让
        saleGoodsDef.setBarcodeDiscount(0);	// 打印条码折扣
        saleGoodsDef.setFixedDiscountValue(0);
        saleGoodsDef.setDzcDiscountValue(0);	// 散称折扣
        saleGoodsDef.setStudentCardDiscountValue(0);
        saleGoodsDef.setNoDisAmountValue(0);

        return saleGoodsDef;
    }

	/**客户折扣
	 * @param saleGoodsDef
	 * @return 原商品
	 */
	@Override
	public Goods calcCustRebate(Goods saleGoodsDef)
	{
		return saleGoodsDef;
	}

	/**批发折扣 
	 * @param saleGoodsDef
	 * @return 原商品
	 */
	@Override
	public Goods calcBatchRebate(Goods saleGoodsDef)
	{
		return saleGoodsDef;
	}

    /** 获取临时折扣合计
	 * @param saleGoodsDef
	 * @return 临时折扣金额
	 */
	@Override
	public double getAdjustDiscount(Goods saleGoodsDef)
	{
		//  返回临时折扣金额
		double adjustDiscount = ManipulatePrecision.doubleConvert(saleGoodsDef.getTempZkDiscount()
				+ saleGoodsDef.getTempZrDiscount() + saleGoodsDef.getTempZzkDiscount()
				+ saleGoodsDef.getTempZzrDiscount() + saleGoodsDef.getBarcodeDiscount()
				+ saleGoodsDef.getFixedDiscountValue() + saleGoodsDef.getDzcDiscountValue(), 2, 1);

		return adjustDiscount;
	}
	
    /**获取参数信息
     * @param mktCode
     * @param code
     * @return 空字符串
     */
    @Override
    public String getSysParaValue(String mktCode, String code)
	{
		return "";
	}

	/**
	 * 商品数据转换
	 * @param goodsInfo
	 * @param yyyh
	 * @param quantity
	 * @param price
	 * @param allprice
	 * @param dzcm
	 * @param dzcmjgzk
	 * @param dzcmsl
	 * @param dzcmjg
	 * @param originalBarNo
	 * @param origPrice
	 * @param popMode
	 */
    @Override
    public Goods goodsInfo2Goods(GoodsInfo goodsInfo, String yyyh, double quantity, double price,double allprice, boolean dzcm, double dzcmjgzk, double dzcmsl, double dzcmjg, String originalBarNo, double origPrice, int popMode){
        Goods goods=new Goods();
        BeanUtils.copyProperties(goodsInfo,goods);
        goods.setAssistantId("");
        if(StringUtils.isNotBlank(yyyh)){
            goods.setAssistantId(yyyh);//营业员号
        }
        goods.setTempZkl(100.0);
        goods.setGoodsCode(goodsInfo.getGoodsCode());    
        goods.setBarNo(goodsInfo.getBarNo());
        
        goods.setGoodsNo(originalBarNo);
        goods.setGoodsName(goodsInfo.getGoodsName());
        goods.setGoodsType(goodsInfo.getGoodsType());  
        goods.setMainBarcodeFlag(goodsInfo.getMainBarcodeFlag());  
        
        goods.setSaleSpec(goodsInfo.getSaleSpec());
        goods.setSaleUnit(goodsInfo.getPartsUnit());//单品单位，单品销售
        
        //商品售价      小程序传入原价
        goods.setListPrice(origPrice);
        goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(origPrice,goodsInfo.getPrcutMode()));
        if(0.0==goods.getSalePrice()){  //兼容原价传0
            goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(goodsInfo.getSalePrice(),goodsInfo.getPrcutMode()));
        }

        goods.setRealSalePrice(price);
        goods.setQty(quantity);//商品数量，整笔交易重新算这个数量
        goods.setQuantityRecalc(quantity);//整笔交易重新计算这个数量
        goods.setOrgCode(goodsInfo.getOrgCode());
        goods.setCategoryCode(goodsInfo.getCategoryCode());
        goods.setIsfresh(goodsInfo.getIsfresh());
        goods.setGoodsUid(goodsInfo.getGoodsUid());
        goods.setBrandCode(goodsInfo.getBrandCode());
        goods.setBrandName(goodsInfo.getBrandName());
        goods.setSaleUnit(goodsInfo.getPartsUnit());
        goods.setPartsNum(goodsInfo.getPartsNum());
        goods.setMemberPrice(goodsInfo.getMemberPrice());//会员价
        goods.setWholeSalePrice(goodsInfo.getWholeSalePrice());//批发价
        goods.setPcs(goodsInfo.getPcs());
        goods.setColdTransFlag(goodsInfo.getColdTransFlag());
        goods.setProcessFlag(goodsInfo.getProcessFlag());
        goods.setVenderCode(goodsInfo.getVenderCode());
        goods.setArtCode(goodsInfo.getArtCode());
        goods.setTempCategory(goodsInfo.getCategoryCode());

        goods.setIsExcessSale(goodsInfo.getIsExcessSale());
        goods.setIsWeight((goodsInfo.getIsdetachable())?"Y":"N");
        goods.setSkuId(goodsInfo.getSkuId());
        goods.setColourCode(goodsInfo.getColourCode());
        goods.setColourName(goodsInfo.getColourName());
        goods.setSizeCode(goodsInfo.getSizeCode());
        goods.setSizeName(goodsInfo.getSizeName());


        if(goodsInfo.getEscaleFlag()==0){
            goods.setEscaleFlag("N");
        }else{
            goods.setEscaleFlag("Y");
        }
        //电子秤码传入的商品按变价称处理
        if(dzcm){
            goods.setEscaleFlag("Y");
        }
        goods.setMinDiscount(goodsInfo.getMinDiscount());
        goods.setMinSalePrice(goodsInfo.getMinSalePrice());
        goods.setPrimeCost(goodsInfo.getPrimeCost());
        goods.setRemark(goodsInfo.getRemark());
        goods.setImageUrl(goodsInfo.getImageUrl());
        goods.setEnFname(goodsInfo.getEnSname());
        goods.setPrcutMode(goodsInfo.getPrcutMode());//计算精度
        if(null==goods.getPrcutMode() || "".equals(goods.getPrcutMode())){
            goods.setPrcutMode("0");    //默认精度模式0
        }

        //清空折扣
        goods.setCouponValue(0);
        goods.setPopDiscountValue(0);
        goods.setAdjustDiscountValue(0);
        goods.setTotalDiscountValue(0);
        goods.setRealTotalDiscountValue(0);         //实效折扣
        goods.setCustomDiscountValue(0);       // 客户折扣
        goods.setPayDiscountValue(0);          // 付款方式折扣
        goods.setDzcDiscountValue(0);
        goods.setTempZkDiscount(0);           //#人工折扣
        goods.setTempZrDiscount(0);           //#人工折让
        goods.setTempZzkDiscount(0);           //#整单人工折扣
        goods.setTempZzrDiscount(0);           //#整单人工折让
        goods.setNoDisAmountValue(0);
        
        goods.setSsgid(""+goodsInfo.getSsgid());
        
        
        //变价称
        if(dzcm){
            goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(allprice,goods.getPrcutMode()));
            goods.setFlag("1");
            goods.setDzcDiscountValue(dzcmjgzk);
            if(4==popMode){   //处理变价称阶梯折扣
                double salevalue=ManipulatePrecision.getDetailOverFlow(goods.getSalePrice()*goods.getQty(),goods.getPrcutMode());
                goods.setSaleValue(salevalue);
                goods.setSaleAmount(allprice);//折扣后金额
                goods.setDzcDiscountValue(ManipulatePrecision.doubleConvert(salevalue-allprice));
                goods.setAdjustDiscountValue(goods.getDzcDiscountValue());
                goods.setTotalDiscountValue(goods.getDzcDiscountValue());
            }
            goods.setEWCCodeAmount(dzcmjg);//二维码打印成交金额
            goods.setEWCCodeNum(dzcmsl);//二维码打印数量
        }else{
            goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice()*goods.getQty(),goods.getPrcutMode()));//折扣前金额
        }
        goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue()-goods.getTotalDiscountValue(),goods.getPrcutMode()));//折扣后金额

        goods.setPopDetailsInfo(new ArrayList<>());  //促销明细
        // 优惠券
        goods.setCouponGains(new ArrayList<>());
        // 用券id
        goods.setCouponUses(new ArrayList<>());

        goods.setRecycleFee(goodsInfo.getRecycleFee());
        goods.setControlFlag(goodsInfo.getControlFlag());
        goods.setLicense(goodsInfo.getLicense());
        goods.setGoodsDesc(goodsInfo.getGoodsDesc());
        goods.setStallCode(goodsInfo.getStallCode());

        if(StringUtils.isNotBlank(goodsInfo.getSeason())&&!"0".equals(goodsInfo.getSeason())){
            goods.setSeason(goodsInfo.getSeason());
        }

        goods.setGoodsStatus(goodsInfo.getGoodsStatus());
        goods.setGbmanamode(goodsInfo.getGbmanamode());
        goods.setPrtDuplFlag(goodsInfo.getPrtDuplFlag());
        goods.setOutputTax(goodsInfo.getOutputTax());
        goods.setParentGoodsCode(goodsInfo.getParentGoodsCode());
        goods.setBulkPrice(goodsInfo.getBulkPrice());
        goods.setDiscountFlag(goodsInfo.getDiscountFlag());
        goods.setNoPricing(goodsInfo.getNoPricing());
        goods.setShareDiscount1(goodsInfo.getShareDiscount1());
        goods.setShareDiscount2(goodsInfo.getShareDiscount2());
        goods.setContractCode(goodsInfo.getContractCode());
        goods.setOrgName(goodsInfo.getOrgName());
        goods.setBrandName(goodsInfo.getBrandName());
        goods.setCategoryName(goodsInfo.getCategoryName());
        goods.setArtNo(goodsInfo.getArtNo());
        return goods;
    }

    @Override
    public double getConvertPrice(double jg, int precision){
        return ManipulatePrecision.doubleConvert(jg,precision,1);
    }

    /**检测查询商品正确性
     * @param sg
     * @param isdzcm
     * @return
     */
    @Override
    public boolean checkFindGoodsAllowSale(GoodsInfo sg, double quantity, boolean isdzcm, double dzcmsl, double dzcmjg, boolean isHaveQty){
        if(isdzcm){//二维码扫描
            //变价称商品的二维码数量须与录入数量一致
            if((sg.getEscaleFlag()==1) && (dzcmsl>0 &&  ManipulatePrecision.doubleCompare(ManipulatePrecision.doubleConvert(dzcmsl/sg.getPartsNum(),4,1),quantity,4)!=0)){
                return false;
            }
        }else{//不是二维码商品
            if(sg.getEscaleFlag()==1 && !isHaveQty){
                return false;
            }
        }
        return true;
    }

    /**单品促销结果处理
     * @param cacheModel
     * @param promotionOut
     * @param flowid
     * @return
     */
    @Override
    public CacheModel calcResponsePopSingle(CacheModel cacheModel, CalcsingleOut promotionOut, int flowid){
        try{
            if(null==promotionOut){
                return null;
            }
            if(null==promotionOut.getCalcBillid() || null == promotionOut.getBillDetail().getSellDetails()){
                return null;
            }
            if(null==cacheModel.getOrder().getSeqNo() || "".equals(cacheModel.getOrder().getSeqNo())){
                cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid());
            }

            List<SellDetail> listGoods =null;
            if(null!= promotionOut.getBillDetail() && null!= promotionOut.getBillDetail().getSellDetails()){
               listGoods = promotionOut.getBillDetail().getSellDetails();
            }

            Goods sg = cacheModel.getGoodsList().get(flowid-1);
            int  qtyRecalcFlag = sg.getQtyrecalc();	//转换前的数量重算标记

            goodsTransfer.transferGoods(listGoods.get(0),sg, promotionOut.getCalcResult(),cacheModel.getOrder().getSysPara().getCalcPriceType(),true,false,false);

            if(qtyRecalcFlag != sg.getQtyrecalc()){
                cacheModel.setErrCode("1111");		//计算促销成功但商品数量重算过
            }

            //商品层级的金额计算
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));  //实效折扣
            sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice() - sg.getNoDisAmountValue()/sg.getQty())); //实效售价

            sg.setSaleAmount(sg.getSaleValue()-sg.getTotalDiscountValue());	    //折扣后金额
            sg.setCalcMode(transSingleCalcMode(sg,cacheModel.getOrder().getCalcMarketingMode(),promotionOut.getCalcResult()));

            if(sg.getDisValue() > 0){
                //按条码折扣再进行一次折扣
                sg = calcGoodsBarcodeDiscAfterSingle(sg,sg.getDisMode(),sg.getDisValue(),sg.getDiscType());
            }

            cacheModel.getGoodsList().set(flowid-1, sg);	// 用新算出的替换掉原来的商品条目

            //重新汇总订单金额
            calcOrderAmount(cacheModel);
            return cacheModel;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }



}
