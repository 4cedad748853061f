-- Function server (016) tables, written from the MyBatis-Plus models its jobs use; operuser, shared with the
-- Initialize server, is created by 002's initialize-schema.sql (scripts/services.sh loads every schema)
CREATE TABLE IF NOT EXISTS posworklog (
  ph_key BIGINT PRIMARY KEY, seqno BIGINT, syjh VARCHAR(32), cardno VARCHAR(64), rqsj DATETIME,
  rowno VARCHAR(32), syyh VARCHAR(32), logtype VARCHAR(16), logdesc VARCHAR(255), mkt VARCHAR(32),
  erpCode VARCHAR(32), billno VARCHAR(64), entId BIGINT, updateDate DATETIME, batchNo BIGINT,
  synstatus VARCHAR(8), synDate DATETIME
);
CREATE TABLE IF NOT EXISTS posworkacount (
  ph_key BIGINT PRIMARY KEY, syjh VARCHAR(32), rqsj DATETIME, syyh VARCHAR(32), authorizeGh VARCHAR(32),
  logtype VARCHAR(16), logdesc VARCHAR(255), mkt VARCHAR(32), erpCode VARCHAR(32), entId BIGINT,
  updateDate DATETIME, batchNo BIGINT, synstatus VARCHAR(8), synDate DATETIME
);
CREATE TABLE IF NOT EXISTS posoperlog (
  ph_key BIGINT, erpCode VARCHAR(32), moduleCode VARCHAR(64), operType VARCHAR(32), businessKeys VARCHAR(255),
  oContent TEXT, nContent TEXT, ojson TEXT, njson TEXT, operator VARCHAR(64), opername VARCHAR(64), operatDate DATETIME
);
CREATE TABLE IF NOT EXISTS syjmainlog (
  ph_key BIGINT PRIMARY KEY, mkt VARCHAR(32), erpCode VARCHAR(32), syjh VARCHAR(32), syjcursyyh VARCHAR(32),
  syjopentime DATETIME, syjcleartime DATETIME, syjcurstatus VARCHAR(8), syjcurtime DATETIME, syjcurinvbs BIGINT,
  syjcurinvje DECIMAL(16,4), syjcurcashje DECIMAL(16,4), syjcurpreje DECIMAL(16,4), syjpaycashje DECIMAL(16,4),
  syjcurnum BIGINT, status VARCHAR(8), insertprecashcount BIGINT, syjpaycount BIGINT, updateDate DATETIME,
  accountDate DATETIME, batchNo BIGINT, synstatus VARCHAR(8), synDate DATETIME, cancelph_key VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS syjcashlog (
  ph_key BIGINT, mkt VARCHAR(32), erpCode VARCHAR(32), syjh VARCHAR(32), syjcursyyh VARCHAR(32),
  syjopentime DATETIME, syjcleartime DATETIME, syjcurstatus VARCHAR(8), syjcurtime DATETIME, syjcurinvbs BIGINT,
  syjcurinvje DECIMAL(16,4), syjcurcashje DECIMAL(16,4), syjcurpreje DECIMAL(16,4), syjcurnum BIGINT, status VARCHAR(8),
  insertprecashcount BIGINT, syjpaycount BIGINT, updateDate DATETIME, accountDate DATETIME, syjpaycashje DECIMAL(16,4),
  batchNo BIGINT, synstatus VARCHAR(8), synDate DATETIME, cancelph_key BIGINT, authsyyh VARCHAR(32), orderShift VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS syjcashdetail (
  detailId BIGINT AUTO_INCREMENT PRIMARY KEY, cashId BIGINT, sn BIGINT, amount DECIMAL(16,4), amountDesc VARCHAR(64),
  count INT, ben INT, number INT, amountTotal DECIMAL(16,4), lang VARCHAR(16), creator VARCHAR(32), createDate DATETIME,
  batchNo BIGINT, synstatus VARCHAR(8), synDate DATETIME
);
CREATE TABLE IF NOT EXISTS syj_pre_money_model (
  ph_key BIGINT PRIMARY KEY, mkt VARCHAR(32), gh VARCHAR(32), syjh VARCHAR(32), entId BIGINT, createdate DATETIME, premoney FLOAT
);
CREATE TABLE IF NOT EXISTS checkplan (
  id VARCHAR(64) PRIMARY KEY, seqNo BIGINT, checkDate DATETIME, operuser VARCHAR(32), createDate DATETIME,
  approveDate DATETIME, checker VARCHAR(32), canceluser VARCHAR(32), cancelDate DATETIME, completionDate DATETIME, status VARCHAR(8)
);
CREATE TABLE IF NOT EXISTS checkplandetail (
  id VARCHAR(64) PRIMARY KEY, checkplanId VARCHAR(64), shopCode VARCHAR(32), checkDate DATETIME
);
CREATE TABLE IF NOT EXISTS checkhead (
  id VARCHAR(64) PRIMARY KEY, checkPlanId VARCHAR(64), shopCode VARCHAR(32), shopName VARCHAR(128), cashier VARCHAR(32),
  terminalNo VARCHAR(32), billno VARCHAR(64), checkDate DATETIME, billDate DATETIME, billUser VARCHAR(32),
  updateUser VARCHAR(32), updateDate DATETIME, approveDate DATETIME, checker VARCHAR(32),
  memo1 VARCHAR(255), memo2 VARCHAR(255), memo3 VARCHAR(255), memo4 VARCHAR(255), memo5 VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS checkdetail (
  id VARCHAR(64) PRIMARY KEY, checkHeadId VARCHAR(64), rowNo INT, shopCode VARCHAR(32), shopName VARCHAR(128),
  goodsCode VARCHAR(64), barNo VARCHAR(64), goodsName VARCHAR(255), category VARCHAR(64), categoryName VARCHAR(128),
  brand VARCHAR(64), brandName VARCHAR(128), salePrice DOUBLE, qty DOUBLE, saleAmout DOUBLE, checkDate DATETIME,
  goodsNo VARCHAR(64), memo1 VARCHAR(255), memo2 VARCHAR(255)
);
-- 返利(学子卡)活动: 单头、适用门店、明细、剔除类别
CREATE TABLE IF NOT EXISTS rebatecodehead (
  hid VARCHAR(64) PRIMARY KEY, billno VARCHAR(64), erpCode VARCHAR(32), rhname VARCHAR(128), rhrate DECIMAL(8,4),
  startDate DATETIME, endDate DATETIME, status VARCHAR(8)
);
CREATE TABLE IF NOT EXISTS rebatecodemfid (
  hid VARCHAR(64), mfid VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS rebatecodedetail (
  hid VARCHAR(64), pdcode VARCHAR(64), pdname VARCHAR(128), pdrate DECIMAL(8,4)
);
CREATE TABLE IF NOT EXISTS rebateremovecat (
  hid VARCHAR(64), rccatid VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS syncej (
  tradeNo VARCHAR(64), type VARCHAR(16), billDate VARCHAR(32), terminalSno VARCHAR(64)
);
