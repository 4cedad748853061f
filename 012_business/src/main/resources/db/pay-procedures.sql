DROP PROCEDURE IF EXISTS java_sendfjk
$$
-- Department-coupon host. type: 01 redeem (je from the coupon's balance), 02 cancel a redeem (by seqno and
-- coupon), 03 refund (je back onto the coupon), 04 cancel a refund, 05 query (memo = "type,name,balance,rate,class").
-- recode '0' success, '1' refused (remsg says why).
CREATE PROCEDURE java_sendfjk(
  IN p_type VARCHAR(4), IN p_seqno VARCHAR(64), IN p_termno VARCHAR(20), IN p_mktcode VARCHAR(20),
  IN p_jygs VARCHAR(20), IN p_syjh VARCHAR(20), IN p_fphm VARCHAR(40), IN p_syyh VARCHAR(40),
  IN p_indjlb VARCHAR(20), IN p_paycode VARCHAR(20), IN p_je DOUBLE, IN p_memo VARCHAR(200), IN p_track2 VARCHAR(64),
  OUT recode VARCHAR(4), OUT remsg VARCHAR(200), OUT o_memo VARCHAR(2000))
proc: BEGIN
  DECLARE v_balance DECIMAL(14,2);
  DECLARE v_status CHAR(1);
  DECLARE v_je DECIMAL(14,2);
  SET recode = '1', remsg = '', o_memo = '';
  SELECT balance, status INTO v_balance, v_status FROM dept_coupon WHERE coupon_no = p_track2;
  IF v_status IS NULL THEN
    SET remsg = CONCAT('券不存在:', p_track2);
    LEAVE proc;
  END IF;
  IF v_status <> 'Y' THEN
    SET remsg = CONCAT('券已停用:', p_track2);
    LEAVE proc;
  END IF;
  IF p_type = '05' THEN
    SELECT CONCAT(coupon_type, ',', coupon_name, ',', balance, ',', rate, ',', coupon_class) INTO o_memo
      FROM dept_coupon WHERE coupon_no = p_track2;
    SET recode = '0';
  ELSEIF p_type = '01' THEN
    IF p_je <= 0 OR p_je > v_balance THEN
      SET remsg = CONCAT('券余额不足:', v_balance);
      LEAVE proc;
    END IF;
    UPDATE dept_coupon SET balance = balance - p_je WHERE coupon_no = p_track2;
    INSERT INTO dept_coupon_trade (seqno, type, coupon_no, mktcode, syjh, fphm, syyh, paycode, je)
      VALUES (p_seqno, p_type, p_track2, p_mktcode, p_syjh, p_fphm, p_syyh, p_paycode, p_je);
    SET recode = '0';
  ELSEIF p_type IN ('02', '04') THEN
    SELECT SUM(je) INTO v_je FROM dept_coupon_trade
     WHERE seqno = p_seqno AND coupon_no = p_track2 AND type = IF(p_type = '02', '01', '03');
    IF v_je IS NULL THEN
      SET remsg = CONCAT('原交易不存在:', p_seqno);
      LEAVE proc;
    END IF;
    UPDATE dept_coupon SET balance = balance + IF(p_type = '02', v_je, -v_je) WHERE coupon_no = p_track2;
    DELETE FROM dept_coupon_trade
     WHERE seqno = p_seqno AND coupon_no = p_track2 AND type = IF(p_type = '02', '01', '03');
    SET recode = '0';
  ELSEIF p_type = '03' THEN
    UPDATE dept_coupon SET balance = balance + p_je WHERE coupon_no = p_track2;
    INSERT INTO dept_coupon_trade (seqno, type, coupon_no, mktcode, syjh, fphm, syyh, paycode, je)
      VALUES (p_seqno, p_type, p_track2, p_mktcode, p_syjh, p_fphm, p_syyh, p_paycode, p_je);
    SET recode = '0';
  ELSE
    SET remsg = CONCAT('交易类型错误:', p_type);
  END IF;
