DROP PROCEDURE IF EXISTS v3_findcust
$$
CREATE PROCEDURE v3_findcust(
  IN p_mktcode VARCHAR(20), IN p_jygs VARCHAR(20), IN p_track VARCHAR(100),
  OUT recode INT, OUT code VARCHAR(50), OUT cid VARCHAR(50), OUT name VARCHAR(100),
  OUT status VARCHAR(20), OUT valuememo VARCHAR(30), OUT type VARCHAR(20),
  OUT str2 VARCHAR(100), OUT value4 DOUBLE)
BEGIN
  -- recode 0: found; 1: no member for this company and track ("@" + card number for card type 2)
  DECLARE n INT DEFAULT 0;
  SELECT COUNT(*) INTO n FROM v3_customer c
   WHERE c.jygs = p_jygs AND (c.track = p_track OR CONCAT('@', c.code) = p_track);
  IF n = 0 THEN
    SET recode = 1, code = '', cid = '', name = '', status = '', valuememo = '0', type = '', str2 = '', value4 = 0;
  ELSE
    SELECT 0, c.code, c.cid, c.name, c.status, c.valuememo, c.type, c.str2, c.value4
      INTO recode, code, cid, name, status, valuememo, type, str2, value4
      FROM v3_customer c
     WHERE c.jygs = p_jygs AND (c.track = p_track OR CONCAT('@', c.code) = p_track)
     LIMIT 1;
  END IF;
END
$$
