/*
 * Builds the payment template for a set of codes under one erpCode. Codes that match pay methods
 * directly are returned at once. Otherwise they are looked up as dictionary codes, the pay methods
 * of those pay types with posAbleFlag 0 are loaded, and each method is overlaid with its
 * Paymentmethodref row. Every result carries paymentMethod, total_results and the erpCode's pos
 * refs.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.mapper.PaymentmethodMapper;
import com.calnotor.business.model.Dictionarydata;
import com.calnotor.business.model.Erppaymentmethod;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Paymentmethodref;
import com.calnotor.business.service.DictionarydataService;
import com.calnotor.business.service.ErppaymentmethodService;
import com.calnotor.business.service.PaymentmethodService;
import com.calnotor.business.service.PaymentmethodposrefService;
import com.calnotor.business.service.PaymentmethodrefService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PaymentmethodServiceImpl extends InitBaseServiceImpl<PaymentmethodMapper, Paymentmethod>
		implements PaymentmethodService {

	@Autowired
	private DbTools dbTools;
	@Autowired
	private DictionarydataService dictionarydataService;
	@Autowired
	private PaymentmethodrefService paymentmethodrefService;
	@Autowired
	private ErppaymentmethodService erppaymentmethodService;
	@Autowired
	private PaymentmethodposrefService paymentmethodposrefService;

	/**
	 * The paymentmethod data-source key is set before selectList so the query runs on that source.
	 */
	@Override
	public List<Paymentmethod> list(Wrapper<Paymentmethod> queryWrapper) {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("paymentmethod"));
		return baseMapper.selectList(queryWrapper);
	}

	@Override
	public JSONObject getPayTemplate(ServiceSession session, List<String> payCode, String erpCode) throws Exception {
		JSONObject result = new JSONObject();
		// 根据paycode查询支付方式内容
		JSONObject getPm = new JSONObject();
		getPm.put("pmid", payCode);
		getPm.put("erpCode", erpCode);
		// A direct payCode match for erpCode ends the method here. Those rows are returned as they
		// are, without the dictionary lookup or the ref merge below.
		List<Paymentmethod> pmArr = getPm(session, payCode, erpCode);
		if (null != pmArr) {
			result.put("paymentMethod", pmArr);
			result.put("total_results", pmArr.size());
			result.put("paymentmethodposref", getPosref(session, erpCode));
			return result;
		}

		// 1.查询付款分类
		List<String> payTypeDictArr = new ArrayList<>();
		QueryWrapper<Dictionarydata> queryWrapper = new QueryWrapper<Dictionarydata>();
		queryWrapper.in("dictDataCode", payCode);
		// Dictionary rows count when their erpCode is the given one or -1, so the same code can be
		// collected twice if it exists under both.
		queryWrapper.in("erpCode", Arrays.asList(erpCode, "-1"));
		List<Dictionarydata> dictionarydataList =dictionarydataService.list(queryWrapper,"dictionarydata");
		if (ArrayUtils.isNotEmpty(dictionarydataList)) {
			for (int i = 0; i < dictionarydataList.size(); i++) {
				Dictionarydata model = dictionarydataList.get(i);
				payTypeDictArr.add(model.getDictDataCode());
			}
		} else {
			log.debug("查询付款分类失败!");
		}
		// 2.根据付款分类查询支付方式
		JSONObject payTypeQuery = new JSONObject();
		payTypeQuery.put("payType", payTypeDictArr);
		payTypeQuery.put("erpCode", erpCode);
		payTypeQuery.put("posAbleFlag", 0);
		// An empty code list skips the query; like getPm, getPm2 returns null rather than an empty
		// list.
		List<Paymentmethod> payTypeArr = payTypeDictArr.isEmpty() ? null : getPm2(session, payTypeDictArr, erpCode);
		// A fresh list means pmArr is never null from here, so a request that matches nothing
		// still returns an empty paymentMethod list with total_results 0.
		pmArr = new ArrayList<>();
		if (null != payTypeArr) {
			pmArr.addAll(payTypeArr);
		}
		if (null == pmArr || pmArr.isEmpty()) {

		} else {
			JSONArray payCodeArr = new JSONArray();
			for (int i = 0; i < pmArr.size(); i++) {
				Paymentmethod jsonObject = pmArr.get(i);
				// Collects each pay code only once for the ref query.
				if (!payCodeArr.contains(jsonObject.getPayCode())) {
					payCodeArr.add(jsonObject.getPayCode());
				}
			}
			// 3.根据paycode查询扩展信息
			QueryWrapper<Paymentmethodref> query = new QueryWrapper<Paymentmethodref>();
			query.in("payCode", payCodeArr);
			// Unlike the dictionary query, this one includes no -1 rows, only refs for the exact
			// erpCode.
			query.eq("erpCode", erpCode);
			List<Paymentmethodref> paymentmethodrefList  =paymentmethodrefService.list(query,"paymentmethodref");
			if (ArrayUtils.isNotEmpty(paymentmethodrefList)) {
				List<String> queryArr = new ArrayList<>();
				for (int i = 0; i < paymentmethodrefList.size(); i++) {
					Paymentmethodref jsonObject = paymentmethodrefList.get(i);
					// Each ref with any non-blank code adds at most one value: the first of
					// paymentModeId, platformCode and merchantsCode not yet in queryArr. E.g. two
					// refs that both have mode A and platform B add A, then B.
					if (StringUtils.isNotBlank(jsonObject.getPaymentModeId())
							|| StringUtils.isNotBlank(jsonObject.getPlatformCode())
							|| StringUtils.isNotBlank(jsonObject.getMerchantsCode())) {
						if (!queryArr.contains(jsonObject.getPaymentModeId())) {
							queryArr.add(jsonObject.getPaymentModeId());
						} else if (!queryArr.contains(jsonObject.getPlatformCode())) {
							queryArr.add(jsonObject.getPlatformCode());
						} else if (!queryArr.contains(jsonObject.getMerchantsCode())) {
							queryArr.add(jsonObject.getMerchantsCode());
						}
					}
				}

				// 4.查询erpQuery
				getErpPm(session, erpCode, paymentmethodrefList, queryArr);

				// 5.拼接数据
				for (int i = 0; i < pmArr.size(); i++) {
					Paymentmethod pmJson = pmArr.get(i);
					for (int k = 0; k < paymentmethodrefList.size(); k++) {
						Paymentmethodref jsonObject = paymentmethodrefList.get(k);
						// With two refs for the same pay code, the second merge starts from the
						// first merged result, so the later ref's fields win.
						if (pmJson.getPayCode().equals(jsonObject.getPayCode())) {
							// The ref's non-null fields are laid over the pay method, and the entry
							// in pmArr is replaced with the merged result.
							JSONObject merged = JSONObject.parseObject(JSONObject.toJSONString(pmJson));
							merged.putAll(JSONObject.parseObject(JSONObject.toJSONString(jsonObject)));
							pmJson = merged.toJavaObject(Paymentmethod.class);
							pmArr.set(i, pmJson);
						}
					}
				}
			}
		}
		result.put("paymentMethod", pmArr);
		result.put("total_results", pmArr.size());
		result.put("paymentmethodposref", getPosref(session, erpCode));
		return result;
	}

	/**
	 * Returns every pos ref for erpCode, whatever pay codes were asked for; both return paths of
	 * getPayTemplate attach it.
	 */
	public List<Paymentmethodposref> getPosref(ServiceSession session, String erpCode) {
		Map<String, Object> query = new HashMap<>();
		query.put("erpCode", erpCode);
		List<Paymentmethodposref> paymentmethodposrefList = paymentmethodposrefService.listByMap(query);
		return paymentmethodposrefList;
	}

	/**
	 * Returns null instead of an empty list, and getPayTemplate tests for that null to choose its
	 * path.
	 */
	private List<Paymentmethod> getPm(ServiceSession session, List<String> payCode, String erpCode) {
		QueryWrapper<Paymentmethod> queryWrapper = new QueryWrapper<Paymentmethod>();
		queryWrapper.in("payCode", payCode);
		queryWrapper.eq("erpCode", erpCode);
		List<Paymentmethod> list = this.list(queryWrapper, "paymentmethod");
		if (ArrayUtils.isEmpty(list)) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Matches by payType rather than payCode and keeps only rows with posAbleFlag 0; an empty
	 * result also comes back as null.
	 */
	private List<Paymentmethod> getPm2(ServiceSession session, List<String> payCode, String erpCode) {
		QueryWrapper<Paymentmethod> queryWrapper = new QueryWrapper<Paymentmethod>();
		queryWrapper.in("payType", payCode);
		queryWrapper.eq("erpCode", erpCode);
		queryWrapper.eq("posAbleFlag", 0);
		List<Paymentmethod> list = this.list(queryWrapper, "paymentmethod");
		if (ArrayUtils.isEmpty(list)) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Queries ERP pay methods for erpCode with status 1 whose payCode is in queryArr, then walks
	 * each ref against them by paymentModeId.
	 */
	public void getErpPm(ServiceSession session, String erpCode, List<Paymentmethodref> refArr, List<String> queryArr)
			throws Exception {
		QueryWrapper<Erppaymentmethod> queryWrapper = new QueryWrapper<Erppaymentmethod>();
		queryWrapper.eq("erpCode", erpCode);
		queryWrapper.in("payCode", queryArr);
		queryWrapper.eq("status", 1);
		List<Erppaymentmethod> erppaymentmethodList = erppaymentmethodService.list(queryWrapper, "erppaymentmethod");
		if (ArrayUtils.isNotEmpty(erppaymentmethodList)) {
			for (int i = 0; i < refArr.size(); i++) {
				Paymentmethodref jsonObject = refArr.get(i);
				for (int j = 0; j < erppaymentmethodList.size(); j++) {
					Erppaymentmethod erpJson = erppaymentmethodList.get(j);
					if (StringUtils.isNotBlank(jsonObject.getPaymentModeId())
							&& jsonObject.getPaymentModeId().equals(erpJson.getPayCode())) {

					}
				}

			}
		}
	}

}
