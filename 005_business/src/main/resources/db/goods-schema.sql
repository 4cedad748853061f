-- Goods server tables. salegoods, categoryproperty and salegoodsimageref, which the Initialize server reads too,
-- are created by 002's initialize-schema.sql (scripts/services.sh loads every server's schema into one database).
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

