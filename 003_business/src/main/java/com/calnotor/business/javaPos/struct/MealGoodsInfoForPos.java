/*
 * Describes one option group of a meal for the POS: the parent goods code, the group's smtrid,
 * type code and name, its names in several forms, how many items may be picked, and the candidate
 * items as a list of MealDetailForPos. It is a Serializable bean with no logic.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;

public class MealGoodsInfoForPos implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * Held as a long and not compared with the size of detail in this class; the count and the
     * list are set independently.
     */
    private long optionNum;//可选数量
    private String goodsCode;//商品编码(父)
    String smtrid;

    String typeCode; //类型代码(目前与套餐类型代码【smtr_type】对应)
    String typeName; //类型名称(目前与套餐类型名称对应)

    String goodsName;//商品名称2
    String goodsDisplayName;//商品名称3
    String enFname;//商品英文名称
    String enSname;//商品英文类别

    public String getSmtrid() {
        return smtrid;
    }

    public void setSmtrid(String smtrid) {
        this.smtrid = smtrid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDisplayName() {
        return goodsDisplayName;
    }

    public void setGoodsDisplayName(String goodsDisplayName) {
        this.goodsDisplayName = goodsDisplayName;
    }

    public String getEnFname() {
        return enFname;
    }

    public void setEnFname(String enFname) {
        this.enFname = enFname;
    }

    public String getEnSname() {
        return enSname;
    }

    public void setEnSname(String enSname) {
        this.enSname = enSname;
    }

    public long getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(long optionNum) {
        this.optionNum = optionNum;
    }


    public String getGoodsCode() {
        return goodsCode;//商品编码(父)
    }


    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public List<MealDetailForPos> getDetail() {//套餐详情
        return detail;
    }


    public void setDetail(List<MealDetailForPos> detail) {
        this.detail = detail;
    }

    /**
     * Not initialised, so getDetail returns null until setDetail is called, unlike
     * MealDetailForPos, whose constructor creates its property list.
     */
    private List<MealDetailForPos> detail;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
