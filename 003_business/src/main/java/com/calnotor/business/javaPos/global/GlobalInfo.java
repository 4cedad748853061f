/*
 * Holds the application's settings and some shared runtime values as static fields, so any class
 * can read them through static getters without holding a reference to a Spring bean. Spring
 * creates this class as a bean and binds the globalinfo.* properties through its instance setters.
 * Each of those setters writes a static field, so a value bound once is seen by every reader in
 * the process. Reads depend on order: code that runs before the context has bound this bean sees
 * null, 0, false or 0.0, except for the few fields that have initializers. Several fields have no
 * setter and change only when other code assigns them directly.
 */
package com.calnotor.business.javaPos.global;

import com.calnotor.business.model.Syjmain;

import java.util.List;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Registered as a component so Spring Boot binds keys under the globalinfo prefix. The part of a
 * key after the prefix is matched to a setter name in relaxed form, for example
 * globalinfo.redisMaxTotal or globalinfo.redis-max-total reaches setRedisMaxTotal(int). The
 * setters are the only path by which values come in; the getters are static, so consumers never
 * need the bean.
 */
@Component
@ConfigurationProperties(prefix = "globalinfo")
public class GlobalInfo {
    /**
     * Starts as true and has no setter, so no property can change it; it changes only by direct
     * assignment.
     */
    public static boolean isOnline = true;  //是否为联机模式true 或脱机模式false
    /**
     * Like payMode and dzcMode below, this starts as null and has no setter. Readers must handle
     * null until other code assigns a list, and the raw List type leaves element casts to each
     * reader.
     */
    public static List posTime = null;      //定义排班时间
    public static List payMode = null; 	   //付款方式列表
    public static List dzcMode = null;//定制支付方式使用
    /**
     * Starts as null and has no setter or getter; it is read and written directly as
     * GlobalInfo.syjDef by other code.
     */
    public static Syjmain syjDef = null; 	//当前收银机全局缺省值

    /**
     * Bound through setCloudUrl and read with getCloudUrl; when globalinfo.cloudUrl is absent, the
     * field stays null.
     */
    @Value("${globalinfo.cloudUrl}")
    public static String cloudUrl;

    @Value("${globalinfo.mkt}")
    public static String mkt;

    /**
     * Used as a plain string by getSyjh; nothing here parses it or checks that it is not empty.
     */
    @Value("${globalinfo.syjh}")
    public static String syjh;

    @Value("${globalinfo.cdkey}")
    public static String cdkey;

    @Value("${globalinfo.dbtype}")
    public static String dbtype;

    @Value("${globalinfo.vipurl}")
    public static String vipurl;

    @Value("${globalinfo.purl}")
    public static String purl;

    @Value("${globalinfo.ourl}")
    public static String ourl;

    @Value("${globalinfo.cpurl}")
    public static String cpurl;

    @Value("${globalinfo.pdurl}")
    public static String pdurl;

    @Value("${globalinfo.skpurl}")
    public static String skpurl;

    @Value("${globalinfo.mburl}")
    public static String mburl;

    @Value("${globalinfo.sfurl}")
    public static String sfurl;

    @Value("${globalinfo.bcurl}")
    public static String bcurl;

    @Value("${globalinfo.ocmurl}")
    public static String ocmurl;

    /**
     * Static like every getter in this class, so callers read the bound value without the bean. It
     * returns null until setOcmurl has run.
     */
    public static String getOcmurl() {
        return ocmurl;
    }

    // instance setter: globalinfo.ocmurl is bound like the other settings
    public void setOcmurl(String ocmurl) {
        // Writes through the class name. The this.field form used by the other setters compiles to
        // the same write of the static field, so the two styles behave the same.
        GlobalInfo.ocmurl = ocmurl;
    }

    /**
     * The four ml* values are returned exactly as bound, with no trimming or decoding. A missing
     * key leaves null, which callers see through the matching getter.
     */
    @Value("${globalinfo.mlusername}")
    public static String mlusername;

    @Value("${globalinfo.mlpassword}")
    public static String mlpassword;

    @Value("${globalinfo.mlsignkey}")
    public static String mlsignkey;

    @Value("${globalinfo.mlAuthKey}")
    public static String mlAuthKey;

    /**
     * Flag-like settings such as this one are kept as text. Callers compare the string themselves,
     * so case and spacing in the property value matter to them.
     */
    @Value("${globalinfo.errsale}")
    public static String errsale;


    @Value("${globalinfo.coupon}")
    public static String coupon;


    /**
     * Has no property annotation and no initializer. It is filled only through setRealpath, by
     * binding a globalinfo.realpath key or by a direct call, and is null until then.
     */
    public static String realpath;

    @Value("${globalinfo.channel}")
    public static String channel;


    @Value("${globalinfo.fphmex}")
    public static String fphmex;

    @Value("${globalinfo.fphmex}")
    public static String isunitkg;

    /**
     * Kept as raw text. getRegExVipno returns it uncompiled, so each caller compiles or matches
     * the pattern itself, and an absent key gives null.
     */
    @Value("${globalinfo.regExVipno}")
    public static String regExVipno;

    @Value("${globalinfo.vipdbother}")
    public static String vipdbother;

    @Value("${globalinfo.selectjf}")
    public static String selectjf;

    @Value("${globalinfo.sendjf}")
    public static String sendjf;