END
$$
DROP PROCEDURE IF EXISTS v3_sendmzk
$$
-- V3 stored-value card host. type: 05 query, 01 consume je, 02 reverse a consume (seqno), 03 refund je,
-- 04 reverse a refund (seqno). recode 0 success, 1 refused (remsg); ye is the balance after the trade.
CREATE PROCEDURE v3_sendmzk(
  IN p_type VARCHAR(4), IN p_seqno BIGINT, IN p_termno VARCHAR(20), IN p_mktcode VARCHAR(20), IN p_jygs VARCHAR(20),
  IN p_syjh VARCHAR(20), IN p_fphm BIGINT, IN p_syyh VARCHAR(40), IN p_invdjlb VARCHAR(4), IN p_paycode VARCHAR(20),
  IN p_je DOUBLE, IN p_track1 VARCHAR(100), IN p_track2 VARCHAR(100), IN p_track3 VARCHAR(100), IN p_passwd VARCHAR(40),
  IN p_memo VARCHAR(2000), IN p_str1 VARCHAR(100),
  OUT recode INT, OUT remsg VARCHAR(200), OUT cardno VARCHAR(64), OUT cardname VARCHAR(100), OUT status VARCHAR(10),
  OUT ye DOUBLE, OUT money DOUBLE, OUT value1 VARCHAR(100), OUT value2 VARCHAR(100), OUT func VARCHAR(20),
  OUT o_memo VARCHAR(200), OUT goodsruletype VARCHAR(200), OUT str1 VARCHAR(200), OUT str2 VARCHAR(200),
  OUT str3 VARCHAR(200), OUT str4 VARCHAR(200), OUT str5 VARCHAR(200), OUT str6 VARCHAR(200), OUT str7 VARCHAR(200),
  OUT str8 VARCHAR(200), OUT str9 VARCHAR(200), OUT str10 VARCHAR(200))
proc: BEGIN
  DECLARE v_pwd VARCHAR(40);
  DECLARE v_je DECIMAL(14,2);
  SET recode = 1, remsg = '', cardno = '', cardname = '', status = '', ye = 0, money = 0, value1 = '', value2 = '',
      func = '', o_memo = '', goodsruletype = '', str1 = '', str2 = '', str3 = '', str4 = '', str5 = '', str6 = '',
      str7 = '', str8 = '', str9 = '', str10 = '';
  SELECT c.cardno, c.cardname, c.status, c.ye, c.money, c.func, c.passwd
    INTO cardno, cardname, status, ye, money, func, v_pwd
    FROM v3_mzk_card c WHERE c.jygs = p_jygs AND c.cardno = p_track2;
  IF cardno = '' THEN
    SET remsg = CONCAT('card not found: ', p_track2);
    LEAVE proc;
  END IF;
  IF status <> 'Y' THEN
    SET remsg = CONCAT('card not usable: ', status);
    LEAVE proc;
  END IF;
  IF p_type IN ('01', '03') AND v_pwd <> '' AND v_pwd <> p_passwd THEN
    SET remsg = 'wrong password';
    LEAVE proc;
  END IF;
  IF p_type = '05' THEN
    SET recode = 0;
  ELSEIF p_type = '01' THEN
    IF p_je <= 0 OR p_je > ye THEN
      SET remsg = CONCAT('balance not enough: ', ye);
      LEAVE proc;
    END IF;
    UPDATE v3_mzk_card c SET c.ye = c.ye - p_je WHERE c.jygs = p_jygs AND c.cardno = p_track2;
    INSERT INTO v3_mzk_trade (jygs, cardno, type, seqno, mktcode, syjh, fphm, syyh, je)
      VALUES (p_jygs, p_track2, p_type, p_seqno, p_mktcode, p_syjh, p_fphm, p_syyh, p_je);
    SET recode = 0, ye = ye - p_je;
  ELSEIF p_type = '03' THEN
    UPDATE v3_mzk_card c SET c.ye = c.ye + p_je WHERE c.jygs = p_jygs AND c.cardno = p_track2;
    INSERT INTO v3_mzk_trade (jygs, cardno, type, seqno, mktcode, syjh, fphm, syyh, je)
      VALUES (p_jygs, p_track2, p_type, p_seqno, p_mktcode, p_syjh, p_fphm, p_syyh, p_je);
    SET recode = 0, ye = ye + p_je;
  ELSEIF p_type IN ('02', '04') THEN
    SELECT SUM(t.je) INTO v_je FROM v3_mzk_trade t
     WHERE t.jygs = p_jygs AND t.cardno = p_track2 AND t.seqno = p_seqno AND t.type = IF(p_type = '02', '01', '03');
    IF v_je IS NULL THEN
      SET remsg = CONCAT('no trade to reverse: ', p_seqno);
      LEAVE proc;
    END IF;
    UPDATE v3_mzk_card c SET c.ye = c.ye + IF(p_type = '02', v_je, -v_je) WHERE c.jygs = p_jygs AND c.cardno = p_track2;
    DELETE t FROM v3_mzk_trade t
     WHERE t.jygs = p_jygs AND t.cardno = p_track2 AND t.seqno = p_seqno AND t.type = IF(p_type = '02', '01', '03');
    SET recode = 0, ye = ye + IF(p_type = '02', v_je, -v_je);
  ELSE
    SET remsg = CONCAT('wrong type: ', p_type);
  END IF;
