/*
 * Adds return lookup, order lookup, card-BIN lookup and bank lookup on top of the inherited WSLF
 * order-sale service. saleReturnQuery first runs returnQuery. That method validates the request,
 * splits the posId into dot-separated parts to fill an OrderQueryIn, and hands the query to the
 * inherited getReturnOrder. Only when that succeeds does saleReturnQuery apply a return-period
 * check, using the THSJ system parameter from the terminal's mode details cached in Redis.
 * getOrder copies GetOrderIn fields into an OrderQueryIn and delegates to the inherited
 * three-argument getOrder. getBinCardInfo and getBankInfo read from the "orders" data source, and
 * getBankInfo attaches to each bank the payment rows whose bank id matches.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.wslf.BinCardModelService;
import com.calnotor.business.dao.wslf.EdcBankModelService;
import com.calnotor.business.dao.wslf.EdcPaymentModelService;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.BinCardModel;
import com.calnotor.business.javaPos.struct.orderCentre.EdcBankModel;
import com.calnotor.business.javaPos.struct.orderCentre.EdcPaymentModel;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OrderSaleBSImpl_ERAJAYA extends OrderSaleBSImpl_WSLF
{
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_ERAJAYA.class);

    /**
     * Mapper service for BIN card rows; getBinCardInfo queries it by binNumber.
     */
    @Autowired
    private BinCardModelService binCardModelService;
    
    /**
     * Mapper service for bank rows; getBankInfo reads every row through it.
     */
    @Autowired
    private EdcBankModelService edcBankModelService;
    
    /**
     * Mapper service for payment-method rows; getBankInfo groups these under their banks.
     */
    @Autowired
    private EdcPaymentModelService edcPaymentModelService;
   
 
    @Override
    public RespBase saleReturnQuery(ServiceSession session, ResqVo vo)
    {
        
        // A failed lookup is returned unchanged, so the date check below only runs once the
        // original order has been found.
        RespBase respBase = returnQuery(session, vo);
        
        if(Code.SUCCESS.getIndex() != respBase.getRetflag())
        {
            return respBase;
        }
        
        
        
        //ORDER_DATA: 退货时校验原单日期，原单交易时间到当前时间超出期限则不允许退货(THSJ:30) --字符
        //操作：查询原单交易时间，转化成日期格式，加上规定时间，判断是否超过当前时间
        //参数：THSJ
        
        CacheModel cacheModel = vo.getCacheModel();
        
        
        Order order = cacheModel.getOrder();

        // The key is CACHEID followed by shop code and terminal number, so each terminal reads its
        // own cached mode details JSON.
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        
        ModeDetailsVo modeDetailsVo =  JSONObject.parseObject(obj,ModeDetailsVo.class);
        
        // THSJ is read as a string and parsed inside the try below. A missing or non-numeric value
        // therefore ends in the catch, and the return is allowed.
        String  thsj = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "THSJ");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        String  originSaleDate= order.getOriginSaleDate();
        
        try {
            
            int  thsjInt =  Integer.parseInt(thsj);
            
            Date startDate = sdf.parse(originSaleDate);
            
            Calendar cal = Calendar.getInstance();
            
            cal.setTime(startDate);
            
            // The date is parsed as midnight of the sale day, and one extra day is added. With
            // THSJ 30 and a sale on day D, the deadline is the start of day D+31, so returns stay
            // allowed through all of day D+30.
            cal.add(Calendar.DATE, thsjInt+1);
           
            //比较的时当前时间，加上参数一天的时间段
            Date after = cal.getTime();
            // Returns are allowed while the deadline is not earlier than the current time.
            if (!after.before(new Date())) 
            {
                return respBase;
            }
            
            // THSJ is passed as the message argument so the refusal can show the allowed period.
            return Code.CODE_60140.getRespBase(new  Object[] {thsj});
            
        } catch (Exception e) {
           
            // Any parse failure (bad date, bad THSJ) is only logged, and the successful lookup is
            // returned without a date restriction.
            log.info("校验时间发生异常，不控制时间");
            
            return respBase;
        }
        
        
    }
  
    /**
     * Builds the return-order query from the request and the cached order, then delegates to
     * getReturnOrder.
     */
    public RespBase returnQuery(ServiceSession session, ResqVo vo)
    {
  
      try
      {
          // 1处理参数校验

          JSONObject paramsObject = vo.getJsonObject();
          // Validation runs against the raw request JSON. A failed check returns the validator's
          // own response before anything else is read.
          ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
          if (!paramsValidateUtil.validate())
          {
              return paramsValidateUtil.getRespBase();
          }
          
          // The request is serialised and parsed again to bind it onto SaleReturnQueryIn.
          SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);

          CacheModel cacheModel = vo.getCacheModel();
          if (null == cacheModel)
          {
              // Without a cached sale there is no order type from which to choose a search type.
              return Code.CODE_60003.getRespBase(new Object[] { "" });
          }
         
          // 获取交易数据
          OrderQueryIn orderQueryIn = new OrderQueryIn();
          //原始交易类型 0、正常销售 1热敏退货 2、手工退货，这里对应是查询类型，由于正常是由两次接口；退货会根据type区分要怎么查询小票/
          if("2".equals(cacheModel.getOrder().getOrderType())){
              // Order type "2" selects search type 1, and every other order type selects search
              // type 2.
              orderQueryIn.setSearchType(1);
          }else{
              orderQueryIn.setSearchType(2);
          }
          
          if(StringUtils.isBlank(saleReturnQueryIn.getPosId())){
              
              return Code.CODE_60001.getRespBase(new Object[]{"posId"});
              
          }
         // posId is split on a literal dot and must have at least five parts. For "A.B.C.D.E",
         // part 0 "A" becomes the market code and part 3 "D" becomes the terminal number.
         String[]  posIds = saleReturnQueryIn.getPosId().split("\\.");
          
         if(posIds.length < 5){
             return Code.CODE_60035.getRespBase(new Object[]{});
         }
          
         orderQueryIn.setTerminalNo(posIds[3]);
         
         orderQueryIn.setBusiTakeMarketCode(posIds[0]);
         
         orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
         
         orderQueryIn.setPosId(saleReturnQueryIn.getPosId());
         
         return getReturnOrder(session,paramsObject,saleReturnQueryIn,cacheModel,orderQueryIn);
          
      } catch (CalnotorException e)
      {
          // Business exceptions are rethrown so that their own response reaches the caller. Only
          // other exceptions become CODE_60007.
          throw e;
      }catch (Exception e)
      {
          log.info("调用订单异常", e);
          
          return Code.CODE_60007.getRespBase(new Object[] { e.getMessage() });
      }
  
  }
        
        @Override
        public RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn)
        {
            // Unlike returnQuery, this method catches every exception, including
            // CalnotorException, and turns it into a CODE_60007 response that carries the
            // exception message.
            try
            {
                
                //1.POSID为必传,交易小票号  订单中心没有
               if(StringUtils.isBlank(getOrderIn.getPosId())){
                   
                   return Code.CODE_60001.getRespBase(new Object[]{"posId"});
                   
               }
               
                // 2获取交易数据
                OrderQueryIn in = new OrderQueryIn();
                
                in.setBusiTakeMarketCode(getOrderIn.getShopCode());
                
                in.setTerminalNo(getOrderIn.getTerminalNo());
                
                in.setPosId(getOrderIn.getPosId());
                
                in.setCreateDate(getOrderIn.getBillDate());
                
                // The caller's search type is passed through unchanged instead of being derived
                // from the order type.
                in.setSearchType(getOrderIn.getSearchType());
                
                // The sharding code is only set when it is non-blank, so a blank value leaves the
                // query's default in place.
                if(StringUtils.isNotBlank(getOrderIn.getShardingCode())){
                    in.setShardingCode(getOrderIn.getShardingCode());
                }
                
                return getOrder(session, getOrderIn, in);

            } catch (Exception e)
            {
                e.printStackTrace();
                
                log.info("调用订单异常", e);
                
                return new RespBase(Code.CODE_60007.getIndex(), e.getMessage());
            }
            
        }
        
        @Override
        public RespBase getBinCardInfo(ServiceSession session, JSONObject paramsObject)
        {
        
            // shopCode must be present, but the lookup below is keyed by binNumber alone.
            if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
                
                return Code.CODE_60001.getRespBase(new Object[]{"shopCode"});
                
            }
            
            JSONObject queryParams = new JSONObject();
            
            queryParams.put("binNumber", paramsObject.getString("binNumber"));
            
            // A null or absent binNumber is placed in the map as is, and the query runs against
            // the "orders" data source.
            List<BinCardModel> binCardModels = binCardModelService.selectByMap(queryParams,"orders");
            
            if(null == binCardModels || binCardModels.size() == 0){
                
                return  Code.CODE_60145.getRespBase(new Object[]{}); 
               
            }
            
            // When several rows share a BIN, only the first row returned is used.
            return new RespBase(Code.SUCCESS, binCardModels.get(0));
            
           
        }

        @Override
        public RespBase getBankInfo(ServiceSession session, JSONObject paramsObject)
        {
        
            if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
                
                return Code.CODE_60001.getRespBase(new Object[]{"shopCode"});
                
            }
            
            JSONObject queryParams = new JSONObject();
            
            queryParams.put("binNumber", paramsObject.getString("binNumber"));
            
            // The empty QueryWrapper applies no filter, so every bank row is loaded whatever
            // binNumber holds.
            List<EdcBankModel> edcBankModels = edcBankModelService.selectList(new QueryWrapper<EdcBankModel>(),"orders");
            
            if(null == edcBankModels || edcBankModels.size() == 0){
                
                return  Code.CODE_60146.getRespBase(new Object[]{}); 
               
            }
            
            List<EdcPaymentModel> edcPaymentModels = edcPaymentModelService.selectList(new QueryWrapper<EdcPaymentModel>(),"orders");
            
            if(null == edcPaymentModels || edcPaymentModels.size() == 0){
                
                // An empty payment table produces the same CODE_60146 as an empty bank table.
                return  Code.CODE_60146.getRespBase(new Object[]{}); 
               
            }
            
            // 按银行归集对应的付款方式
            for (EdcBankModel edcBankModel : edcBankModels)
            {
                // Each bank gets a new list, so a bank with no matching payment rows ends up with
                // an empty list rather than null.
                List<EdcPaymentModel>  bankPayments =  new ArrayList<EdcPaymentModel>();
                
                for (EdcPaymentModel edcPaymentModel : edcPaymentModels)
                {
                    // The inner loop scans every payment row for each bank, so the cost grows with
                    // banks × payment rows.
                    if(edcBankModel.getId() == edcPaymentModel.getBankId()){
                        
                        bankPayments.add(edcPaymentModel);
                        
                    }
                }
                
                edcBankModel.setBankPayment(bankPayments);
            }
            
            return new RespBase(Code.SUCCESS, edcBankModels);
            
           
        }
        
        
        
        
}
