/*
 * Turns a JSON pay input and a list of goods into one fixed-width text message. The constructor
 * copies the JSON fields, converts money from yuan to a whole number of fen and stamps createTime
 * with the local clock. toString then writes a six-digit length header, the fixed fields in a set
 * order, a goods block marker with the item count, and each GoodsPackage's own record. The goods
 * list must be set and non-null before toString, since both the length and the loop read its size.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//支付
public class PayRequest2 extends PayCommon{
    /**
     * Not read by toString, which computes its own header from the goods count instead.
     */
    String messageLen;
    /**
     * Written right after the length header as the first body field; the refund query and refund
     * requests in this package use 04 and 03 there.
     */
    String exchangeCode="01";
    String payType;
    String payShopCode;
    String terminalOperator;
    String terminalNo;
    String terminalSno;
    String idSheetNo;
    String payBarCode;
    String money;
    String createTime;
    String payMemo="";
    String goodsDefine;
    List<GoodsPackage> goodsPackages;

    public PayRequest2(JSONObject jsonObject,List<GoodsPackage> goodsPackage) {
        setPayType(jsonObject.getString("payType"));
        setPayShopCode(jsonObject.getString("payShopCode"));
        setTerminalNo(jsonObject.getString("terminalNo"));
        setTerminalOperator(jsonObject.getString("terminalOperator"));
        setTerminalSno(jsonObject.getString("terminalSno"));
        setIdSheetNo(jsonObject.getString("idSheetNo"));
        // The JSON key read here is payNo, not payBarCode.
        setPayBarCode(jsonObject.getString("payNo"));
        // 元转分
        int amount = (int) Math.round(Double.valueOf(jsonObject.getString("money")) * 100.0);
        // The yuan-to-fen step multiplies by 100 and rounds: "12.34" gives 1234.0 and so 1234, and
        // "0.005" gives 0.5, which Math.round takes up to 1. A missing money key makes
        // Double.valueOf throw.
        setMoney(String.valueOf(amount));
        setGoodsPackages(goodsPackage);
        // A new formatter is built on each call and uses the default time zone; the pattern yields
        // 14 digits, matching the width of 14 given to createTime in toString.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date()).toString();
        setCreateTime(time);

    }

    /**
     * One line item. The width arguments in its toString add up to 180
     * (20+20+40+12+20+20+12+10+10+16), the same figure used per item in the message length and in
     * the "180" block marker.
     */
    public static class GoodsPackage{
       String goodsNo ;
       String barcode;
       String goodsName;
       String category;
       String categoryName;
       String brandName;
       String saleAmount;
       String qty;
       String saleUnit;
       /**
        * Defaults to an empty string, so an item whose memo is never set still passes a string
        * rather than null to the last column.
        */
       String goodsMemo="";

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getSaleAmount() {
            return saleAmount;
        }

        public void setSaleAmount(String saleAmount) {
            this.saleAmount = saleAmount;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getSaleUnit() {
            return saleUnit;
        }

        public void setSaleUnit(String saleUnit) {
            this.saleUnit = saleUnit;
        }

        public String getGoodsMemo() {
            return goodsMemo;
        }

        public void setGoodsMemo(String goodsMemo) {
            this.goodsMemo = goodsMemo;
        }

        @Override
        public String toString(){
            StringBuffer sb = new StringBuffer();
            sb.append(Convert.increaseChar(goodsNo, ' ', 20));
            sb.append(Convert.increaseChar(barcode, ' ', 20));
            // goodsName alone goes through appendStringSize rather than increaseChar, which is
            // also given Convert.countLength(goodsName) and a width of 40 twice.
            sb.append(Convert.appendStringSize(goodsName, " ",Convert.countLength(goodsName),40,40));
            sb.append(Convert.increaseChar(category, ' ', 12));
            sb.append(Convert.increaseChar(categoryName, ' ', 20));
            sb.append(Convert.increaseChar(brandName, ' ', 20));
            sb.append(Convert.increaseChar(saleAmount, ' ', 12));
            sb.append(Convert.increaseChar(qty, ' ', 10));
            sb.append(Convert.increaseChar(saleUnit, ' ', 10));
            sb.append(Convert.increaseChar(goodsMemo, ' ', 16));
            // Each call also prints the record to standard output, so building a pay message logs
            // every item line.
            System.out.println(sb.toString());
            return sb.toString();
        }

    }

    public String getMessageLen() {
        return messageLen;
    }

    public void setMessageLen(String messageLen) {
        this.messageLen = messageLen;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayShopCode() {
        return payShopCode;
    }

    public void setPayShopCode(String payShopCode) {
        this.payShopCode = payShopCode;
    }

    public List<GoodsPackage> getGoodsPackages() {
        return goodsPackages;
    }

    public void setGoodsPackages(List<GoodsPackage>  goodsPackages) {
        this.goodsPackages = goodsPackages;
    }

    public String getTerminalOperator() {
        return terminalOperator;
    }

    public void setTerminalOperator(String terminalOperator) {
        this.terminalOperator = terminalOperator;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public String getIdSheetNo() {
        return idSheetNo;
    }

    public void setIdSheetNo(String idSheetNo) {
        this.idSheetNo = idSheetNo;
    }

    public String getPayBarCode() {
        return payBarCode;
    }

    public void setPayBarCode(String payBarCode) {
        this.payBarCode = payBarCode;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayMemo() {
        return payMemo;
    }

    public void setPayMemo(String payMemo) {
        this.payMemo = payMemo;
    }

    public String getGoodsDefine() {
        return goodsDefine;
    }

    public void setGoodsDefine(String goodsDefine) {
        this.goodsDefine = goodsDefine;
    }


    @Override
    public String toString(){
       // The length counts the body after the six-digit header. The padded fixed fields take
       // 15×4+64+30+12+14+66 = 246, and two-character exchangeCode and payType raise that to 250.
       // The "180" marker with its count adds 6, and each item adds 180. Example: two goods give
       // 360 + 6 + 250 = 616, written as "000616".
       int len= goodsPackages.size() * 180 + 6 +250;
        StringBuffer sb = new StringBuffer(Convert.increaseCharForward(String.valueOf(len),'0', 6));
        sb.append(exchangeCode);
        // payType is appended unpadded, so its length shifts every later offset, and the 250 in
        // the header holds only for two characters.
        sb.append(payType);
        sb.append(Convert.increaseChar(payShopCode, ' ', 15));
        sb.append(Convert.increaseChar(terminalOperator, ' ', 15));
        sb.append(Convert.increaseChar(terminalNo, ' ', 15));
        sb.append(Convert.increaseChar(terminalSno, ' ', 15));
        sb.append(Convert.increaseChar(idSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(payBarCode, ' ', 30));
        sb.append(Convert.increaseChar(money, ' ', 12));
        sb.append(Convert.increaseChar(createTime, ' ', 14));
        sb.append(Convert.increaseChar(payMemo, ' ', 66));
        // Block marker: the per-item width "180" followed by the item count zero-filled to three
        // digits, e.g. "180002" for two items.
        sb.append("180"+ Convert.increaseCharForward(String.valueOf(goodsPackages.size()),'0', 3));
        // Items are written in list order. An empty list gives a header of "000256" and the marker
        // "180000" with no records.
        for (GoodsPackage goodsPackage :goodsPackages ) {
            sb.append(goodsPackage.toString());
        }
        return sb.toString();
    }

    /**
     * Parses the digits after the first three characters: "070022".substring(3) is "022", printed
     * as 22. Nothing in the message building calls it.
     */
    public static void main(String[] args) {
        String str="070022";
        int len = Integer.valueOf(str.substring(3));
        System.out.println(len);
    }
}