END
$$
DROP PROCEDURE IF EXISTS java_sendmzk
$$
-- Stored-value card host (MzkRequestDef in, MzkResultDef out; amounts in fen). vtype: 05 query, 01 consume,
-- 02 cancel a consume (by vseqno; a refund when no consume of that vseqno is left), 06 activate, 07 deactivate.
-- retcode '00' success, otherwise rerrmsg says why; ramount is the balance after the trade.
CREATE PROCEDURE java_sendmzk(
  IN vseqno VARCHAR(64), IN vtype VARCHAR(4), IN vtermno VARCHAR(20), IN vsyyh VARCHAR(40), IN vinvno VARCHAR(40),
  IN vamount DOUBLE, IN vtrack2 VARCHAR(100), IN vtrack3 VARCHAR(100), IN vpasswd VARCHAR(40), IN vmemo VARCHAR(200),
  IN mkt VARCHAR(20),
  OUT ret INT, OUT retcode VARCHAR(10), OUT rerrmsg VARCHAR(200), OUT rcardno VARCHAR(64), OUT ramount DOUBLE,
  OUT rcurdate VARCHAR(10), OUT rcurtime VARCHAR(10), OUT rname VARCHAR(100), OUT rmemo VARCHAR(200),
  OUT o_vadjustseq VARCHAR(20), IN vadjustseq INT)
proc: BEGIN
  DECLARE v_pwd VARCHAR(40);
  DECLARE v_status VARCHAR(10);
  DECLARE v_amt BIGINT;
  SET ret = 0, retcode = '99', rerrmsg = '', rcardno = '', ramount = 0, rcurdate = DATE_FORMAT(NOW(), '%Y%m%d'),
      rcurtime = DATE_FORMAT(NOW(), '%H%i%s'), rname = '', rmemo = '', o_vadjustseq = CAST(vadjustseq AS CHAR);
  SELECT c.cardno, c.name, c.balance, c.passwd, c.status INTO rcardno, rname, ramount, v_pwd, v_status
    FROM mzk_card c WHERE c.cardno = vtrack2;
  IF rcardno = '' THEN
    SET retcode = '14', rerrmsg = CONCAT('card not found: ', vtrack2);
    LEAVE proc;
  END IF;
  SET rmemo = v_status;
  IF v_pwd <> '' AND v_pwd <> vpasswd THEN
    SET retcode = '55', rerrmsg = 'wrong password';
    LEAVE proc;
  END IF;
  IF vtype IN ('06', '07') THEN
    UPDATE mzk_card SET status = IF(vtype = '06', 'Y', 'N') WHERE cardno = vtrack2;
    SET retcode = '00', rmemo = IF(vtype = '06', 'Y', 'N');
    LEAVE proc;
  END IF;
  IF v_status <> 'Y' THEN
    SET retcode = '62', rerrmsg = CONCAT('card not active: ', v_status);
    LEAVE proc;
  END IF;
  IF vtype = '05' THEN
    SET retcode = '00';
  ELSEIF vtype = '01' THEN
    IF vamount <= 0 OR vamount > ramount THEN
      SET retcode = '51', rerrmsg = CONCAT('balance not enough: ', ramount);
      LEAVE proc;
    END IF;
    UPDATE mzk_card SET balance = balance - vamount WHERE cardno = vtrack2;
    INSERT INTO mzk_trade (cardno, vtype, vseqno, termno, syyh, invno, amount, mkt)
      VALUES (vtrack2, vtype, vseqno, vtermno, vsyyh, vinvno, vamount, mkt);
    SET retcode = '00', ramount = ramount - vamount;
  ELSEIF vtype IN ('02', '03') THEN
    SELECT SUM(t.amount) INTO v_amt FROM mzk_trade t WHERE t.cardno = vtrack2 AND t.vseqno = vseqno AND t.vtype = '01';
    IF v_amt IS NOT NULL AND vtype = '02' THEN
      DELETE FROM mzk_trade WHERE cardno = vtrack2 AND mzk_trade.vseqno = vseqno AND mzk_trade.vtype = '01';
    ELSE
      SET v_amt = vamount;
      INSERT INTO mzk_trade (cardno, vtype, vseqno, termno, syyh, invno, amount, mkt)
        VALUES (vtrack2, vtype, vseqno, vtermno, vsyyh, vinvno, vamount, mkt);
    END IF;
    UPDATE mzk_card SET balance = balance + v_amt WHERE cardno = vtrack2;
    SET retcode = '00', ramount = ramount + v_amt;
  ELSE
    SET retcode = '12', rerrmsg = CONCAT('wrong type: ', vtype);
  END IF;
