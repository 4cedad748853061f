package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.dao.CategoryService;
import com.calnotor.business.dao.wslf.SpecialSaleService_WSLF;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.request.AddStampaCodeIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.ShopStock;
import com.calnotor.business.javaPos.struct.warehouseCentre.request.SearchShopStockIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.response.SearchShopStockOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.wslf.SpecialSaleModel;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;

import jakarta.annotation.Resource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

public class GoodsSaleBSImpl implements GoodsSaleBS {

    /**
     * 获取当前类的日志对象
     */
    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);

    /**
     * 注入CategoryService服务
     */
    @Autowired(required = false)
    private CategoryService categoryService;

    /**
     * 注入PosLogicService服务
     */
    @Autowired(required = false)
    PosLogicService posLogicService;

    /**
     * 注入SpecialSaleService_WSLF服务
     */
    @Autowired(required = false)
    private SpecialSaleService_WSLF specialSaleService;

    /*
    * 订单转换为下单参数
    * */
    @Autowired
    public OrderTransfer orderTransfer;

    // 是否本地开单
    @Value("${localcache.enabled}")
    public Boolean localcache;

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    protected RestTemplate restTemplate;

    public Goods convertCustomDiscount(Goods goods) {
        return goods;
    }

    /**
     * 功能描述: 录入印花码解析
     *
     * @param vo 请求参数及缓存订单
     */
    @Override
    public RespBase addStampaCode(ServiceSession session, ResqVo vo) {

        JSONObject paramsObject = vo.getJsonObject();

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        // 参数检查不通过
        if (!paramsValidateUtils.validateWithOutFlowNoAndOperator()) {

            return Code.CODE_20080.getRespBase();
        }

        //印花码
        if (StringUtils.isBlank(paramsObject.getString("discountCode"))) {

            return Code.CODE_20100.getRespBase("discountCode");
        }

        AddStampaCodeIn addStampaCodeIn = JSON.parseObject(paramsObject.toJSONString(), AddStampaCodeIn.class);
        if (addStampaCodeIn == null) {

            return Code.CODE_20147.getRespBase();
        }

        //取订单信息
        CacheModel cacheModel = vo.getCacheModel();
        List<Goods> goods = cacheModel.getGoodsList();
        if (goods == null || goods.size() == 0) {

            return Code.CODE_20133.getRespBase();
        }
        //调用解析
        CacheModel respCacheModel = posLogicService.CalcGoodsAmountAfterStampCode(cacheModel, addStampaCodeIn.getDiscountCode());
        // A failure is reported only when the result is -1 and a message is present. A -1 without
        // a message falls through to the success path.
        if (respCacheModel.getCalcResult() == -1 && StringUtils.isNotBlank(respCacheModel.getErrMsg())) {

            return Code.CODE_20134.getRespBase(respCacheModel.getErrMsg());
        }

        BaseOutModel out = new BaseOutModel();
        // The order is built from the incoming cache model, while the reply carries the model
        // returned by the calculation.
        out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(respCacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "ENTERYINHUACODE");
    }

    @Override
    public RespBase getGroupBuyBillData(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
     return null;
    }

    @Override
    public RespBase setGroupBuyBillStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        return null;
    }

    /**
     * 根据用户输入的参数检索商品信息 加入商品的顶级分类id
     *
     * @param in 入参对象
     * @return
     */
    private List<GoodsInfo> GetGoodsInfoWithTopCategory(GetGoodsDetailIn in, ServiceSession session) {
        // Returns null on any failure, non-zero return code or empty goods list, so callers cannot
        // tell these cases apart.
        try {
            ServiceResponse resp = searchGoodsTopCategory(session, (JSONObject) JSON.toJSON(in));
            if (null == resp || !"0".equals(resp.getReturncode())) {
                return null;
            }
            GetGoodsDetailOut getGoodsDetailOut = JSONObject.toJavaObject((JSON) JSON.toJSON(resp.getData()), GetGoodsDetailOut.class);
            List<GoodsInfo> goodsInfos = getGoodsDetailOut.getGoods();
            if (null == goodsInfos || goodsInfos.size() <= 0) {
                return null;
            }

            return goodsInfos;
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
        }
        return null;
    }

    public ServiceResponse searchGoodsTopCategory(ServiceSession session, JSONObject paramsObject) {
        ServiceResponse response = searcheSaleGoodsDetails(session , paramsObject);

        if(!"0".equals(response.getReturncode()))
            return response;

        Object returnData = response.getData();
        // Only a JSONObject payload is enriched. Any other payload type is returned unchanged.
        if (returnData instanceof JSONObject) {
            JSONObject data = (JSONObject) returnData;
            if (!data.getJSONArray("goods").isEmpty()) {
                JSONArray array = data.getJSONArray("goods");

                // 按erpCode、entId、categoryCode查询顶级分类
                for (int i = 0; i < array.size(); i++) {
                    JSONObject goods = array.getJSONObject(i);
                    Map<String,Object> params = new HashMap<>();
                    params.put("categoryCode", goods.get("categoryCode"));
                    params.put("entId", goods.get("entId"));
                    params.put("erpCode", goods.get("erpCode"));
                    log.info("searchGoodsTopCategory() ==============================>>>>> categoryCode:{},goodsCode:{},barNo:{} ", goods.get("categoryCode"), goods.get("goodsCode"), goods.get("barNo"));

                    // The top-category fields are merged into the goods JSON and overwrite keys
                    // with the same name. When no top category is found, the item is logged and
                    // kept without those fields.
                    Map categoryTop = categoryService.searchGoodsTopCategory(params);

                    if (categoryTop != null) {
                        goods.putAll(categoryTop);
                    } else {
                        log.error("=========>>>>> category表的categoryId可能存在问题，查询不到顶级ID数据" + paramsObject);
                    }
                }
                data.put("goods", array);
            }

            return response;
        }
        return response;
    }

    /**
     * Builds the settings object from a list of code/value pairs. Codes not listed below are
     * ignored, and a code that appears twice keeps the effect of its last entry, except for the
     * bar code mode, which depends on order.
     */
    public SysParaInfo initSysParaInfo(List<Syspara> sysParaList){
        SysParaInfo sysParaInfo=new SysParaInfo();
        for (Syspara s : sysParaList) {
            switch (s.getCode()){
                // CMJY and JYMS both write the bar code mode, so the result depends on which row
                // comes first. For example, JYMS=1 followed by CMJY=1 leaves mode 2, because CMJY
                // only sets 1 when the mode is not already 2. CMJY=1 followed by JYMS=1 also ends
                // at 2. CMJY=2 always maps to mode 3, and any other CMJY value is cast as it
                // stands.
                case "CMJY":
                    if("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() != 2){
                        sysParaInfo.setBarCodeMode(1);
                    }else if("2".equals(s.getParavalue())){
                        sysParaInfo.setBarCodeMode(3);
                    }else {
                        sysParaInfo.setBarCodeMode(CastUtil.castInt(s.getParavalue()));
                    }

                    break;
                case "JYMS":
                    // JYMS only raises the mode to 2 when it is below 2, so a mode of 3 set by
                    // CMJY=2 is kept.
                    if("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() < 2)
                        sysParaInfo.setBarCodeMode(2);
                    break;
                case "SLXS":
                    if("Y".equals(s.getParavalue()))
                        sysParaInfo.setDecimalNum(true);
                    break;
                case "4J":
                    sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getParavalue()));
                    break;
                case "CMFT":
                    sysParaInfo.setCmft(CastUtil.castInt(s.getParavalue()));
                    break;
                case "CWYH":
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        // A fresh list replaces any earlier one, so a repeated CWYH row does not
                        // append to the previous list.
                        sysParaInfo.setCalcPriceType(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getCalcPriceType().add(code);
                        }
                    }
                    break;
                case "BBFS":
                    sysParaInfo.setBasePaymentCode(s.getParavalue());
                    break;
                case "YGGW":
                    sysParaInfo.setStaffMode(s.getParavalue());
                    break;
                case "TGSP":
                    //特殊商品类型，逗号分隔
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setSpecialGoodsType(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getSpecialGoodsType().add(code);
                        }
                    }
                    break;
                case "SYMS":
                    sysParaInfo.setOverageMode(s.getParavalue());
                    break;
                case "XDFS":
                    //禁止删除的付款方式
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setNoVoidPaymentCodes(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getNoVoidPaymentCodes().add(code);
                        }
                    }
                    break;
                case "SCHS":
                    //最大删除数,最少保留数
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        // For example, "5,1" gives at most 5 deletions and at least 1 kept. A
                        // single value "5" sets only the deletion limit.
                        String[] values=s.getParavalue().split(",");
                        if(values.length>=1){
                            sysParaInfo.setMaxDelNum(CastUtil.castInt(values[0]));
                        }
                        if(values.length>=2){
                            sysParaInfo.setMinRemainNum(CastUtil.castInt(values[1]));
                        }
                    }
                    break;
                case "Q3":
                    sysParaInfo.setKhPayCode(s.getParavalue());
                    break;
                case "HYQZ":
                    sysParaInfo.setHyqz(s.getParavalue());
                    break;
                case "PRTSEQ":
                    //打印顺序
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setPopPrtSeq(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getPopPrtSeq().add(code);
                        }
                    }
                    break;
                case "DISCNAME":
                    //单品折扣率、单品折扣额、整单折扣率、整单折扣额、条码的描述名称，以|分隔
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        // The pipe is escaped because split takes a regular expression. Only the
                        // first five names are used. A blank slot such as "a||c" leaves that
                        // description at its default.
                        String[] names=s.getParavalue().split("\\|");
                        for(int i=0;i<names.length && i<= 4;i++){
                            String name=names[i];
                            if(StringUtils.isNotBlank(name)){
                                switch (i){
                                    case 0:
                                        sysParaInfo.setDpRateDes(name);
                                        break;
                                    case 1:
                                        sysParaInfo.setDpAmountDes(name);
                                        break;
                                    case 2:
                                        sysParaInfo.setZpRateDes(name);
                                        break;
                                    case 3:
                                        sysParaInfo.setZpAmountDes(name);
                                        break;
                                    case 4:
                                        sysParaInfo.setBarCodeDes(name);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case "ZKSX":
                    //折扣顺序
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setOrderDiscSeq(s.getParavalue());
                    }
                    break;
                case "YDZC":
                    sysParaInfo.setYpopDzcMode(CastUtil.castInt(s.getParavalue()));
                    break;
                default:
                    break;
            }
        }
        return sysParaInfo;
    }

    /**
     * Checks run in a fixed order and the first failing rule decides the returned code. Success is
     * returned only when every rule passes.
     */
    protected RespBase isAllowSale( CacheModel cacheModel, GoodsInfo g ) {

        if( SellType.ISSALE( cacheModel.getOrder().getOrderType() ) && ! g.isAllowSale()) {
            return Code.CODE_20013.getRespBase();
        }
        if( SellType.ISBACK( cacheModel.getOrder().getOrderType() ) && !g.isAllowRefund() ) {
            return Code.CODE_20094.getRespBase();
        }

        // The stall check is skipped when the order stall is blank, "0" or "-1", or when the item
        // has no stall code. Otherwise the two codes must match exactly.
        if( StringUtils.isNotBlank(cacheModel.getOrder().getStallCode())
                && ! "0".equals( cacheModel.getOrder().getStallCode())
                && !"-1".equals( cacheModel.getOrder().getStallCode())
                && ! (null== g.getStallCode())
                && !g.getStallCode().equals( cacheModel.getOrder().getStallCode() ) ) {
            return Code.CODE_20014.getRespBase( cacheModel.getOrder().getStallCode() );
        }
        if("16".equals( g .getGoodsType()) && cacheModel.getOrder().getOrderType().equals("1") ) {
            return Code.CODE_20015.getRespBase();
        }

        if("20".equals( g.getGoodsType() ) ) {
            return Code.CODE_20016.getRespBase();
        }

        // Type 15 items pass only on a non-sale order that carries an origin terminal number.
        if("15".equals( g.getGoodsType() )
                && ( SellType.ISSALE( cacheModel.getOrder().getOrderType() )
                || StringUtils.isBlank( cacheModel.getOrder().getOriginTerminalSno() ))) {
            return Code.CODE_20017.getRespBase();
        }

        /* Z1/Z2订单只允许配送方式为4的商品 */
        if(("Z1".equals( cacheModel.getOrder().getOrderType() ) || "Z2".equals( cacheModel.getOrder().getOrderType() ))
                && (4 != g.getDeliveryFlag())) {
            return Code.CODE_20123.getRespBase();
        }

        return Code.SUCCESS.getRespBase();
    }

    private static String SEARCHSHOPSTOCK = "stock.oms.shopStock.searchShopStockInfo";

    /**
    * 功能描述: 检查商品库存
    *
    * @param cacheModel
    */
    @Override
    public RespBase searchShopStock(ServiceSession session, CacheModel cacheModel, Set<String> goodsCodes)
    {

        // 非销售单或U类型订单不校验库存
        if(!SellType.ISSALE(cacheModel.getOrder().getOrderType()) || "U".equals(cacheModel.getOrder().getOrderType()))
        {

            return Code.SUCCESS.getRespBase();
        }

        // 本地开单
        if (localcache) {

            return Code.SUCCESS.getRespBase();
        }

        try
        {

            SearchShopStockIn in = new SearchShopStockIn();
            in.setErpCode(cacheModel.getOrder().getErpCode());
            in.setShopCode(cacheModel.getOrder().getShopCode());
            in.setChannel(cacheModel.getOrder().getChannel());

            //未指定商品时，取不允许超卖且需管理库存的商品
            if (goodsCodes.size() == 0) {

                for (Goods goods : cacheModel.getGoodsList()) {
                    if(0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())){
                        goodsCodes.add(goods.getGoodsCode());
                    }
                }
            }
            // No code to check means nothing to validate, so the order passes.
            if (goodsCodes.size() <= 0) {

                return Code.SUCCESS.getRespBase();
            }
            in.setGoodsCodes(goodsCodes);


            // Any non-zero return code, an empty stock list or an exception all map to the same
            // stock-query failure code, 20109.
            ServiceResponse rs = this.httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHSHOPSTOCK, session, JSON.toJSONString(in), SearchShopStockOut.class, "库存中心", "商品库存查询");
            SearchShopStockOut out = new SearchShopStockOut();
            if(!"0".equals(rs.getReturncode()))
            {

                return Code.CODE_20109.getRespBase();
            }

            out  = (SearchShopStockOut) rs.getData();
            if (null != out && null != out.getShopStock() && out.getShopStock().size() > 0) {

                return checkStock(cacheModel, goodsCodes, out.getShopStock());
            }

            return Code.CODE_20109.getRespBase();
        } catch (Exception e)
        {

            return Code.CODE_20109.getRespBase();
        }
    }

    /**
     * 功能描述: 检查库存
     * @param cacheModel 订单
     * @param goodsCodes erp商品编码
     * @param shopStocks 库存返回信息
     */
    protected RespBase checkStock(CacheModel cacheModel, Set<String> goodsCodes, List<ShopStock> shopStocks)
    {

        // Every requested code must be matched by at least one stock row and at least one order
        // line, or 20139 is returned.
        for (String goodsCode : goodsCodes)
        {
            double stock = 0.00;
            double qty = 0.00;
            boolean gzkc = false;

            for (ShopStock shopStock : shopStocks)
            {
                // A stock row flagged as used is skipped, so each row is counted at most once,
                // even across later codes.
                if (shopStock.getIsUsed() || !goodsCode.equals(shopStock.getGoodsCode()))
                {

                    continue;
                }
                shopStock.setIsUsed(true);

                //设置商品可卖库存
                stock = shopStock.getSaleStock();
                for (Goods sg : cacheModel.getGoodsList())
                {
                    // Lines with the same goods code and organisation are summed against that
                    // row's sale stock. For example, with stock 3 and two lines of qty 2, the
                    // running total reaches 4 on the second line and 20108 names that line's goods
                    // number.
                    if (goodsCode.equals(sg.getGoodsCode()) && sg.getOrgCode().equals(shopStock.getOrgCode()))
                    {
                        sg.setStock( stock );
                        //计算库存是否不足
                        qty = ManipulatePrecision.add(qty, sg.getQty());
                        // The comparison uses 4 decimal places, so a difference below that
                        // precision is not treated as a shortage.
                        if (ManipulatePrecision.doubleCompare(qty, stock, 4) > 0)
                        {

                            return Code.CODE_20108.getRespBase(sg.getGoodsNo());                        }
                        gzkc = true;
                    }
                }
            }
            if (!gzkc)
            {

                return Code.CODE_20139.getRespBase();
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    public ServiceResponse querySpecialSale(JSONObject object){
        JSONObject rtObject = new JSONObject();
        // This call always succeeds. It stamps beginDate as the current "+08:00" date-time and
        // endDate as today's date string.
        ServiceResponse response = checkAndFormatParams(object);
        if(!"0".equals(response.getReturncode()))
            return response;
        // With local ordering, both dates are replaced by a Date and by epoch milliseconds before
        // the query.
        if(localcache){
            object.put("beginDate",new Date());
            object.put("endDate",System.currentTimeMillis());
        }
        log.info("特卖码查询入参：" + object.toJSONString());
        List<SpecialSaleModel> specialSaleModels = specialSaleService.queryIsSpecial(object);
        if(specialSaleModels.size() < 1){
            rtObject.put("status","N");
            return ServiceResponse.buildSuccess(rtObject);
        }
        // Only the first matching record is used.
        SpecialSaleModel specialSaleModel = specialSaleModels.get(0);
        long currTime = System.currentTimeMillis();

        long beginTime = specialSaleModel.getBeginDate().getTime();
        long endTime = specialSaleModel.getEndDate().getTime();

        log.info("currTime：" + currTime);
        log.info("beginTime：" + beginTime);
        log.info("endTime：" + endTime);

        Double price = 0.0;
        String rtStatus = "";
        // Both bounds are inclusive. Outside the window, the status is "N" and the price stays
        // 0.0.
        if(currTime >= beginTime && currTime <= endTime){
            rtStatus = "Y";
            price = specialSaleModel.getPrice().doubleValue();
        }else{
            rtStatus = "N";
        }

        rtObject.put("status",rtStatus);
        rtObject.put("price",price);
        return ServiceResponse.buildSuccess(rtObject);
    }

    /**
     * Returns true only for strings shorter than 7 characters.
     */
    private boolean isRightPsiweekly(String psiweekly) {
        boolean flag=true;
        if(psiweekly.length()<7){
            flag=true;
        }else{
            flag=false;
        }

        return flag;
    }

    /**
     * The start value uses the fixed "+08:00" offset, while the end date uses the JVM default
     * zone, so near midnight the two can fall on different days.
     */
    private ServiceResponse checkAndFormatParams(JSONObject paramsObject){

        LocalDate today = LocalDate.now();

        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String endDate = today.format(format);

        LocalDateTime startDate = LocalDateTime.now(ZoneId.of("+08:00"));
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        paramsObject.put("beginDate",df.format(startDate));

        paramsObject.put("endDate",endDate);

        return ServiceResponse.buildSuccess("ok");
    }
}