    @Value("${globalinfo.pzurl}")
    public static String pzurl;

    /**
     * Written by both setRedisip and setMyredisip, so a value bound under globalinfo.redisip or
     * globalinfo.myredisip ends up in this one field.
     */
    @Value("${globalinfo.redisip}")
    public static String redisip;
    /**
     * Int settings such as this are converted from property text by Spring's conversion. A value
     * that is not a whole number makes binding fail during startup, and an absent key leaves 0.
     */
    @Value("${globalinfo.port}")
    public static int port;
    @Value("${globalinfo.pwd}")
    public static String pwd;
    /**
     * An int like port. It keeps 0 when no globalinfo.database key is bound.
     */
    @Value("${globalinfo.database}")
    public static int database;

    @Value("${globalinfo.redistimeout}")
    public static int redistimeout;

    @Value("${globalinfo.redispooltimeout}")
    public static int redispooltimeout;

    //池里的一个对象可以分配的最大连接数jedis默认8
    @Value("${globalinfo.redismaxactive}")
    public static int redismaxactive;

    /**
     * The redis pool numbers are passed on as bound; nothing in this class checks their range, so
     * zero or a negative value reaches whatever reads the getter.
     */
    @Value("${globalinfo.redisMaxTotal}")
    public static int redisMaxTotal;

    //最大等待时间，当没有可用连接时,单位毫秒，到达等待时间，则直接拋出异常
    @Value("${globalinfo.redismaxWaitMillis}")
    public static int redismaxWaitMillis;

    //连接的最小逐出空闲时间，但不会同时关闭超过最小空闲连接数量的连接,单位毫秒，同时决定连接的存活时间，一半的连接的平均存活时间，
    @Value("${globalinfo.redisminEvictableIdleTimeMillis}")
    public static int redisminEvictableIdleTimeMillis;

    //因为逐出连接线程是扫描时间控件多少，就关闭多少个连接
    @Value("${globalinfo.redisnumTestsPerEvictionRun}")
    public static int redisnumTestsPerEvictionRun;

    //多长时间进行一次逐出扫描（检测有无无用连接），单位毫秒
    @Value("${globalinfo.redistimeBetweenEvictionRunsMillis}")
    public static int redistimeBetweenEvictionRunsMillis;

    /**
     * Boolean settings accept the text true or false during binding. When the key is absent, the
     * field keeps Java's default of false.
     */
    @Value("${globalinfo.redistestOnBorrow}")
    public static boolean redistestOnBorrow;

    @Value("${globalinfo.redistestOnReturn}")
    public static boolean redistestOnReturn;

    @Value("${globalinfo.testWhileIdle}")
    public static boolean testWhileIdle;


    //最大空闲连接数量
    @Value("${globalinfo.redismaxidle}")
    public static int redismaxidle;
    //最大等待时间
    @Value("${globalinfo.redismaxwait}")
    public static int redismaxwait;

    //redis-mode cluster||single
    @Value("${globalinfo.redisMode:single}")
    public static String redisMode = "single";

    //is ping
    @Value("${globalinfo.redisIsPing:false}")
    public static boolean redisIsPing;


    /**
     * An int with the usual conversion rules: a non-numeric value fails binding, and an absent key
     * leaves 0.
     */
    @Value("${globalinfo.maxRedirectsac}")
    public static int maxRedirectsac;

    /**
     * This and httprsptimeout carry no unit here; the int is handed on unchanged by its getter.
     */
    @Value("${globalinfo.httprettimeout}")
    public static int httprettimeout;

    @Value("${globalinfo.httprsptimeout}")
    public static int httprsptimeout;

    /**
     * Has no property annotation; its value arrives only through setCalcbillidisnotnull, and it
     * stays null otherwise.
     */
    public static String calcbillidisnotnull;


    /**
     * Held as a double. Binding parses decimal text such as 0.5 into this field, and when the key
     * is absent the field stays 0.0.
     */
    @Value("${globalinfo.chglimit}")
    public static double chglimit;

    /*******************************jdbcTemplate*******************************************/
    @Value("${globalinfo.dataSource}")
    public static String dataSource;

    /**
     * The data source settings are opaque strings; this class never opens or checks them, it only
     * stores and returns the bound text.
     */
    @Value("${globalinfo.dataSourceCRM}")
    public static String dataSourceCRM;

    @Value("${globalinfo.dataSourceMZK}")
    public static String dataSourceMZK;

    @Value("${globalinfo.dataSourceMZK2}")
    public static String dataSourceMZK2;

    @Value("${globalinfo.dataSourceMZK3}")
    public static String dataSourceMZK3;

    @Value("${globalinfo.dataSourceMZK4}")
    public static String dataSourceMZK4;

    @Value("${globalinfo.dataSourceMZK5}")
    public static String dataSourceMZK5;


    /**
     * The numbered data source strings follow the same rule as the ones above: stored and returned
     * as bound, and null when the key is absent.
     */
    @Value("${globalinfo.dataSource01}")
    public static String dataSource01;

    @Value("${globalinfo.dataSource02}")
    public static String dataSource02;

    @Value("${globalinfo.dataSource03}")
    public static String dataSource03;

    @Value("${globalinfo.dataSource04}")
    public static String dataSource04;

    @Value("${globalinfo.dataSource05}")
    public static String dataSource05;