END
$$
DROP PROCEDURE IF EXISTS java_senddzk
$$
-- Electronic cards: same host and rules as java_sendmzk
CREATE PROCEDURE java_senddzk(
  IN vseqno VARCHAR(64), IN vtype VARCHAR(4), IN vtermno VARCHAR(20), IN vsyyh VARCHAR(40), IN vinvno VARCHAR(40),
  IN vamount DOUBLE, IN vtrack2 VARCHAR(100), IN vtrack3 VARCHAR(100), IN vpasswd VARCHAR(40), IN vmemo VARCHAR(200),
  IN mkt VARCHAR(20),
  OUT ret INT, OUT retcode VARCHAR(10), OUT rerrmsg VARCHAR(200), OUT rcardno VARCHAR(64), OUT ramount DOUBLE,
  OUT rcurdate VARCHAR(10), OUT rcurtime VARCHAR(10), OUT rname VARCHAR(100), OUT rmemo VARCHAR(200),
  OUT o_vadjustseq VARCHAR(20), IN vadjustseq INT)
BEGIN
  CALL java_sendmzk(vseqno, vtype, vtermno, vsyyh, vinvno, vamount, vtrack2, vtrack3, vpasswd, vmemo, mkt,
    ret, retcode, rerrmsg, rcardno, ramount, rcurdate, rcurtime, rname, rmemo, o_vadjustseq, vadjustseq);
END
$$
DROP PROCEDURE IF EXISTS v3_sendhyk
$$
-- V3 member-points host. Query (type 05 sale / 055 return): recode 0 with value1 = points, ye = their money value,
-- memo = "rule_points,rule_money", goodsruletype = one Y/N per goods line of p_goodslist ("code,org,uid,00,cat,brand|...",
-- N = the goods takes no points). 01 takes je points, 02 reverses it (seqno), 03 gives je points back (refund), 04
-- reverses a refund; their trades are kept in v3_mzk_trade (types P01, P03), value1 / ye answer the points left.
CREATE PROCEDURE v3_sendhyk(
  IN p_type VARCHAR(4), IN p_seqno BIGINT, IN p_termno VARCHAR(20), IN p_mktcode VARCHAR(20), IN p_jygs VARCHAR(20),
  IN p_syjh VARCHAR(20), IN p_fphm BIGINT, IN p_syyh VARCHAR(40), IN p_invdjlb VARCHAR(4), IN p_paycode VARCHAR(20),
  IN p_je DOUBLE, IN p_track2 VARCHAR(100), IN p_passwd VARCHAR(40), IN p_goodslist VARCHAR(4000),
  OUT recode INT, OUT remsg VARCHAR(200), OUT cardno VARCHAR(64), OUT ye DOUBLE, OUT value1 VARCHAR(40),
  OUT o_memo VARCHAR(100), OUT goodsruletype VARCHAR(2000))
