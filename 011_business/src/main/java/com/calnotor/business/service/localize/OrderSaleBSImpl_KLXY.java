/*
 * Extends payment confirmation so a newly confirmed sale is also reported to an external points
 * service, and the returned point figures are copied back. If the order was already sent, the
 * parent result is returned untouched. Otherwise the parent confirmation runs first, MBKEY and
 * MBSTORE are read from the terminal's mode details cached in Redis, a token is fetched, and a
 * PosTradeIn built by loadRequestPara is posted. A missing key or store id returns an error code.
 * A blank token or a failed upload keeps the parent's data but sets retflag to 1.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.klxy.BillGoods;
import com.calnotor.business.javaPos.struct.klxy.BillPay;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.javaPos.struct.klxy.PosTradeIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSaleBSImpl_KLXY extends OrderSaleBSImpl_WSLF
{
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_KLXY.class);

    @Override
    public RespBase payConfirm(ServiceSession session, ResqVo vo)
    {
        CacheModel cacheModel = vo.getCacheModel();


        if (cacheModel == null)
        {
            return Code.CODE_60003.getRespBase(new Object[] { "" });
        }

        // An order already marked as sent is confirmed by the parent without being reported again.
        if (cacheModel.getOrder().getSendSuccess())
        {
            return super.payConfirm(session, vo);
        }

        RespBase respBase = super.payConfirm(session, vo);

        if (Code.SUCCESS.getIndex() != respBase.getRetflag())
        {
            return respBase;
        }

        // The parent's data is a ResqVo. Point values are written both to its cached order and to
        // the "order" object in its JSON, so the caller sees them either way.
        ResqVo respVo = (ResqVo) respBase.getData();

        cacheModel = respVo.getCacheModel();
        JSONObject jsonObject = respVo.getJsonObject();

        JSONObject paramsObject = vo.getJsonObject();
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
                + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);


        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");

        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");

        if (StringUtils.isBlank(mbkey))
        {
            return Code.CODE_1013.getRespBase(new Object[] { "appKey未设置" });
        }
        if (StringUtils.isBlank(mallId))
        {
            return Code.CODE_1009.getRespBase(new Object[] { "mallId未设置" });
        }

        // Built once from shop code, terminal number and the current millisecond, and reused for
        // every retry of the same report.
        String rnd = paramsObject.getString("shopCode") + paramsObject.getString("terminalNo") + System.currentTimeMillis();


        String token = "";

        // A failed token call leaves token blank, which is handled just below.
        RespBase res = initRemoteService.getToken(session, paramsObject);

        if (Code.SUCCESS.getIndex() == res.getRetflag())
        {
            JSONObject resp = (JSONObject)res.getData();
            token = resp.getString("token");
        }

        if (StringUtils.isBlank(token)) // token为空 不上报
        {
            // The sale stays confirmed; retflag 1 only marks that it was not reported.
            respBase.setRetflag(1);

            return respBase;
        }

        PosTradeIn paraIn = loadRequestPara(cacheModel);
        paraIn.setStoreId(mallId);

        boolean isUpload = false;

        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/external/posTrade",
                session, JSON.toJSONString(paraIn), KlxyRespVo.class, "墨博云舟", "销售上报", token,
                rnd);

        // Return code "0" means the call itself succeeded. Otherwise up to three more posts are
        // tried, at most four in all, and the retry loop stops at the first "0" whatever the
        // business result.
        if (!"0".equals(resp.getReturncode()))
        {
            for (int i = 0; i < 3; i++)
            {
                 resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/external/posTrade", session,
                        JSON.toJSONString(paraIn), KlxyRespVo.class, "墨博云舟", "销售上报", token, rnd);

                if ("0".equals(resp.getReturncode()))
                {
                    KlxyRespVo res1 = (KlxyRespVo)resp.getData();

                    // Only error code "PUB-00000" counts as a successful report.
                    if ("PUB-00000".equals(res1.getErrorCode()))
                    {
                        // nowPoint feeds totalPoint and point feeds thisTimePoint, and each is
                        // copied only when the response body contains it.
                        Double nowPoint = res1.getBody().getDouble("nowPoint");
                        Double point = res1.getBody().getDouble("point");

                        if (null != nowPoint)
                        {
                            cacheModel.getOrder().setTotalPoint(nowPoint);
                            jsonObject.getJSONObject("order").put("totalPoint", nowPoint);
                        }

                        if (null != point)
                        {
                            cacheModel.getOrder().setThisTimePoint(point);
                            jsonObject.getJSONObject("order").put("thisTimePoint", point);
                        }

                        isUpload = true;

                        break;
                    }

                    // A business-level rejection ends the retries, since resending the same
                    // content is not expected to change the answer.
                    log.info("销售上报失败：" + res1.getErrorMessage());

                    break;
                }
            }
        } else
        {
            // Same handling as in the retry path, for a first call that already returned "0".
            KlxyRespVo res1 = (KlxyRespVo)resp.getData();

            if ("PUB-00000".equals(res1.getErrorCode()))
            {
                Double nowPoint = res1.getBody().getDouble("nowPoint");
                Double point = res1.getBody().getDouble("point");

                if (null != nowPoint)
                {
                    cacheModel.getOrder().setTotalPoint(nowPoint);
                    jsonObject.getJSONObject("order").put("totalPoint", nowPoint);
                }

                if (null != point)
                {
                    cacheModel.getOrder().setThisTimePoint(point);
                    jsonObject.getJSONObject("order").put("thisTimePoint", point);
                }

                isUpload = true;
            } else
            {
                log.info("销售上报失败：" + res1.getErrorMessage());
            }
        }

        // Reaching here without a confirmed report covers transport failure on all attempts as
        // well as a business rejection.
        if (!isUpload)
        {
            respBase.setRetflag(1);
        }

        return respBase;

    }

    /**
     * Maps the cached order, goods and payments onto the upload request, merging payments that
     * share a pay code.
     */
    private PosTradeIn loadRequestPara(CacheModel cacheModel)
    {
        PosTradeIn in = new PosTradeIn();
        Order order = cacheModel.getOrder();

        // 流水号
        in.setFlowNo(order.getFlowNo());

        if (SellType.ISBACK(order.getOrderType()))
        {
            // The origin terminal serial decides between return with an original (-2) and return
            // without one (-1). Only in the first case are the original flow number and terminal
            // sent.
            if (StringUtils.isNotBlank(order.getOriginTerminalSno()))
            {
                in.setOriFlowNo(order.getOriginFlowNo());
                in.setOriPosNo(order.getOriginTerminalNo());
                in.setTranMode("-2"); // 有原单退货
            } else
            {
                in.setTranMode("-1"); // 无原单退货
            }

        } else
        {
            in.setTranMode("1"); // 销售
        }

        // 订单原价
        in.setSrcAmt(String.valueOf(order.getSaleValue()));
        // 优惠金额
        in.setFavAmt(String.valueOf(order.getTotalDiscountValue()));
        // 订单总金额 商品总金额-优惠总金额
        in.setRealAmt(String.valueOf(order.getOughtPay()));
        // 会员信息
        if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getConsumersCard()))
        {
            in.setCardId(order.getConsumersData().getConsumersCard());
        }
        // 收银员
        in.setUserAccount(order.getTerminalOperator());
        // 收银机编号
        in.setPosNo(order.getTerminalNo());
        in.setFilDate(order.getSaleDate()); // 交易日期

        if (null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size() > 0)
        {
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++)
            {
                Goods goods = cacheModel.getGoodsList().get(i);
                BillGoods billGoodsList = new BillGoods();

                billGoodsList.setGoodsCode(goods.getGoodsCode());
                // The quantity is cast to int, which drops any fraction; for example, 1.5 becomes
                // 1.
                billGoodsList.setGoodsCount((int)goods.getQty());
                billGoodsList.setGoodsName(goods.getGoodsName());
                // Price carries the line's sale amount, not a unit price.
                billGoodsList.setPrice(String.valueOf(goods.getSaleAmount()));

                in.getBillGoodsList().add(billGoodsList);
            }
        }

        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0)
        {
            // Keyed by pay code. The first payment with a code creates the BillPay with its id,
            // row number and reference, and later payments with that code only change its amount
            // and possibly its name.
            Map<String, BillPay> payMap = new HashMap<>();

            for (Payment p : cacheModel.getPayments())
            {
                if (payMap.containsKey(p.getPayCode()))
                {
                    double amount;

                    String payName = "";

                    // Refund rows (flag "2") subtract from the running total and others add to it.
                    // For a code whose rows are a sale of 100 and then a refund of 30, the total
                    // goes 100.0 → 70.0.
                    if ("2".equals(p.getFlag())) // 退款
                    {
                        amount = ManipulatePrecision.sub(Double.valueOf(payMap.get(p.getPayCode()).getPaymentAmount()),
                                p.getAmount());
                    } else
                    {
                        amount = ManipulatePrecision.add(Double.valueOf(payMap.get(p.getPayCode()).getPaymentAmount()),
                                p.getAmount());

                        // Only non-refund rows update the payment name, so a merged entry keeps
                        // the name from its latest sale row.
                        payName = p.getPayName();
                    }

                    payMap.get(p.getPayCode()).setPaymentAmount(String.valueOf(amount));

                    if (StringUtils.isNotBlank(payName))
                    {
                        payMap.get(p.getPayCode()).setPaymentTypeName(payName);
                    }
                    continue;
                }

                BillPay billPay = new BillPay();

                billPay.setPaymentId(p.getPayNo());

                billPay.setPaymentTypeCode(p.getPayCode());

                billPay.setPaymentTypeName(p.getPayName());

                billPay.setPaymentNo(String.valueOf(p.getRowno()));

                if ("2".equals(p.getFlag())) // 退款
                {
                    // A refund that is the first row for its code starts the total as negative;
                    // for example, 30 becomes -30.0.
                    billPay.setPaymentAmount(String.valueOf(p.getAmount() * -1));
                } else
                {
                    billPay.setPaymentAmount(String.valueOf(p.getAmount()));
                }

                billPay.setReferenceNo(p.getRefCode());

                payMap.put(p.getPayCode(), billPay);
            }

            // HashMap iteration order is unspecified, so the bill's payment list need not follow
            // the original payment order.
            Set<Map.Entry<String, BillPay>> entries = payMap.entrySet();

            for (Map.Entry<String, BillPay> entry : entries)
            {
                // The whole entry set is logged on each pass, so it appears once per distinct pay
                // code.
                log.info("entries==>" + JSONObject.toJSONString(entries));
                in.getBillPayList().add(entry.getValue());
            }

        }
        return in;
    }

}