    /**
     * The soa URLs are returned unchanged; callers do any joining of paths onto them.
     */
    @Value("${globalinfo.soaPayUrl}")
    public static String soaPayUrl;

    @Value("${globalinfo.soaPopUrl}")
    public static String soaPopUrl;
    /*****************************************end******************************************/

    public static boolean flag = true;
    /**
     * Together with syjDefList and process below, this has no property annotation and no
     * initializer. It is null until its setter is called by binding or by other code.
     */
    public static String vip_httpAddress;
    /**
     * Untyped list. Readers must cast its elements and must allow for null before setSyjDefList
     * has run.
     */
    public static List syjDefList;

    /**
     * One shared Properties object for the whole process. Whoever calls setProcess replaces it for
     * every reader at once.
     */
    public static Properties process; //进程对象

    /**
     * Returned as text by getCentrally; any on/off meaning is decided by the caller.
     */
    @Value("${globalinfo.centrally}")
    public static String centrally;


    /**
     * 阿里大于
     */
    @Value("${globalinfo.aliurl}")
    public static String aliurl;

    /**
     * The ali* values below are kept as raw strings and returned as bound.
     */
    @Value("${globalinfo.aliappkey}")
    public static String aliappkey;

    @Value("${globalinfo.alisecret}")
    public static String alisecret;

    @Value("${globalinfo.alitoken}")
    public static String alitoken;

    /**
     * A flag kept as text. Callers compare it against their expected value, so an absent key
     * yields null rather than a false-like value.
     */
    @Value("${globalinfo.isorderreceipt}")
    public static String isorderreceipt;

    @Value("${globalinfo.orderreceipturl}")
    public static String orderreceipturl;

    /**
     * 接口权限
     */
    @Value("${globalinfo.urlPermission}")
    public static String urlPermission;

    /**
     * 客户编号
     */
    @Value("${globalinfo.customerId}")
    public static String customerId;

    /**
     * 注册中心地址
     */
    @Value("${globalinfo.registryUrl}")
    public static String registryUrl;

    /**
     * 会员检查
     */
    @Value("${globalinfo.vipCheckUrl}")
    public static String vipCheckUrl;

    /**
     * 会员更新
     */
    @Value("${globalinfo.vipUpdateUrl}")
    public static String vipUpdateUrl;

    /***********************wzf配置*************************/
    @Value("${globalinfo.wzfurl}")
    public static String wzfurl;

    /**
     * An int without a fixed unit; it is 0 when the key is absent.
     */
    @Value("${globalinfo.wzftimeout}")
    public static int wzftimeout;
    /****************************end***********************/
    /***********************ROC POS使用的一些配置*************************/
    @Value("${globalinfo.rocpopurl}")
    public static String rocpopurl;

    /**
     * A mode string returned as bound; this class does not restrict its allowed values.
     */
    @Value("${globalinfo.roctokenmode}")
    public static String roctokenmode;

    @Value("${globalinfo.rocdb3con}")
    public static String rocdb3con;
    /****************************end***********************/

    /***********************促销(onSale)使用的一些配置*************************/
    @Value("${globalinfo.onSaleLocalize}")
    public static String onSaleLocalize;

    /**
     * The onSale* settings are all strings, including numeric-looking ones such as the interval
     * and the deviation. Each caller parses them, so a malformed number is found only when that
     * caller parses it, not at startup.
     */
    @Value("${globalinfo.onSaleIsMemory}")
    public static String onSaleIsMemory;

    @Value("${globalinfo.onSaleLoadToMemoryInterval}")
    public static String onSaleLoadToMemoryInterval;

    @Value("${globalinfo.onSaleLoadToMemory}")
    public static String onSaleLoadToMemory;

    @Value("${globalinfo.onSaleMultiGroupMode}")
    public static String onSaleMultiGroupMode;

    /**
     * Stored as text even though it reads like a number. The caller converts it, and a null result
     * from an absent key must be handled there.
     */
    @Value("${globalinfo.onSaleSellDetailValueMaxDeviation}")
    public static String onSaleSellDetailValueMaxDeviation;

    @Value("${globalinfo.onSaleLocalizePath}")
    public static String onSaleLocalizePath;

    @Value("${globalinfo.onSalenoRuleOptimalPrice}")
    public static String onSalenoRuleOptimalPrice;

    @Value("${globalinfo.onSaleMemorySource}")
    public static String onSaleMemorySource;
    /****************************end***********************/

    //ROC POS是否开启本地化存贮
    @Value("${globalinfo.rocLocalIsOpen}")
    public static String rocLocalIsOpen;
    //MSS POS是否开启本地化存贮
    @Value("${globalinfo.mssLocalIsOpen}")
    public static String mssLocalIsOpen;
    //全民付配置
    @Value("${globalinfo.allvpayIp}")
    public static String allvpayIp;

    /**
     * Ports here are ints. Binding rejects non-numeric text, and an absent key leaves 0.
     */
    @Value("${globalinfo.allvpayPort}")
    public static int allvpayPort;

    @Value("${globalinfo.allvpayTimeOut}")
    public static int allvpayTimeOut;

    /**
     * A key string returned as bound. Its format is not checked here.
     */
    @Value("${globalinfo.allvpayDesKey}")
    public static String allvpayDesKey;
    //end 全民付
    //wslf会员
    @Value("${globalinfo.wslfvipIp}")
    public static String wslfvipIp;

