package com.calnotor.business.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.OperuserService;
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
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.LoginInVo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * (InitializationSaleBS)业务实现类
 */
public class InitializationSaleBSImpl implements InitializationSaleBS {

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

    @Value("${localcache.enabled}")
    public Boolean localcache;

    @Autowired
    public SyjgroupService syjGroupService;

    @Autowired
    public OperuserService operuserService;

    @Autowired
    public PaymentmethodService paymentmethodService;

    @Autowired
    public RedisUtil redisUtil;

    private JSONArray changeInitOut(JSONObject out) {

        JSONArray paymodes = out.getJSONArray("paymode");
        JSONArray newPaymentMethods = new JSONArray();

        if (null != paymodes) {

            for (Object object : paymodes) {

                JSONObject paymode = (JSONObject) object;
                JSONArray paymentMethods = paymode.getJSONArray("paymentMethod");

                if (null != paymentMethods) {
                    for (Object paymentMethod : paymentMethods) {
                        JSONObject oldPayMethod = (JSONObject) paymentMethod;
                        JSONObject newPayMethod = new JSONObject();
                        if (null != oldPayMethod) {

                            newPayMethod.put("cardPayType", oldPayMethod.get("cardPayType")); //默认支付
                            newPayMethod.put("code", oldPayMethod.get("payCode"));//付款代码
                            newPayMethod.put("name", oldPayMethod.get("payName"));//付款名称
                            newPayMethod.put("ph_key", oldPayMethod.get("pmid"));//流水ID
                            newPayMethod.put("sjcode", oldPayMethod.get("parentCode"));//上级代码
                            newPayMethod.put("levelclass", oldPayMethod.get("payLevel"));//付款级别
                            newPayMethod.put("paytype", oldPayMethod.get("payType"));//对账方式
                            newPayMethod.put("virtualPayType", oldPayMethod.get("virtualPayType"));//虚付类型
                            newPayMethod.put("paysimplecode", oldPayMethod.get("paySCode"));//助记码
                            newPayMethod.put("paypattern", oldPayMethod.get("payPattern"));//线上线下标识
                            newPayMethod.put("pyhl", oldPayMethod.get("rate"));//采集货币兑换率
                            newPayMethod.put("zlhl", oldPayMethod.get("changeRate"));//找零货币兑换率
                            newPayMethod.put("parentid", oldPayMethod.get("parentId"));//上级付款方式流水号
                            if (null != oldPayMethod.getString("maxAmount") && !"".equals(oldPayMethod.getString("maxAmount"))) {
                                newPayMethod.put("maxval", Double.valueOf(Double.parseDouble(oldPayMethod.getString("maxAmount"))));//最大付款金额
                            } else {
                                newPayMethod.put("maxval", Double.valueOf(0.0));//最大付款金额
                            }
                            newPayMethod.put("sswrfs", oldPayMethod.get("roundType"));//收数误差分摊方式
                            newPayMethod.put("sswrjd", oldPayMethod.get("roundPrecision"));//收数误差精度要求
                            newPayMethod.put("statu", oldPayMethod.get("status"));//付款方式状态
                            newPayMethod.put("level", oldPayMethod.get("level"));//付款级别
                            if (null != oldPayMethod.getString("minAmount") && !"".equals(oldPayMethod.getString("minAmount"))) {
                                newPayMethod.put("minval", Double.valueOf(Double.parseDouble(oldPayMethod.getString("minAmount"))));//最小付款金额
                            } else {
                                newPayMethod.put("minval", Double.valueOf(0.0));//最小付款金额
                            }
                            newPayMethod.put("leafflag", oldPayMethod.get("leafFlag"));//叶子节点标记
                            newPayMethod.put("isyy", oldPayMethod.get("overflowFlag"));//付款收银员溢额标记
                            newPayMethod.put("iszl", oldPayMethod.get("changeFlag"));//付款可找零标记
                            newPayMethod.put("recordFlag", oldPayMethod.get("recordFlag"));//登记标记
                            newPayMethod.put("invoiceFlag", oldPayMethod.get("invoiceFlag"));//开票标记
                            newPayMethod.put("virtualPayType", oldPayMethod.get("virtualPayType"));//虚付类型
                            newPayMethod.put("returnPayFlag", oldPayMethod.get("returnPayFlag"));//还原标记
                            newPayMethod.put("employeeShopFlag", oldPayMethod.get("employeeShopFlag"));//员工优惠凭证标记
                            newPayMethod.put("overReturnFlag", oldPayMethod.get("overReturnFlag"));//是否允许金额超退标记
                            newPayMethod.put("cashBoxFlag", oldPayMethod.get("cashBoxFlag"));//现金钱箱标记
                            newPayMethod.put("noBillReturnFlag", oldPayMethod.get("noBillReturnFlag"));//非原单退货标记
                            newPayMethod.put("posAbleFlag", oldPayMethod.get("posAbleFlag"));//是否收银机可选
                            newPayMethod.put("mCreditsFlag", oldPayMethod.get("mCreditsFlag"));//商户可积分标志
                            newPayMethod.put("mInvoiceFlag", oldPayMethod.get("mInvoiceFlag"));//商户可开票标志
                            newPayMethod.put("mName", oldPayMethod.get("mName"));//商户名称
                            newPayMethod.put("merchantsCode", oldPayMethod.get("merchantsCode"));//商户代码
                            newPayMethod.put("merchantsId", oldPayMethod.get("merchantsId"));//商户id
                            newPayMethod.put("creditsFlag", oldPayMethod.get("pModeCreditsFlag"));//积分标记
                            newPayMethod.put("invoiceFlag", oldPayMethod.get("pModeInvoiceFlag"));//开票标记
                            newPayMethod.put("pfCreditsFlag", oldPayMethod.get("pfCreditsFlag"));//平台可积分标志
                            newPayMethod.put("pfInvoiceFlag", oldPayMethod.get("pfInvoiceFlag"));//平台可开票标志

                            newPayMethod.put("pfName", oldPayMethod.get("pfName"));//平台名称
                            newPayMethod.put("platformCode", oldPayMethod.get("platformCode"));//平台代码
                            newPayMethod.put("platformId", oldPayMethod.get("platformId"));//平台id
                            newPaymentMethods.add(newPayMethod);
                        }
                    }
                }
            }
        }

        return newPaymentMethods;
    }


