DROP FUNCTION IF EXISTS v3_gbk_latin1
$$
-- The V3 CRM database hands text out as GBK bytes read as ISO8859_1 characters, which V3VipSaleDaoImpl
-- turns back into text (dataCharacter "ISO8859_1#GBK"): one character U+00xx per GBK byte xx.
CREATE FUNCTION v3_gbk_latin1(s VARCHAR(200)) RETURNS VARCHAR(400) CHARACTER SET utf8mb4 DETERMINISTIC
  RETURN CONVERT(UNHEX(REGEXP_REPLACE(HEX(CONVERT(s USING gbk)), '(..)', '00\\1')) USING ucs2)
$$
DROP PROCEDURE IF EXISTS v3_findcust
$$
CREATE PROCEDURE v3_findcust(
  IN p_mktcode VARCHAR(20), IN p_jygs VARCHAR(20), IN p_track VARCHAR(100),
  OUT recode INT, OUT code VARCHAR(100), OUT cid VARCHAR(100), OUT name VARCHAR(200),
  OUT status VARCHAR(40), OUT valuememo VARCHAR(60), OUT type VARCHAR(40),
  OUT str2 VARCHAR(200), OUT value4 DOUBLE)
BEGIN
  -- recode 0: found; 1: no member for this company and track ("@" + card number for card type 2)
  DECLARE n INT DEFAULT 0;
  SELECT COUNT(*) INTO n FROM v3_customer c
   WHERE c.jygs = p_jygs AND (c.track = p_track OR CONCAT('@', c.code) = p_track);
  IF n = 0 THEN
    SET recode = 1, code = '', cid = '', name = '', status = '', valuememo = '0', type = '', str2 = '', value4 = 0;
  ELSE
    SELECT 0, v3_gbk_latin1(c.code), v3_gbk_latin1(c.cid), v3_gbk_latin1(c.name), v3_gbk_latin1(c.status),
           c.valuememo, v3_gbk_latin1(c.type), v3_gbk_latin1(c.str2), c.value4
      INTO recode, code, cid, name, status, valuememo, type, str2, value4
      FROM v3_customer c
     WHERE c.jygs = p_jygs AND (c.track = p_track OR CONCAT('@', c.code) = p_track)
     LIMIT 1;
  END IF;
END
$$
