package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.PaymentmethodService;
import com.calnotor.business.dao.SyjgroupService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.SearchMealDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds the per-sale cache model for a terminal from cached terminal data, system parameters,
 * payment methods, terminal groups and cashier authorization.
 */
public class InitializationSaleBSImpl implements InitializationSaleBS {

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

    @Autowired
    public SyjgroupService				syjGroupService;

    @Autowired
    public PaymentmethodService paymentmethodService;

    @Autowired
    public RedisUtil redisUtil;

    /**
     * Flow numbers are built from enterprise id, shop code and terminal number, so entId is
     * stringified first.
     */
    protected String buildFlowNo(GetFlowNoInVo in) {
        return UUIDUtils.buildFlowNo(String.valueOf(in.getEntId()), in.getShopCode(), in.getTerminalNo());
    }


    @Override
    public RespBase getFlowNoSmp(ServiceSession session, GetFlowNoInVo in) {
        // checkNotNull returns the names of the required fields that are null; a non-blank result
        // means the request is rejected before any cache or database access.
        String nullParam = ReflectUtils.checkNotNull(in);
        if(StringUtils.isNotBlank(nullParam)){
            return Code.CODE_100001.getRespBase(nullParam);
        }
        String terminalNo = in.getTerminalNo();
        String terminalSno = in.getTerminalSno();
        String shopCode = in.getShopCode();
        String flowNo = UUIDUtils.buildFlowNo(String.valueOf(in.getEntId()), shopCode, terminalNo);
        // Terminal data is cached under CACHEID plus shop code plus terminal number; an empty
        // value triggers a full initialization that fills the cache.
        String object = redisUtil.get(RedisKey.CACHEID+shopCode+in.getTerminalNo());
        if(StringUtils.isEmpty(object)){
            // The init request sets mkt and syjh to the same shop code and terminal number, so the
            // write below and the re-read at the end use the same cache key.
            String initStr = "{\"command_id\":\"INITCERTIFY\",\"erpCode\":\"" + in.getErpCode() + "\",\"mkt\":\"" + shopCode + "\",\"syjh\":\"" + in.getTerminalNo() + "\",\"ipAddress\":\"127.0.0.1\",\"version\":\"21073002\",\"offlineMode\":0}";
            InitializationInVo resqVo = JSONObject.parseObject(initStr,InitializationInVo.class);
            RespBase respBase = this.initialization(session, resqVo);
            log.info("getFlowNoSmp:"+JSONObject.toJSONString(respBase));
            if(null != respBase) {
                // Any non-zero retflag from initialization aborts the sale setup with a data
                // error.
                if(0 != respBase.getRetflag()){
                    return Code.CODE_100006.getRespBase(" Data ");
                }
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(respBase));
                if (null != respBase && Code.SUCCESS.getIndex() == respBase.getRetflag()) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject map = new JSONObject();
                    map.put("mktinfo", data.get("mktinfo"));
                    map.put("payinmode", data.get("payinmode"));
                    JSONArray newPaycode = null;
                    // Payment codes are converted only when paymode is present; otherwise null is
                    // cached under that key.
                    if(data.get("paymode") != null){
                        newPaycode = this.parsePaycode(data.getJSONArray("paymode"));
                    }
                    log.info("转换后paymode："+newPaycode);
                    map.put("paymode", newPaycode);
                    map.put("mktinfo", data.get("mktinfo"));
                    map.put("payinmode",data.get("payinmode"));
                    map.put("syjmain",data.get("syjmain"));
                    map.put("syspara",data.get("syspara"));
                    map.put("sysparainfo",data.get("sysparainfo"));
                    map.put("elecscalecoderule",data.get("elecscalecoderule"));
                    map.put("paymentmethodposref",data.get("paymentmethodposref"));
                    map.put("mktgroupcode",data.get("mktgroupcode"));
                    // Terminal data lives ten times longer than the base Redis timeout in
                    // GlobalInfo.
                    redisUtil.set(RedisKey.CACHEID+resqVo.getMkt()+resqVo.getSyjh(), map.toJSONString(), GlobalInfo.redistimeout*10);
                }
                // Re-read from the cache so the rest of the method works from the stored JSON, not
                // the in-memory response.
                object = redisUtil.get(RedisKey.CACHEID+shopCode+in.getTerminalNo());
            }
        }
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(object.toString(),ModeDetailsVo.class);

        // The BBFS parameter defaults to "1" when no matching entry or no paravalue exists; only
        // the first BBFS entry is used.
        String paravalue = "1";
        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if(sysParaArray.size() !=0){
            for (int i = 0;i<sysParaArray.size();i++){
                JSONObject sys = sysParaArray.getJSONObject(i);
                if("BBFS".equals(sys.get("code"))){
                    array.add(sys);
                }
            }
        }
        if(array.size()!=0){
            JSONObject object3 = array.getJSONObject(0);
            if(object3.containsKey("paravalue")){
                paravalue = object3.getString("paravalue");
            }
        }
        String[] temp = paravalue.split(",");
        // The first comma-separated part must be an integer, e.g. "2,1" gives "2"; a non-numeric
        // value throws NumberFormatException and stops the sale setup.
        Integer.valueOf(temp[0]);

        Order order = new Order();
        order.setOrderType(in.getOrderType());
        // A group-buying request is stored as order type "1" with the group-buy flag, so later
        // type checks see a normal type.
        if ("groupBuying".equals(in.getOrderType())) {
            order.setOrderType("1");
            order.setHasGroupBuy(true);
        }

        order.setConsumersData(new ConsumersData());
        order.setScheduleCode(in.getScheduleCode());
        order.setFlowNo(flowNo);
        order.setYpopBillNo(flowNo);
        order.setTerminalOperator(in.getTerminalOperator());
        order.setTerminalNo(terminalNo);
        order.setShopCode(shopCode);
        order.setTerminalSno(terminalSno);
        order.setSaleDate(in.getSaleDate());
        order.setChannel(in.getChannel());
        order.setShopId(in.getShopId());
        order.setShopName(in.getShopName());
        order.setErpCode(in.getErpCode());
        order.setLanguage(in.getLanguage());
        order.setEntId(in.getEntId());
        order.setPrecisionMode(in.getPrecisionMode());
        order.setPosType(in.getPosType());
        order.setDeleteNum(0);
        // Stall code is never null on the order; a missing value becomes an empty string.
        if (null == in.getStallCode()) {
            order.setStallCode("");
        } else {
            order.setStallCode(in.getStallCode());
        }
        // A reason is kept only for return orders.
        if (SellType.ISBACK(order.getOrderType()) && null != in.getReason() ) {
            order.setReason(in.getReason());
        }
        /***************** 初始化缓存模型（CacheModel） *****************/
        SearchMealDetailOut mealDetail = new SearchMealDetailOut();
        List<GiftsGroup> giftsGroup = new ArrayList<GiftsGroup>();
        List<Goods> choiceGiftsHavePrice = new ArrayList<Goods>();
        List<Goods> choiceGiftsHaveNoPrice = new ArrayList<Goods>();

        CacheModel cacheModel = new CacheModel();
        cacheModel.setFlowNo(flowNo);
        cacheModel.setMealDetail(mealDetail);//套餐明细
        cacheModel.setGiftsGroup(giftsGroup);//赠品组
        cacheModel.setChoiceGiftsHaveNoPrice(choiceGiftsHaveNoPrice);//不带出价格的赠品
        cacheModel.setChoiceGiftsHavePrice(choiceGiftsHavePrice);//带出价格的赠品
        cacheModel.setErrCode("");
        /* 初始化系统参数信息 */
        SysParaInfo sysPara = initSysParaInfo(session, in.getErpCode(), in.getShopCode(), in.getTerminalNo());

        order.setSysPara(sysPara);
        /* 初始化 销售限制信息 */
        cacheModel.setMaxSaleGoodsQuantity(sysPara.getMaxSaleGoodsQuantity());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleMoney(sysPara.getMaxSaleMoney());
        cacheModel.setMaxSalePayCount(sysPara.getMaxSalePayCount());
        cacheModel.setOrder(order);
        /* 基本的付款方式代码 */
        if (StringUtils.isBlank(sysPara.getBasePaymentCode())) {
            return Code.CODE_100020.getRespBase();
        }
        /* 最大可找零金额 */
        if (sysPara.getMaxChangeValue() < 0) {
            return Code.CODE_100021.getRespBase();
        }
        /* 初始化当前付款方式 */
        String payCode = sysPara.getBasePaymentCode();
        Map<String, Object> map = new HashMap<>();
        map.put("payCode", payCode);
        map.put("erpCode", in.getErpCode());
        List<Paymentmethod> paymentmethodList = paymentmethodService.listByMap(map, "paymentmethod");
        if (ArrayUtils.isEmpty(paymentmethodList)) {
            return Code.CODE_100022.getRespBase();
        }
        // Only the first matching payment method is used; its round precision must be non-null
        // because it is converted with toString.
        Paymentmethod payMode = (Paymentmethod) ArrayUtils.getFirstOne(paymentmethodList);
        PayMode cachePaymode = new PayMode();
        cachePaymode.setPayCode(payMode.getPayCode());
        cachePaymode.setPayName(payMode.getPayName());
        cachePaymode.setPayLevel(payMode.getPayLevel());
        cachePaymode.setParentId(payMode.getParentId());
        cachePaymode.setParentCode(payMode.getParentCode());
        cachePaymode.setRoundType(payMode.getRoundType());
        cachePaymode.setRoundPrecision(payMode.getRoundPrecision().toString());
        cacheModel.setPayMode(cachePaymode);
        /* 初始化设备组的设备范围 */
        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", in.getShopCode());
        map.put("syjh", in.getTerminalNo());
        // Terminal main data must come from the cached terminal data; the terminal group is then
        // looked up by its group code among active groups (statu "1").
        if (null == modeDetailsVo.getSyjmain()) {
            return Code.CODE_100023.getRespBase(" Syjmain");
        }
        Syjmain syjmain = modeDetailsVo.getSyjmain();
        Map<String, Object> group = new HashMap<>();
        group.put("erpCode", in.getErpCode());
        group.put("code", syjmain.getSyjgroup());
        group.put("statu", "1");
        List<Syjgroup> syjgroupList = syjGroupService.listByMap(group, "syjgroup");
        if (ArrayUtils.isEmpty(syjgroupList)) {
            return Code.CODE_100023.getRespBase("Syjgroup");
        }
        log.info("syjgroupList>>>{}", JSONObject.toJSON(syjgroupList));
        Syjgroup syjgroup = (Syjgroup) ArrayUtils.getFirstOne(syjgroupList);

        cacheModel.setSyjmain(syjmain);

        String ists = syjmain.getIsts();
        // A terminal flagged ists "Y", or a group with no source item, gets source item "ALL";
        // otherwise the terminal's own source items are set on the group.
        if ("Y".equals(ists)) {
            syjgroup.setSourceitem("ALL");
        } else if (StringUtils.isBlank(syjgroup.getSourceitem())) {
            syjgroup.setSourceitem("ALL");
        } else {
            syjgroup.setSourceitems(syjmain.getSourceitem());
        }
        cacheModel.setSyjgroup(syjgroup);
        /* 初始化收银员授权信息 */
        String cardnoString = in.getTerminalOperator();
        String grantFlag = "N";
        // An authorization card number that is non-empty and differs from the operator replaces
        // the operator for the lookup, with grant flag "Y".
        if (null != in.getAccreditNo() && in.getAccreditNo().length() > 0 && ! in.getAccreditNo().equals(in.getTerminalOperator())) {
            cardnoString = in.getAccreditNo();
            grantFlag = "Y";
        }
        OperUser op1 = new OperUser();
        cacheModel.setCurGrant(op1);
        cacheModel.setCurYyyInfo(new OperUser());
        OperUserIn posManagerOperUserIn = new OperUserIn();
        posManagerOperUserIn.setErpCode(in.getErpCode());
        posManagerOperUserIn.setCardno(cardnoString);
        posManagerOperUserIn.setMkt(in.getShopCode());
        posManagerOperUserIn.setFlag(grantFlag);
        posManagerOperUserIn.setSyjh(in.getTerminalNo());
        JSONObject response = empower(session, posManagerOperUserIn);
        // A null empower response means no cashier could be resolved, and the setup fails.
        if (null!=response) {
            OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);
            OperUser operUser = new OperUser(posManagerOperUserOut);

            cacheModel.setCurSyyInfo(operUser);
        } else {
            return Code.CODE_100023.getRespBase(" OperUser");
        }
        /* 是否需要退货授权 */
        if (SellType.ISBACK(order.getOrderType())) {
            if ("Y".equals(response.getJSONObject("posrole").getString("privth"))) {

            }
            // For return orders the refund authorization card is the resolved cashier's number.
            order.setRefundAuthzCardNo(cacheModel.getCurSyyInfo().getGh());
        }
        // The current grant is replaced by the resolved cashier, so the order's gh always comes
        // from the cashier lookup.
        cacheModel.setCurGrant(cacheModel.getCurSyyInfo());
        order.setGh(cacheModel.getCurGrant().getGh());
        map = new HashMap<String, Object>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt",shopCode);
        List<Elecscalecoderule> elecscalecoderuleList = new ArrayList<Elecscalecoderule>();
        List<Elecscalecoderule> elecScaleCodeRules = new ArrayList<Elecscalecoderule>();
        String codeRule = "0";
        // Only the first electronic scale code rule is taken.
        if(ArrayUtils.isNotEmpty(modeDetailsVo.getElecscalecoderule())){
            Elecscalecoderule elecscalecoderule = (Elecscalecoderule) ArrayUtils.getFirstOne(modeDetailsVo.getElecscalecoderule());
            elecscalecoderuleList.add(elecscalecoderule);
            elecScaleCodeRules = JSONArray.parseArray(JSONObject.toJSONString(elecscalecoderuleList), Elecscalecoderule.class);
        }
        // Barcode mode 0 keeps code rule "0"; any other value is used as text, e.g. 3 gives "3".
        if(0 != sysPara.getBarCodeMode() ){
            codeRule = "" + sysPara.getBarCodeMode() ;
        }
        cacheModel.setEleCodeMode(codeRule);
        cacheModel.setPopMode(1);
        cacheModel.getOrder().setLogisticsMode(7);
        // 请求指定了非默认的 PopMode 时覆盖默认值
        if ( in.getPopMode() != 1 )
        {
            cacheModel.setPopMode(in.getPopMode());
        }
        return new RespBase(Code.SUCCESS, cacheModel);
    }

}
