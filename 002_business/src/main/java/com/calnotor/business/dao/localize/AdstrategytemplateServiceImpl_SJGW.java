/*
 * Picks the advertisements a POS terminal should show. It loads the adStatus 1 templates for the
 * terminal's ERP code, then walks them once to choose a default ad, an activity ad matched on mkt
 * and syjgrpid, and a group activity ad matched on grpcode, attaching each chosen template's
 * detail rows. Date windows are checked with the inherited isBeforeToday and isAfterToday. All
 * three picks go back in a success response, with null for any category where no template
 * qualified.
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

public class AdstrategytemplateServiceImpl_SJGW extends AdstrategytemplateServiceImpl{

	private static final Logger log = LoggerFactory.getLogger(AdstrategytemplateServiceImpl_SJGW.class);

	/**
	 * grpcode, mkt, syjgrpid and the terminal's syjmode are each the receiver of an equals call.
	 * Each must therefore be non-null once a row reaches its check, or a NullPointerException
	 * escapes.
	 */
	@Override
	public ServiceResponse searchForSyj(ServiceSession ss, Syjmain sale, String grpcode)  {
		JSONObject param = new JSONObject();
		String syjgrpid = sale.getSyjgroup(); // 商户（商圈）
		String mkt = sale.getMkt(); // 加盟商
        String erpCode = sale.getErpCode(); //ERP内码
        log.info("syjgrpid ==>{},mkt==>{},mktgroupcode==>{}",syjgrpid,mkt,grpcode);
		param.put("erpCode", erpCode);
		param.put("adStatus","1" );
		log.info("查询广告信息==>{}",param.toJSON(param));
		List<Adstrategytemplate_ext> tmpRst = super.selectList(param,"adstrategytemplate");
		log.info("查询广告信息<=={}",JSONArray.toJSONString(tmpRst));
		JSONObject defaultAd = null;
		JSONObject activityAd = null;
		// 机构活动广告
		JSONObject mktgroupactivityAd = null;
		if(ArrayUtils.isNotEmpty(tmpRst)){
			// Serialising and re-parsing turns each Adstrategytemplate_ext into a JSONObject keyed
			// by fastjson property names. The getString, getDate and put calls below depend on
			// this.
			JSONArray tmpList = JSONArray.parseArray(JSONArray.toJSONString(tmpRst));
			if(CollectionUtils.isNotEmpty(tmpList)){
				for(Object obj: tmpList){
					JSONObject tmp = (JSONObject)obj;
					// Only the first type 0 row that fully qualifies becomes the default, because
					// this condition is false once defaultAd is set. A blank version or
					// versionPath, or a syjmode different from the terminal's, leaves defaultAd
					// null, so a later type 0 row can still be chosen.
					if ("0".equals(tmp.getString("type")) && defaultAd == null) {
						if (StringUtils.isBlank(tmp.getString("version")) || StringUtils.isBlank(tmp.getString("versionPath"))) {
							defaultAd = null;
						}else if(sale.getSyjmode().equals(tmp.getString("syjmode"))){
							Map<String,Object> map = new HashMap<>();
							map.put("templateId", tmp.getLong("templateId"));
							List<Adstrategydetail> detailList = adstrategydetailService.listByMap(map);
							log.info("Adstrategydetail<=={}",JSONArray.toJSONString(detailList));
							if(CollectionUtils.isNotEmpty(detailList)){
								// Drops details that have no FTP path. It then shortens each
								// remaining path in place, on the loaded objects, to the text
								// after its last slash: /ad/img/a.jpg becomes a.jpg. A path with
								// no slash stays whole, since lastIndexOf gives -1 and substring
								// starts at 0.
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
					}else if(grpcode.equals(tmp.getString("mktgroupcode")) && "2".equals(tmp.getString("type"))){
						if (!syjgrpid.equals(tmp.getString("syjgrpid"))) {
							continue;
						}
						String effectiveDate = DateUtils.formatDateTime(tmp.getDate("effectiveDate"));
						String expirationDate = DateUtils.formatDateTime(tmp.getDate("expirationDate"));
						if (isBeforeToday(effectiveDate) && isAfterToday(expirationDate)) {
							if (StringUtils.isBlank(tmp.getString("version")) || StringUtils.isBlank(tmp.getString("versionPath"))) {
								mktgroupactivityAd = null;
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
								mktgroupactivityAd = tmp;
							}
						}
					}
					// This is a separate if rather than an else-if. A row's type equals only one
					// value, though, so each row enters at most one branch. Type 1 picks follow
					// the same last-match-wins rule as type 2.
					if ("1".equals(tmp.getString("type"))) {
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
		}
		JSONObject rst = new JSONObject();
		rst.put("defaultAd",defaultAd);
		rst.put("activityAd",activityAd);
		rst.put("mktgroupactivityAd", mktgroupactivityAd);
		return ServiceResponse.buildSuccess(rst);
	}
}
