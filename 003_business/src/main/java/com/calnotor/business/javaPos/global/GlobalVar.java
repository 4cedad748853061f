/*
 * Holds process-wide static values. These are string names used as keys for stored sale data
 * (header, goods, payments, promotion engine inputs and outputs, and status flags), Redis pool
 * settings copied from GlobalInfo, and one shared DesTools instance created when the class is
 * first loaded.
 */
package com.calnotor.business.javaPos.global;

import com.calnotor.business.util.DesTools;

import java.io.Serializable;

public class GlobalVar implements Serializable  
{

    private static final long serialVersionUID = 1L;
  //保存的session名称(分开存储)，解决订单合并问题
    public static  String  saleHead    = "saleHead";
    public static  String saleGoods = "saleGoods";
    public static  String salePayment    = "salePayment";
    public static  String payAssistant    = "payAssistant";
    public static  String goodsAssistant    = "goodsAssistant";
    public static  String goodsSpare    = "goodsSpare";
    public static  String memoPayment    = "memoPayment";
    public static  String backPayment    = "backPayment";// 退货方式状态，，G_BANKCARD银联 M_TICKET E_ESVC 
    /**
     * Starts as null, so code that reads it must handle null until something assigns it.
     */
    public static  String curCustomer    = null;//当前用户信息
    public static String saletype= "saletype"; //这个不用保存
    public static String saleyfje = "saleyfje";/*预付金额， 因为需要支付预付金额数据存在小票， 方便打折返券计算*/
    public static String salezlexception = "salezlexception";
    public static String salePayUnique = "salePayUnique";/*支付接口的唯一标记！    id：流水id     type:支付方式信息！*/
    public static String goodsCmPop = "goodsCmPop";/*会员价优惠信息！=====直接在这里传入优惠和促销的信息！*/
    public static String crmPop = "crmPop"; /* crm促销信息！*/
    public static String rulePopSet = "rulePopSet";/*引擎计算的传入参数！*/
    public static String ruleReqList = "ruleReqList";/*引擎计算的传入参数！*/
    public static String rulePopList = "rulePopList";/*引擎计算的返回参数！*/
    public static String superMarketRuleyhje = "superMarketRuleyhje"; //记录超市规则优惠金额
    public static String quantity = "quantity"; /*quantity---数量--记录当前传入引擎的quantity*/
    public static String doCmPopExit = "doCmPopExit"; /*============缓存是否有控制的按钮  G_DOCMPOP--本交易参加会员必定参加促销规则优惠=============*/
    public static String haveCmPop  = "haveCmPop";/*电子券优惠标记！存储为0代表已完成促销优惠的计算！*/
    public static String popvipzsz  = "popvipzsz";/*vipsz充返规则计算完成的标记！如果为0需要支付完后进行规则优惠的计算！*/
    public static String curOper ="curOper";//operUser
    public static String authorityOper = "authorityOper";//授权人
    /*检测是否已经计算过电子券优惠， 避免重复进入*/
    public static String dzcmjgzk = "dzcmjgzk";
    public static String errorinfo = "error";/*错误提示信息！只有收银金额为0时使用--前台显示的flg*/
    public static String saleflg = "saleflg";/*错误信息返回前台flg 主要是为了判断是否已经发送云及*/
    public static String popdetails = "popdetails";/*会员分次抵值！*/
    public static String mzkret = "mzkret";/*免找卡优惠方式是否计算*/
    /**
     * 系统应收不能大于 实收减去营业员小余额  标志位
     * @Field: @allowpayje
     */
    public static String allowpayje = "allowpayje";
    
    //添加redis缓存池配置文件以及工具类初始化
    static String strIP = GlobalInfo.redisip;
    /**
     * The Redis values are read from GlobalInfo once, during this class's static initialization,
     * so later changes to GlobalInfo fields are not seen here. The port is fixed at 6379.
     */
    static String strPwd = GlobalInfo.pwd;
    static int strPORT = 6379;
    // 可用连接实例的最大数目，默认值为8；
    // 如果赋值为-1，则表示不限制；如果pool已经分配了maxActive个jedis实例，则此时pool的状态为exhausted(耗尽)。
    // 服务器并发数-（代码执行时间+响应端获取时间）
    static int strMaxActive = GlobalInfo.redismaxactive;
    // 控制一个pool最多有多少个状态为idle(空闲)的jedis实例，默认值也是8。
    static int strMaxIdle =GlobalInfo.redismaxidle;
    // 等待可用连接的最大时间，单位毫秒，默认值为-1，表示永不超时。如果超过等待时间，则直接抛出JedisConnectionException；
    static long strMaxwait = GlobalInfo.redismaxwait;
    
    /**
     * Shared instance built in the static block below. If the DesTools constructor throws, the
     * stack trace is printed and this field stays null, so callers can receive null.
     */
    public static  DesTools  desTools =null;;
    static {
        try
        {
            desTools = new DesTools("CHANGEME");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}
