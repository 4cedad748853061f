package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.dao.SaleOrdersPrintLogInfoModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.request.PrintLogIn;
import com.calnotor.business.javaPos.struct.request.RecordPrintLogIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.ListUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class OrderSaleBSImpl implements OrderSaleBS {
    @Value("${localcache.enabled}")
    protected Boolean localcache;

    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;

    @Autowired(required = false)
    public OrderPosOuterService orderPosOuterService;

    @Autowired(required = false)
    private SyncTradeService syncTradeService;

    @Autowired(required = false)
    private OrderStatisticsService orderStatisticsService;

    @Autowired(required = false)
    private SaleOrdersPrintLogInfoModelService ordersPrintLogInfoModelService;

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);

    @SoaAnnotation("/apiPosWorkLogRemoteService.do")
    private PosWorkLogRemoteService posWorkLogRemoteService;

    @SoaAnnotation("/apiSyjMainLogRemoteService.do")
    private SyjMainLogRemoteService syjMainLogRemoteService;

    @Autowired
    private OrdersPayModelService ordersPayMapper;

    @Autowired
    private DbTools dbTools;

    @Override
    public RespBase synLocalOrder(ServiceSession session, List<SyncTradeModel> synTradeList) {
        // 不开启缓存直接返回
        if (!localcache && !hazelcast) {
            return Code.CODE_10043.getRespBase();
        }
        Date endDate = new Date();
        JSONObject request = new JSONObject();
        request.put("endTime", endDate);
        RespBase respBase = syjMainLogRemoteService.uploadData(request);
        log.info("上传syjmainlog返回==>{}", JSONObject.toJSON(respBase));

        RespBase respBasePosworklog = posWorkLogRemoteService.uploadData(request);
        log.info("上传Posworklog返回==>{}", JSONObject.toJSON(respBasePosworklog));

        // The print log upload runs with a null session and the same endTime as the other two
        // uploads. Its result is only logged and never stops the trade sync.
        RespBase respPrintLog = uploadPrintLogData(null, request);
        log.info("上传PrintLog返回==>{}", JSONObject.toJSON(respPrintLog));

        List<SyncTradeModel> tradeList;
        if (null != synTradeList && synTradeList.size() > 0) {
            tradeList = synTradeList;
        } else {
            // This fallback runs whenever the caller passes null or an empty list. It must not
            // return null, because isEmpty is called on the result next.
            tradeList = syncTradeService.getSyncTradeList();
        }

        if (tradeList.isEmpty()) {
            JSONObject res = new JSONObject();
            res.put("toalSyn", 0);
            res.put("isSyn", "0");
            res.put("unSyn", 0);
            res.put("failList", new JSONObject());
            return new RespBase(Code.SUCCESS, res);
        }

        List<String> delList = new ArrayList<>();
        List<SyncTradeModel> failList = new ArrayList<>();
        int count = 0;
        try {
            // 每次只同步前20条，其余计入未同步
            JSONObject in = new JSONObject();
            // The batch sent per call is capped at 20 trades. For 23 trades, the first 20 are
            // sent, count becomes 3, and the last 3 go straight into failList so the caller can
            // retry them.
            if (tradeList.size() <= 20) {
                in.put("syncOrder", tradeList);
            } else {
                count = tradeList.size() - 20;
                in.put("syncOrder", tradeList.subList(0, 20));
            }
            // 调用订单同步接口
            RespBase synSalesResp = orderPosOuterService.syncLocalData(session, in);
            // The trade results are applied only when the sync call returns retflag "0". On any
            // other retflag, delList stays empty, so no local trade is deleted and only the
            // overflow beyond 20 is reported as unsynced.
            if ("0".equals(String.valueOf(synSalesResp.getRetflag()))) {
                log.info("synSalesResp:" + JSON.toJSONString(synSalesResp));
                doResult((JSONObject) synSalesResp.getData(), delList, failList, tradeList);
            }
            // The overflow is added after doResult. Any exception before this point skips it, and
            // an empty result is then returned even though trades were not sent.
            if (count > 0) {
                failList.addAll(tradeList.subList(20, tradeList.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Local sync records are removed only for the trade numbers the server listed as
        // successful. Trades missing from both lists stay stored and are not counted as failed.
        if (!delList.isEmpty()) {
            syncTradeService.deleteSyncTrade(delList);
        }

        JSONObject res = new JSONObject();
        res.put("toalSyn", delList.size());
        if (failList.isEmpty()) {
            res.put("isSyn", "0");
            res.put("unSyn", 0);
            res.put("failList", new JSONObject());
        } else {
            res.put("isSyn", "1");
            res.put("unSyn", failList.size());
            res.put("failList", failList);
        }
        return new RespBase(Code.SUCCESS, res);
    }

    /**
     * This splits the server reply into two lists. Ids in "success" are collected as plain strings
     * to delete. Ids in "fail" are matched to their trades by tradeNo, and every matching trade is
     * added, so duplicate trade numbers each appear. The entries in both arrays must be strings or
     * the cast throws.
     */
    private void doResult(JSONObject resultData, List<String> delList, List<SyncTradeModel> failList, List<SyncTradeModel> tradeList) {
        JSONArray success = resultData.getJSONArray("success");
        JSONArray fail = resultData.getJSONArray("fail");
        if (success != null && success.size() > 0) {
            for (int m = 0; m < success.size(); m++) {
                String obj = (String) success.get(m);
                delList.add(obj);
            }
        }
        if (fail != null && fail.size() > 0) {
            for (int m = 0; m < fail.size(); m++) {
                String obj = (String) fail.get(m);
                for (SyncTradeModel trade : tradeList) {
                    if (obj.equals(trade.getTradeNo())) {
                        failList.add(trade);
                    }
                }
            }
        }
    }

    /**
     * This builds SysParaInfo from code/value rows, and later rows overwrite earlier ones. The
     * codes JYMS and CMJY both write barCodeMode, so their relative order in the list changes the
     * outcome.
     */
    public SysParaInfo initSysParaInfo(List<Syspara> sysParaList) {
        SysParaInfo sysParaInfo = new SysParaInfo();
        for (Syspara s : sysParaList) {
            switch (s.getCode()) {
                case "CMFT":
                    sysParaInfo.setCmft(CastUtil.castInt(s.getParavalue()));
                    break;
                case "HYQZ":
                    sysParaInfo.setHyqz(s.getParavalue());
                    break;
                case "BBFS":
                    sysParaInfo.setBasePaymentCode(s.getParavalue());
                    break;
                case "OZ":
                    // OZ needs at least five comma-separated values in order: goods count, pay
                    // count, item quantity, item money, total money. With fewer values, an array
                    // index exception escapes this method.
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        String[] values = s.getParavalue().split(",");
                        //销售单据包含商品数量
                        sysParaInfo.setMaxSaleGoodsCount(CastUtil.castInt(values[0]));
                        //销售单据包含付款条目数
                        sysParaInfo.setMaxSalePayCount(CastUtil.castInt(values[1]));
                        //销售商品条目的商品数量
                        sysParaInfo.setMaxSaleGoodsQuantity(Double.valueOf(values[2]));
                        //销售商品条目的商品总金额
                        sysParaInfo.setMaxSaleGoodsMoney(Double.valueOf(values[3]));
                        //销售的总金额
                        sysParaInfo.setMaxSaleMoney(Double.valueOf(values[4]));
                    }
                    break;
                case "4J":
                    sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getParavalue()));
                    break;
                case "XDFS":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setNoVoidPaymentCodes(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getNoVoidPaymentCodes().add(code);
                        }
                    }
                    break;
                case "JYMS":
                    // JYMS=1 raises barCodeMode to 2 only when it is below 2. A mode of 3, set
                    // earlier by CMJY=2, is kept.
                    if ("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() < 2) {
                        sysParaInfo.setBarCodeMode(2);
                    }
                    break;
                case "ZKSX":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setOrderDiscSeq(s.getParavalue());
                    }
                    break;
                case "PRTSEQ":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setPopPrtSeq(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getPopPrtSeq().add(code);
                        }
                    }
                    break;
                case "SYMS":
                    sysParaInfo.setOverageMode(s.getParavalue());
                    break;
                case "YGGW":
                    sysParaInfo.setStaffMode(s.getParavalue());
                    break;
                case "SCHS":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        String[] values = s.getParavalue().split(",");
                        // split always returns at least one element for non-blank input, so the
                        // first check is always true. The second value is optional.
                        if (values.length >= 1) {
                            sysParaInfo.setMaxDelNum(CastUtil.castInt(values[0]));
                        }
                        if (values.length >= 2) {
                            sysParaInfo.setMinRemainNum(CastUtil.castInt(values[1]));
                        }
                    }
                    break;
                case "SLXS":
                    if ("Y".equals(s.getParavalue())) {
                        sysParaInfo.setDecimalNum(true);
                    }
                    break;
                case "CMJY":
                    // CMJY=1 sets mode 1 unless JYMS already set 2. CMJY=2 maps to mode 3. Any
                    // other value, including "1" when the mode is already 2, is cast directly into
                    // barCodeMode. This means a "1" after JYMS=1 still resets the mode to 1
                    // through the else branch.
                    if ("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() != 2) {
                        sysParaInfo.setBarCodeMode(1);
                    } else if ("2".equals(s.getParavalue())) {
                        sysParaInfo.setBarCodeMode(3);
                    } else {
                        sysParaInfo.setBarCodeMode(CastUtil.castInt(s.getParavalue()));
                    }
                    break;
                case "DISCNAME":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        // The separator is "|", escaped for the regex. Only the first five
                        // positions are used, and a blank position leaves the matching description
                        // unchanged. For example, "a||c" sets the first and third descriptions
                        // only.
                        String[] names = s.getParavalue().split("\\|");
                        for (int i = 0; i < names.length && i <= 4; i++) {
                            String name = names[i];
                            if (StringUtils.isNotBlank(name)) {
                                switch (i) {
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
                case "CWYH":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setCalcPriceType(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getCalcPriceType().add(code);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return sysParaInfo;
    }

    @Override
    public RespBase searchTerminalReport(ServiceSession session, JSONObject paramsObject) {
        log.info("查询订单报表入参：" + paramsObject.toJSONString());
        RespBase resp = orderStatisticsService.searchTerminalReport(session, paramsObject);
        log.info("查询订单报表出参：" + JSON.toJSONString(resp));
        return resp;
    }

    @Override
    public RespBase searchIntegralReport(ServiceSession session, JSONObject paramsObject) {
        return orderStatisticsService.searchIntegralReport(session, paramsObject);
    }

    @Override
    public RespBase searchGroupReport(ServiceSession session, JSONObject paramsObject) {
        return orderStatisticsService.searchGroupReport(session, paramsObject);
    }

    @Override
    public RespBase searchElectronicReport(ServiceSession session, JSONObject paramsObject) {
        return orderStatisticsService.searchElectronicReport(session, paramsObject);
    }

    @Override
    public RespBase getPrintCount(ServiceSession session, JSONObject paramsObject) {
        ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"sheetNo", "terminalNo", "terminalOperator", "shopCode"});
        if (!sr.getReturncode().equals("0")) { // 判断参数是否正确
            // A failed parameter check is still wrapped with Code.SUCCESS. The caller must look at
            // the returncode inside the ServiceResponse.
            return new RespBase(Code.SUCCESS, sr);
        }
        try {
            QueryWrapper<OrdersPrintLogInfoModel> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("marketCode", paramsObject.getString("shopCode"));
            queryWrapper.eq("terminalNo", paramsObject.getString("terminalNo"));
            queryWrapper.eq("terminalOperator", paramsObject.getString("terminalOperator"));
            queryWrapper.eq("sheetNo", paramsObject.getString("sheetNo"));
            List<OrdersPrintLogInfoModel> printLogInfo = ordersPrintLogInfoModelService.selectList(queryWrapper, "ordersprintloginfo");
            JSONObject outobj = new JSONObject();
            // printCnt is the number of the print about to happen, which is the count of logged
            // prints plus one. With no earlier logs it is 1; with 2 logs it is 3.
            int printCnt = 1;
            if (null != printLogInfo && printLogInfo.size() > 0) {
                printCnt = printLogInfo.size() + 1;
            }
            outobj.put("printCnt", printCnt);
            return new RespBase(Code.SUCCESS, outobj);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(-1, "10000", e.getMessage());
        }
    }

    @Override
    public boolean savePrintLogBatch(ServiceSession session, JSONObject param) {
        // A missing "list" key makes jsonList null, which throws here.
        JSONArray jsonList = param.getJSONArray("list");
        List<OrdersPrintLogInfoModel> list = JSONArray.parseArray(jsonList.toJSONString(), OrdersPrintLogInfoModel.class);
        return ordersPrintLogInfoModelService.saveBatch(list, "ordersprintloginfo");
    }

    @Override
    public RespBase uploadPrintLogData(ServiceSession session, JSONObject param) {
        // Filters are added only for non-blank mkt, syjh and endTime. With none of them, every
        // stored print log is selected and uploaded.
        QueryWrapper<OrdersPrintLogInfoModel> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(param.getString("mkt"))) {
            queryWrapper.eq("marketCode", param.getString("mkt"));
        }
        if (StringUtils.isNotBlank(param.getString("syjh"))) {
            queryWrapper.eq("terminalNo", param.getString("syjh"));
        }
        if (StringUtils.isNotBlank(param.getString("endTime"))) {
            queryWrapper.le("printTime", param.getString("endTime"));
        }
        //代传条目
        List<OrdersPrintLogInfoModel> printLogInfoList = ordersPrintLogInfoModelService.selectList(queryWrapper, "ordersprintloginfo");
        log.info("查询到printLog日志为{}条", printLogInfoList.size());
        if (ArrayUtils.isNotEmpty(printLogInfoList)) {
            //上传云端 并计算结果
            try {
                log.info("上传本地printLog日志!");
                JSONObject request = new JSONObject();
                request.put("list", printLogInfoList);
                //整批上传，由command_id让云端识别为打印日志
                request.put("command_id", "UPLOADPRINTLOG");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(request), 5000, 15000);
                log.info("上传本地printLog日志返回==>{}", response);
                // A blank reply is treated as success, so the local logs are still deleted below.
                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    // A reply without returncode gives a null Integer, and unboxing it throws.
                    // That exception is not an IOException, so it leaves this method.
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if (0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                        return respBase;
                    }
                }
                //删除本地代传日志
                List<Long> ids = new ArrayList<>();
                for (int i = 0; i < printLogInfoList.size(); i++) {
                    ids.add(printLogInfoList.get(i).getOpgId());
                }
                boolean b = true;
                // Deletion runs in pages of 500 ids. For 1200 logs that is pages of 500, 500 and
                // 200. If a page fails, the earlier pages stay deleted and the later ones remain
                // to be uploaded again next time.
                List<List<Long>> sprateList = ListUtils.partition(ids, 500);
                for (int p = 0; p < sprateList.size(); p++) {
                    b = ordersPrintLogInfoModelService.removeByIds(sprateList.get(p));
                    if (!b) {
                        log.info("本地printLog日志删除失败,第{}页", p);
                        return Code.FAIL.getRespBase();
                    }
                }
                // When execution reaches this point, b is always true, because a failed page has
                // already returned.
                if (b) {
                    log.info("本地printLog日志删除成功{}条", printLogInfoList.size());
                } else {
                    log.info("本地printLog日志删除失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                log.info("系统初始化连接线上异常:", e);
                return Code.FAIL.getRespBase();
            }
        }
        return new RespBase(Code.SUCCESS, "");
    }

    @Override
    public RespBase checkPay(ServiceSession session, JSONObject body) {
        return null;
    }

    @Override
    public RespBase r10BackRebate(ServiceSession session, CacheModel cacheModel) {
        return null;
    }

    @Override
    public RespBase appliancesOrderCheck(ServiceSession session, ResqVo vo) {
        return null;
    }

    @Override
    public RespBase appliancesOrderList(ServiceSession session, JSONObject vo) {
        return null;
    }

    @Override
    public RespBase appliancesSaveTemp(ServiceSession session, ResqVo vo) {
        return null;
    }

    @Override
    public RespBase checkPayCode(ServiceSession session, JSONObject paramsObject) {
        // paramsObject 参数 payNo 支付流水
        try {
            QueryWrapper<OrdersPayModel> cwrapper = new QueryWrapper<>();
            cwrapper.eq("payNo", paramsObject.getString("payNo"));
            // With the local cache on, the local data source key is set to today's date before the
            // orders source is chosen. The count therefore only covers today's local data.
            if (localcache) {
                MultipleDataSource.setLocDataSourceKey(new SimpleDateFormat("yyyyMMdd").format(new Date()));
            }
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
            int i = ordersPayMapper.selectCount(cwrapper, "");
            // Any existing row with this payNo rejects the pay code. flowNo is echoed back in
            // every reply.
            if (i > 0) {
                return new RespBase(-1, "查询到已存在订单：" + paramsObject.getString("payNo") + " " + paramsObject.getString("flowNo"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(-1, "查询异常：" + e.getMessage() + " " + paramsObject.getString("flowNo"));
        }
        return new RespBase(Code.SUCCESS, paramsObject.getString("flowNo"));
    }

    @Override
    public RespBase appliancessaleReturnQuery(ServiceSession session, ResqVo vo) {
        return null;
    }

    @Override
    public RespBase recordPrintLog(ServiceSession session, JSONObject paramsObject) {
        try {
            log.info("recordPrintLog入参：" + paramsObject.toJSONString());
            // The origin fields are copied from the request's PShopCode, PTerminalNo and
            // PTerminalSno.
            RecordPrintLogIn in = (RecordPrintLogIn) JSONObject.toJavaObject(paramsObject, RecordPrintLogIn.class);
            PrintLogIn appLogIn = new PrintLogIn();
            appLogIn.setMarketCode(in.getShopCode());
            appLogIn.setTerminalNo(in.getTerminalNo());
            appLogIn.setTerminalOperator(in.getTerminalOperator());
            appLogIn.setOriginMarketCode(in.getPShopCode());
            appLogIn.setOriginTerminalNo(in.getPTerminalNo());
            appLogIn.setOriginTerminalSno(in.getPTerminalSno());
            RespBase resp = postBackPrintLog(session, (JSONObject) JSON.toJSON(appLogIn));
            String opgId = "";
            // Both retflag 0 and 1 from postBackPrintLog count as recorded. Any other value gives
            // CODE_60074, and any exception gives CODE_60073.
            if (resp.getRetflag() == 0 || resp.getRetflag() == 1) {
                opgId = resp.getData().toString();
                String back = "success";
                return new RespBase(Code.SUCCESS, back);
            }
            return Code.CODE_60074.getRespBase();
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_60073.getRespBase();
        }
    }
}