    /**
     * This port and the timeout below follow the int rules: numeric text is required, and an
     * absent key leaves 0.
     */
    @Value("${globalinfo.wslfvipPort}")
    public static int wslfvipPort;

    @Value("${globalinfo.wslfvipTimeOut}")
    public static int wslfvipTimeOut;

    //赢特卡
    @Value("${globalinfo.ytkIp}")
    public static String ytkIp;

    /**
     * The ytk, vic and df ports below behave alike: each is a plain int with 0 as its unset value.
     */
    @Value("${globalinfo.ytkPort}")
    public static int ytkPort;

    //会员卡
    @Value("${globalinfo.vicIp}")
    public static String vicIp;

    @Value("${globalinfo.vicPort}")
    public static int vicPort;

    //大发支付
    @Value("${globalinfo.dfIp}")
    public static String dfIp;

    @Value("${globalinfo.dfPort}")
    public static int dfPort;

    /**
     * A string returned unchanged by getDfsignKey; any use of it as a signing key happens in the
     * caller.
     */
    @Value("${globalinfo.dfsignKey}")
    public static String dfsignKey;

    @Value("${globalinfo.zsGroupUrl}")
    public static String zsGroupUrl;

    /**
     * An on/off switch kept as text. Callers decide what counts as on, and an absent key leaves
     * null.
     */
    @Value("${globalinfo.tokenIsOpen}")
    public static String tokenIsOpen;

    @Value("${globalinfo.tokenUrl}")
    public static String tokenUrl;

    @Value("${globalinfo.myShopGroupUrl}")
    public static String myShopGroupUrl;

    @Value("${globalinfo.myShopBackRebateUrl}")
    public static String myShopBackRebateUrl;

    /**
     * This user name and the password below are stored and returned as bound. toString never
     * prints them, because it returns fixed text.
     */
    @Value("${globalinfo.myshopTokenUseName}")
    public static String myshopTokenUseName;

    @Value("${globalinfo.myshopTokenPassWord}")
    public static String myshopTokenPassWord;


    /**
     * Has both a static getter and an instance setter written out explicitly, so it binds like the
     * other keys.
     */
    @Value("${globalinfo.kjurl}")
    public static String kjurl;

    /**
     * Returns null until setKjurl has run, whether through binding or a direct call.
     */
    public static String getKjurl() {
        return kjurl;
    }

    /**
     * Uses the class name for the static write, like setOcmurl; the effect is the same as the
     * this.field form.
     */
    public void setKjurl(String kjurl) {
        GlobalInfo.kjurl = kjurl;
    }


    //MyRedis
    public void setMyredisip(String redisip) {
        // Writes the same field as setRedisip, so a globalinfo.myredisip key overwrites or is
        // overwritten by globalinfo.redisip, depending on which setter runs later.
        this.redisip = redisip;
    }

    /**
     * Spring calls this no-argument constructor to create the bean before running setters. It
     * assigns no static field, so creating another instance does not reset values that are already
     * bound.
     */
    public GlobalInfo() {
    }


    /**
     * Although it is reached through an instance, this.cloudUrl names the static field. Every
     * instance and every static reader sees the new value, and a later call with another value
     * replaces it for all of them.
     */
    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setMkt(String mkt) {
        this.mkt = mkt;
    }

