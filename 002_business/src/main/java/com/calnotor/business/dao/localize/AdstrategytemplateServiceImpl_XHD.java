/*
 * Chooses the advertisements for a POS terminal from the adStatus 1 templates of its ERP code: a
 * default ad and one activity ad, each with its detail rows attached. This variant takes no group
 * code and returns only defaultAd and activityAd, each null when nothing qualified.
 */
package com.calnotor.business.dao.localize;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.impl.AdstrategytemplateServiceImpl;
import com.calnotor.business.model.Adstrategydetail;
import com.calnotor.business.model.Adstrategytemplate_ext;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.redis.util.DateUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdstrategytemplateServiceImpl_XHD extends AdstrategytemplateServiceImpl{

	private static final Logger log = LoggerFactory.getLogger(AdstrategytemplateServiceImpl_XHD.class);

	@Override
	public ServiceResponse searchForSyj(ServiceSession ss, Syjmain sale) {
		JSONObject param = new JSONObject();
		String syjgrpid = sale.getSyjgroup(); // 商户 （商圈）
		String mkt = sale.getMkt(); // 加盟商
		String erpCode = sale.getErpCode(); //ERP内码
		log.info("syjgrpid ==>{},mkt==>{}",syjgrpid,mkt);
		param.put("erpCode", erpCode);
		param.put("adStatus","1" );
		log.info("查询广告信息==>{}",param.toJSON(param));
		List<Adstrategytemplate_ext> tmpRst = super.selectList(param,"adstrategytemplate");
		log.info("查询广告信息<=={}",JSONArray.toJSONString(tmpRst));
		JSONObject defaultAd = null;
		JSONObject activityAd = null;
		if(ArrayUtils.isNotEmpty(tmpRst)){
			JSONArray tmpList = JSONArray.parseArray(JSONArray.toJSONString(tmpRst));
			if(CollectionUtils.isNotEmpty(tmpList)){
				for(Object obj: tmpList){
					JSONObject tmp = (JSONObject)obj;
					// Type 0 rows are handled only by the default branch, which always ends in
					// continue. Once a default is chosen, later type 0 rows stop here and never
					// reach the activity check.
					if ("0".equals(tmp.getString("type")) && defaultAd != null) {
						continue;
					}
					// The first fully qualifying type 0 row wins. A blank version or versionPath,
					// or a different syjmode, leaves defaultAd null, so later type 0 rows are
					// still tried.
					if ("0".equals(tmp.getString("type")) && defaultAd == null) {
						if (StringUtils.isBlank(tmp.getString("version")) || StringUtils.isBlank(tmp.getString("versionPath"))) {
							defaultAd = null;
						}else if(sale.getSyjmode().equals(tmp.getString("syjmode"))){
							Map<String,Object> map = new HashMap<>();
							map.put("templateId", tmp.getLong("templateId"));
							List<Adstrategydetail> detailList = adstrategydetailService.listByMap(map);
							log.info("Adstrategydetail<=={}",JSONArray.toJSONString(detailList));
							if(CollectionUtils.isNotEmpty(detailList)){
								// Keeps only details that have an FTP path, and rewrites each path
								// to the file name after its last slash: ftp/dir/b.png becomes
								// b.png.
								detailList = detailList.stream()
									.filter(detail-> StringUtils.isNotBlank(detail.getFtpPath())
									).peek(detail-> detail.setFtpPath(detail.getFtpPath().substring(detail.getFtpPath().lastIndexOf("/")+1)))
									.collect(Collectors.toList());
							}
							tmp.put("adstrategydetail", detailList);
							defaultAd = tmp;
						}else{
							defaultAd = null;
						}
						continue;
					}
					// Any non-type-0 row matching mkt and syjgrpid qualifies, whatever its type
					// value. Inside the date window each qualifying row overwrites activityAd, and
					// a later one missing version data resets it to null, so the last such row
					// decides.
					if (mkt.equals(tmp.getString("mkt")) && syjgrpid.equals(tmp.getString("syjgrpid"))) {
						String effectiveDate = DateUtils.formatDateTime(tmp.getDate("effectiveDate"));
						String expirationDate = DateUtils.formatDateTime(tmp.getDate("expirationDate"));
						if (isBeforeToday(effectiveDate) && isAfterToday(expirationDate)) {
							if (StringUtils.isBlank(tmp.getString("version")) || StringUtils.isBlank(tmp.getString("versionPath"))) {
								activityAd = null;
							}else{
								Map<String,Object> map = new HashMap<>();
								map.put("templateId", tmp.getLong("templateId"));
								List<Adstrategydetail> detailList = adstrategydetailService.listByMap(map);
								if(CollectionUtils.isNotEmpty(detailList)){
									detailList = detailList.stream()
											.filter(detail-> StringUtils.isNotBlank(detail.getFtpPath())
											).peek(detail-> detail.setFtpPath(detail.getFtpPath().substring(detail.getFtpPath().lastIndexOf("/")+1)))
										.collect(Collectors.toList());
								}
								tmp.put("adstrategydetail", detailList);
								activityAd = tmp;
							}
						}
					}
				}
			}
		}
		JSONObject rst = new JSONObject();
		rst.put("defaultAd",defaultAd);
		rst.put("activityAd",activityAd);
		return ServiceResponse.buildSuccess(rst);
	}
}
