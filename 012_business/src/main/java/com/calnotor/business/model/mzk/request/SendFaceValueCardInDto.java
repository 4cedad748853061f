/*
 * Maps a MzkRequestGzyyDef into the flat fields of a face-value card call: sequence, invoice and
 * terminal numbers, cashier, pay code, amount, balance, card number and shop.
 */
package com.calnotor.business.model.mzk.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class SendFaceValueCardInDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vxfseq;              //交易序号
    
    private String vsyjh;               //终端收银号
    
    private String vfphm;               //小票号
    
    private String vsyyh;               //收银员
    
    private String vpaycode;            //付款方式编号
    
    private double vje;                 //消费金额
    
    private double vkye;               //卡余额
    
    private String vpayno;              //卡号
    
    private String vtype;               //付款方式类别
    
    private String vmkt;                //门店编号

    private String vkey;                //mzkid
    
    public SendFaceValueCardInDto(){
        
    }
    
    public SendFaceValueCardInDto(MzkRequestGzyyDef mzkreq){
        this.vxfseq = mzkreq.getVseqno();
        this.vfphm = mzkreq.getVinvno();
        this.vsyjh = mzkreq.getVtermno();
        this.vsyyh = mzkreq.getVsyyh();
        this.vpaycode = mzkreq.getPayCode();
        // Parses the decimal text set by the MzkRequestGzyyDef constructor; a null or non-numeric
        // amount throws here.
        this.vje = Double.parseDouble(mzkreq.getVamount());
        this.vkye = mzkreq.getBalance();
        this.vpayno = mzkreq.getVtrack2();
        // vtype and vkey are not copied and stay null.
        this.vmkt = mzkreq.getShopCode();
    }
}
