-- Pay server (012) tables. The department-coupon host (procedure java_sendfjk) keeps its coupons and
-- their trades here: they are the coupon provider's data.
CREATE TABLE IF NOT EXISTS dept_coupon (
  coupon_no    VARCHAR(64)  NOT NULL PRIMARY KEY,
  coupon_type  VARCHAR(20)  NOT NULL,
  coupon_name  VARCHAR(100) NOT NULL,
  balance      DECIMAL(14,2) NOT NULL DEFAULT 0,
  rate         DECIMAL(10,4) NOT NULL DEFAULT 1,
  coupon_class VARCHAR(20)  NOT NULL DEFAULT '1',
  status       CHAR(1)      NOT NULL DEFAULT 'Y'
);
CREATE TABLE IF NOT EXISTS dept_coupon_trade (
  id        BIGINT AUTO_INCREMENT PRIMARY KEY,
  seqno     VARCHAR(64)  NOT NULL,
  type      VARCHAR(4)   NOT NULL,
  coupon_no VARCHAR(64)  NOT NULL,
  mktcode   VARCHAR(20),
  syjh      VARCHAR(20),
  fphm      VARCHAR(40),
  syyh      VARCHAR(40),
  paycode   VARCHAR(20),
  je        DECIMAL(14,2) NOT NULL DEFAULT 0,
  created   TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP
);
-- V3 stored-value card host (procedure v3_sendmzk, used by /apiV3MzkRemoteService.do): cards per company (jygs)
CREATE TABLE IF NOT EXISTS v3_mzk_card (
  jygs     VARCHAR(20)  NOT NULL,
  cardno   VARCHAR(64)  NOT NULL,
  cardname VARCHAR(100) NOT NULL DEFAULT '',
  status   VARCHAR(10)  NOT NULL DEFAULT 'Y',
  ye       DECIMAL(14,2) NOT NULL DEFAULT 0,
  money    DECIMAL(14,2) NOT NULL DEFAULT 0,
  func     VARCHAR(20)  NOT NULL DEFAULT '',
  passwd   VARCHAR(40)  NOT NULL DEFAULT '',
  PRIMARY KEY (jygs, cardno)
);
CREATE TABLE IF NOT EXISTS v3_mzk_trade (
  id      BIGINT AUTO_INCREMENT PRIMARY KEY,
  jygs    VARCHAR(20) NOT NULL,
  cardno  VARCHAR(64) NOT NULL,
  type    VARCHAR(4)  NOT NULL,
  seqno   BIGINT      NOT NULL,
  mktcode VARCHAR(20),
  syjh    VARCHAR(20),
  fphm    BIGINT,
  syyh    VARCHAR(40),
  je      DECIMAL(14,2) NOT NULL DEFAULT 0,
  created TIMESTAMP   NOT NULL DEFAULT CURRENT_TIMESTAMP
);
-- stored-value card host (procedures java_sendmzk / java_senddzk, used by /apiMzkRemoteService.do); amounts in fen
CREATE TABLE IF NOT EXISTS mzk_card (
  cardno  VARCHAR(64)  NOT NULL PRIMARY KEY,
  passwd  VARCHAR(40)  NOT NULL DEFAULT '',
  name    VARCHAR(100) NOT NULL DEFAULT '',
  status  VARCHAR(10)  NOT NULL DEFAULT 'Y',
  balance BIGINT       NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS mzk_trade (
  id      BIGINT AUTO_INCREMENT PRIMARY KEY,
  cardno  VARCHAR(64) NOT NULL,
  vtype   VARCHAR(4)  NOT NULL,
  vseqno  VARCHAR(64) NOT NULL,
  termno  VARCHAR(20),
  syyh    VARCHAR(40),
  invno   VARCHAR(40),
  amount  BIGINT      NOT NULL DEFAULT 0,
  mkt     VARCHAR(20),
  created TIMESTAMP   NOT NULL DEFAULT CURRENT_TIMESTAMP
);
-- V3 member-points host (procedure v3_sendhyk, used by /apiV3PointRemoteService.do): points per card and the
-- company's rule "points,money" (rule_points points pay rule_money); excluded goods codes never take points
CREATE TABLE IF NOT EXISTS v3_point_card (
  jygs        VARCHAR(20) NOT NULL,
  cardno      VARCHAR(64) NOT NULL,
  status      VARCHAR(10) NOT NULL DEFAULT 'Y',
  points      DECIMAL(14,2) NOT NULL DEFAULT 0,
  rule_points DECIMAL(10,2) NOT NULL DEFAULT 100,
  rule_money  DECIMAL(10,2) NOT NULL DEFAULT 1,
  PRIMARY KEY (jygs, cardno)
);
CREATE TABLE IF NOT EXISTS v3_point_goods_excluded (
  jygs      VARCHAR(20) NOT NULL,
  goodscode VARCHAR(64) NOT NULL,
  PRIMARY KEY (jygs, goodscode)
);
-- SKP reversal records (SkpTradeMapper.xml, data source "reversinfo"): a card/coupon trade to reverse until written off
CREATE TABLE IF NOT EXISTS skp_trade (
  transId    INT          NOT NULL PRIMARY KEY,
  transMoney DOUBLE       NOT NULL DEFAULT 0,
  mode       VARCHAR(20),
  shopCode   VARCHAR(20),
  terminalNo VARCHAR(20),
  erpCode    VARCHAR(20)
);
-- V3 rebate-coupon host (procedures v3_sendpay / v3_getgoodsrange, used by /apiCrmFlCouponRemoteService.do):
-- rebate balance per member card, goods that rebate coupons may not pay
CREATE TABLE IF NOT EXISTS v3_flcoupon (
  jygs   VARCHAR(20) NOT NULL,
  cardno VARCHAR(64) NOT NULL,
  status VARCHAR(10) NOT NULL DEFAULT 'Y',
  ye     DECIMAL(14,2) NOT NULL DEFAULT 0,
  PRIMARY KEY (jygs, cardno)
);
CREATE TABLE IF NOT EXISTS v3_flcoupon_goods_excluded (
  jygs      VARCHAR(20) NOT NULL,
  goodscode VARCHAR(64) NOT NULL,
  PRIMARY KEY (jygs, goodscode)
);
