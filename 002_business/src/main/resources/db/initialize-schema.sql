-- Initialize server (002) tables, written from the MyBatis-Plus models (columns spelled as the fields:
-- map-underscore-to-camel-case is false), its mapper XML (mapper/base/*.xml) and QueryWrapper columns.
-- Tables shared with other servers (operuser, shop, saleorg, salegoods, salegoodsimageref, categoryproperty,
-- cashiermoneyrecord) hold the columns both servers read.

CREATE TABLE IF NOT EXISTS operuser (
  gh VARCHAR(32), name VARCHAR(64), passwd VARCHAR(128), pwddate DATETIME, erpCode VARCHAR(32), updateDate DATETIME,
  mkt VARCHAR(32), cardno VARCHAR(64), posrole VARCHAR(32), authrole VARCHAR(32), isloginpos VARCHAR(8), maxdate DATETIME,
  level BIGINT, statu VARCHAR(8), randomCode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS syjmain (
  phKey BIGINT NOT NULL PRIMARY KEY, mkt VARCHAR(64), erpCode VARCHAR(64), syjh VARCHAR(64),
  syjcursyyh VARCHAR(64), syjdesc VARCHAR(128), syjip VARCHAR(64), syjgroup VARCHAR(64),
  syjpaytemplet VARCHAR(64), ists VARCHAR(64), issryyy VARCHAR(64), isprint VARCHAR(64), isdisp VARCHAR(64),
  iskey VARCHAR(64), printfs VARCHAR(64), sswrfs VARCHAR(64), syjdatetime BIGINT, syjdatespace BIGINT,
  privzp VARCHAR(64), privxyk VARCHAR(64), privth VARCHAR(64), privpf VARCHAR(64), privqt1 VARCHAR(64),
  privqt2 VARCHAR(64), privqt3 VARCHAR(64), syjflag VARCHAR(64), applicence VARCHAR(64), appversion VARCHAR(64),
  syjgz VARCHAR(64), syjcurstatus VARCHAR(64), syjopentime DATETIME, syjcleartime DATETIME, syjcurtime DATETIME,
  syjcurinvbs BIGINT, syjcurinvje DECIMAL(16,4), syjcurcashje DECIMAL(16,4), syjcurpreje DECIMAL(16,4),
  syjcurnum BIGINT, statu VARCHAR(64), ftpId BIGINT, phTimestamp BIGINT, entId BIGINT, tmdd BIGINT,
  deviceId BIGINT, keyboardname VARCHAR(64), hardwareconfig VARCHAR(1024), ismain VARCHAR(64),
  outlineservice VARCHAR(64), istouchpos VARCHAR(64), keyboardcode VARCHAR(64), touchtemplateid BIGINT,
  touchposmode INT, selfgoodtemplateid BIGINT, updateDate DATETIME, insertprecashcount BIGINT,
  syjpaycount BIGINT, stallid BIGINT, businessid BIGINT, cdkey VARCHAR(64), posip VARCHAR(64),
  pospath VARCHAR(255), updateip VARCHAR(64), printername VARCHAR(64), isbreadpos VARCHAR(64),
  iscoupon VARCHAR(64), isfantasy VARCHAR(64), syjmode VARCHAR(64), mzkTerminalNo VARCHAR(64),
  cardReader VARCHAR(64), posType VARCHAR(64), offlineMode INT, issell VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS syjgroup (
  code VARCHAR(64), name VARCHAR(128), mkt VARCHAR(64), phKey BIGINT, statu VARCHAR(64), phTimestamp BIGINT,
  entId BIGINT, tmdd BIGINT, sourcetype VARCHAR(64), sourceitem VARCHAR(64), flag INT, erpCode VARCHAR(64),
  updateDate DATETIME, issryyy VARCHAR(64), syjpid BIGINT, touchtemplateid BIGINT, posip VARCHAR(64),
  pospath VARCHAR(255), updateip VARCHAR(64), mktgroupcode VARCHAR(64), tickettype VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS syjmainextinfo (
  syjmainid BIGINT, mkt VARCHAR(64), syjh VARCHAR(64), erpCode VARCHAR(64), code VARCHAR(64),
  value VARCHAR(1024), sourceitem VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS syspara (
  phKey BIGINT, code VARCHAR(64), name VARCHAR(128), paravalue VARCHAR(1024), mkt VARCHAR(64),
  erpCode VARCHAR(64), statu VARCHAR(64), phTimestamp BIGINT, entId BIGINT, status VARCHAR(64),
  memo VARCHAR(255), tmdd BIGINT, updateDate DATETIME, mktgroupcode VARCHAR(64), templateType VARCHAR(8)
);
CREATE TABLE IF NOT EXISTS mktgroupdef (
  erpCode VARCHAR(64), mkt VARCHAR(64), groupCode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS posrole (
  roleid BIGINT, name VARCHAR(128), isgrant VARCHAR(64), grantgz VARCHAR(64), priviledgetype VARCHAR(64),
  operrange VARCHAR(64), privth VARCHAR(64), erpCode VARCHAR(64), privqx VARCHAR(64), privdy VARCHAR(64),
  privgj VARCHAR(64), privhc VARCHAR(64), privqt1 VARCHAR(64), privqt2 VARCHAR(64), privqt3 VARCHAR(64),
  privqt4 VARCHAR(64), privqt5 VARCHAR(64), privthje BIGINT, privdpzkl BIGINT, privzpzkl BIGINT,
  privqtje1 BIGINT, privqtje2 BIGINT, privqtje3 BIGINT, privqtje4 BIGINT, privqtje5 BIGINT, privqt6 VARCHAR(64),
  privqt7 VARCHAR(64), privqt8 VARCHAR(64), privqt9 VARCHAR(64), privqt10 VARCHAR(64), phKey BIGINT,
  statu VARCHAR(64), phTimestamp BIGINT, entId BIGINT, tmdd BIGINT, breakprice VARCHAR(64), deductqx VARCHAR(64),
  reportqx VARCHAR(64), cashboxqx VARCHAR(64), putbillqx VARCHAR(64), tempcardqx VARCHAR(64),
  superth VARCHAR(64), printzp VARCHAR(64), updateDate DATETIME, marketzk DECIMAL(16,4), novipzk VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tempcardrelation (
  tempcode VARCHAR(64), gh VARCHAR(64), phKey BIGINT, entId BIGINT, statu INT, mkt VARCHAR(64),
  erpCode VARCHAR(64), updateDate DATETIME, isvaild VARCHAR(64), vailddate VARCHAR(64), expdate VARCHAR(64),
  name VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS shop (
  shopId BIGINT NOT NULL PRIMARY KEY, entId BIGINT, erpCode VARCHAR(64), shopCode VARCHAR(64),
  shopName VARCHAR(128), shopSName VARCHAR(64), parentId BIGINT, parentCode VARCHAR(64), shopForm VARCHAR(64),
  shopTypex VARCHAR(64), purchaseTypex VARCHAR(64), owneShopIdx VARCHAR(64), shopSize VARCHAR(64),
  shopLevel VARCHAR(64), commerceCircle VARCHAR(64), league VARCHAR(64), brand VARCHAR(64),
  priceGroup VARCHAR(64), shopZonex VARCHAR(64), openningTime DATETIME, bookNo VARCHAR(64), subject VARCHAR(64),
  companyName VARCHAR(128), deliveryCode VARCHAR(64), deliveryName VARCHAR(64), telephone VARCHAR(64),
  busiAreage DOUBLE, buildAreage DOUBLE, rent DECIMAL(16,4), deliveryCycle VARCHAR(64), safeStockDays INT,
  orderCycle VARCHAR(64), recordDate DATETIME, address VARCHAR(255), enAddress VARCHAR(255), level INT,
  leafFlag INT, status INT, lang VARCHAR(64), creator VARCHAR(64), createDate DATETIME, modifier VARCHAR(64),
  updateDate DATETIME, groupCode VARCHAR(64), shopEnName VARCHAR(64), seqNum BIGINT, dealType VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS saleorg (
  erpCode VARCHAR(64), shopCode VARCHAR(64), orgCode VARCHAR(64), orgName VARCHAR(64), status INT
);
CREATE TABLE IF NOT EXISTS cashiermoneyrecord (
  ph_key BIGINT, erpCode VARCHAR(64), mkt VARCHAR(64), syjh VARCHAR(64), syyh VARCHAR(64), accountDate DATETIME,
  money DECIMAL(16,4), updateDate DATETIME, recordId BIGINT, entId BIGINT, cashierNo VARCHAR(64),
  syjCashCurNum DECIMAL(16,4), preMoney DECIMAL(16,4), preMoneyCount BIGINT, syjPayCount BIGINT,
  lang VARCHAR(64), createDate DATETIME, creator VARCHAR(64), modifier VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS channelinfo (
  channelId BIGINT NOT NULL PRIMARY KEY, entId BIGINT, channelCode VARCHAR(64), channelName VARCHAR(64),
  selfBuildFlag INT, channelType INT, remark VARCHAR(255), status INT, lang VARCHAR(64), creator VARCHAR(64),
  createDate DATETIME, modifier VARCHAR(64), updateDate DATETIME, isMarketChannel INT, isYunPosChannel INT,
  erpCode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS configdictionarydata (
  dictDataId BIGINT NOT NULL PRIMARY KEY, erpCode VARCHAR(64), dictCode VARCHAR(64), code VARCHAR(64),
  cnName VARCHAR(64), value VARCHAR(1024), status VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS elecscalecoderule (
  ruleId BIGINT NOT NULL PRIMARY KEY, entId BIGINT, barCodeLen INT, identifier INT, identifierPos INT,
  identifierLen INT, codePos INT, codeLen INT, amountPos INT, amountLen INT, amtDecimalPlace INT, numberPos INT,
  numberLen INT, numDecimalPlace INT, validDatePos INT, validDateLen INT, validIdentifier VARCHAR(64),
  createDate DATETIME, creator VARCHAR(64), modifier VARCHAR(64), updateDate DATETIME, lang VARCHAR(64),
  erpCode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS ftpaddr (
  ftpaddress VARCHAR(64), port INT, tempId VARCHAR(64), userid VARCHAR(64), passwd VARCHAR(128),
  memo VARCHAR(255), phKey BIGINT, statu VARCHAR(64), phTimestamp BIGINT, entId BIGINT, tmdd BIGINT,
  mkt VARCHAR(64), erpCode VARCHAR(64), updateDate DATETIME
);
CREATE TABLE IF NOT EXISTS fdccouponrelation (
  fcId BIGINT NOT NULL PRIMARY KEY, entId BIGINT, erpCode VARCHAR(64), txCode VARCHAR(64), txType VARCHAR(64),
  code VARCHAR(64), payCode VARCHAR(64), payName VARCHAR(128), couponDesc VARCHAR(255), createName VARCHAR(64),
  createDate DATETIME, updateName VARCHAR(64), updateDate DATETIME
);
CREATE TABLE IF NOT EXISTS payinhead (
  payInId BIGINT, entId BIGINT, payInCode VARCHAR(64), mkt VARCHAR(64), sellDate DATETIME, payInTime DATETIME,
  cashier VARCHAR(64), syjh VARCHAR(64), approveFlag INT, approver VARCHAR(64), approveTime DATETIME,
  ecard DECIMAL(16,4), coupon DECIMAL(16,4), other DECIMAL(16,4), total DECIMAL(16,4), cash DECIMAL(16,4),
  cheque BIGINT, lang VARCHAR(64), createDate DATETIME, creator VARCHAR(64), modifier VARCHAR(64),
  updateDate DATETIME, erpCode VARCHAR(64), sourceType VARCHAR(64), batchNo BIGINT, synstatus VARCHAR(64),
  synDate DATETIME, seqNum BIGINT AUTO_INCREMENT PRIMARY KEY, creditcard DECIMAL(16,4), selloncredit DECIMAL(16,4)
);
CREATE TABLE IF NOT EXISTS payindetail (
  payInDetailId BIGINT NOT NULL PRIMARY KEY, payInHeadId BIGINT, ppayInCode VARCHAR(64), payInCode VARCHAR(64),
  rowNo INT, amountTotal DECIMAL(16,4), number DOUBLE, localCurrency DECIMAL(16,4), exchangeRate DOUBLE,
  erpCode VARCHAR(64), mkt VARCHAR(64), entId BIGINT, creator VARCHAR(64), createDate DATETIME,
  updateDate DATETIME, batchNo BIGINT, synstatus VARCHAR(64), synDate DATETIME
);
CREATE TABLE IF NOT EXISTS payindiffmode (
  erpCode VARCHAR(64), payCode VARCHAR(64), payType VARCHAR(64), reporttype VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS payinmode (
  phKey BIGINT, templateId BIGINT, code VARCHAR(64), name VARCHAR(128), paycode VARCHAR(64), base DECIMAL(16,4),
  dispseqno BIGINT, statu VARCHAR(64), phTimestamp BIGINT, tmdd BIGINT, entId BIGINT, updateDate DATETIME,
  createDate DATETIME, creator VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS payintemplate (
  ph_key BIGINT NOT NULL PRIMARY KEY, templateName VARCHAR(128), statu VARCHAR(64), tmdd BIGINT, entId BIGINT,
  mkt VARCHAR(64), erpCode VARCHAR(64), memo VARCHAR(255), createDate DATETIME, creator VARCHAR(64),
  modifier VARCHAR(64), updateDate DATETIME, mktgroupcode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS paymentmethod (
  pmid BIGINT NOT NULL PRIMARY KEY, entId BIGINT, erpCode VARCHAR(64), parentId BIGINT, parentCode VARCHAR(64),
  payLevel INT, payType VARCHAR(64), currencyCode VARCHAR(64), currencyFlag VARCHAR(64), virtualPayType INT,
  payCode VARCHAR(64), paySCode VARCHAR(64), payName VARCHAR(128), payPattern VARCHAR(64), rate DOUBLE,
  changeRate DOUBLE, minAmount DECIMAL(16,4), maxAmount DECIMAL(16,4), roundType VARCHAR(64),
  roundPrecision DOUBLE, overflowFlag INT, changeFlag INT, recordFlag INT, invoiceFlag INT, returnPayFlag INT,
  posAbleFlag INT, cardPayType VARCHAR(64), autoPayment VARCHAR(64), status INT, level INT, leafFlag INT,
  lang VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS paymentmethodposref (
  pmprid BIGINT, entId BIGINT, erpCode VARCHAR(64), pmid BIGINT, payCode VARCHAR(64), posAbleCode VARCHAR(64),
  posAbleName VARCHAR(64), pmCode VARCHAR(64), paymentModeDescribe VARCHAR(255), lang VARCHAR(64),
  creator VARCHAR(64), createDate DATETIME, modifier VARCHAR(64), updateDate DATETIME
);
CREATE TABLE IF NOT EXISTS paymentmethodref (
  pmrid BIGINT, entId BIGINT, erpCode VARCHAR(64), pmid BIGINT, payCode VARCHAR(64), payName VARCHAR(128),
  paymentModeId VARCHAR(64), paymentModeName VARCHAR(64), remark VARCHAR(255), paymentModeDescribe VARCHAR(255),
  status INT, lang VARCHAR(64), creator VARCHAR(64), createDate DATETIME, modifier VARCHAR(64),
  updateDate DATETIME, paymentSMode VARCHAR(64), paymentSName VARCHAR(64), platformId BIGINT,
  platformCode VARCHAR(64), merchantsId BIGINT, merchantsCode VARCHAR(64), bakId BIGINT, bakCode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS erppaymentmethod (
  epmid BIGINT, entId BIGINT, erpCode VARCHAR(64), parentId BIGINT, parentCode VARCHAR(64), payLevel INT,
  payType VARCHAR(64), currencyCode VARCHAR(64), currencyFlag VARCHAR(64), virtualPayType INT,
  payCode VARCHAR(64), paySCode VARCHAR(64), payName VARCHAR(128), payPattern VARCHAR(64), rate DOUBLE,
  changeRate DOUBLE, minAmount DECIMAL(16,4), maxAmount DECIMAL(16,4), roundType VARCHAR(64),
  roundPrecision DOUBLE, overflowFlag INT, changeFlag INT, recordFlag INT, invoiceFlag INT, status INT,
  level INT, leafFlag INT, lang VARCHAR(64), creator VARCHAR(64), createDate DATETIME, updateDate DATETIME,
  pmrange INT, seqNum BIGINT, erpCreateDate DATETIME, erpUpdateDate DATETIME, erpTransDate DATETIME,
  dealType VARCHAR(64), creditsFalg INT
);
CREATE TABLE IF NOT EXISTS dictionarydata (
  dictDataId BIGINT NOT NULL PRIMARY KEY, entId BIGINT, dictId BIGINT, dictCode VARCHAR(64),
  dictDataCode VARCHAR(64), dictDataenname VARCHAR(64), dictDatacnname VARCHAR(64), remark VARCHAR(255),
  status INT, orderNum INT, levelNum INT, leafFlag INT, parentId BIGINT, systemFlag INT, lang VARCHAR(64),
  createDate DATETIME, creator VARCHAR(64), modifier VARCHAR(64), updateDate DATETIME, seqNum BIGINT,
  erpCode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS paytemplate (
  templateId BIGINT NOT NULL PRIMARY KEY, templateCode VARCHAR(64), templateName VARCHAR(128),
  erpCode VARCHAR(64), mkt VARCHAR(64), status VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS paytemplateitem (
  itemId BIGINT NOT NULL PRIMARY KEY, templateId BIGINT, paycode VARCHAR(64), dispseqno BIGINT, parentId BIGINT,
  parentCode VARCHAR(64), level INT, folderFlag INT, folderName VARCHAR(64), lang VARCHAR(64),
  creator VARCHAR(64), createDate DATETIME, modifier VARCHAR(64), updateDate DATETIME, entId BIGINT
);
CREATE TABLE IF NOT EXISTS postime (
  code VARCHAR(64), name VARCHAR(128), enname VARCHAR(64), btime VARCHAR(64), etime VARCHAR(64), phKey BIGINT,
  statu VARCHAR(64), phTimestamp BIGINT, entId BIGINT, tmdd BIGINT, mkt VARCHAR(64), erpCode VARCHAR(64),
  updateDate DATETIME
);
CREATE TABLE IF NOT EXISTS poskeyboardtemplate (
  templateId BIGINT NOT NULL PRIMARY KEY, templateName VARCHAR(128), erpCode VARCHAR(64), status VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS poskeyboard (
  ph_key BIGINT, temp_id BIGINT, ph_timestamp BIGINT, entId BIGINT, tmdd BIGINT, keyboardtype VARCHAR(64),
  keyboardcode VARCHAR(64), keyboardname VARCHAR(64), buttonid VARCHAR(64), keycode VARCHAR(64),
  keyname VARCHAR(64), funccode VARCHAR(64), funcname VARCHAR(64), shortKey VARCHAR(64), statu VARCHAR(64),
  keyname2 VARCHAR(64), keycode2 VARCHAR(64), updateDate DATETIME
);
CREATE TABLE IF NOT EXISTS poscashtemplate (
  templateId BIGINT NOT NULL PRIMARY KEY, templateName VARCHAR(128), erpCode VARCHAR(64), mkt VARCHAR(64),
  status VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS touchpostemplate (
  templateId BIGINT NOT NULL PRIMARY KEY, templateName VARCHAR(128), erpCode VARCHAR(64), status VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS touchposdetail (
  detailId BIGINT NOT NULL PRIMARY KEY, templateId BIGINT, pressKeyCode VARCHAR(64), displayOrder INT,
  entId BIGINT, pressKeyDistrict INT, updateDate DATETIME
);
CREATE TABLE IF NOT EXISTS presscodetemplate (
  templateId BIGINT NOT NULL PRIMARY KEY, isUse VARCHAR(64), homeCode VARCHAR(64), entId BIGINT,
  lang VARCHAR(64), createDate DATETIME, creator VARCHAR(64), modifier VARCHAR(64), updateDate DATETIME,
  erpCode VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS presscodedetail (
  detailId BIGINT NOT NULL PRIMARY KEY, templateId BIGINT, saleCode VARCHAR(64), createDate DATETIME,
  creator VARCHAR(64), entId BIGINT
);
CREATE TABLE IF NOT EXISTS posdictionarydata (
  dictDataId BIGINT NOT NULL PRIMARY KEY, dictDataCode VARCHAR(64), dictDatacnname VARCHAR(64),
  systemCNName VARCHAR(64), dictId BIGINT, dictCode VARCHAR(64), dictDataenname VARCHAR(64), orderNum INT,
  remark VARCHAR(255), status INT, levelNum INT, leafFlag INT, parentId BIGINT, systemFlag INT, lang VARCHAR(64),
  createDate DATETIME, creator VARCHAR(64), modifier VARCHAR(64), updateDate DATETIME, dictValue VARCHAR(64),
  entId BIGINT
);
CREATE TABLE IF NOT EXISTS adstrategytemplate (
  templateId BIGINT NOT NULL PRIMARY KEY, strategyName VARCHAR(128), erpCode VARCHAR(64), entId BIGINT,
  syjgrpid VARCHAR(64), mkt VARCHAR(64), type INT, effectiveDate DATETIME, expirationDate DATETIME,
  creator VARCHAR(64), creatDate DATETIME, modifier VARCHAR(64), updateDate DATETIME, version VARCHAR(64),
  versionPath VARCHAR(512), versionDate DATETIME, memo VARCHAR(255), adType INT, adStatus INT
);
CREATE TABLE IF NOT EXISTS adstrategydetail (
  detailId BIGINT NOT NULL PRIMARY KEY, templateId BIGINT, adName VARCHAR(64), adType INT, cycleTime INT,
  orderNum INT, ftpPath VARCHAR(512), memo VARCHAR(255), adArea VARCHAR(64), updateDate DATETIME
);
CREATE TABLE IF NOT EXISTS selfgoodstemplate (
  templateId BIGINT NOT NULL PRIMARY KEY, templateName VARCHAR(128), entId BIGINT, erpCode VARCHAR(64),
  shopCode VARCHAR(64), status VARCHAR(64), displayCatCode VARCHAR(64), createDate DATETIME, updateDate DATETIME,
  barNo VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS salegoods (
  ssgid BIGINT, entId BIGINT, erpCode VARCHAR(64), erpName VARCHAR(64), shopId BIGINT, shopName VARCHAR(128),
  shopCode VARCHAR(64), saleOrgId BIGINT, orgCode VARCHAR(64), originArea VARCHAR(64), siid BIGINT,
  stallCode VARCHAR(64), goodsType SMALLINT, directFromErp TINYINT(1), singleItemFlag TINYINT(1), sgid BIGINT,
  goodsCode VARCHAR(64), goodsUid VARCHAR(64), psgid BIGINT, parentGoodsCode VARCHAR(64), goodsName VARCHAR(255),
  goodsDisplayName VARCHAR(255), enSname VARCHAR(255), barNo VARCHAR(64), mainBarcodeFlag TINYINT(1),
  salePrice DECIMAL(16,4), refPrice DECIMAL(16,4), memberPrice DECIMAL(16,4), minDiscount FLOAT,
  minSalePrice DECIMAL(16,4), bulkPrice DECIMAL(16,4), pcs INT, primeCost DECIMAL(16,4),
  goodsFromCode VARCHAR(64), artNo VARCHAR(64), saleUnit VARCHAR(64), partsNum DOUBLE, rweight DOUBLE,
  categoryId BIGINT, categoryCode VARCHAR(64), categoryName VARCHAR(64), brandId BIGINT, brandCode VARCHAR(64),
  brandName VARCHAR(64), saleSpec VARCHAR(64), outputTax FLOAT, consumpTax FLOAT, goodsGrade VARCHAR(64),
  isPercious TINYINT(1), coldTransFlag TINYINT(1), escaleFlag TINYINT(1), timesFlag SMALLINT, season VARCHAR(64),
  isBatch TINYINT(1), multiUnitFlag TINYINT(1), goodsStatus SMALLINT, vid BIGINT, venderCode VARCHAR(64),
  venderName VARCHAR(64), stepDiff FLOAT, controlFlag TINYINT(1), recycleFee DECIMAL(16,4), lang VARCHAR(64),
  createDate DATETIME, updateDate DATETIME, prtDuplFlag TINYINT(1), enFname VARCHAR(255), partsUnit VARCHAR(64),
  prcutMode VARCHAR(64), processFlag SMALLINT, deliveryFlag SMALLINT, gbdzcmlx VARCHAR(64), gbmemo VARCHAR(64),
  volume DOUBLE, deliveryNum INT, deliveryUnit VARCHAR(64), seqNum BIGINT, erpCreateDate DATETIME,
  erpUpdateDate DATETIME, erpTransDate DATETIME, maxSalePrice DECIMAL(16,4), isFzzm TINYINT(1),
  gbskey VARCHAR(64), gbanalcode VARCHAR(64), gbmanamode VARCHAR(64), gbcostid VARCHAR(64), isfresh TINYINT(1),
  isdetachable TINYINT(1), isreturn TINYINT(1), typeid VARCHAR(64), changeUnitQty DECIMAL(16,4),
  goodsItemCode VARCHAR(64), goodsSpec VARCHAR(64), shardingCode VARCHAR(64), serviceType INT, isFixedPrice INT,
  isLogisticsRetroact INT, cost DECIMAL(16,4), guCode VARCHAR(64), license SMALLINT, isExcessSale INT
);
-- selfgoodstemplate's goods (SelfgoodstemplateMapper.getTemplate): display category (ZSFL posdictionarydata.dictDataId),
-- goods code, custom price and name; weekday columns '1' = shown that day
CREATE TABLE IF NOT EXISTS selfgoodsdetail (
  detailId BIGINT AUTO_INCREMENT PRIMARY KEY, templateId BIGINT, displayCatCode BIGINT, goodCode VARCHAR(64),
  goodDisplayName VARCHAR(255), custsaleprice DECIMAL(16,4), monday CHAR(1) DEFAULT '1', tuesday CHAR(1) DEFAULT '1',
  wednesday CHAR(1) DEFAULT '1', thursday CHAR(1) DEFAULT '1', friday CHAR(1) DEFAULT '1', saturday CHAR(1) DEFAULT '1',
  sunday CHAR(1) DEFAULT '1'
);
-- offline pay-in queue (SyncpayMapper)
CREATE TABLE IF NOT EXISTS syncpay (
  payInCode VARCHAR(64), rqsj DATETIME
);
-- TestMapper / TestDto
CREATE TABLE IF NOT EXISTS test (
  tname VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS categoryproperty (
  entId BIGINT,
  erpCode VARCHAR(32),
  categoryId BIGINT,
  categoryCode VARCHAR(32),
  propertyCode VARCHAR(32),
  propertyName VARCHAR(128),
  status INT,
  shardingCode VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS salegoodsimageref (
  entId BIGINT,
  erpCode VARCHAR(32),
  sgid BIGINT,
  goodsCode VARCHAR(32),
  imageUrl VARCHAR(512),
  imageType INT,
  shardingCode VARCHAR(32),
  sgirid BIGINT,
  showTerm INT
);