    @Override
    public RespBase login(ServiceSession session, LoginInVo inVo) {
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) return Code.CODE_100001.getRespBase(nullParam);
        if (!"0".equals(inVo.getEmpLoginType()) && !"1".equals(inVo.getEmpLoginType())) {
            return Code.CODE_100008.getRespBase();
        }
        if (StringUtils.isBlank(inVo.getCardno()) && StringUtils.isBlank(inVo.getGh())) return Code.CODE_100001.getRespBase(inVo.getCardno() + "," + inVo.getGh());
        // 如果为本地优先模式，且当前POS是联网状态，优先接口调用云端登陆返回
        if (localcache && !"0".equals(inVo.getNetType())) {
            try {
                log.info("登录脱机调线上服务!");
                log.info("lang:" + session.getLocale());
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(inVo), 5000, 15000, session.getLocale());
                log.info("登录脱机调线上服务返回==>{}", JSONObject.toJSON(response));
                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if (0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    } else {
                        //登陆成功，校验云端返回的密码与本地不一致，则更新本地
                        Map map = new HashMap<>();
                        map.put("mkt", inVo.getMkt());
                        map.put("erpCode", inVo.getErpCode());
                        map.put("gh", inVo.getGh());
                        List<Operuser> operusers = operuserService.listByMap(map, "operuser");
                        if (ArrayUtils.isNotEmpty(operusers)) {
                            Operuser user = ArrayUtils.getFirstOne(operusers);
                            if (!MD5Util.MD5(inVo.getPasswd()).equals(user.getPasswd())) {
                                user.setPasswd(MD5Util.MD5(inVo.getPasswd()));
                                boolean b = operuserService.updateById(user);
                                if (b) {
                                    log.info("{}本地密码修改成功!", inVo.getGh());
                                }
                            } else {
                                log.info("本地密码与线上一致");
                            }
                        } else {
                            log.info("本地无此人员{}", inVo.getGh());
                        }
                    }
                    return respBase;
                } else {
                    log.info("线上登录接口访问失败==>{}", response);
                }
            } catch (IOException e) {
                e.printStackTrace();
                log.info("登录连接线上异常:", e);
            }
        }

        //0-:门店登录
        if ("0".equals(inVo.getEmpLoginType())) {
            try {
                //员工脱机验证，调返回本地信息
                RespBase respBase = syygetLoginInfo(session, inVo);
                return respBase;
            } catch (Exception e) {
                log.info("登陆异常", e);
                return Code.CODE_100012.getRespBase(e.getMessage());
            }
        } else if ("1".equals(inVo.getEmpLoginType())) {
            //1-:中央登录
            return null;
        } else {
            return Code.CODE_100017.getRespBase();
        }
    }

    @Override
    public RespBase getFlowNo(ServiceSession session, GetFlowNoInVo in) {
        //入参校验
        String nullParam = ReflectUtils.checkNotNull(in);
        if (StringUtils.isNotBlank(nullParam)) return Code.CODE_100001.getRespBase(nullParam);

        String terminalNo = in.getTerminalNo();  //pos号
        String terminalSno = in.getTerminalSno();    //小票号
        String shopCode = in.getShopCode(); //门店代码

        // 生成流水号
        String flowNo = this.buildFlowNo(in);

        //查询缓存
        String obj = redisUtil.get(RedisKey.CACHEID + shopCode + in.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();

        // 初始化订单信息
        Order order = new Order();

        // 初始化订单时指定的销售类型
        order.setOrderType(in.getOrderType());
        // 记录时区
        order.setTimeZone(timeZone);
        if (null != in.getHasGroupBuy() && "1".equals(in.getHasGroupBuy())) {
            order.setHasGroupBuy(true);
        }

        // 当前订单的消费者信息
        order.setConsumersData(new ConsumersData());
        order.setScheduleCode(in.getScheduleCode()); //排班编号
        order.setFlowNo(flowNo);  //系统小票号
        order.setYpopBillNo(flowNo);  //小票号
        order.setTerminalOperator(in.getTerminalOperator());    //当前收银员
        order.setTerminalNo(terminalNo);  //pos号
        order.setShopCode(shopCode);  //门店代码
        order.setTerminalSno(terminalSno);  //小票号
        order.setSaleDate(in.getSaleDate());    //销售日期
        order.setChannel(in.getChannel());  //销售渠道
        order.setShopId(in.getShopId());  //门店ID
        order.setShopName(in.getShopName());  //门店名称
        order.setErpCode(in.getErpCode());  //erp代码
        order.setLanguage(in.getLanguage());  //当前语言
        order.setEntId(in.getEntId());  //租户ID
        order.setPrecisionMode(in.getPrecisionMode());  //精度模式
        order.setPosType(in.getPosType());  //设备类型

        // 初始化订单参数
        order.setDeleteNum(0);

        String syjdesc = null == modeDetailsVo.getSyjmain() ? null : modeDetailsVo.getSyjmain().getSyjdesc();
        if (StringUtils.isNotBlank(syjdesc)) {
            order.setExtendFt4(syjdesc);
        }

        if (null == in.getStallCode()) {
            order.setStallCode("");
        } else {
            order.setStallCode(in.getStallCode());
        }

        if (SellType.ISBACK(order.getOrderType()) && null != in.getReason()) {
            order.setReason(in.getReason());
        }

        SearchMealDetailOut mealDetail = new SearchMealDetailOut();
        /*
         * 赠品组信息
         */
        List<GiftsGroup> giftsGroup = new ArrayList<GiftsGroup>();
        /*
         * 自选有价赠品信息
         */
        List<Goods> choiceGiftsHavePrice = new ArrayList<Goods>();
        /*
         * 自选无价赠品信息
         */
        List<Goods> choiceGiftsHaveNoPrice = new ArrayList<Goods>();

        // 利用CacheModel存储订单相关信息
        CacheModel cacheModel = new CacheModel();
        cacheModel.setFlowNo(flowNo);
        cacheModel.setMealDetail(mealDetail);
        cacheModel.setGiftsGroup(giftsGroup);
        cacheModel.setChoiceGiftsHaveNoPrice(choiceGiftsHaveNoPrice);
        cacheModel.setChoiceGiftsHavePrice(choiceGiftsHavePrice);
        cacheModel.setErrCode("");

        SysParaInfo sysPara = this.initSysParaInfo(session, in.getErpCode(), in.getShopCode(), in.getTerminalNo());

        // 参数设置
        log.info("sysPara===>"+JSONObject.toJSONString(sysPara));
        order.setSysPara(sysPara);
        cacheModel.setMaxSaleGoodsQuantity(sysPara.getMaxSaleGoodsQuantity());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleMoney(sysPara.getMaxSaleMoney());
        cacheModel.setMaxSalePayCount(sysPara.getMaxSalePayCount());

        // fphmMode参数控制小票号格式
        // fphmMode=1：小票号格式为：YYMMDD+小票号去掉前6位后的部分
        if (sysPara.getFphmMode() == 1) {
            if (terminalSno.length() > 6) {
                terminalSno = StringUtils.substring(terminalSno, 6);
            }
            // 按时区转换当前时间
            SimpleDateFormat fmt = new SimpleDateFormat("yyMMdd");
            Date date = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone,localcache);
            order.setTerminalSno(fmt.format(date) + terminalSno);
        }

        cacheModel.setOrder(order);

        // 查询默认付款方式 判空终止无效操作
        if (StringUtils.isBlank(sysPara.getBasePaymentCode())) return Code.CODE_100020.getRespBase();
        if( sysPara.getMaxChangeValue() < 0) return Code.CODE_100021.getRespBase();
        String payCode = sysPara.getBasePaymentCode();
        Map<String, Object> map = new HashMap<>();
        map.put("payCode", payCode);
        map.put("erpCode", in.getErpCode());
        List<Paymentmethod> paymentmethodList = paymentmethodService.listByMap(map, "paymentmethod");
        if (ArrayUtils.isEmpty(paymentmethodList)) return Code.CODE_100022.getRespBase();
        Paymentmethod payMode = ArrayUtils.getFirstOne(paymentmethodList);

        // 重新组装数据
        PayMode cachePaymode = new PayMode();
        cachePaymode.setPayCode(payMode.getPayCode());
        cachePaymode.setPayName(payMode.getPayName());
        cachePaymode.setPayLevel(payMode.getPayLevel());  //付款级别
        cachePaymode.setParentCode(payMode.getParentCode());  //上级代码
        cachePaymode.setRoundType(payMode.getRoundType());  //溢出处理方式
        cachePaymode.setRoundPrecision(payMode.getRoundPrecision().toString());  //溢出精度要求
        cachePaymode.setPayType(payMode.getPayType()); //默认付款方式
        cacheModel.setPayMode(cachePaymode);

        //查询POS终端，运营单元，分组代码
        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", in.getShopCode());
        map.put("syjh", in.getTerminalNo());
        if (null == modeDetailsVo.getSyjmain()) return Code.CODE_100023.getRespBase("Syjmain");
        Syjmain syjmain = modeDetailsVo.getSyjmain();
        Map<String, Object> group = new HashMap<>();
        group.put("erpCode", in.getErpCode());
        group.put("code", syjmain.getSyjgroup());
        group.put("statu", "1");
        List<Syjgroup> syjgroupList = syjGroupService.listByMap(group, "syjgroup");
        if (ArrayUtils.isEmpty(syjgroupList)) return Code.CODE_100023.getRespBase("Syjgroup");
        log.info("syjgroupList>>>{}", JSONObject.toJSON(syjgroupList));
        Syjgroup syjgroup = ArrayUtils.getFirstOne(syjgroupList);
        cacheModel.setSyjmain(syjmain);
        String ists = syjmain.getIsts();
        String isfantasy = syjmain.getIsfantasy();

        if ("Y".equals(isfantasy)) {
            if ("Y".equals(ists)) {
                syjgroup.setSourceitem("ALL");
            } else {
                syjgroup.setSourceitem(syjmain.getSyjgz());
            }
            syjgroup.setSourceitems(syjmain.getSourceitem());
        } else {
            if ("Y".equals(ists)) {
                syjgroup.setSourceitem("ALL");
            } else {
                if (StringUtils.isBlank(syjgroup.getSourceitem())) {
                    syjgroup.setSourceitem("ALL");
                } else {
                    syjgroup.setSourceitems(syjmain.getSourceitem());
                }
            }
        }
        cacheModel.setSyjgroup(syjgroup);

        //授权信息
        String cardnoString = in.getTerminalOperator();
        String grantFlag = "N";
        if (null != in.getAccreditNo() && in.getAccreditNo().length() > 0 && !in.getAccreditNo().equals(in.getTerminalOperator())) {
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
        //获取当前授权人员信息
        JSONObject response = empower(session, posManagerOperUserIn);
        //按卡号无法查找到操作员时，改用工号进行查询
        if (null == response || response.size() == 0) {
            posManagerOperUserIn.setCardno("");
            posManagerOperUserIn.setGh(cardnoString);
            response = empower(session, posManagerOperUserIn);
            if (null == response) return Code.CODE_100023.getRespBase(" operuser ");
        }
        OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);

        //对象转换
        OperUser operUser = new OperUser(posManagerOperUserOut);
        cacheModel.setCurSyyInfo(operUser);

        //转换销售人员编号
        if (SellType.ISBACK(order.getOrderType())) {
            if ("Y".equals(response.getJSONObject("posrole").getString("privth"))) {
            }
            order.setRefundAuthzCardNo(operUser.getGh());
        }
        cacheModel.setCurGrant(cacheModel.getCurSyyInfo());
        order.setGh(cacheModel.getCurGrant().getGh());

        //带标签号称重商品码值设置
        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", shopCode);

        List<Elecscalecoderule> elecscalecoderuleList = new ArrayList<>();
        List<Elecscalecoderule> elecScaleCodeRules = new ArrayList<>();
        String codeRule = "0"; //称重条码规则
        if(ArrayUtils.isNotEmpty(modeDetailsVo.getElecscalecoderule())){
            Elecscalecoderule elecscalecoderule = ArrayUtils.getFirstOne(modeDetailsVo.getElecscalecoderule());
            elecscalecoderuleList.add(elecscalecoderule);
            elecScaleCodeRules = JSONArray.parseArray(JSONObject.toJSONString(elecscalecoderuleList), Elecscalecoderule.class);
        }
        if (0 != sysPara.getBarCodeMode()) {
            codeRule = "" + sysPara.getBarCodeMode();
        }
        cacheModel.setEleCodeMode(codeRule);

        // 路口配置，默认为1，入参不为1时以入参为准
        cacheModel.setPopMode(1);
        cacheModel.getOrder().setLogisticsMode(7);
        if(in.getPopMode()!=1) {
            cacheModel.setPopMode(in.getPopMode());
            cacheModel.getOrder().setPopMode(in.getPopMode());
        }

        return new RespBase(Code.SUCCESS, cacheModel);
    }


}
