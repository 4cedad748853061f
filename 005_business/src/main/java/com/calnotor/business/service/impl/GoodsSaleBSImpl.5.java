package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.request.DelDesignCartGoodsIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.task.GoodsTask;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.ocp.common.util.Utils;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

// Goods sale service. delDesignCartGoods validates a request and removes goods from the current sale order.
public class GoodsSaleBSImpl implements GoodsSaleBS {

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);

    @Autowired(required = false)
    PosLogicService posLogicService;

    @Autowired(required = false)
    PosLogicCompomentImpl posLogicCompoment;

    @Autowired
    public OrderTransfer orderTransfer;

    @Autowired
    public GoodsTransfer goodsTransfer;

    @Autowired(required = false)
    public GoodsTask goodsTask;

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    @Override
    public RespBase delDesignCartGoods(ServiceSession session, ResqVo vo) {
        try {
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
            if (!paramsValidateUtils.validate()) {
                return Code.CODE_20058.getRespBase();
            }
            if (!(paramsObject.containsKey("qty") && !paramsObject.getString("qty").isEmpty())) {
                return Code.CODE_20059.getRespBase();
            } else if (!(paramsObject.containsKey("goodsNo") && !paramsObject.getString("goodsNo").isEmpty())) {
                return Code.CODE_20060.getRespBase();
            }
            DelDesignCartGoodsIn in = JSON.toJavaObject(paramsObject, DelDesignCartGoodsIn.class);
            if (in.getQty() < 0) {
                //如果传递的数量为负数
                return Code.CODE_20061.getRespBase();
            }
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null || cacheModel.getGoodsList() == null) {
                //如果缓存不存在或者缓存中的商品为空
                return Code.CODE_20062.getRespBase();
            } else if (!cacheModel.getOrder().getAllowEditGoods()) {
                //订单不允许编辑商品
                return Code.CODE_20063.getRespBase(vo.getCacheModel().getFlowNo());
            } else if ((!"99".equals(cacheModel.getOrder().getPosType()))
                    && (null == cacheModel.getCurGrant().getPrivqx() || "N".equals(cacheModel.getCurGrant().getPrivqx()))) {
                if (null != cacheModel.getCurTempGrant() && StringUtils
                        .isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
                }
                //如果收银员没有删除商品的权限
                return Code.CODE_1000.getRespBase();
            } else if (!cacheModel.getOrder().getSysPara().getDecimalNum() && !ManipulatePrecision
                    .isIntegerForDouble(in.getQty())) {
                //如果不允许小数数量而传递的数量不是整数
                return Code.CODE_20064.getRespBase();
            }
            List<Goods> existGoods = goodsTransfer.findGoodsByGoodsNo(in.getGoodsNo(), cacheModel.getGoodsList());
            if (existGoods == null || existGoods.size() == 0) {
                //如果商品不存在
                return Code.CODE_20038.getRespBase();
            } else if ((existGoods.get(0).getEWCCodeAmount() > 0 || existGoods.get(0).getEWCCodeNum() > 0)
                    && (in.getQty() != 1)) {
                //如果商品带有EWC码金额或数量且删除数量不为1
                return Code.CODE_20065.getRespBase();
            } else if (StringUtils.isNotBlank(existGoods.get(0).getSGoodsSno())) {
                //该商品属于组合商品(组合标识不为空)
                return Code.CODE_20066.getRespBase();
            } else if (existGoods.get(0).getBarcodeDiscount() > 0 && (in.getQty() != 1)) {
                //如果商品存在扫码折扣且数量不为1
                return Code.CODE_20067.getRespBase();
            } else if (StringUtils.isNotBlank(existGoods.get(0).getEBillFlowNo())) {
                //如果商品带有电子单据流水号
                return Code.CODE_20114.getRespBase();
            } else if (existGoods.get(0).getFlag().equals("0")) {
                //如果商品标识为0
                return Code.CODE_20068.getRespBase();
            }
            boolean checkRemain = true;
            boolean checkDelNum = true;
            double matchQty = 0;
            double delQty = in.getQty();
            int delNum = cacheModel.getOrder().getSysPara().getMaxDelNum(); //允许删除商品的种类数量
            int remainRow = cacheModel.getOrder().getSysPara().getMinRemainNum(); //每单最少保留商品种类数量
            int existDelNum = cacheModel.getOrder().getDeleteNum();
            if (delNum <= 0) {
                checkDelNum = false;
            }
            if (remainRow <= 0) {
                checkRemain = false;
            }
            int reCalcRowNo = -1;
            for (Goods g : existGoods) {
                if (existGoods.get(0).getEWCCodeAmount() > 0 || existGoods.get(0).getEWCCodeNum() > 0) {
                    matchQty += 1; //EWC码商品每行按1计
                } else {
                    matchQty += g.getQty();
                }
            }
            if (ManipulatePrecision.doubleCompare(matchQty, delQty, 2) < 0) {
                //如果要删除的数量大于订单商品数量
                return Code.CODE_20069.getRespBase();
            } else if (!SellType.ISBACK(cacheModel.getOrder().getOrderType()) && existGoods.get(0).getGoodsType()
                    .equals("15")) {
                //非退货单且商品类型为15
                return Code.CODE_20054.getRespBase();
            }

            String accreditNo = in.getAccreditNo();
            if (StringUtils.isBlank(accreditNo)) {
                accreditNo = cacheModel.getCurGrant().getGh();
            }
            boolean isNeedReCalcOrderAdjust = true;
            DelGoodsInfo delGood = new DelGoodsInfo();
            delGood.setBarNo(existGoods.get(0).getBarNo());
            delGood.setGoodsCode(existGoods.get(0).getGoodsCode());
            delGood.setGoodsDisplayName(existGoods.get(0).getGoodsDisplayName());
            delGood.setGoodsName(existGoods.get(0).getGoodsName());
            delGood.setGoodsNo(existGoods.get(0).getGoodsNo());
            delGood.setQty(delQty);
            delGood.setSaleAmount(existGoods.get(0).getSaleAmount());
            double oldOrderAmout = cacheModel.getOrder().getOughtPay();
            for (int i = 0; i < existGoods.size(); i++) {
                if (StringUtils.isNotBlank(existGoods.get(i).getSGoodsSno())) {
                    //如果组合标识不为空，使用标识来删除
                    if (checkDelNum && (existDelNum >= delNum)) {
                        return Code.CODE_20052.getRespBase();
                    }
                    List<Goods> goodslist = goodsTransfer
                            .delMealGoods(existGoods.get(i).getSGoodsSno(), cacheModel.getGoodsList());
                    cacheModel.setGoodsList(goodslist);
                    existDelNum++;
                    break;
                } else if (existGoods.get(i).getEWCCodeAmount() > 0 || existGoods.get(i).getEWCCodeNum() > 0) {
                    //如果商品带有EWC码金额或数量
                    if (checkDelNum && (existDelNum >= delNum)) {
                        return Code.CODE_20052.getRespBase();
                    }
                    cacheModel = posLogicCompoment
                            .delOneGoods(cacheModel, accreditNo, existGoods.get(i).getFlowId());
                    existDelNum++;
                    break;
                } else if (existGoods.get(0).getBarcodeDiscount() > 0) {
                    if (checkDelNum && (existDelNum >= delNum)) {
                        return Code.CODE_20052.getRespBase();
                    }
                    cacheModel = posLogicCompoment
                            .delOneGoods(cacheModel, accreditNo, existGoods.get(i).getFlowId());
                    existDelNum++;
                    break;
                } else if (ManipulatePrecision.doubleCompare(existGoods.get(i).getQty(), delQty, 2) <= 0) {
                    //如果该行商品数量不大于待删除数量，整行删除
                    if (checkDelNum && (existDelNum >= delNum)) {
                        return Code.CODE_20052.getRespBase();
                    }
                    delQty = ManipulatePrecision.doubleConvert(delQty - existGoods.get(i).getQty());
                    //订单数量减为0的时候，使用删除商品的方式进行操作
                    cacheModel = posLogicCompoment.delOneGoods(cacheModel, accreditNo, existGoods.get(i).getFlowId());
                    existDelNum++;
                } else {
                    //如果该行商品数量大于待删除数量，从该行数量中减去待删除数量
                    log.info("reCalcRowNo" + existGoods.get(i).getFlowId() + "zrAmout" + cacheModel.getGoodsList()
                            .get(existGoods.get(i).getFlowId() - 1).getTempZrDiscount());
                    double tempZkl = existGoods.get(i).getTempZkl();
                    double tempZr = existGoods.get(i).getTempZrDiscount();
                    cacheModel = posLogicService
                            .EditGoodsQtyBeforeSingle(cacheModel, existGoods.get(i).getFlowId(),
                                    cacheModel.getCurGrant().getCardno(),
                                    ManipulatePrecision.doubleConvert(existGoods.get(i).getQty() - delQty));
                    cacheModel.getGoodsList().get(existGoods.get(i).getFlowId() - 1).setTempZkl(tempZkl);
                    cacheModel.getGoodsList().get(existGoods.get(i).getFlowId() - 1).setTempZrDiscount(tempZr);

                    reCalcRowNo = existGoods.get(i).getFlowId();
                    log.info("reCalcRowNo" + existGoods.get(i).getFlowId() + "zrAmout" + cacheModel.getGoodsList()
                            .get(existGoods.get(i).getFlowId() - 1).getTempZrDiscount());
                    break;
                }
            }

            if (cacheModel == null || StringUtils.isEmpty(cacheModel.getFlowNo())) {
                return Code.CODE_20055.getRespBase();
            } else if (checkRemain && cacheModel.getGoodsList().size() < remainRow) {
                return Code.CODE_20053.getRespBase(remainRow);
            }
            cacheModel = posLogicService.CalcOrderAmountBeforeOrder(cacheModel);
            if (cacheModel.getCalcResult() == -1) {
                String errCode = "100000";
                if (cacheModel.getErrCode().length() > 0) {
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(cacheModel.getErrMsg());
                    }
                }
                //未识别的错误信息
                return Code.CODE_20093.getRespBase(cacheModel.getErrMsg());
            }
            if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
                //删除商品失败
                return Code.CODE_20056.getRespBase();
            }
            if (cacheModel.getPopMode() == 1 && cacheModel.getGoodsList().size() > 0) {
                //如果促销模式为1且有商品明细
                RespBase<CacheModel> respBase = calcPopRemoteService
                        .calcSinglePopAll(session, "0", cacheModel, false);
                if (respBase.getRetflag() != 0) {
                    return respBase;
                }
                cacheModel = respBase.getData();
                posLogicCompoment.calcOrderAmount(cacheModel);
            } else if (cacheModel.getPopMode() == 2 && cacheModel.getGoodsList().size() > 0) {
                String couponStr = "0";
                if (reCalcRowNo != -1) {
                    if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkl() != 100) {
                        isNeedReCalcOrderAdjust = false;
                    } else if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkDiscount() > 0) {
                        isNeedReCalcOrderAdjust = false;
                    }
                }
            } else {
                if (reCalcRowNo != -1) {
                    if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkl() != 100) {
                        isNeedReCalcOrderAdjust = false;
                    } else if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkDiscount() > 0) {
                        isNeedReCalcOrderAdjust = false;
                    }
                }
                posLogicCompoment.calcOrderAmount(cacheModel);
            }
            if (isNeedReCalcOrderAdjust) {
                cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
            }
            if (cacheModel.getCalcResult() == -1) {
                String errCode = "100000";
                if (cacheModel.getErrCode().length() > 0) {
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(cacheModel.getErrMsg());
                    }
                }
                //未识别的错误信息
                return Code.CODE_20093.getRespBase(cacheModel.getErrMsg());
            }
            cacheModel.getOrder().setDeleteNum(existDelNum);
            delGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldOrderAmout - cacheModel.getOrder().getOughtPay()));
            cacheModel.getOrder().setDelGoods(delGood);
            cacheModel.getOrder().setDeletedGoods(new ArrayList<DelGoodsInfo>());
            cacheModel.getOrder().getDeletedGoods().add(delGood);
            goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.delGoods, delGood.getQty(),
                    delGood.getSaleAmount(), delGood.getGoodsName(), delGood.getGoodsCode());
            BaseOutModel out = new BaseOutModel();
            OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
            out.setOrder(order);
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase<>(Code.SUCCESS, resqVo, "DELGOODSBYGOODSNO");
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20070.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

}
