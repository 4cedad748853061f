/*
 * Builds an order-upload request from a cached POS sale and posts it to an external promotion
 * system through MohoHttpRequest with the SAVETRADE endpoint. saveTrade calls getRequest first and
 * then sends the JSON body. It turns the outcome into a RespBase: a blank reply gives sub-code
 * 300, an exception gives 301, and a reply whose status is not "0000" gives 302 with the reply's
 * message. getRequest fills the header from the order, then adds one payment entry per cached
 * payment and one product line per cached goods item.
 */
package com.calnotor.business.service.cust;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SaveTradeParam;
import com.calnotor.business.model.TradePaymentParam;
import com.calnotor.business.model.TradeProduct;
import com.calnotor.business.service.PromotionOfHDService;
import com.calnotor.business.util.AmountUtil;
import com.calnotor.business.util.moho.MohoHttpRequest;
import com.calnotor.business.util.moho.MohoHttpRequestEnum;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 描述：海鼎促销实现类
 */
@Service
public class PromotionOfHDServiceImpl implements PromotionOfHDService {

    private static final Logger log = LoggerFactory.getLogger(PromotionOfHDServiceImpl.class);

    /**
     * 上传海鼎系统订单
     */
    @Override
    public RespBase saveTrade(ServiceSession session, CacheModel cacheModel) {
        SaveTradeParam saveTradeParam = getRequest(cacheModel);
        String response = null;
        try {
            log.info("请求海鼎订单上送入参==>{}", JSONObject.toJSONString(saveTradeParam));
            // The parameter bean is serialized, parsed back into a JSONObject and serialized
            // again, so the body sent is fastjson's JSON text of the bean.
            response = MohoHttpRequest.doRequest(MohoHttpRequestEnum.SAVETRADE, JSONObject.parseObject(JSONObject.toJSONString(saveTradeParam)).toJSONString());
            log.info("请求海鼎订单上送出参<=={}", response);
            // A blank reply is reported as a timeout (sub-code 300) before any parsing is
            // attempted.
            if (StringUtils.isBlank(response)) {
                return Code.CODE_51000.getRespBase("300", "请求海鼎订单上送超时");
            }
            // 获取出参信息
            JSONObject responseJson = JSONObject.parseObject(response);
            // 处理逻辑，判断上送是否成功
            if (!"0000".equals(responseJson.getString("status"))) {
                // 上送失败，返回错误信息
                return Code.CODE_51000.getRespBase("302", responseJson.getString("message"));
            }
        } catch (Exception e) {
            // Any exception thrown while sending the request or parsing the reply ends here and is
            // mapped to sub-code 301.
            log.info("海鼎订单上送异常", e);
            return Code.CODE_51000.getRespBase("301", "请求海鼎订单上送入参异常");
        }
        // On success the raw reply text, not the parsed JSONObject, is carried in the response.
        return new RespBase(Code.SUCCESS, response);
    }

    // 获取请求入参
    private SaveTradeParam getRequest(CacheModel cacheModel) {
        SaveTradeParam saveTradeParam = new SaveTradeParam();
        Order order = cacheModel.getOrder();

        try {
            // The changeY2F result is narrowed to int with intValue. If the conversion throws, no
            // request is built and null is returned.
            saveTradeParam.setAmount(AmountUtil.changeY2F(order.getOughtPay()).intValue());
        } catch (Exception e) {
            log.info("金额转换异常", e);
            return null;
        }

        // 判断是否传递消费时间
        if (StringUtils.isNotBlank(order.getCreateDate())) {
            saveTradeParam.setConsumptionTime(order.getCreateDate());
        } else {
            // When the order has no creation time, the current time formatted as yyyy-MM-dd
            // HH:mm:ss is used instead.
            String currentTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            saveTradeParam.setConsumptionTime(currentTime);
        }

        // 获取会员卡数据
        saveTradeParam.setMemberId(order.getConsumersData().getConsumersId());
        saveTradeParam.setOriginTransNo(order.getOriginFlowNo()); // 原交易号
        saveTradeParam.setProjectCode(order.getShopCode());       // 商店编号
        // Verification is set to true for every upload.
        saveTradeParam.setVerification(true);
        saveTradeParam.setSerialNo(order.getTerminalNo());
        saveTradeParam.setSerialNumber(order.getTerminalSno());
        // The trade type is 1 when SellType.ISBACK accepts the order type and 0 otherwise.
        saveTradeParam.setTradeType(SellType.ISBACK(order.getOrderType()) ? 1 : 0);
        saveTradeParam.setTransactionNo(order.getFlowNo()); // 交易号

        List<TradePaymentParam> list = new LinkedList<TradePaymentParam>();
        List<TradeProduct> tradeProductList = new LinkedList<TradeProduct>();

        List<Payment> paymentList = cacheModel.getPayments();
        // Payments are mapped in list order. Each entry gets its amount through changeY2F and the
        // fixed code "01", whatever the payment's own method.
        for (int i = 0; i < paymentList.size(); i++) {
            Payment p = paymentList.get(i);
            TradePaymentParam tradePaymentParam = new TradePaymentParam();
            tradePaymentParam.setAmount(AmountUtil.changeY2F(p.getAmount()).intValue());
            tradePaymentParam.setPayment("01"); // 默认传01
            list.add(tradePaymentParam);
        }

        // 设置商品数据集合
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            // Each goods line gets id and srcLine both equal to its 1-based position, so the third
            // item gets "3" for both. Its store code comes from the order's shop code.
            Goods goods = cacheModel.getGoodsList().get(i);
            TradeProduct tradeProduct = new TradeProduct();
            tradeProduct.setAmount(AmountUtil.changeY2F(goods.getSaleValue()).intValue());
            tradeProduct.setCode(goods.getBarNo());
            tradeProduct.setId(String.valueOf(i + 1));
            tradeProduct.setName(goods.getGoodsName());
            tradeProduct.setStoreCode(order.getShopCode());
            tradeProduct.setSrcLine(String.valueOf(i + 1));
            tradeProductList.add(tradeProduct);
        }

        // An empty payments or goods list is sent as an empty list, not null.
        saveTradeParam.setPayments(list);
        saveTradeParam.setProducts(tradeProductList);
        return saveTradeParam;
    }
}
