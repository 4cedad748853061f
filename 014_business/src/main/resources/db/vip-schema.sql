-- Vip server (014): V3 member lookup used by V3VipSaleDaoImpl through procedure v3_findcust
CREATE TABLE IF NOT EXISTS v3_customer (
  jygs      VARCHAR(20)  NOT NULL,
  track     VARCHAR(100) NOT NULL,
  code      VARCHAR(50)  NOT NULL,
  cid       VARCHAR(50)  NOT NULL,
  name      VARCHAR(100) NOT NULL DEFAULT '',
  status    VARCHAR(20)  NOT NULL DEFAULT '',
  valuememo VARCHAR(30)  NOT NULL DEFAULT '0',
  type      VARCHAR(20)  NOT NULL DEFAULT '',
  str2      VARCHAR(100) NOT NULL DEFAULT '',
  value4    DOUBLE       NOT NULL DEFAULT 0,
  PRIMARY KEY (jygs, track)
);
