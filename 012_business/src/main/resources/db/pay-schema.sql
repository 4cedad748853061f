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
