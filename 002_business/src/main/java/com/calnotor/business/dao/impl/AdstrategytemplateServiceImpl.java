/*
 * Picks the default ad and the current activity ad for the terminal described by a Syjmain. It
 * first selects enabled templates for the erpCode from the data source chosen for the
 * adstrategytemplate table. It then walks those rows and attaches each chosen template's detail
 * rows, with each ftpPath cut down to the file name. Rows of type "0" become the default ad. Other
 * rows must match the terminal's mkt and syjgrpid and have a date window covering today, which
 * isBeforeToday and isAfterToday check by calendar day. The other two searchForSyj overloads both
 * end in the Syjmain form.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.AdstrategydetailService;
import com.calnotor.business.dao.AdstrategytemplateService;
import com.calnotor.business.mapper.base.AdstrategytemplateMapper;
import com.calnotor.redis.util.DateUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Adstrategydetail;
import com.calnotor.business.model.Adstrategytemplate;
import com.calnotor.business.model.Adstrategytemplate_ext;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AdstrategytemplateServiceImpl extends InitBaseServiceImpl<AdstrategytemplateMapper, Adstrategytemplate> implements AdstrategytemplateService {

	private static final Logger log = LoggerFactory.getLogger(AdstrategytemplateServiceImpl.class);
	@Autowired
	public AdstrategydetailService adstrategydetailService;
	@Autowired
	private AdstrategytemplateMapper adstrategytemplateMapper;
	@Autowired
	public DbTools dbTools;
	@Override
	public ServiceResponse searchForSyj(ServiceSession session, Syjmain syjmain) {
		Map<String, Object> param=new HashMap<>();
		String syjgrpid = syjmain.getSyjgroup();
		String mkt = syjmain.getMkt();
		String erpCode = syjmain.getErpCode();
		log.info("syjgrpid ==>{},mkt==>{}", syjgrpid, mkt);
		param.put("erpCode", erpCode);
		param.put("adStatus", "1");
		log.info("查询广告信息==>{}", JSONObject.toJSON(param));
		// The map is serialized and reparsed because selectList takes a JSONObject. Only erpCode
		// and adStatus "1" reach the query, so mkt, group and dates are matched in memory below.
		List<Adstrategytemplate_ext> tmpRst = selectList(JSONObject.parseObject(JSONObject.toJSONString(param)),"adstrategytemplate");
		log.info("查询广告信息<=={}", JSONArray.toJSONString(tmpRst));
		JSONObject defaultAd = null;
		JSONObject activityAd = null;
		if(ArrayUtils.isNotEmpty(tmpRst)){
			// The typed rows are converted to a JSONArray so each one can be read by field name
			// and can carry the extra adstrategydetail key.
			JSONArray tmpList = JSONArray.parseArray(JSONArray.toJSONString(tmpRst));
			if (CollectionUtils.isNotEmpty(tmpList)) {
				for (Object obj:tmpList
				) {
					JSONObject tmp = (JSONObject) obj;
					// A later row of the same kind overwrites an earlier one, so with several
					// matches the last in query order wins. A later default row lacking version or
					// versionPath resets defaultAd to null.
					if ("0".equals(tmp.getString("type"))) {
						if(!StringUtils.isBlank(tmp.getString("version"))&&!StringUtils.isBlank(tmp.getString("versionPath"))){
							Map<String, Object> map = new HashMap<>();
							map.put("templateId", tmp.getLong("templateId"));
							List<Adstrategydetail> detailList = adstrategydetailService.listByMap(map);
							log.info("Adstrategydetail<=={}", JSONArray.toJSONString(detailList));
							if (CollectionUtils.isNotEmpty(detailList)) {
								// Drops details with a blank ftpPath and rewrites the rest in
								// place to the text after the last slash, e.g. "ads/img/a.mp4"
								// becomes "a.mp4"; a path with no slash stays whole because
								// lastIndexOf gives -1.
								detailList = detailList.stream().
										filter(detail -> StringUtils.isNotBlank(detail.getFtpPath())).
										peek(detail -> detail.setFtpPath(detail.getFtpPath().substring(detail.getFtpPath().lastIndexOf("/") + 1))).
										collect(Collectors.toList());
							}
							tmp.put("adstrategydetail", detailList);
							defaultAd = tmp;
						}else{
							defaultAd = null;
						}
					} else {
						// The terminal's mkt and syjgrpid are dereferenced here, so they must be
						// non-null once a non-default row is reached.
						if (mkt.equals(tmp.getString("mkt")) && syjgrpid.equals(tmp.getString("syjgrpid"))) {
							//判断是否在日期内
							String effectiveDate = DateUtils.formatDateTime(tmp.getDate("effectiveDate"));
							String expirationDate = DateUtils.formatDateTime(tmp.getDate("expirationDate"));
							// Both ends are inclusive: a template effective today and expiring
							// today is still shown.
							if (isBeforeToday(effectiveDate) && isAfterToday(expirationDate)) {
								// As with the default ad, a matching row without version or
								// versionPath clears any activity ad chosen from earlier rows.
								if(!StringUtils.isBlank(tmp.getString("version"))&&!StringUtils.isBlank(tmp.getString("versionPath"))){
									Map<String, Object> map = new HashMap<>();
									map.put("templateId", tmp.getLong("templateId"));
									List<Adstrategydetail> detailList = adstrategydetailService.listByMap(map);
									if (CollectionUtils.isNotEmpty(detailList)) {
										detailList = detailList.stream().
												filter(detail -> StringUtils.isNotBlank(detail.getFtpPath())).
												peek(detail -> detail.setFtpPath(detail.getFtpPath().substring(detail.getFtpPath().lastIndexOf("/") + 1))).
												collect(Collectors.toList());
									}
									tmp.put("adstrategydetail", detailList);
									activityAd = tmp;
								}else{
									activityAd = null;
								}
							}
						}
					}
				}
			}
		}
		// The response is always a success, and either key holds null when no row qualified.
		JSONObject rst = new JSONObject();
		rst.put("defaultAd", defaultAd);
		rst.put("activityAd", activityAd);
		return ServiceResponse.buildSuccess(rst);
	}

	@Override
	public ServiceResponse searchForSyj(ServiceSession session, Syjmain syjmain, String mktgroupcode) {
		// mktgroupcode is ignored, so this overload gives the same result as the two-argument
		// form.
		return this.searchForSyj(session,syjmain);
	}

	@Override
	public ServiceResponse searchForSyj(ServiceSession session, String syjgrpid, String mkt, String erpCode) {
		// Same lookup as the Syjmain form, for callers holding only the terminal group, mkt and erpCode.
		return this.searchForSyj(session, new Syjmain().setSyjgroup(syjgrpid).setMkt(mkt).setErpCode(erpCode));
	}

	@Override
	public List<Adstrategytemplate_ext> selectList(JSONObject jsonObject , String tableName) {
		// The data source key must be set before the mapper call so that the query runs against
		// the source chosen for tableName.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
		return adstrategytemplateMapper.selectList(jsonObject);
	}

	/**
	 * Returns true when the day is today or earlier. A parse failure is logged and gives false,
	 * which excludes the template.
	 */
	public boolean isBeforeToday(String dateStr) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = dateFormat.parse(dateStr);
			if (date.before(new Date()) || org.apache.commons.lang.time.DateUtils.isSameDay(date, new Date())) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			log.info("时间转换异常", e);
		}
		return false;
	}

	/**
	 * The parsed value is midnight of that day, so for today date.after(now) is false and only the
	 * isSameDay check keeps the expiration day itself valid. A parse failure gives false.
	 */
	public boolean isAfterToday(String dateStr) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = dateFormat.parse(dateStr);
			if (date.after(new Date()) || org.apache.commons.lang.time.DateUtils.isSameDay(date, new Date())) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			log.info("时间转换异常", e);
		}
		return false;
	}


}
