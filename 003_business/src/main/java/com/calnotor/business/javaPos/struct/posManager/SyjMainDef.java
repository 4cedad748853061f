/*
 * Flat serializable bean holding one terminal's configuration together with its current shift
 * totals. Every field is private and is reached only through a plain getter and setter pair, with
 * no validation, defaults or derived values. Numeric fields start at zero and object fields at
 * null until set. QueryTerminalInfoOut holds one of these next to a SyjGroupDef, so the two are
 * filled and read as a pair.
 */
package com.calnotor.business.javaPos.struct.posManager;

import java.io.Serializable;

public class SyjMainDef   implements Serializable {
    /**
     * No initializer is given, so this stays null until setApplicence is called.
     */
    private String applicence;           //端午一体机可以使用的token值。默认值无
    private String appversion;           //APP端储存的版本号
    private String businessid;           //用于一体机上打印二维码的商家标识
    /**
     * Same name and int type as in SyjGroupDef; an unset value reads 0 rather than null.
     */
    private int entId;                   //登录所在机构标识
    private String erpCode;              //对接的dvp代码
    private String hardwareconfig;        //用户标识硬件配置
    /**
     * Primitive int, so a bean that was never filled reports 0 here.
     */
    private int insertprecashcount;      //用于只适用了一个收银员打印小票时间  用于标识营业员
    private String isbreadpos;           //用于标识bresd_pos表的自助价签机。用于判断所在pos机是否是标签机
    private String iscoupon;             //用于标识是否支持电子券加减金额的支付,不支持电子券支付
    /**
     * Stored as free text; the setter applies no trimming or case change, so "yes" and "YES"
     * remain different values.
     */
    private String isdisp;               //用于判断所在pos是自助机或者收银机。判断isdisp=yes表示自助机
    private String isfantasy;            //用于标识是否使用形象组件     默认值根据公司定
    private String iskey;                //用于标识是否可以使用键盘
    private String isprint;              //用于判断所在pos是否可以打印
    private String issryyy;              //用于界面元素是否变红小票
    private String istouchpos;           //用于标识触屏模式下是否是独立窗口模式
    private String ists;                 //用于标识是否走速通网关
    private String keyboardcode;         //键盘的编码
    private String keyboardname;         //键盘的名称
    private String mkt;                  //班务所属的零售商代码
    private String outlinservice;        //服务器地址
    private String posip;                //所在pos的ip
    private String pospath;              //所在pos的路径
    /**
     * Several printers share this one string; nothing in this class splits it on commas, so
     * whoever reads it must do that.
     */
    private String printername;          //标识小票打印机的名称，多个打印机用逗号间隔
    /**
     * There is no initializer, so a fresh bean returns null here, not a numeric default, until
     * setPrintfs runs.
     */
    private String printfs;              //打印方式默认是0（分类打印）
    private String privpf;               //用于标识具有批发功能的pos机
    private String privqt1;              //用于标识商品无码，商品分离
    private String privqt2;              //用于标识附加促销token权限
    private String privqt3;              //用于标识是否开启一物一码打印
    private String selfgoodtemplateid;   //用于标识自助商品导航圈默认显示的导航模型
    private String sswrfs;               //用于标识智能云秤 对接的信息录入方式
    /**
     * A long, unlike the other ids here, which are Strings or ints; an unset value is 0.
     */
    private long stallid;                //用于标识所在电子班务的  档口标识如果使用档口这店铺扫码收款，需要有扫码设备节点
    private String statu;                //所在pos的状态框
    /**
     * Times are kept as Strings and no format is enforced, so any text is accepted.
     */
    private String syjcleartime;         //自动清机时间
    /**
     * Money is held as a double with no rounding or fixed scale applied in this class.
     */
    private double syjcurcashje;         //用于标识班务下还有多少现金金额
    /**
     * Primitive int count; zero when unset.
     */
    private int syjcurinvbs;             //用于标识高拍仪的总数量
    private double syjcurinvje;          //用于标识班务的小票金额
    /**
     * A long, so it holds counts beyond the int range used by the other counters.
     */
    private long syjcurnum;              //总笔数
    /**
     * A double amount like the other money fields; the setter accepts negative values unchanged.
     */
    private double syjcurpreje;          //总备用金
    private String syjcurstatus;         //班务状态
    private String syjcursyyh;           //操作员工
    private String syjcurtime;           //暂时没有用到
    /**
     * A double; the class states no unit and does not check the range.
     */
    private double syjdatespace;         //用于标识电子秤获取数据的时间间隔
    /**
     * An unset bean reads 0, which is the exclusive-mode value named in the note beside it, not
     * the usual 1. Nothing restricts the field to those two values.
     */
    private int syjdatetime;             //参与同时收银的模式。 =0 表示独占模式  正常是使用值=1
    private String syjdesc;              //所在pos的描述
    /**
     * A String here, while SyjGroupDef keeps its flag as an int, so values need converting when
     * copied between the two.
     */
    private String flag;                 //判断翻牌的值，没有对接数据腾可知
    private String syjgroup;             //所在班务的syj表分组代码
    /**
     * Held as text, so leading zeros in a terminal number are kept.
     */
    private String syjh;                 //所在pos的机号
    private String syjip;                //所在班务的端口
    /**
     * Free-form text like the other time fields; nothing here parses or compares it.
     */
    private String syjopentime;          //开机时间
    /**
     * Primitive int; 0 when unset.
     */
    private int    syjpaycount;          //并发支付笔数
    private String syjpaytemplet;        //班务的自定义参数
    /**
     * Same default rule as syjdatetime: a new bean reads 0, the exclusive-mode value.
     */
    private int touchposmode;            //用于触屏模式，如果值=0标识独占模式
    private String touchtemplateid;      //用于触屏模式下的类型，用于标识自助只卖烟 烟酒全卖 只卖其余

