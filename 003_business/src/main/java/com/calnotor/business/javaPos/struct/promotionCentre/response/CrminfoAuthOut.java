/*
 * Holds a member-authentication response from the promotion centre. Fastjson fills it, mapping
 * keys such as cust_type, custmember and consumers_data onto camel-case fields through @JSONField.
 * Two nested types carry member attributes with freeze flags (ConsData) and account totals as
 * doubles (ConsAccnt). Two conversion methods turn the response into a MemberLoginOut. One builds
 * a full login reply from the request's card and flow number; the other copies only card, id, type
 * and tags. Neither conversion alters this object.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCustBaseinfo;
import com.calnotor.business.javaPos.struct.request.MemberLoginIn;
import com.calnotor.business.javaPos.struct.response.MemberLoginOut;

import java.util.List;

/**
 * 成员鉴权返回类
 *
 */
public class CrminfoAuthOut {
	/**
	 * 如果有效用户CID 如果有效用户CID
	 */
	private String cid;
	/*
	 * 用户姓名
	 */
	private String name;
	/*
	 * 用户类型
	 */
	@JSONField(name = "cust_type")
	private String custType;
	/*
	 * 用户类型
	 */
	@JSONField(name = "cust_typename")
	private String custTypename;
	/*
	 * 用户鉴权key请求参数
	 */
	@JSONField(name = "auth_keyword")
	private String authKeyword;
	/*
	 * 会员基本信息
	 */
	@JSONField(name = "custmember")
	private SellCustBaseinfo custMember;
	/*
	 * 用户属性
	 */
	@JSONField(name = "consumers_data")
	private ConsData consumersData;
	/*
	 * 用户标签
	 */
	private List<String> tags;
	/*
	 * 会员账户信息
	 */
	private ConsAccnt accnt;
	
	/**
	 * consumersData is bound from the consumers_data key and stays null when the response omits
	 * it, so callers must check it before reading any of its flags.
	 */
	public ConsData getConsumersData() {
		return consumersData;
	}
	public void setConsumersData(ConsData consumersData) {
		this.consumersData = consumersData;
	}
	public ConsAccnt getAccnt() {
		return accnt;
	}
	public void setAccnt(ConsAccnt accnt) {
		this.accnt = accnt;
	}
	/**
	 * cid becomes the consumers id in both login replies built below.
	 */
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * custType is bound through the cust_type key and is copied unchanged into the reply's
	 * consumers type.
	 */
	public String getCustType() {
		return custType;
	}
	public void setCustType(String custType) {
		this.custType = custType;
	}
	public String getCustTypename() {
		return custTypename;
	}
	public void setCustTypename(String custTypename) {
		this.custTypename = custTypename;
	}
	public String getAuthKeyword() {
		return authKeyword;
	}
	public void setAuthKeyword(String authKeyword) {
		this.authKeyword = authKeyword;
	}
	public SellCustBaseinfo getCustMember() {
		return custMember;
	}
	public void setCustMember(SellCustBaseinfo custMember) {
		this.custMember = custMember;
	}
	/**
	 * tags has no name override and is passed as-is to setConsumersTrgs by both conversion
	 * methods.
	 */
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * 用户属性
	 *
	 */
	public static class ConsData {
		/*
		 * 用户属性
		 */
		@JSONField(name = "consumers_type")
		private String consumersType;
		/*
		 * 会员分组
		 */
		@JSONField(name = "consumers_grps")
		private List<String> consumersGrps;
		/*
		 * 会员生日
		 */
		@JSONField(name = "consumers_birthday")
		private String consumersBirthday;
		/*
		 * 用户属性
		 */
		@JSONField(name = "consumers_xfdate")
		private String consumersXfdate;
		/*
		 * 会员生日当天是否享用积分
		 */
		@JSONField(name = "consumers_ishy")
		private String consumersIshy;
		/*
		 * 商品排除事件
		 */
		@JSONField(name = "consumers_excpevt")
		private String consumersExcpevt;
		/*
		 * 是否允许积分
		 */
		@JSONField(name = "consumers_isjf")
		private String consumersIsjf;
		/*
		 * 是否免券(0不免1免)
		 */
		@JSONField(name = "consumers_isfl")
		private String consumersIsfl;
		/*
		 * 积分冻结标识(00-正常 01-冻结：可累计，不可抵现)
		 */
		@JSONField(name = "drfreezejf")
		private String drfreezejf;
		/*
		 * 优惠券冻结标识(00-正常 01-冻结：可累计，不可使用)
		 */
		@JSONField(name = "drfreezeq")
		private String drfreezeq;
		