proc: BEGIN
  DECLARE v_status VARCHAR(10);
  DECLARE v_points DECIMAL(14,2);
  DECLARE v_rp DECIMAL(10,2);
  DECLARE v_rm DECIMAL(10,2);
  DECLARE v_rest VARCHAR(4000);
  DECLARE v_line VARCHAR(400);
  DECLARE v_code VARCHAR(64);
  DECLARE v_je DECIMAL(14,2);
  SET recode = 1, remsg = '', cardno = '', ye = 0, value1 = '0', o_memo = '', goodsruletype = '';
  IF p_type NOT IN ('05', '055', '01', '02', '03', '04') THEN
    SET remsg = CONCAT('wrong type: ', p_type);
    LEAVE proc;
  END IF;
  SELECT c.cardno, c.status, c.points, c.rule_points, c.rule_money INTO cardno, v_status, v_points, v_rp, v_rm
    FROM v3_point_card c WHERE c.jygs = p_jygs AND c.cardno = p_track2;
  IF cardno = '' THEN
    SET remsg = CONCAT('card not found: ', p_track2);
    LEAVE proc;
  END IF;
  IF v_status <> 'Y' THEN
    SET remsg = CONCAT('card not usable: ', v_status);
    LEAVE proc;
  END IF;
  IF p_type = '01' AND (p_je <= 0 OR p_je > v_points) THEN
    SET remsg = CONCAT('points not enough: ', v_points);
    LEAVE proc;
  END IF;
  IF p_type IN ('01', '03') THEN
    UPDATE v3_point_card c SET c.points = c.points + IF(p_type = '01', -p_je, p_je) WHERE c.jygs = p_jygs AND c.cardno = p_track2;
    INSERT INTO v3_mzk_trade (jygs, cardno, type, seqno, mktcode, syjh, fphm, syyh, je)
      VALUES (p_jygs, p_track2, CONCAT('P', p_type), p_seqno, p_mktcode, p_syjh, p_fphm, p_syyh, p_je);
    SET v_points = v_points + IF(p_type = '01', -p_je, p_je);
  ELSEIF p_type IN ('02', '04') THEN
    SELECT SUM(t.je) INTO v_je FROM v3_mzk_trade t
     WHERE t.jygs = p_jygs AND t.cardno = p_track2 AND t.seqno = p_seqno AND t.type = IF(p_type = '02', 'P01', 'P03');
    IF v_je IS NULL THEN
      SET remsg = CONCAT('no trade to reverse: ', p_seqno);
      LEAVE proc;
    END IF;
    UPDATE v3_point_card c SET c.points = c.points + IF(p_type = '02', v_je, -v_je) WHERE c.jygs = p_jygs AND c.cardno = p_track2;
    DELETE t FROM v3_mzk_trade t
     WHERE t.jygs = p_jygs AND t.cardno = p_track2 AND t.seqno = p_seqno AND t.type = IF(p_type = '02', 'P01', 'P03');
    SET v_points = v_points + IF(p_type = '02', v_je, -v_je);
  END IF;
  SET v_rest = IF(p_type IN ('05', '055'), p_goodslist, '');
  WHILE v_rest IS NOT NULL AND v_rest <> '' DO
    SET v_line = SUBSTRING_INDEX(v_rest, '|', 1);
    SET v_code = SUBSTRING_INDEX(v_line, ',', 1);
    SET goodsruletype = CONCAT(goodsruletype, IF(goodsruletype = '', '', '|'),
        IF(EXISTS (SELECT 1 FROM v3_point_goods_excluded e WHERE e.jygs = p_jygs AND e.goodscode = v_code), 'N', 'Y'));
    SET v_rest = IF(LOCATE('|', v_rest) > 0, SUBSTRING(v_rest, LOCATE('|', v_rest) + 1), '');
  END WHILE;
  SET recode = 0, value1 = CAST(v_points AS CHAR), ye = FLOOR(v_points / v_rp) * v_rm,
      o_memo = CONCAT(TRIM(TRAILING '.' FROM TRIM(TRAILING '0' FROM v_rp)), ',', TRIM(TRAILING '.' FROM TRIM(TRAILING '0' FROM v_rm)));
END
$$
DROP PROCEDURE IF EXISTS v3_sendpay
$$
-- V3 rebate-coupon host. type 05 query: recode 0 with the card's rebate balance ye; 01 consume je; 02 reverse it
-- (seqno); 03 refund je; 04 reverse a refund. Trades are kept in v3_mzk_trade with the card.
CREATE PROCEDURE v3_sendpay(
  IN p_type VARCHAR(4), IN p_seqno BIGINT, IN p_termno VARCHAR(20), IN p_mktcode VARCHAR(20), IN p_jygs VARCHAR(20),
  IN p_syjh VARCHAR(20), IN p_fphm BIGINT, IN p_syyh VARCHAR(40), IN p_invdjlb VARCHAR(4), IN p_paycode VARCHAR(20),
  IN p_je DOUBLE, IN p_track2 VARCHAR(100),
  OUT recode INT, OUT remsg VARCHAR(200), OUT cardno VARCHAR(64), OUT ye DOUBLE)
