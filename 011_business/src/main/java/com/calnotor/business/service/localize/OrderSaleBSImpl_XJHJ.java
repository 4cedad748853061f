/*
 * Extends the WSLF order-sale flow with coupon-purchase handling and invoice red reversal. Before
 * a coupon-purchase sale is saved, beforSaveSaleOrder submits the purchase to the promotion center
 * through httpUtils. It copies the returned electronic coupons into the order's coupon details,
 * then writes a success marker into the invoice title so that a repeat call skips the submission.
 * afterCheckOrderBalance reverses the purchase for "Y1" orders once the parent check succeeds, and
 * saveSaleOrder holds back coupons tagged cfpconsume:Y while the parent saves. cancelInvoiceSync
 * reads the FPIN system parameter from Redis and posts an invoice reversal asynchronously for
 * return orders.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.CustomAsyncScheduler;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSaleBSImpl_XJHJ extends OrderSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_XJHJ.class);

    /**
     * Remote method name that beforSaveSaleOrder posts to the promotion activity service to submit
     * a coupon purchase.
     */
    public static final String COUPONREQUEST_METHOD = "calnotor.omp.activities.buycoupon.submitorderoffline";

    /**
     * Path appended to the first comma-separated part of the FPIN parameter to build the invoice
     * reversal URL.
     */
    private static String INVOICE_REVERSE = "/e-invoice-pro/openapi/invoice/reverse";

    /**
     * 购券订单保存前向营销中心提交买券订单，并把返回的电子券写入订单券明细
     * @param session
     * @param cacheModel
     * @param netType
     * @param newTerminalSno
     * @return
     */
    @Override
    public RespBase beforSaveSaleOrder(ServiceSession session, CacheModel cacheModel, String netType, String newTerminalSno) {
        // 检查订单是否为优惠券订单，如果不是，则直接返回成功状态信息
        if (!SellType.ISCOUPON(cacheModel.getOrder().getOrderType())){
            return Code.SUCCESS.getRespBase();
        }
        // 如果订单为退货订单，则直接返回成功状态信息
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())){
            return Code.SUCCESS.getRespBase();
        }
        // 如果订单已发送成功，则直接返回成功状态信息
        if(cacheModel.getOrder().getSendSuccess()){
            return Code.SUCCESS.getRespBase();
        }

        // 同一笔订单不能重复提交。
        if("buycouponSubmitorderoffline:success".equals(cacheModel.getOrder().getInvoiceTitle())){
            log.info("["+cacheModel.getFlowNo()+"]买券已提交，不需要再次提交");
            return Code.SUCCESS.getRespBase();
        }

        //构建请求数据
        JSONObject strDataJson = new JSONObject();
        strDataJson.put("corp",cacheModel.getOrder().getErpCode());
        strDataJson.put("market",cacheModel.getOrder().getShopCode());
        strDataJson.put("channel_id",cacheModel.getOrder().getChannel());
        strDataJson.put("sub_mode","1");  // 0否，1是。
        strDataJson.put("invno",""+cacheModel.getOrder().getTerminalSno());
        strDataJson.put("term",cacheModel.getOrder().getTerminalNo());
        strDataJson.put("saleno",cacheModel.getOrder().getFlowNo());  // 普通消费单号
        // Member id and type are sent only when consumer data exists with a non-empty id;
        // otherwise both go out as empty strings.
        if (cacheModel.getOrder().getConsumersData() != null && StringUtils.isNotEmpty(cacheModel.getOrder().getConsumersData().getConsumersId())) {
            // 设置用户ID和类型
            strDataJson.put("cid",cacheModel.getOrder().getConsumersData().getConsumersId());
            strDataJson.put("ctype",cacheModel.getOrder().getConsumersData().getConsumersType());
        }else{
            strDataJson.put("cid","");  // 赠送积分的会员id。(可不传)
            strDataJson.put("ctype","");
        }
        //设置商品ID和积分、数量、金额
        Goods sg = cacheModel.getGoodsList().get(0);// 买券只有一个商品行。
        strDataJson.put("event_id",sg.getGoodsCode());  // 销售事件ID
        strDataJson.put("points",0);
        strDataJson.put("isfl","Y");  // 事件是否需要累计保底，可选值:Y 是，N 否，U 无效.
        if(SellType.ISBACK(cacheModel.getOrder().getOrderType())){
            strDataJson.put("original_billno",cacheModel.getOrder().getOriginFlowNo());
            strDataJson.put("num",-1*sg.getQty());  // 购买数量，退用负数
            strDataJson.put("amount",-1*sg.getSaleAmount());  // 购买总金额
        }else{
            // The int cast drops any fractional part of the quantity toward zero before it is
            // sent.
            strDataJson.put("num",(int)sg.getQty());  // 购买数量，退用负数
            strDataJson.put("amount",sg.getSaleAmount());  // 购买总金额


            // The tenant code is sent only when the goods line has a non-empty org name; the same
            // value later tags each returned coupon.
            if(StringUtils.isNotEmpty(sg.getOrgName())){
                strDataJson.put("tenant_code",sg.getOrgName());
            }

        }

        // 发送HTTP请求提交优惠券订单
        ServiceResponse respSubmit = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY,
                COUPONREQUEST_METHOD, session, strDataJson.toJSONString(), null, "营销中心", "买券订单提交");
        // Any return code other than "0" stops the save with CODE_64 and the response data. The
        // invoice title is left unset, so the next call submits again.
        if(!"0".equals(respSubmit.getReturncode())){
            // 如果请求失败，返回相应的错误信息
            return Code.CODE_64.getRespBase("买券提交失败,"+respSubmit.getData());
        }
        // 解析请求结果
        JSONObject jsonData = JSON.parseObject(respSubmit.getData().toString());
        // 如果请求结果包含券数据，将券添加到缓存模型中
        if(jsonData.containsKey("coupon") && jsonData.getJSONArray("coupon").size() > 0){
            // 确保缓存模型中存在券详情列表
            if(cacheModel.getOrder().getCouponDetails() == null){
                cacheModel.getOrder().setCouponDetails(new ArrayList<Coupon>());
            }
            // 将请求结果中的券数据添加到缓存模型中
            for(int i=0;i<jsonData.getJSONArray("coupon").size();i++) {
                JSONObject jsonCoupon = jsonData.getJSONArray("coupon").getJSONObject(i);// 遍历券列表
                // Only entries whose media is "1" become coupon details; entries with any other
                // media value are ignored.
                if("1".equals(jsonCoupon.getString("media"))){// 只取电子券
                    // 创建一个Coupon对象，并从请求结果中填充它的属性
                    Coupon coupon = new Coupon();
                    coupon.setCouponType(jsonCoupon.getString("type_id"));  // 券类型Id
                    coupon.setEventId(0L);
                    coupon.setCouponclass("01");
                    coupon.setMedia(jsonCoupon.getString("media"));
                    coupon.setCouponName(jsonCoupon.getString("type_name"));  // 券类型名称
                    coupon.setAccount(jsonCoupon.getString("accnt_no"));  // 帐户编号
                    String exp_date = jsonCoupon.getString("exp_date");  // 截止日期
                    if(exp_date != null){
                        if(exp_date.contains(" ")){
                            // Keeps only the text before the first space, so a value shaped like
                            // "yyyy-MM-dd HH:mm:ss" is stored as "yyyy-MM-dd".
                            coupon.setExpDate(exp_date.substring(0,exp_date.indexOf(" ")));
                        }else{
                            coupon.setExpDate(exp_date);
                        }
                    }
                    coupon.setCouponGroup(jsonCoupon.getString("group_id"));
                    coupon.setAmount(CastUtil.castDouble(jsonCoupon.getDouble("balance")));  // 已用余额
                    coupon.setFaceValue(CastUtil.castDouble(jsonCoupon.getDouble("face_value")));  // 合共面值
                    coupon.setPolicyId(0L);
                    String eff_date = jsonCoupon.getString("eff_date");  // 生效日期
                    if(eff_date != null){
                        if(eff_date.contains(" ")){
                            coupon.setEffDate(eff_date.substring(0,eff_date.indexOf(" ")));
                        }else{
                            coupon.setEffDate(eff_date);
                        }
                    }
                    // Each returned coupon entry is recorded as a single coupon with quantity one.
                    coupon.setQty(1);
                    if(StringUtils.isNotEmpty(sg.getOrgName())) {
                        String orgName = "";
                        if (StringUtils.isNotEmpty(sg.getCategoryName())) {
                            orgName = sg.getCategoryName();
                        }
                        // The description carries the goods org name as orgCode and the category
                        // name as orgName (empty when missing), in the XProperties key format.
                        coupon.setCouponDesc("|::XProperties::XorgCode:"+sg.getOrgName()+"|::XProperties::XorgName:"+orgName);
                    }
                    // 将券添加到缓存模型的券详情列表中
                    cacheModel.getOrder().getCouponDetails().add(coupon);
                }
            }
        }
        // 更新缓存模型中的发票标题
        cacheModel.getOrder().setInvoiceTitle("buycouponSubmitorderoffline:success");
        // The cache model is returned so the caller sees the added coupon details and the success
        // marker.
        return new RespBase(Code.SUCCESS, cacheModel,"");
    }


    /**
     * 退货购券需要进行冲正。
     * @param session
     * @param vo
     * @return
     */
    @Override
    public RespBase afterCheckOrderBalance(ServiceSession session, ResqVo vo) {
        // The parent's balance check runs first; any non-success result is passed back unchanged.
        RespBase respBase = super.afterCheckOrderBalance(session, vo);

        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        CacheModel cacheModel = vo.getCacheModel();

        // Only order type "Y1" (returned coupon purchase) that has not been sent yet goes through
        // the reversal; all other orders keep the parent's result.
        if (!"Y1".equals(cacheModel.getOrder().getOrderType())) { // 退买券
            return respBase;
        }
        if(cacheModel.getOrder().getSendSuccess()){
            return respBase;
        }

        // 先查是否由买券,买券的话需要冲正。
        if(StringUtils.isNotEmpty(cacheModel.getOrder().getInvoiceTitle())){
            //构建请求数据
            JSONObject strDataJson = new JSONObject();
            strDataJson.put("corp",cacheModel.getOrder().getErpCode());
            strDataJson.put("channel_id",cacheModel.getOrder().getChannel());
            // The reversal is keyed by this order's own flow number, sent as the original bill
            // number.
            strDataJson.put("original_billno",cacheModel.getOrder().getFlowNo());

            // 发送HTTP请求提交优惠券冲正。
            ServiceResponse respSubmit = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY,
                    "calnotor.omp.activities.buycoupon.reverseorderoffline", session, strDataJson.toJSONString(), null
                    , "营销中心", "退买券冲正");
            // A non-"0" return code fails the balance check with CODE_64, so the order cannot
            // continue until the reversal succeeds.
            if(!"0".equals(respSubmit.getReturncode())){
                // 如果请求失败，返回相应的错误信息
                return Code.CODE_64.getRespBase("买券冲正失败:"+respSubmit.getData());
            }
        }else {
            // With an empty invoice title no reversal is posted; the title is set to the marker
            // without the ":success" suffix.
            cacheModel.getOrder().setInvoiceTitle("buycouponSubmitorderoffline");
        }
        return new RespBase(Code.SUCCESS, vo.getCacheModel());
    }

    /**
     * 保存前暂时移出券描述以 cfpconsume:Y 开头的券，父类保存完成后再加回券明细。
     *
     * @param cacheModel
     * @param session
     * @param splitCode
     * @param netType
     * @return
     */
    @Override
    public CacheModel saveSaleOrder(CacheModel cacheModel, ServiceSession session, String splitCode, String netType) {
        // Holds coupons removed before the parent save so they can be appended again afterwards.
        List<Coupon> getCouponDetailsTmp = new ArrayList<>();
        if (cacheModel.getOrder() != null) {
            if (cacheModel.getOrder().getCouponDetails() != null) {
                for (int i = 0; i < cacheModel.getOrder().getCouponDetails().size(); i++) {
                    Coupon coupon = cacheModel.getOrder().getCouponDetails().get(i);
                    if (StringUtils.isNotEmpty(coupon.getCouponDesc()) && coupon.getCouponDesc().startsWith("|::XProperties::cfpconsume:Y")) {
                        getCouponDetailsTmp.add(coupon);
                        cacheModel.getOrder().getCouponDetails().remove(coupon);
                        // Removing shifts the later elements one place left, so stepping the index
                        // back makes the next pass re-read the same position; without it, the
                        // coupon after each removed one would be skipped.
                        i--;
                    }
                }
            }
        }
        // The parent saves the order without the held-back coupons; the returned model is the one
        // that receives them again.
        cacheModel = super.saveSaleOrder(cacheModel, session, splitCode, netType);

        // Held-back coupons are appended at the end of the list, so their original positions are
        // not restored, and the saved order must still have a coupon list when any were held back.
        for (Coupon coupon : getCouponDetailsTmp) {
            cacheModel.getOrder().getCouponDetails().add(coupon);
        }
        return cacheModel;
    }

    /**
     * 发票冲正的逻辑
     * @param vo
     */
    @Override
    protected void cancelInvoiceSync(ResqVo vo) {
        // 后端需要发起发票的红冲
        log.info("红冲发票!");
        CacheModel cacheModel = vo.getCacheModel();


        // Mode details are cached in Redis under CACHEID followed by the market and terminal
        // number. The syspara list is re-serialised to a JSONArray so entries can be looked up by
        // their "code" field.
        String  modeDetailsJson = redisUtil.get(RedisKey.CACHEID+cacheModel.getSyjmain().getMkt()+cacheModel.getSyjmain().getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeDetailsJson,ModeDetailsVo.class);
        List<Syspara> sysParaList =  modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        String FPIN  ="";
        if (sysParaArray.size() != 0){
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                // The first entry with code "FPIN" wins; if none exists FPIN stays empty and no
                // reversal is made.
                if ("FPIN".equals(sys.get("code"))){
                    log.info("找到FPIN==>{}",sys.getString("paravalue"));
                    FPIN = sys.getString("paravalue");
                    break;
                }
            }
        }
        // Reversal happens only for return orders and only when FPIN is set.
        if(StringUtils.isNotEmpty(FPIN) && SellType.ISBACK(cacheModel.getOrder().getOrderType())){
            log.info("开始红冲发票!");
            String [] fpinfos = FPIN.split(",");
            // FPIN must split into exactly two comma-separated parts, the base URL and the
            // enterprise id. For example, "A,B" gives the URL A plus INVOICE_REVERSE and entid B;
            // any other count silently skips the reversal.
            if(fpinfos.length !=2){
                return;
            }

            // 异步发起发票红冲请求
            CustomAsyncScheduler.getInstance().getChnlBackendQueryPool().execute(() -> {
                JSONObject request = new JSONObject();
                request.put("entid",fpinfos[1]);
                String originTerminalSno = cacheModel.getOrder().getOriginTerminalSno();
                // Parsing the serial as a long drops leading zeros, so market M, terminal T and
                // serial "000123" give "M-T-123". A non-numeric serial throws inside the task and
                // nothing is sent.
                String refsheetid = cacheModel.getSyjmain().getMkt() + "-" + cacheModel.getSyjmain().getSyjh()+"-"+Long.parseLong(originTerminalSno);
                request.put("refsheetid",refsheetid);
                request.put("sheetid",cacheModel.getSyjmain().getMkt() + "-" + cacheModel.getSyjmain().getSyjh()+"-"+Long.parseLong(cacheModel.getOrder().getTerminalSno()));
                request.put("shopid", cacheModel.getSyjmain().getMkt());
                String url = fpinfos[0]+INVOICE_REVERSE;
                log.info("IEGO取消发票url==>{},入参==>{}",url,request.toJSONString());
                // The JSON body is Base64-encoded from the platform default charset bytes and
                // posted as the form field "Data".
                String encodeToString = Base64.getEncoder().encodeToString(request.toJSONString().getBytes());
                log.info("encodeToString==>{}",encodeToString);
                Map<String,String> map = new HashedMap();
                map.put("Data",encodeToString);
                String response = null;
                try {
                    // On IOException the stack trace is printed and the response stays null, which
                    // is what gets logged.
                    response = HttpClientUtils.post(url, map);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                log.info("IEGO取消发票出参<=={}",response);
            });
        }

    }
}