		public String getConsumersType() {
			return consumersType;
		}
		public void setConsumersType(String consumersType) {
			this.consumersType = consumersType;
		}
		/**
		 * consumersGrps comes from consumers_grps as a list of strings and may be null when the
		 * key is absent.
		 */
		public List<String> getConsumersGrps() {
			return consumersGrps;
		}
		public void setConsumersGrps(List<String> consumersGrps) {
			this.consumersGrps = consumersGrps;
		}
		public String getConsumersBirthday() {
			return consumersBirthday;
		}
		public void setConsumersBirthday(String consumersBirthday) {
			this.consumersBirthday = consumersBirthday;
		}
		public String getConsumersXfdate() {
			return consumersXfdate;
		}
		public void setConsumersXfdate(String consumersXfdate) {
			this.consumersXfdate = consumersXfdate;
		}
		public String getConsumersIshy() {
			return consumersIshy;
		}
		public void setConsumersIshy(String consumersIshy) {
			this.consumersIshy = consumersIshy;
		}
		public String getConsumersExcpevt() {
			return consumersExcpevt;
		}
		public void setConsumersExcpevt(String consumersExcpevt) {
			this.consumersExcpevt = consumersExcpevt;
		}
		public String getConsumersIsjf() {
			return consumersIsjf;
		}
		public void setConsumersIsjf(String consumersIsjf) {
			this.consumersIsjf = consumersIsjf;
		}
		/**
		 * consumersIsfl holds the string "0" or "1" as its comment states, not a boolean, so
		 * compare it with equals on strings.
		 */
		public String getConsumersIsfl() {
			return consumersIsfl;
		}
		public void setConsumersIsfl(String consumersIsfl) {
			this.consumersIsfl = consumersIsfl;
		}
		/**
		 * drfreezejf holds two-character string codes such as "00" and "01", so a numeric
		 * comparison would lose the leading zero.
		 */
		public String getDrfreezejf() {
			return drfreezejf;
		}
		public void setDrfreezejf(String drfreezejf) {
			this.drfreezejf = drfreezejf;
		}
		/**
		 * drfreezeq uses the same "00"/"01" string codes as drfreezejf, but applies them to
		 * coupons rather than points.
		 */
		public String getDrfreezeq() {
			return drfreezeq;
		}
		public void setDrfreezeq(String drfreezeq) {
			this.drfreezeq = drfreezeq;
		}
	}

	/**
	 * 用户账户信息
	 *
	 */
	public static class ConsAccnt {
		/*
		 * 总积分
		 */
		private double jf;
		/*
		 * 卡充值余额
		 */
		private double czz;
		/*
		 * 会员永久性的充值赠送互补券余额
		 */
		private double ye;
		/*
		 * 当前消费金额
		 */
		private double dqxf;

		/**
		 * jf, the total points, is the only ConsAccnt value the login conversion reads; it becomes
		 * the reply's memberIntegral.
		 */
		public double getJf() {
			return jf;
		}

		public void setJf(double jf) {
			this.jf = jf;
		}

		public double getCzz() {
			return czz;
		}

		public void setCzz(double czz) {
			this.czz = czz;
		}

		public double getYe() {
			return ye;
		}

		public void setYe(double ye) {
			this.ye = ye;
		}

		public double getDqxf() {
			return dqxf;
		}

		public void setDqxf(double dqxf) {
			this.dqxf = dqxf;
		}

	}

	/**
	 * Builds a full login reply from two sources. The card and flow number come from
	 * memberLoginIn, which must be non-null. The id, type, tags and points come from this
	 * response. isHaveCart "N", accountRemain 0.0 and validityDate "待定" are fixed values, not read
	 * from the response.
	 */
	public MemberLoginOut transferCrminfoAuthOutToMemberLoginOut(MemberLoginIn memberLoginIn){
		MemberLoginOut memberLoginOut = new MemberLoginOut();
		memberLoginOut.setConsumersCard(memberLoginIn.getConsumersCard());
		memberLoginOut.setConsumersId(this.getCid());
		memberLoginOut.setConsumersType(this.getCustType());
		memberLoginOut.setConsumersTrgs(this.getTags());
		// Without this check a response lacking accnt would throw NullPointerException; in that
		// case memberIntegral keeps MemberLoginOut's default.
		if(accnt != null){
			memberLoginOut.setMemberIntegral(accnt.getJf());
		}
		memberLoginOut.setFlowNo(memberLoginIn.getFlowNo());
		memberLoginOut.setIsHaveCart("N");
		memberLoginOut.setAccountRemain(0.0);
		memberLoginOut.setConsumersTrgs(this.getTags());
		memberLoginOut.setValidityDate("待定");
		return memberLoginOut;
	}

	/**
	 * A lighter variant that takes the card number directly and needs no request. It sets no flow
	 * number, points or fixed fields, so those keep MemberLoginOut's defaults.
	 */
	public MemberLoginOut transferCrminfoAuth(String consumersCard){
		MemberLoginOut memberLoginOut = new MemberLoginOut();
		memberLoginOut.setConsumersCard(consumersCard);
		memberLoginOut.setConsumersId(this.getCid());
		memberLoginOut.setConsumersType(this.getCustType());
		memberLoginOut.setConsumersTrgs(this.getTags());
		return memberLoginOut;
	}
}