    public String getApplicence() {
        return applicence;
    }

    public void setApplicence(String applicence) {
        this.applicence = applicence;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getBusinessid() {
        return businessid;
    }

    public void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public String getHardwareconfig() {
        return hardwareconfig;
    }

    public void setHardwareconfig(String hardwareconfig) {
        this.hardwareconfig = hardwareconfig;
    }

    public int getInsertprecashcount() {
        return insertprecashcount;
    }

    public void setInsertprecashcount(int insertprecashcount) {
        this.insertprecashcount = insertprecashcount;
    }

    public String getIsbreadpos() {
        return isbreadpos;
    }

    public void setIsbreadpos(String isbreadpos) {
        this.isbreadpos = isbreadpos;
    }

    public String getIscoupon() {
        return iscoupon;
    }

    public void setIscoupon(String iscoupon) {
        this.iscoupon = iscoupon;
    }

    public String getIsdisp() {
        return isdisp;
    }

    public void setIsdisp(String isdisp) {
        this.isdisp = isdisp;
    }

    public String getIsfantasy() {
        return isfantasy;
    }

    public void setIsfantasy(String isfantasy) {
        this.isfantasy = isfantasy;
    }

    public String getIskey() {
        return iskey;
    }

    public void setIskey(String iskey) {
        this.iskey = iskey;
    }

    public String getIsprint() {
        return isprint;
    }

    public void setIsprint(String isprint) {
        this.isprint = isprint;
    }

    public String getIssryyy() {
        return issryyy;
    }

    public void setIssryyy(String issryyy) {
        this.issryyy = issryyy;
    }

    public String getIstouchpos() {
        return istouchpos;
    }

    public void setIstouchpos(String istouchpos) {
        this.istouchpos = istouchpos;
    }

    public String getIsts() {
        return ists;
    }

    public void setIsts(String ists) {
        this.ists = ists;
    }

    public String getKeyboardcode() {
        return keyboardcode;
    }

    public void setKeyboardcode(String keyboardcode) {
        this.keyboardcode = keyboardcode;
    }

    public String getKeyboardname() {
        return keyboardname;
    }

    public void setKeyboardname(String keyboardname) {
        this.keyboardname = keyboardname;
    }

    public String getMkt() {
        return mkt;
    }

    public void setMkt(String mkt) {
        this.mkt = mkt;
    }

    public String getOutlinservice() {
        return outlinservice;
    }

    public void setOutlinservice(String outlinservice) {
        this.outlinservice = outlinservice;
    }

    public String getPosip() {
        return posip;
    }

    public void setPosip(String posip) {
        this.posip = posip;
    }

    public String getPospath() {
        return pospath;
    }

    public void setPospath(String pospath) {
        this.pospath = pospath;
    }

    public String getPrintername() {
        return printername;
    }

    public void setPrintername(String printername) {
        this.printername = printername;
    }

    public String getPrintfs() {
        return printfs;
    }

    public void setPrintfs(String printfs) {
        this.printfs = printfs;
    }

    public String getPrivpf() {
        return privpf;
    }

    public void setPrivpf(String privpf) {
        this.privpf = privpf;
    }

    public String getPrivqt1() {
        return privqt1;
    }

    public void setPrivqt1(String privqt1) {
        this.privqt1 = privqt1;
    }

    public String getPrivqt2() {
        return privqt2;
    }

    public void setPrivqt2(String privqt2) {
        this.privqt2 = privqt2;
    }

    public String getPrivqt3() {
        return privqt3;
    }

    public void setPrivqt3(String privqt3) {
        this.privqt3 = privqt3;
    }

    public String getSelfgoodtemplateid() {
        return selfgoodtemplateid;
    }

    public void setSelfgoodtemplateid(String selfgoodtemplateid) {
        this.selfgoodtemplateid = selfgoodtemplateid;
    }

    public String getSswrfs() {
        return sswrfs;
    }

    public void setSswrfs(String sswrfs) {
        this.sswrfs = sswrfs;
    }

    public long getStallid() {
        return stallid;
    }

    public void setStallid(long stallid) {
        this.stallid = stallid;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getSyjcleartime() {
        return syjcleartime;
    }

    public void setSyjcleartime(String syjcleartime) {
        this.syjcleartime = syjcleartime;
    }

    public double getSyjcurcashje() {
        return syjcurcashje;
    }

    /**
     * Stores the amount exactly as passed, with no rounding and no sign check.
     */
    public void setSyjcurcashje(double syjcurcashje) {
        this.syjcurcashje = syjcurcashje;
    }

    public int getSyjcurinvbs() {
        return syjcurinvbs;
    }

    public void setSyjcurinvbs(int syjcurinvbs) {
        this.syjcurinvbs = syjcurinvbs;
    }

    public double getSyjcurinvje() {
        return syjcurinvje;
    }

    public void setSyjcurinvje(double syjcurinvje) {
        this.syjcurinvje = syjcurinvje;
    }

    public long getSyjcurnum() {
        return syjcurnum;
    }

    public void setSyjcurnum(long syjcurnum) {
        this.syjcurnum = syjcurnum;
    }

    public double getSyjcurpreje() {
        return syjcurpreje;
    }

    public void setSyjcurpreje(double syjcurpreje) {
        this.syjcurpreje = syjcurpreje;
    }

    public String getSyjcurstatus() {
        return syjcurstatus;
    }

    public void setSyjcurstatus(String syjcurstatus) {
        this.syjcurstatus = syjcurstatus;
    }

    public String getSyjcursyyh() {
        return syjcursyyh;
    }

    public void setSyjcursyyh(String syjcursyyh) {
        this.syjcursyyh = syjcursyyh;
    }

    public String getSyjcurtime() {
        return syjcurtime;
    }

    public void setSyjcurtime(String syjcurtime) {
        this.syjcurtime = syjcurtime;
    }

    public double getSyjdatespace() {
        return syjdatespace;
    }

    public void setSyjdatespace(double syjdatespace) {
        this.syjdatespace = syjdatespace;
    }

    public int getSyjdatetime() {
        return syjdatetime;
    }

    public void setSyjdatetime(int syjdatetime) {
        this.syjdatetime = syjdatetime;
    }

    public String getSyjdesc() {
        return syjdesc;
    }

    public void setSyjdesc(String syjdesc) {
        this.syjdesc = syjdesc;
    }

    /**
     * Returns the String flag; code that also handles SyjGroupDef.getFlag gets an int there
     * instead.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSyjgroup() {
        return syjgroup;
    }

    public void setSyjgroup(String syjgroup) {
        this.syjgroup = syjgroup;
    }

    public String getSyjh() {
        return syjh;
    }

    public void setSyjh(String syjh) {
        this.syjh = syjh;
    }

    public String getSyjip() {
        return syjip;
    }

    public void setSyjip(String syjip) {
        this.syjip = syjip;
    }

    public String getSyjopentime() {
        return syjopentime;
    }

    public void setSyjopentime(String syjopentime) {
        this.syjopentime = syjopentime;
    }

    public int getSyjpaycount() {
        return syjpaycount;
    }

    public void setSyjpaycount(int syjpaycount) {
        this.syjpaycount = syjpaycount;
    }

    public String getSyjpaytemplet() {
        return syjpaytemplet;
    }

    public void setSyjpaytemplet(String syjpaytemplet) {
        this.syjpaytemplet = syjpaytemplet;
    }

    public int getTouchposmode() {
        return touchposmode;
    }

    public void setTouchposmode(int touchposmode) {
        this.touchposmode = touchposmode;
    }

    public String getTouchtemplateid() {
        return touchtemplateid;
    }

    public void setTouchtemplateid(String touchtemplateid) {
        this.touchtemplateid = touchtemplateid;
    }
}
