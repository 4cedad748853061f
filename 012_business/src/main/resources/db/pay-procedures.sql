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
