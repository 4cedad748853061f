/*
 * Inbound stock-count upload. Its transformation step renames fields for storage: shop code moves
 * to mkt, org code moves to mfid, the date text becomes pddate, and each item's amount becomes
 * amount times quantity.
 */
package com.calnotor.business.model;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.Data;
import org.apache.commons.lang.StringUtils;

@Data
public class UploadInventoryIn {
    /**店号*/
    private String shopCode;
    /**POS号*/
    private String md;
    /**机构代码*/
    private String orgCode;
    /**盘点日期*/
    private Date pddate;
    /**盘点商品列表*/
    private List<InventoryInfo> list;
    private String mkt;
    private String mfid;
    private String date;
    private String inputer;
    private String inputer_name;
    /**
     * Call this once, after the incoming fields are set, because shopCode and orgCode are nulled
     * by it.
     */
    public void transformation(){
        this.mkt = shopCode;
        this.shopCode = null;
        this.mfid = orgCode;
        this.orgCode = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A blank date, or one that fails to parse, falls back to the current time; on a parse
        // failure, date keeps its text.
        if(StringUtils.isNotBlank(this.date)){
            try {
                Date parse =  sdf.parse(this.date);
                this.pddate = parse;
                this.date = null;
            }catch (Exception e){
                this.pddate = new Date();
                e.printStackTrace();
            }
        }else {
            this.pddate = new Date();
        }
        if(null != this.list && this.list.size()>0){
            for (InventoryInfo inventoryInfo : this.list) {
                Double pdje = inventoryInfo.getPdje();
                Double pdsl = inventoryInfo.getPdsl();
                // Both values are unboxed, so neither may be null. For example, pdje 2.5 and pdsl
                // 3 give 7.5, kept to two decimals. A repeat call multiplies the amount again.
                inventoryInfo.setPdje(ManipulatePrecision.doubleConvert(pdje*pdsl,2,1));
            }
        }
    }
}