proc: BEGIN
  DECLARE v_status VARCHAR(10);
  DECLARE v_je DECIMAL(14,2);
  SET recode = 1, remsg = '', cardno = '', ye = 0;
  SELECT c.cardno, c.status, c.ye INTO cardno, v_status, ye FROM v3_flcoupon c WHERE c.jygs = p_jygs AND c.cardno = p_track2;
  IF cardno = '' THEN
    SET remsg = CONCAT('card not found: ', p_track2);
    LEAVE proc;
  END IF;
  IF v_status <> 'Y' THEN
    SET remsg = CONCAT('card not usable: ', v_status);
    LEAVE proc;
  END IF;
  IF p_type = '05' THEN
    SET recode = 0;
  ELSEIF p_type IN ('01', '03') THEN
    IF p_type = '01' AND (p_je <= 0 OR p_je > ye) THEN
      SET remsg = CONCAT('rebate balance not enough: ', ye);
      LEAVE proc;
    END IF;
    UPDATE v3_flcoupon c SET c.ye = c.ye + IF(p_type = '01', -p_je, p_je) WHERE c.jygs = p_jygs AND c.cardno = p_track2;
    INSERT INTO v3_mzk_trade (jygs, cardno, type, seqno, mktcode, syjh, fphm, syyh, je)
      VALUES (p_jygs, p_track2, CONCAT('F', p_type), p_seqno, p_mktcode, p_syjh, p_fphm, p_syyh, p_je);
    SET recode = 0, ye = ye + IF(p_type = '01', -p_je, p_je);
  ELSEIF p_type IN ('02', '04') THEN
    SELECT SUM(t.je) INTO v_je FROM v3_mzk_trade t
     WHERE t.jygs = p_jygs AND t.cardno = p_track2 AND t.seqno = p_seqno AND t.type = IF(p_type = '02', 'F01', 'F03');
    IF v_je IS NULL THEN
      SET remsg = CONCAT('no trade to reverse: ', p_seqno);
      LEAVE proc;
    END IF;
    UPDATE v3_flcoupon c SET c.ye = c.ye + IF(p_type = '02', v_je, -v_je) WHERE c.jygs = p_jygs AND c.cardno = p_track2;
    DELETE t FROM v3_mzk_trade t
     WHERE t.jygs = p_jygs AND t.cardno = p_track2 AND t.seqno = p_seqno AND t.type = IF(p_type = '02', 'F01', 'F03');
    SET recode = 0, ye = ye + IF(p_type = '02', v_je, -v_je);
  ELSE
    SET remsg = CONCAT('wrong type: ', p_type);
  END IF;
END
$$
DROP PROCEDURE IF EXISTS v3_getgoodsrange
$$
-- Which goods lines a rebate coupon may pay (type 2): p_str1 = "code,Y|code,N|..." (N: the till excludes the line);
-- str1 = one Y/N per line, N also for goods in v3_flcoupon_goods_excluded
CREATE PROCEDURE v3_getgoodsrange(
  IN p_type VARCHAR(4), IN p_jygs VARCHAR(20), IN p_flow VARCHAR(64), IN p_cardno VARCHAR(64), IN p_mktcode VARCHAR(20),
  IN p_str1 VARCHAR(4000),
  OUT recode INT, OUT remsg VARCHAR(200), OUT str1 VARCHAR(2000))
BEGIN
  DECLARE v_rest VARCHAR(4000);
  DECLARE v_line VARCHAR(400);
  DECLARE v_code VARCHAR(64);
  SET recode = 0, remsg = '', str1 = '', v_rest = p_str1;
  WHILE v_rest IS NOT NULL AND v_rest <> '' DO
    SET v_line = SUBSTRING_INDEX(v_rest, '|', 1);
    SET v_code = SUBSTRING_INDEX(v_line, ',', 1);
    SET str1 = CONCAT(str1, IF(SUBSTRING_INDEX(v_line, ',', -1) = 'Y'
        AND NOT EXISTS (SELECT 1 FROM v3_flcoupon_goods_excluded e WHERE e.jygs = p_jygs AND e.goodscode = v_code), 'Y', 'N'));
    SET v_rest = IF(LOCATE('|', v_rest) > 0, SUBSTRING(v_rest, LOCATE('|', v_rest) + 1), '');
  END WHILE;
END
$$
