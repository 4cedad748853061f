/*
 * Builds the ad payload for a terminal. It loads templates with adStatus "1" for the given
 * syjgrpid, mkt and erpCode, then sorts them into one default ad (type "0") and one activity ad
 * (any other type, kept only inside its date window widened by a day on each side). A chosen
 * template needs non-blank version and versionPath. Its detail rows are fetched through
 * AdstrategydetailService by templateId, cut down to bare file names and attached under
 * "adstrategydetail". Both slots are returned in a success response, and either may be null.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.mapper.AdstrategytemplateMapper;
import com.calnotor.business.model.Adstrategydetail;
import com.calnotor.business.model.Adstrategytemplate;
import com.calnotor.business.service.AdstrategydetailService;
import com.calnotor.business.service.AdstrategytemplateService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.redis.util.DateUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdstrategytemplateServiceImpl extends InitBaseServiceImpl<AdstrategytemplateMapper,Adstrategytemplate> implements AdstrategytemplateService {

    /**
     * Source of the detail rows attached to each chosen template; it is queried once for every
     * qualifying row inside the loop.
     */
    @Autowired
    private AdstrategydetailService adstrategydetailService;

    /**
     * Rows are scanned in query order and each slot is overwritten by later qualifying rows, so
     * the last match wins; with no rows both slots stay null.
     */
    @Override
    public ServiceResponse searchForSyj(ServiceSession session, String syjgrpid, String mkt, String erpCode) {

        // These keys serve as criteria for the inherited listByMap; adStatus is fixed to "1", so
        // templates with any other status never reach the loop.
        Map<String, Object> param = new HashMap<>();
        param.put("syjgrpid", syjgrpid);
        param.put("mkt", mkt);
        param.put("erpCode", erpCode);
        param.put("adStatus", "1");

        List<Adstrategytemplate> tmpRst = listByMap(param);
        JSONObject defaultAd = null;
        JSONObject activityAd = null;
        if (ArrayUtils.isNotEmpty(tmpRst)) {
            // Round-trips the entities through fastjson so each one becomes a mutable JSONObject
            // that can carry the extra adstrategydetail key; the getString lookups below rely on
            // the serialized property names.
            JSONArray tmpList = JSONArray.parseArray(JSONArray.toJSONString(tmpRst));
            if (CollectionUtils.isNotEmpty(tmpList)) {
                for (Object obj : tmpList) {
                    JSONObject tmp = (JSONObject) obj;

                    // Only the exact string "0" picks the default branch; a null or any other type
                    // falls through to the activity branch.
                    if ("0".equals(tmp.getString("type"))) {
                        if (!StringUtils.isBlank(tmp.getString("version")) && !StringUtils.isBlank(tmp.getString("versionPath"))) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("templateId", tmp.getLong("templateId"));
                            // Fetches every detail row whose templateId matches; an empty list is
                            // attached as it is, skipping the stream.
                            List<Adstrategydetail> detailList = adstrategydetailService.listByMap(map);
                            if (CollectionUtils.isNotEmpty(detailList)) {
                                // Drops rows with a blank ftpPath and keeps only the text after
                                // the last slash, e.g. "ads/2/intro.mp4" becomes "intro.mp4"; a
                                // path with no slash stays whole, because lastIndexOf gives -1 and
                                // the substring starts at 0. peek changes the fetched entities
                                // themselves.
                                detailList = detailList.stream().filter(detail -> StringUtils.isNotBlank(detail.getFtpPath())).peek(detail -> {
                                    detail.setFtpPath(detail.getFtpPath().substring(detail.getFtpPath().lastIndexOf("/") + 1));
                                }).collect(Collectors.toList());
                            }
                            tmp.put("adstrategydetail", detailList);
                            defaultAd = tmp;
                        } else {
                            // A later type "0" row without version or versionPath clears a default
                            // chosen from an earlier row, so the result depends on row order.
                            defaultAd = null;
                        }
                    } else {
                        // Both dates are turned into text and parsed back with the pattern
                        // yyyy-MM-dd HH:mm:ss, so formatDateTime must produce exactly that shape
                        // or LocalDateTime.parse throws DateTimeParseException.
                        String effectiveDate = DateUtils.formatDateTime(tmp.getDate("effectiveDate"));
                        String expirationDate = DateUtils.formatDateTime(tmp.getDate("expirationDate"));

                        // The window is widened by one day on each side and both ends are
                        // exclusive. A row effective at 00:00 on day D and expiring at 00:00 on
                        // day E counts from just after 00:00 on day D-1 until just before 00:00 on
                        // day E+1. Rows outside it leave activityAd unchanged.
                        if(LocalDateTime.now().isAfter(LocalDateTime.parse(effectiveDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                                .plusDays(-1)) &&
                                LocalDateTime.now().isBefore(LocalDateTime.parse(expirationDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                                        .plusDays(1))) {
                            // This repeats the version check and detail loading of the default
                            // branch; the two copies must change together so that both ad kinds
                            // are shaped alike.
                            if (!StringUtils.isBlank(tmp.getString("version")) && !StringUtils.isBlank(tmp.getString("versionPath"))) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("templateId", tmp.getLong("templateId"));
                                List<Adstrategydetail> detailList = adstrategydetailService.listByMap(map);
                                if (CollectionUtils.isNotEmpty(detailList)) {
                                    detailList = detailList.stream().filter(detail -> StringUtils.isNotBlank(detail.getFtpPath())).peek(detail -> {
                                        detail.setFtpPath(detail.getFtpPath().substring(detail.getFtpPath().lastIndexOf("/") + 1));
                                    }).collect(Collectors.toList());
                                }
                                tmp.put("adstrategydetail", detailList);
                                activityAd = tmp;
                            } else {
                                // An in-window row lacking version or versionPath clears any
                                // activity ad picked from an earlier row.
                                activityAd = null;
                            }
                        }
                    }
                }
            }
        }

        // Both keys are always put, with a null value when no row filled that slot.
        JSONObject rst = new JSONObject();
        rst.put("defaultAd", defaultAd);
        rst.put("activityAd", activityAd);

        // Success is returned even when neither slot was filled, so callers must check each key
        // for null.
        return ServiceResponse.buildSuccess(rst);
    }
}
