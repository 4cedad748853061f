/*
 * Builds the fixed-width text message for a payment request with exchange code "01". A constructor
 * fills the fields from either a GetPayInfoIn or a fastjson JSONObject. toString writes a
 * six-digit length, then padded header fields, then a goods section, then optional trailing blocks
 * for D4 and for face scanning. Each GoodsPackage renders itself as one row that toString joins in
 * list order. toString also rewrites payMemo and payBarCode in the face-scanning and B9 cases, so
 * calling it changes the object.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.model.GetPayInfoIn;
import com.calnotor.business.model.allVpay.PayCommon;
import com.calnotor.business.util.AllVPayTools;

import java.util.List;

import lombok.Data;
import org.apache.commons.lang.StringUtils;

@Data
public class PayRequest2 extends PayCommon {

    String messageLen;
    String exchangeCode = "01";
    String payType;
    String payShopCode;
    String terminalOperator;
    String terminalNo;
    String terminalSno;
    String idSheetNo;
    String payBarCode;
    String money;
    String createTime;
    /**
     * Defaults to an empty string so the 66-wide memo field is still filled when the caller gives
     * no memo.
     */
    String payMemo = "";
    String goodsDefine;
    List<GoodsPackage> goodsPackages;

    /**
     * Neither constructor sets this; it must be set through the setter before toString, which puts
     * it in the D4 extension JSON and in the B9 memo.
     */
    String syjip;
    String faceScanning; //是否启用刷脸, 为 "0" 时报文末尾追加机器码
    String machineCode;  //刷脸支付需要的值

    public PayRequest2(GetPayInfoIn jsonObject, List<GoodsPackage> goodsPackage) {
        this.setPayType(jsonObject.getPayType());
        // D1 and B9 keep the whole shop code; any other type is cut to its first 4 characters,
        // e.g. "123456" becomes "1234". The shop code must not be null, because its length is
        // read.
        if ("D1".equals(jsonObject.getPayType())|| "B9".equals(jsonObject.getPayType())) {
            this.setPayShopCode(jsonObject.getPayShopCode());
        } else {
            String payShopCode = jsonObject.getPayShopCode();
            if (payShopCode.length() > 4) {
                payShopCode = jsonObject.getPayShopCode().substring(0, 4);
            }
            this.setPayShopCode(payShopCode);
        }
        this.setTerminalNo(jsonObject.getPayTerminalNo());
        this.setTerminalOperator(jsonObject.getTerminalOperator());
        this.setTerminalSno(jsonObject.getTerminalSno());
        this.setIdSheetNo(jsonObject.getIdSheetNo());
        this.setPayBarCode(jsonObject.getPayNo());
        // Converts to hundredths as an integer string: the amount times 100 goes through
        // doubleConvert and the int cast drops any fraction, e.g. 12.5 gives "1250".
        int cm = (int) ManipulatePrecision.doubleConvert(jsonObject.getMoney() * 100);
        this.setMoney(String.valueOf(cm));
        this.setGoodsPackages(goodsPackage);
        this.setCreateTime(AllVPayTools.getTime());

        if (StringUtils.isNotBlank(jsonObject.getPayMemo())) {
            this.payMemo = jsonObject.getPayMemo();
        }
        // faceScanning stays null unless the input has a non-blank value, so the face-scanning
        // branch in toString runs only when the input sends exactly "0".
        if (StringUtils.isNotBlank(jsonObject.getFaceScanning())) {
            this.faceScanning = jsonObject.getFaceScanning();
        }
        this.machineCode = jsonObject.getMachineCode();

        // For type 67 this puts back the full, uncut shop code, undoing the 4-character cut above.
        if ("67".equals(payType)) {
            this.setPayShopCode(jsonObject.getPayShopCode());
            this.setTerminalNo(jsonObject.getPayTerminalNo());
        }
    }

    /**
     * This path always cuts the shop code to 4 characters, whatever the type. It never reads memo,
     * face-scanning or machine-code input, so those fields keep their defaults.
     */
    public PayRequest2(JSONObject jsonObject, List<GoodsPackage> goodsPackage) {
        this.setPayType(jsonObject.getString("payType"));
        String payShopCode = jsonObject.getString("payShopCode");
        if (payShopCode.length() > 4) {
            payShopCode = payShopCode.substring(0, 4);
        }
        this.setPayShopCode(payShopCode);
        this.setTerminalNo(jsonObject.getString("payTerminalNo"));
        this.setTerminalOperator(jsonObject.getString("terminalOperator"));
        this.setTerminalSno(jsonObject.getString("terminalSno"));
        this.setIdSheetNo(jsonObject.getString("idSheetNo"));
        this.setPayBarCode(jsonObject.getString("payNo"));
        int cm = (int) ManipulatePrecision.doubleConvert(jsonObject.getDoubleValue("money") * 100);
        this.setMoney(String.valueOf(cm));
        this.setGoodsPackages(goodsPackage);
        this.setCreateTime(AllVPayTools.getTime());
    }



    /**
     * The ten field widths add up to 180, which matches appendLen in the outer toString. A change
     * to any width must keep that sum.
     */
    @Data
    public static class GoodsPackage {
        String goodsNo;
        String barcode;
        String goodsName;
        String category;
        String categoryName;
        String brandName;
        String saleAmount;
        String qty;
        String saleUnit;
        String goodsMemo = "";


        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(Convert.increaseChar(this.goodsNo, ' ', 20));
            sb.append(Convert.increaseChar(this.barcode, ' ', 20));

            String goodsName = this.goodsName;
            // The name's measured length from countLength is passed in along with 40 twice, so the
            // name column takes width 40 like the other padded columns.
            sb.append(Convert.appendStringSize(goodsName, " ", Convert.countLength(goodsName), 40, 40));
            sb.append(Convert.increaseChar(this.category, ' ', 12));
            sb.append(Convert.increaseChar(this.categoryName, ' ', 20));
            sb.append(Convert.increaseChar(this.brandName, ' ', 20));
            sb.append(Convert.increaseChar(this.saleAmount, ' ', 12));
            sb.append(Convert.increaseChar(this.qty, ' ', 10));
            sb.append(Convert.increaseChar(this.saleUnit, ' ', 10));
            sb.append(Convert.increaseChar(this.goodsMemo, ' ', 16));

            // Each row is printed to standard output every time it is rendered.
            System.out.println(sb.toString());

            return sb.toString();
        }
    }

    @Override
    public String toString() {

        int len;
        int appendLen = 180;

        // Base length is 180 per goods row plus 256, e.g. two rows give 616. The optional blocks
        // below add their own lengths to this.
        len = goodsPackages.size() * appendLen + 6 + 250;

        StringBuffer sb1 = new StringBuffer();
        // The D4 extension block is six zeros, a 96-wide blank field, six more zeros, then the
        // JSON length as six digits and the JSON itself.
        if ("D4".equals(payType)) {
            String str1 = "000000";
            String str2 = "";
            String str3 = "";
            String str4 = "";
            String str5 = "";
            String str6 = "000000";
            String str7 = "";
            String extLen = ""; //扩展信息的长度
            String extJson = "";

            JSONObject fj = new JSONObject();
            fj.put("description", "无");
            fj.put("client_ip", this.syjip);
            extJson = fj.toJSONString();


            sb1.append(str1);
            sb1.append(Convert.increaseChar(str3, ' ', 96));
            sb1.append(str6);

            // extLen is the JSON's measured length, zero-filled to 6 digits.
            int len1 = Convert.countLength(extJson);
            extLen = Convert.increaseCharForward(String.valueOf(len1), '0', 6);
            sb1.append(extLen);

            sb1.append(extJson);
            len += Convert.countLength(sb1.toString());
        }
        /**
         * 刷脸支付: 追加机器码长度(6位)及机器码, 付款码移入备注
         */
        StringBuilder sb2 = new StringBuilder();
        if ("0".equals(this.faceScanning)) {

            String tm = this.machineCode;
            String tmL  = String.valueOf(tm.length());
            // Left-pads the machine code's length with zeros to 6 digits, e.g. a 12-character code
            // gives "000012". machineCode must not be null here.
            String appL = "000000".substring(0,6-tmL.length()) + tmL;
            sb2.append(appL);
            sb2.append(tm);

            len += Convert.countLength(sb2.toString());

            // Moves the barcode into the memo behind the "   Y" marker, then blanks the barcode
            // field, except for B9, whose memo is replaced by syjip below. The contains check stops
            // a second toString call from overwriting the memo with the emptied barcode.
            if (!StringUtils.contains(this.payMemo,"   Y")) {
                this.payMemo = "   Y" + this.payBarCode;
            }
            if (!"B9".equals(payType)) {
                this.payBarCode = "";
            }
        }

        // For B9 the memo is always replaced by 19 leading spaces followed by syjip, even after
        // the face-scanning step above.
        if ("B9".equals(payType)) {
             String space = Convert.increaseCharForward("",' ',19);
            this.payMemo = space + this.syjip;

        }

        // The length field is written first, so len must be final before this line.
        StringBuilder sb = new StringBuilder(Convert.increaseCharForward(String.valueOf(len), '0', 6));
        sb.append(this.exchangeCode);
        sb.append(this.payType);

        sb.append(Convert.increaseChar(this.payShopCode, ' ', 15));

        sb.append(Convert.increaseChar(this.terminalOperator, ' ', 15));
        sb.append(Convert.increaseChar(this.terminalNo, ' ', 15));
        sb.append(Convert.increaseChar(this.terminalSno, ' ', 15));
        sb.append(Convert.increaseChar(this.idSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(this.payBarCode, ' ', 30));
        sb.append(Convert.increaseChar(this.money, ' ', 12));
        sb.append(Convert.increaseChar(this.createTime, ' ', 14));

        sb.append(Convert.increaseChar(this.payMemo, ' ', 66));

        // Writes the per-row width 180 and then the row count as 3 digits, e.g. two rows give
        // "180002".
        sb.append(appendLen).append(Convert.increaseCharForward(String.valueOf(goodsPackages.size()), '0', 3));
        for (GoodsPackage goodsPackage : goodsPackages) {
            sb.append(goodsPackage.toString());
        }

        // Trailing blocks follow the goods rows in a fixed order: the D4 block first, then the
        // face-scanning block.
        if ("D4".equals(payType)) {
            sb.append(sb1);
        }

        if ("0".equals(faceScanning)) {
            sb.append(sb2);
        }
        return sb.toString();
    }
}
