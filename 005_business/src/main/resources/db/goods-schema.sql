-- Goods server tables. salegoods, categoryproperty and salegoodsimageref are the same tables the Initialize
-- server (002 initialize-schema.sql) and the Function server use: their text here is identical to 002's.
CREATE TABLE IF NOT EXISTS category (
  categoryId BIGINT NOT NULL PRIMARY KEY,
  entId BIGINT,
  erpCode VARCHAR(32),
  categoryCode VARCHAR(32),
  categoryName VARCHAR(128),
  parentCode VARCHAR(32),
  license SMALLINT,
  isFresh SMALLINT,
  isChangePrice TINYINT(1),
  shardingCode VARCHAR(32)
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

CREATE TABLE IF NOT EXISTS goodsdesc (
  entId BIGINT,
  erpCode VARCHAR(32),
  sgid BIGINT,
  goodsCode VARCHAR(32),
  goodsDesc VARCHAR(1024),
  printFlag INT,
  showTerm INT,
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
