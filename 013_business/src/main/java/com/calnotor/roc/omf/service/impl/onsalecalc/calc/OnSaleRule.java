/*
 * Three-level ordered map from node to group id to promotion types, filled by addOneRuleGroup and
 * read through copies.
 */
package com.calnotor.roc.omf.service.impl.onsalecalc.calc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销规则（FRAM_ONSALE_RULE）：每个计算节点下按组序排列的规则组，每组含若干促销类型。
 * 节点、组、类型都按加入的先后排列。
 */
public class OnSaleRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Map<Integer, List<Integer>>> rules = new LinkedHashMap<String, Map<Integer, List<Integer>>>();

	public void addOneRuleGroup(String node, Integer group, Integer type) {
		Map<Integer, List<Integer>> groups = rules.get(node);
		if (groups == null) {
			groups = new LinkedHashMap<Integer, List<Integer>>();
			rules.put(node, groups);
		}
		List<Integer> types = groups.get(group);
		if (types == null) {
			types = new ArrayList<Integer>();
			groups.put(group, types);
		}
		// A type is stored once per group, and adding it again is ignored. The same type may still
		// sit in other groups or nodes.
		if (!types.contains(type)) types.add(type);
	}

	public List<String> getNodeList() {
		// The getters return new lists, so callers may change them without touching the rules.
		// Unknown nodes or groups give empty lists, not null.
		return new ArrayList<String>(rules.keySet());
	}

	public List<Integer> getGroupIdListByNode(String node) {
		Map<Integer, List<Integer>> groups = rules.get(node);
		return groups == null ? new ArrayList<Integer>() : new ArrayList<Integer>(groups.keySet());
	}

	public List<Integer> getOnSaleTypeListByGroup(String node, Integer group) {
		Map<Integer, List<Integer>> groups = rules.get(node);
		List<Integer> types = groups == null ? null : groups.get(group);
		return types == null ? new ArrayList<Integer>() : new ArrayList<Integer>(types);
	}

	/**
	 * 促销类型所在的第一个规则组，没有则为 null。
	 */
	public Integer getGroupIdByOnSaleType(int onsale_type) {
		// Scans nodes, then groups, in insertion order. With SCAN group 1 holding [3] and PAY
		// group 2 holding [3], type 3 returns 1.
		for (Map<Integer, List<Integer>> groups : rules.values()) {
			for (Map.Entry<Integer, List<Integer>> group : groups.entrySet()) {
				if (group.getValue().contains(onsale_type)) return group.getKey();
			}
		}
		return null;
	}
}
