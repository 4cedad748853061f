/*
 * Handles points payment, points refund and cancellation of a points payment against a cached POS
 * order. The three operations follow one path. First they check the cached order: it must exist,
 * must not have been sent yet, and must have the right sale type. They then build an MzkIn from
 * the session and request parameters and call pointsSaleDaoGzyy.sendjf with type A or B. Only when
 * that call returns 1 do they change the cached payments through posLogicCompoment or
 * posLogicService. The resulting CacheModel is turned into the POS order view by orderTransfer and
 * returned inside a ResqVo alongside the cache.
 */
package com.calnotor.business.service.impl.gzyy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.dao.PointsSaleDaoGzyy;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.model.mzk.request.SendFaceValueJFCardInDto;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.PointsSaleUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PointSaleBSImplGzyy implements PointSaleBS{

    protected static Logger logger = LoggerFactory.getLogger(MzkSaleServiceImlGzyy.class);

    @Autowired
    public OrderTransfer orderTransfer;


    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    protected PosLogicService posLogicService;

    @Autowired
    PosLogicCompoment posLogicCompoment;

    @Resource
    protected PointsSaleDaoGzyy pointsSaleDaoGzyy;

    @Override
    public RespBase<ResqVo> pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        //校验是否允许积分消费
        if(null != vo.getCacheModel() && !SellType.ISSALE(vo.getCacheModel().getOrder().getOrderType())){
            return Code.CODE_50025.getRespBase("当前订单非销售状态，不允许积分消费");
        }

        MzkIn mzkIn = PointsSaleUtil.getMzkIn(session, paramsObject,redisUtil);
        CacheModel cacheModel = vo.getCacheModel();

        if(null == cacheModel){
            return Code.CODE_55560.getRespBase(paramsObject.getString("flowNo"));
        }

        // A sent order must not get new payment rows, so it is rejected with its flow number.
        if(cacheModel.getOrder().getSendSuccess()){
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }

        //设置商户ID
        session.setEnt_id(cacheModel.getOrder().getEntId());

        // The balance is recomputed before it is read, so remainValue reflects every payment
        // already added.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();

        if(remainValue <= 0){
            return Code.CODE_50007.getRespBase();
        }
        logger.info("积分消费入参：" + JSON.toJSONString(mzkIn));

        //付款金额超过剩余应付，并且不允许溢出支付
        if(remainValue-mzkIn.getAmount()<0 && "N".equals(mzkIn.getIsOverage())){
            return Code.CODE_50050.getRespBase();
        }

        //调用积分消费接口
        SendFaceValueJFCardInDto sendFaceValueJFCardInDto = new SendFaceValueJFCardInDto(mzkIn);
        sendFaceValueJFCardInDto.setVtype("A");
        int sendjf = pointsSaleDaoGzyy.sendjf(sendFaceValueJFCardInDto);
        // Any return other than exactly 1, including 0 or a larger count, is treated as failure.
        if(1 != sendjf){
            return Code.CODE_55565.getRespBase();
        }

        //本地加付款
        Payment payment = PointsSaleUtil.buildPayment(mzkIn);
        // The new row number follows the existing rows: with 2 payments already present the new
        // row gets 3.
        payment.setRowno(cacheModel.getPayments().size()+1);
        logger.info("支付行信息：" + JSON.toJSONString(payment));
        // calcPayAmout adds the payment to the cache and recomputes the totals; its returned model
        // is used from here on.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase<>(Code.SUCCESS, resqVo);
    }

    @Override
    public RespBase<ResqVo> refundPointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        //校验是否允许积分消费退货
        if(null != vo.getCacheModel() && !SellType.ISBACK(vo.getCacheModel().getOrder().getOrderType())){
            return Code.CODE_50025.getRespBase("当前订单非退货状态，不允许积分消费退货");
        }
        MzkIn mzkIn = PointsSaleUtil.getMzkIn(session, paramsObject,redisUtil);

        CacheModel cacheModel = vo.getCacheModel();

        if(null == cacheModel){
            return Code.CODE_55560.getRespBase(paramsObject.getString("flowNo"));
        }

        if(cacheModel.getOrder().getSendSuccess()){
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }

        //设置商户ID
        session.setEnt_id(cacheModel.getOrder().getEntId());

        cacheModel = posLogicCompoment.calcBalance(cacheModel);

        double remainValue = cacheModel.getOrder().getRemainValue();

        if(remainValue <= 0){
            return Code.CODE_50007.getRespBase();
        }
        logger.info("积分消费退货入参：" + JSON.toJSONString(mzkIn));

        //付款金额超过剩余应付，并且不允许溢出支付
        if(remainValue-mzkIn.getAmount()<0 && "N".equals(mzkIn.getIsOverage())){
            return Code.CODE_50050.getRespBase();
        }

        //调用积分消费退货接口
        SendFaceValueJFCardInDto sendFaceValueJFCardInDto = new SendFaceValueJFCardInDto(mzkIn,true);
        sendFaceValueJFCardInDto.setVtype("A");
        int sendjf = pointsSaleDaoGzyy.sendjf(sendFaceValueJFCardInDto);
        if(1 != sendjf){
            return Code.CODE_55565.getRespBase();
        }

        //本地加付款
        Payment payment = PointsSaleUtil.buildPayment(mzkIn);
        payment.setRowno(cacheModel.getPayments().size()+1);
        logger.info("支付行信息：" + JSON.toJSONString(payment));
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase<>(Code.SUCCESS, resqVo);
    }

    @Override
    public RespBase<ResqVo> deletePointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        if(StringUtils.isEmpty(paramsObject.getString("puid"))){
            return Code.CODE_64.getRespBase("撤销支付puid不能为空!");
        }
        MzkIn mzkIn = PointsSaleUtil.getMzkIn(session, paramsObject,redisUtil);

        CacheModel cacheModel = vo.getCacheModel();

        if(null == cacheModel){
            return Code.CODE_55560.getRespBase(paramsObject.getString("flowNo"));
        }

        if(cacheModel.getOrder().getSendSuccess()){
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }

        Payment delpayment = null;
        List<Payment> paymentList = cacheModel.getPayments();

        // For order type "2" the puid is searched in the return payments instead of the normal
        // payments list.
        if("2".equals(vo.getCacheModel().getOrder().getOrderType())){
            paymentList = cacheModel.getReturnPayments();
        }

        for (Payment p : paymentList){
            // The first row with a matching puid is used; when no row matches, the loop ends with
            // delpayment still null and CODE_50053 is returned.
            if(p.getPuid().equals(paramsObject.getString("puid"))){
                delpayment = p;
                break;
            }
        }

        if(null == delpayment){
            return Code.CODE_50053.getRespBase("未找到支付行信息");
        }

        // These four fields overwrite any amounts that came in the request, so the cancellation
        // sends exactly what was recorded on the payment row.
        mzkIn.setOrderNo(delpayment.getRefCode());
        mzkIn.setAmountJF(delpayment.getAmountJF());
        mzkIn.setAmount(delpayment.getAmount());
        mzkIn.setCardNo(delpayment.getPayNo());

        //设置商户ID
        session.setEnt_id(cacheModel.getOrder().getEntId());

        logger.info("积分消费撤销入参：" + JSON.toJSONString(mzkIn));

        boolean b = false;

        // The flag passed to the DTO is true only for return-type orders, the same flag
        // refundPointPay uses.
        if(SellType.ISBACK(vo.getCacheModel().getOrder().getOrderType())){
            b = true;
        }

        //调用积分消费撤销接口
        SendFaceValueJFCardInDto sendFaceValueJFCardInDto = new SendFaceValueJFCardInDto(mzkIn,b);
        sendFaceValueJFCardInDto.setVtype("B");
        int sendjf = pointsSaleDaoGzyy.sendjf(sendFaceValueJFCardInDto);
        if(1 != sendjf){
            return Code.CODE_55565.getRespBase();
        }

        // For orders other than type "2", the row is removed, the remaining rows are re-sorted,
        // and the totals are recalculated by the delete-specific routine.
        if(!"2".equals(vo.getCacheModel().getOrder().getOrderType())){
            cacheModel.getPayments().remove(delpayment);//移除当前付款
            //对原有支付列表重新排序
            PayUtil.sortPayments(cacheModel.getPayments());
            cacheModel.setPayments(cacheModel.getPayments());
            cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
        }else{
            //本地加付款
            Payment payment = PointsSaleUtil.buildPayment(mzkIn);
            payment.setRowno(cacheModel.getPayments().size()+1);
            logger.info("支付行信息：" + JSON.toJSONString(payment));
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        }

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase<>(Code.SUCCESS, resqVo);
    }

    @Override
    public RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        return null;
    }
}