    public void setSyjh(String syjh) {
        this.syjh = syjh;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public void setDbtype(String dbtype) {
        this.dbtype = dbtype;
    }

    public void setVipurl(String vipurl) {
        this.vipurl = vipurl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public void setOurl(String ourl) {
        this.ourl = ourl;
    }

    public void setCpurl(String cpurl) {
        this.cpurl = cpurl;
    }

    public void setPdurl(String pdurl) {
        this.pdurl = pdurl;
    }

    public void setSkpurl(String skpurl) {
        this.skpurl = skpurl;
    }

    public void setMburl(String mburl) {
        this.mburl = mburl;
    }

    public void setSfurl(String sfurl) {
        this.sfurl = sfurl;
    }

    public void setBcurl(String bcurl) {
        this.bcurl = bcurl;
    }

    public void setMlusername(String mlusername) {
        this.mlusername = mlusername;
    }

    public void setMlpassword(String mlpassword) {
        this.mlpassword = mlpassword;
    }

    public void setMlsignkey(String mlsignkey) {
        this.mlsignkey = mlsignkey;
    }

    public void setMlAuthKey(String mlAuthKey) {
        this.mlAuthKey = mlAuthKey;
    }

    public void setErrsale(String errsale) {
        this.errsale = errsale;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    /**
     * Runs when a globalinfo.realpath key is bound or when other code calls it directly. In both
     * cases the new path is global at once.
     */
    public void setRealpath(String realpath) {
        this.realpath = realpath;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFphmex(String fphmex) {
        this.fphmex = fphmex;
    }

    public void setIsunitkg(String isunitkg) {
        this.isunitkg = isunitkg;
    }

    public void setRegExVipno(String regExVipno) {
        this.regExVipno = regExVipno;
    }

    public void setVipdbother(String vipdbother) {
        this.vipdbother = vipdbother;
    }

    public void setSelectjf(String selectjf) {
        this.selectjf = selectjf;
    }

    public void setSendjf(String sendjf) {
        this.sendjf = sendjf;
    }

    public void setPzurl(String pzurl) {
        this.pzurl = pzurl;
    }

    /**
     * Shares its target field with setMyredisip, so the value most recently written by either
     * setter is the one getRedisip returns.
     */
    public void setRedisip(String redisip) {
        this.redisip = redisip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDatabase(int database) {
        this.database = database;
    }

    public void setRedistimeout(int redistimeout) {
        this.redistimeout = redistimeout;
    }

    public void setRedispooltimeout(int redispooltimeout) {
        this.redispooltimeout = redispooltimeout;
    }

    public void setRedismaxactive(int redismaxactive) {
        this.redismaxactive = redismaxactive;
    }

    public void setRedisMaxTotal(int redisMaxTotal) {
        this.redisMaxTotal = redisMaxTotal;
    }

    public void setRedismaxWaitMillis(int redismaxWaitMillis) {
        this.redismaxWaitMillis = redismaxWaitMillis;
    }

    public void setRedisminEvictableIdleTimeMillis(int redisminEvictableIdleTimeMillis) {
        this.redisminEvictableIdleTimeMillis = redisminEvictableIdleTimeMillis;
    }

    public void setRedisnumTestsPerEvictionRun(int redisnumTestsPerEvictionRun) {
        this.redisnumTestsPerEvictionRun = redisnumTestsPerEvictionRun;
    }

    public void setRedistimeBetweenEvictionRunsMillis(int redistimeBetweenEvictionRunsMillis) {
        this.redistimeBetweenEvictionRunsMillis = redistimeBetweenEvictionRunsMillis;
    }

    public void setRedistestOnBorrow(boolean redistestOnBorrow) {
        this.redistestOnBorrow = redistestOnBorrow;
    }

    public void setRedistestOnReturn(boolean redistestOnReturn) {
        this.redistestOnReturn = redistestOnReturn;
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
    }

    public void setRedismaxidle(int redismaxidle) {
        this.redismaxidle = redismaxidle;
    }

    public void setRedismaxwait(int redismaxwait) {
        this.redismaxwait = redismaxwait;
    }

    /**
     * Replaces the initial value of single only when a globalinfo.redisMode key is bound. Without
     * that key, getRedisMode keeps returning single.
     */
    public void setRedisMode(String redisMode) {
        this.redisMode = redisMode;
    }

    /**
     * Called only when the key is present, so without it isRedisIsPing returns false.
     */
    public void setRedisIsPing(boolean redisIsPing) {
        this.redisIsPing = redisIsPing;
    }

    public void setMaxRedirectsac(int maxRedirectsac) {
        this.maxRedirectsac = maxRedirectsac;
    }

    public void setHttprettimeout(int httprettimeout) {
        this.httprettimeout = httprettimeout;
    }

    public void setHttprsptimeout(int httprsptimeout) {
        this.httprsptimeout = httprsptimeout;
    }

    /**
     * Fills a field that has no property annotation. Before this runs, getCalcbillidisnotnull
     * returns null.
     */
    public void setCalcbillidisnotnull(String calcbillidisnotnull) {
        this.calcbillidisnotnull = calcbillidisnotnull;
    }

    /**
     * Receives the parsed double. For example, the text 10.5 under globalinfo.chglimit arrives
     * here as 10.5 and is then read by getChglimit.
     */
    public void setChglimit(double chglimit) {
        this.chglimit = chglimit;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataSourceCRM(String dataSourceCRM) {
        this.dataSourceCRM = dataSourceCRM;
    }

    public void setDataSourceMZK(String dataSourceMZK) {
        this.dataSourceMZK = dataSourceMZK;
    }

    public void setDataSourceMZK2(String dataSourceMZK2) {
        this.dataSourceMZK2 = dataSourceMZK2;
    }

    public void setDataSourceMZK3(String dataSourceMZK3) {
        this.dataSourceMZK3 = dataSourceMZK3;
    }

    public void setDataSourceMZK4(String dataSourceMZK4) {
        this.dataSourceMZK4 = dataSourceMZK4;
    }

    public void setDataSourceMZK5(String dataSourceMZK5) {
        this.dataSourceMZK5 = dataSourceMZK5;
    }

    public void setDataSource01(String dataSource01) {
        this.dataSource01 = dataSource01;
    }

    public void setDataSource02(String dataSource02) {
        this.dataSource02 = dataSource02;
    }

    public void setDataSource03(String dataSource03) {
        this.dataSource03 = dataSource03;
    }

    public void setDataSource04(String dataSource04) {
        this.dataSource04 = dataSource04;
    }

    public void setDataSource05(String dataSource05) {
        this.dataSource05 = dataSource05;
    }

    public void setSoaPayUrl(String soaPayUrl) {
        this.soaPayUrl = soaPayUrl;
    }

    public void setSoaPopUrl(String soaPopUrl) {
        this.soaPopUrl = soaPopUrl;
    }

    /**
     * The field starts as true, so isFlag returns true unless this setter stores false.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * The underscore in the name carries into the property key. Binding reaches this setter only
     * through a key whose name matches it.
     */
    public void setVip_httpAddress(String vip_httpAddress) {
        this.vip_httpAddress = vip_httpAddress;
    }

    /**
     * Stores the list reference it is given. Later changes made through that list are visible
     * through getSyjDefList, and passing null clears it for every reader.
     */
    public void setSyjDefList(List syjDefList) {
        this.syjDefList = syjDefList;
    }

    /**
     * Stores the given Properties reference for all readers. Entries added to that object later
     * are seen through getProcess without another call.
     */
    public void setProcess(Properties process) {
        this.process = process;
    }

    public void setCentrally(String centrally) {
        this.centrally = centrally;
    }

    public void setAliurl(String aliurl) {
        this.aliurl = aliurl;
    }

    public void setAliappkey(String aliappkey) {
        this.aliappkey = aliappkey;
    }

    public void setAlisecret(String alisecret) {
        this.alisecret = alisecret;
    }

    public void setAlitoken(String alitoken) {
        this.alitoken = alitoken;
    }

    public void setIsorderreceipt(String isorderreceipt) {
        this.isorderreceipt = isorderreceipt;
    }

    public void setOrderreceipturl(String orderreceipturl) {
        this.orderreceipturl = orderreceipturl;
    }

    public void setUrlPermission(String urlPermission) {
        this.urlPermission = urlPermission;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setRegistryUrl(String registryUrl) {
        this.registryUrl = registryUrl;
    }

    public void setVipCheckUrl(String vipCheckUrl) {
        this.vipCheckUrl = vipCheckUrl;
    }

    public void setVipUpdateUrl(String vipUpdateUrl) {
        this.vipUpdateUrl = vipUpdateUrl;
    }

    public void setWzfurl(String wzfurl) {
        this.wzfurl = wzfurl;
    }

    public void setWzftimeout(int wzftimeout) {
        this.wzftimeout = wzftimeout;
    }

    public void setRocpopurl(String rocpopurl) {
        this.rocpopurl = rocpopurl;
    }

    public void setRoctokenmode(String roctokenmode) {
        this.roctokenmode = roctokenmode;
    }

    public void setRocdb3con(String rocdb3con) {
        this.rocdb3con = rocdb3con;
    }

    public void setOnSaleLocalize(String onSaleLocalize) {
        this.onSaleLocalize = onSaleLocalize;
    }

    public void setOnSaleIsMemory(String onSaleIsMemory) {
        this.onSaleIsMemory = onSaleIsMemory;
    }

    public void setOnSaleLoadToMemoryInterval(String onSaleLoadToMemoryInterval) {
        this.onSaleLoadToMemoryInterval = onSaleLoadToMemoryInterval;
    }

    public void setOnSaleLoadToMemory(String onSaleLoadToMemory) {
        this.onSaleLoadToMemory = onSaleLoadToMemory;
    }

    public void setOnSaleMultiGroupMode(String onSaleMultiGroupMode) {
        this.onSaleMultiGroupMode = onSaleMultiGroupMode;
    }

    public void setOnSaleSellDetailValueMaxDeviation(String onSaleSellDetailValueMaxDeviation) {
        this.onSaleSellDetailValueMaxDeviation = onSaleSellDetailValueMaxDeviation;
    }

    public void setOnSaleLocalizePath(String onSaleLocalizePath) {
        this.onSaleLocalizePath = onSaleLocalizePath;
    }

    public void setOnSalenoRuleOptimalPrice(String onSalenoRuleOptimalPrice) {
        this.onSalenoRuleOptimalPrice = onSalenoRuleOptimalPrice;
    }

    public void setOnSaleMemorySource(String onSaleMemorySource) {
        this.onSaleMemorySource = onSaleMemorySource;
    }

    public void setRocLocalIsOpen(String rocLocalIsOpen) {
        this.rocLocalIsOpen = rocLocalIsOpen;
    }

    public void setMssLocalIsOpen(String mssLocalIsOpen) {
        this.mssLocalIsOpen = mssLocalIsOpen;
    }

    public void setAllvpayIp(String allvpayIp) {
        this.allvpayIp = allvpayIp;
    }

    public void setAllvpayPort(int allvpayPort) {
        this.allvpayPort = allvpayPort;
    }

    public void setAllvpayTimeOut(int allvpayTimeOut) {
        this.allvpayTimeOut = allvpayTimeOut;
    }

    public void setAllvpayDesKey(String allvpayDesKey) {
        this.allvpayDesKey = allvpayDesKey;
    }

    public void setWslfvipIp(String wslfvipIp) {
        this.wslfvipIp = wslfvipIp;
    }

    public void setWslfvipPort(int wslfvipPort) {
        this.wslfvipPort = wslfvipPort;
    }

    public void setWslfvipTimeOut(int wslfvipTimeOut) {
        this.wslfvipTimeOut = wslfvipTimeOut;
    }

    public void setYtkIp(String ytkIp) {
        this.ytkIp = ytkIp;
    }

    public void setYtkPort(int ytkPort) {
        this.ytkPort = ytkPort;
    }

    public void setVicIp(String vicIp) {
        this.vicIp = vicIp;
    }

    public void setVicPort(int vicPort) {
        this.vicPort = vicPort;
    }

    public void setDfIp(String dfIp) {
        this.dfIp = dfIp;
    }

    public void setDfPort(int dfPort) {
        this.dfPort = dfPort;
    }

    public void setDfsignKey(String dfsignKey) {
        this.dfsignKey = dfsignKey;
    }

    public void setZsGroupUrl(String zsGroupUrl) {
        this.zsGroupUrl = zsGroupUrl;
    }

    public void setTokenIsOpen(String tokenIsOpen) {
        this.tokenIsOpen = tokenIsOpen;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public void setMyShopGroupUrl(String myShopGroupUrl) {
        this.myShopGroupUrl = myShopGroupUrl;
    }

    public void setMyShopBackRebateUrl(String myShopBackRebateUrl) {
        this.myShopBackRebateUrl = myShopBackRebateUrl;
    }

    public void setMyshopTokenUseName(String myshopTokenUseName) {
        this.myshopTokenUseName = myshopTokenUseName;
    }

    public void setMyshopTokenPassWord(String myshopTokenPassWord) {
        this.myshopTokenPassWord = myshopTokenPassWord;
    }

    public static String getCloudUrl() {
        return cloudUrl;
    }

    public static String getMkt() {
        return mkt;
    }

    public static String getSyjh() {
        return syjh;
    }

    public static String getCdkey() {
        return cdkey;
    }

    public static String getDbtype() {
        return dbtype;
    }

    public static String getVipurl() {
        return vipurl;
    }

    public static String getPurl() {
        return purl;
    }

    public static String getOurl() {
        return ourl;
    }

    public static String getCpurl() {
        return cpurl;
    }

    public static String getPdurl() {
        return pdurl;
    }

    public static String getSkpurl() {
        return skpurl;
    }

    public static String getMburl() {
        return mburl;
    }

    public static String getSfurl() {
        return sfurl;
    }

    public static String getBcurl() {
        return bcurl;
    }

    public static String getMlusername() {
        return mlusername;
    }

    public static String getMlpassword() {
        return mlpassword;
    }

    public static String getMlsignkey() {
        return mlsignkey;
    }

    public static String getMlAuthKey() {
        return mlAuthKey;
    }

    public static String getErrsale() {
        return errsale;
    }

    public static String getCoupon() {
        return coupon;
    }

    /**
     * Returns null until setRealpath has run.
     */
    public static String getRealpath() {
        return realpath;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getFphmex() {
        return fphmex;
    }

    public static String getIsunitkg() {
        return isunitkg;
    }

    public static String getRegExVipno() {
        return regExVipno;
    }

    public static String getVipdbother() {
        return vipdbother;
    }

    public static String getSelectjf() {
        return selectjf;
    }

    public static String getSendjf() {
        return sendjf;
    }

    public static String getPzurl() {
        return pzurl;
    }

    /**
     * Returns the value of whichever of setRedisip or setMyredisip wrote last, or null if neither
     * did.
     */
    public static String getRedisip() {
        return redisip;
    }

    public static int getPort() {
        return port;
    }

    public static String getPwd() {
        return pwd;
    }

    public static int getDatabase() {
        return database;
    }

    public static int getRedistimeout() {
        return redistimeout;
    }

    public static int getRedispooltimeout() {
        return redispooltimeout;
    }

    public static int getRedismaxactive() {
        return redismaxactive;
    }

    public static int getRedisMaxTotal() {
        return redisMaxTotal;
    }

    public static int getRedismaxWaitMillis() {
        return redismaxWaitMillis;
    }

    public static int getRedisminEvictableIdleTimeMillis() {
        return redisminEvictableIdleTimeMillis;
    }

    public static int getRedisnumTestsPerEvictionRun() {
        return redisnumTestsPerEvictionRun;
    }

    public static int getRedistimeBetweenEvictionRunsMillis() {
        return redistimeBetweenEvictionRunsMillis;
    }

    public static boolean isRedistestOnBorrow() {
        return redistestOnBorrow;
    }

    public static boolean isRedistestOnReturn() {
        return redistestOnReturn;
    }

    public static boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public static int getRedismaxidle() {
        return redismaxidle;
    }

    public static int getRedismaxwait() {
        return redismaxwait;
    }

    /**
     * Returns single unless binding or a direct call to setRedisMode stored another value.
     */
    public static String getRedisMode() {
        return redisMode;
    }

    public static boolean isRedisIsPing() {
        return redisIsPing;
    }

    public static int getMaxRedirectsac() {
        return maxRedirectsac;
    }

    public static int getHttprettimeout() {
        return httprettimeout;
    }

    public static int getHttprsptimeout() {
        return httprsptimeout;
    }

    public static String getCalcbillidisnotnull() {
        return calcbillidisnotnull;
    }

    /**
     * Returns 0.0 when no globalinfo.chglimit key was bound, so callers cannot tell an absent key
     * from an explicit 0.
     */
    public static double getChglimit() {
        return chglimit;
    }

    public static String getDataSource() {
        return dataSource;
    }

    public static String getDataSourceCRM() {
        return dataSourceCRM;
    }

    public static String getDataSourceMZK() {
        return dataSourceMZK;
    }

    public static String getDataSourceMZK2() {
        return dataSourceMZK2;
    }

    public static String getDataSourceMZK3() {
        return dataSourceMZK3;
    }

    public static String getDataSourceMZK4() {
        return dataSourceMZK4;
    }

    public static String getDataSourceMZK5() {
        return dataSourceMZK5;
    }

    public static String getDataSource01() {
        return dataSource01;
    }

    public static String getDataSource02() {
        return dataSource02;
    }

    public static String getDataSource03() {
        return dataSource03;
    }

    public static String getDataSource04() {
        return dataSource04;
    }

    public static String getDataSource05() {
        return dataSource05;
    }

    public static String getSoaPayUrl() {
        return soaPayUrl;
    }

    public static String getSoaPopUrl() {
        return soaPopUrl;
    }

    /**
     * Returns true from the initializer until setFlag stores false.
     */
    public static boolean isFlag() {
        return flag;
    }

    public static String getVip_httpAddress() {
        return vip_httpAddress;
    }

    /**
     * May return null. Callers need a null check before iterating, plus casts for the raw element
     * type.
     */
    public static List getSyjDefList() {
        return syjDefList;
    }

    /**
     * Returns the shared Properties object itself, or null before setProcess.
     */
    public static Properties getProcess() {
        return process;
    }

    public static String getCentrally() {
        return centrally;
    }

    public static String getAliurl() {
        return aliurl;
    }

    public static String getAliappkey() {
        return aliappkey;
    }

    public static String getAlisecret() {
        return alisecret;
    }

    public static String getAlitoken() {
        return alitoken;
    }

    public static String getIsorderreceipt() {
        return isorderreceipt;
    }

    public static String getOrderreceipturl() {
        return orderreceipturl;
    }

    public static String getUrlPermission() {
        return urlPermission;
    }

    public static String getCustomerId() {
        return customerId;
    }

    public static String getRegistryUrl() {
        return registryUrl;
    }

    public static String getVipCheckUrl() {
        return vipCheckUrl;
    }

    public static String getVipUpdateUrl() {
        return vipUpdateUrl;
    }

    public static String getWzfurl() {
        return wzfurl;
    }

    public static int getWzftimeout() {
        return wzftimeout;
    }

    public static String getRocpopurl() {
        return rocpopurl;
    }

    public static String getRoctokenmode() {
        return roctokenmode;
    }

    public static String getRocdb3con() {
        return rocdb3con;
    }

    public static String getOnSaleLocalize() {
        return onSaleLocalize;
    }

    public static String getOnSaleIsMemory() {
        return onSaleIsMemory;
    }

    public static String getOnSaleLoadToMemoryInterval() {
        return onSaleLoadToMemoryInterval;
    }

    public static String getOnSaleLoadToMemory() {
        return onSaleLoadToMemory;
    }

    public static String getOnSaleMultiGroupMode() {
        return onSaleMultiGroupMode;
    }

    public static String getOnSaleSellDetailValueMaxDeviation() {
        return onSaleSellDetailValueMaxDeviation;
    }

    public static String getOnSaleLocalizePath() {
        return onSaleLocalizePath;
    }

    public static String getOnSalenoRuleOptimalPrice() {
        return onSalenoRuleOptimalPrice;
    }

    public static String getOnSaleMemorySource() {
        return onSaleMemorySource;
    }

    public static String getRocLocalIsOpen() {
        return rocLocalIsOpen;
    }

    public static String getMssLocalIsOpen() {
        return mssLocalIsOpen;
    }

    public static String getAllvpayIp() {
        return allvpayIp;
    }

    public static int getAllvpayPort() {
        return allvpayPort;
    }

    public static int getAllvpayTimeOut() {
        return allvpayTimeOut;
    }

    public static String getAllvpayDesKey() {
        return allvpayDesKey;
    }

    public static String getWslfvipIp() {
        return wslfvipIp;
    }

    public static int getWslfvipPort() {
        return wslfvipPort;
    }

    public static int getWslfvipTimeOut() {
        return wslfvipTimeOut;
    }

    public static String getYtkIp() {
        return ytkIp;
    }

    public static int getYtkPort() {
        return ytkPort;
    }

    public static String getVicIp() {
        return vicIp;
    }

    public static int getVicPort() {
        return vicPort;
    }

    public static String getDfIp() {
        return dfIp;
    }

    public static int getDfPort() {
        return dfPort;
    }

    public static String getDfsignKey() {
        return dfsignKey;
    }

    public static String getZsGroupUrl() {
        return zsGroupUrl;
    }

    public static String getTokenIsOpen() {
        return tokenIsOpen;
    }

    public static String getTokenUrl() {
        return tokenUrl;
    }

    public static String getMyShopGroupUrl() {
        return myShopGroupUrl;
    }

    public static String getMyShopBackRebateUrl() {
        return myShopBackRebateUrl;
    }

    public static String getMyshopTokenUseName() {
        return myshopTokenUseName;
    }

    public static String getMyshopTokenPassWord() {
        return myshopTokenPassWord;
    }

    /**
     * All state is static, so instances differ in nothing and any two GlobalInfo objects compare
     * equal. For example, with two beans a and b: a == b fails, b passes the instanceof test,
     * b.canEqual(a) returns true, and the method returns true.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GlobalInfo)) return false;
        final GlobalInfo other = (GlobalInfo) o;
        // The canEqual call lets a subclass that overrides canEqual refuse equality with plain
        // GlobalInfo objects, which keeps equals symmetric across the hierarchy.
        if (!other.canEqual(this)) return false;
        return true;
    }

    /**
     * Accepts any GlobalInfo, including subclasses. It is the hook equals consults on the other
     * object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof GlobalInfo;
    }

    /**
     * Returns 1 for every instance, which matches equals treating all instances as equal: objects
     * that compare equal must share a hash code.
     */
    public int hashCode() {
        final int result = 1;
        return result;
    }

    /**
     * Returns fixed text and reads no field, so logging this bean never shows any bound setting.
     */
    public String toString() {
        return "GlobalInfo()";
    }
}
