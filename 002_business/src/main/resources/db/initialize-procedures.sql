-- SP_Login_jy: called by SyjmainLoginServiceImpl.getLoginKey (in: mkt, syjh, gh; out: ret, retkey, retmsg).
-- ret = 1 with a fresh dynamic key when the cashier exists and is enabled, else ret = 0 and a message.
DROP PROCEDURE IF EXISTS SP_Login_jy
$$
CREATE PROCEDURE SP_Login_jy(IN p_mkt VARCHAR(20), IN p_syjh VARCHAR(20), IN p_gh VARCHAR(50),
                             OUT ret INT, OUT retkey VARCHAR(64), OUT retmsg VARCHAR(200))
BEGIN
  IF EXISTS (SELECT 1 FROM operuser WHERE mkt = p_mkt AND gh = p_gh AND statu = '1') THEN
    SET ret = 1;
    SET retkey = MD5(CONCAT(p_mkt, p_syjh, p_gh, NOW(6), RAND()));
    SET retmsg = '';
  ELSE
    SET ret = 0;
    SET retkey = '';
    SET retmsg = CONCAT('收银员不存在:', IFNULL(p_gh, ''));
  END IF;
END
$$
