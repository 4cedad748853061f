CREATE TABLE IF NOT EXISTS category (
  categoryId BIGINT NOT NULL PRIMARY KEY,
  entId BIGINT,
  erpCode VARCHAR(32),
  categoryCode VARCHAR(32),
  categoryName VARCHAR(128),
  parentCode VARCHAR(32),
  license SMALLINT,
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
  shardingCode VARCHAR(32)
);
