/*
 * Plain bean with hand-written accessors that holds a Float premoney together with its mkt, gh and
 * syjh keys and an entId and createdate. Only the primary key carries a MyBatis-Plus annotation.
 * The three String setters trim their input, so stored keys have no surrounding whitespace.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableId;

import java.util.Date;

public class SyjPreMoneyModel {
  /**
   * Marks ph_key as the primary-key column for MyBatis-Plus.
   */
  @TableId("ph_key")
  private Long ph_key;

  private String mkt;

  /**
   * 柜号
   */
  private String gh;

  /**
   * 收银机号
   */
  private String syjh;

  /**
   * 设置执行用户ID
   */
  private Long entId;

  public Long getEntId() {
    return entId;
  }

  public void setEntId(Long entId) {
    this.entId = entId;
  }

  public Date getCreatedate() {
    return createdate;
  }

  public void setCreatedate(Date createdate) {
    this.createdate = createdate;
  }

  /**
   * 创建时间
   */
  private Date createdate;

  public Long getPh_key() {
    return ph_key;
  }

  public void setPh_key(Long ph_key) {
    this.ph_key = ph_key;
  }

  public String getMkt() {
    return mkt;
  }

  public void setMkt(String mkt) {
    // A null stays null and any other value is stored trimmed, so " 01 " becomes "01".
    this.mkt = mkt == null ? null : mkt.trim();
  }

  public String getGh() {
    return gh;
  }

  /**
   * Same null-preserving trim as setMkt.
   */
  public void setGh(String gh) {
    this.gh = gh == null ? null : gh.trim();
  }

  public String getSyjh() {
    return syjh;
  }

  public void setSyjh(String syjh) {
    this.syjh = syjh == null ? null : syjh.trim();
  }

  public Float getPremoney() {
    return premoney;
  }

  public void setPremoney(Float premoney) {
    this.premoney = premoney;
  }

  /**
   * 设置备用金
   */
  private Float premoney;

}
