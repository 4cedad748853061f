/*
 * Lists the remote endpoints as constants, each holding the path that MohoHttpRequest.post appends
 * to the base address. Callers pass a constant, and only its path affects the request. For
 * example, CONSUME resolves to the base address followed by /coupon/consume, whether sent through
 * the MOHO or the HD settings.
 */
package com.calnotor.business.util.moho;

/**
 * MOHO / 海鼎 接口：接口路径（接在 moho.url / hd.url 之后）
 */
public enum MohoHttpRequestEnum {
    /** 会员简要信息查询 */
    GETMEMBERSIMPLEINFO("/member/getMemberSimpleInfo"),
    /** 会员订单可用券查询 */
    QUERYMEMBERORDERAVAILABLECOUPON("/coupon/queryMemberOrderAvailableCoupon"),
    /** 会员券列表 */
    LIST("/coupon/list"),
    /** 券查询 */
    GETCOUPON("/coupon/getCoupon"),
    /** 券核销 */
    CONSUME("/coupon/consume"),
    /** 券核销回滚 */
    ROLLBACK("/coupon/rollback"),
    /** 订单券优惠计算及预览 */
    QUERYORDERCOUPONPREVIEW("/coupon/queryOrderCouponPreview"),
    /** 订单券核销 */
    CONSUMEORDERCOUPON("/coupon/consumeOrderCoupon"),
    /** 订单券核销回滚 */
    ROLLBACKCONSUMEORDERCOUPON("/coupon/rollbackConsumeOrderCoupon"),
    /** 订单上送 */
    SAVETRADE("/trade/saveTrade");

    private final String path;

    MohoHttpRequestEnum(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
