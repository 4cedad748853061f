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
