/*
 * Holds one operator's identity and the permission values of their role as a plain, mutable,
 * serializable record. The constructor that takes an OperUserOut always copies the identity fields
 * from the response's operuser part. It copies the permission fields only when the posrole part is
 * present, and while doing so it also derives adjustLow, adjustUpper and storage from the raw
 * privqtje1, privqtje2 and privqtje4 values. Neither constructor fills the two List fields, so
 * they stay null until their setters are called. equals and hashCode cover every field one by one,
 * and clone returns a shallow copy that shares the lists with the original.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;

import java.io.Serializable;
import java.util.List;

/**
 * OperUser.java 操作员工资料、具有的权限。
 */

public class OperUser implements Serializable,Cloneable{

   private String cardno; 		  // 卡号
   private String employeeno;     // 编号
   private String yyygz;          // 营业员
   /**
    * A raw List with no element type. Neither constructor fills it, so it stays null until
    * setYyygzs is called, and equals, hashCode and toString then treat it as null.
    */
   private List yyygzs;           // 可用的营业员
   private String name; 		  // 名称
   private String gh;             // 工号
   private String ghtype;         // 工号类别

   /**
    * Kept as a String exactly as the response gives it; nothing in this class parses it or checks
    * that it is a date.
    */
   private String maxdate;		  // 最大允许录入日期
   
   private String isgrant;        // 是否授权
   private String grantgz;		  // 授权柜组(老信息)
   /**
    * Independent of the single-string grantgz above: setting one never updates the other, and the
    * constructor fills only grantgz.
    */
   private List grantgzs;         // 授权柜组(新信息)
   /**
    * Both discount fields are copied straight from posrole with no range check, so any double the
    * response holds, including 0.0 when posrole is absent, ends up here.
    */
   private double privdpzkl;      // 折扣率
   private double privzpzkl;      // 折扣率
   private String privdy;		  // 打印权限
   private String privgj;		  // 功键权限
   private String privhc;		  // 换柜权限

   /**
    * The response has no value of its own for this field. The constructor derives it from
    * privqtje1 divided by 100, and a later setPrivqtje1 call does not recompute it.
    */
   private double adjustLow;	  // 可调整零售价下限
   /**
    * Derived in the constructor from privqtje2 divided by 100; like adjustLow, it goes stale if
    * privqtje2 is changed afterwards.
    */
   private double adjustUpper;	  // 可调整零售价上限

   private String privqt1;		  // 保留权限(老信息)
   /**
    * privqt2 through privqt10 are copied one for one from posrole with no conversion, and they
    * stay null when posrole is absent.
    */
   private String privqt2; 
   private String privqt3; 
   private String privqt4; 
   private String privqt5; 
   private String privqt6; 
   private String privqt7; 
   private String privqt8; 
   private String privqt9; 
   private String privqt10; 

   /**
    * Stored raw next to the scaled adjustLow copy; once the constructor returns, the two values
    * are independent.
    */
   private double privqtje1;	  // 保留数值(老信息)
   private double privqtje2;
   private double privqtje3;
   /**
    * Also the source of storage, which takes this value unscaled in the constructor.
    */
   private double privqtje4;	  // (库存上传允许误差)
   private double privqtje5;

   private String privqx;		  // 功能权限(老信息)
   private String privth;		  // 退货权限
   private double privthje;		  // 退货分类限额
   private String breakprice;	  // 破价权限
   private String deductqx;		  // 抵扣权限
   private String cashboxqx;      // 出纳管理权限
   private String putbillqx;      // 补单金额
   private String tempcardqx;     // 临时卡权限
   private String printzp;        // 打印赠品系列

   /**
    * Filled only by the constructor, from privqtje4, or by setStorage; nothing keeps it in step
    * with privqtje4 afterwards.
    */
   private double storage;        // 系统调控库存误差
   private String reportqx;       // 报表权限
   private double marketzk;       // 营销员折扣率(用于批发)
   private String novipzk;        // 非会员优惠

   /**
    * Leaves every String and List field null and every double field 0.0; the fields are filled
    * only through the setters.
    */
   public OperUser() {
   }

   /**
   * 构造函数，参数是OperUserOut。
   */
   public OperUser( OperUserOut out ) {
      // out and out.getOperuser() must both be non-null, because the identity fields are read
      // without any check. A null throws NullPointerException before any field is set.
      // getOperuser() is called again for each field rather than once.
      setCardno( out.getOperuser().getCardno() );
      setEmployeeno( out.getOperuser().getEmployeeno() );
      setMaxdate( out.getOperuser().getMaxdate() );
      setName( out.getOperuser().getName() );
      setGh( out.getOperuser().getGh() );
      setGhtype( out.getOperuser().getGhtype() );
      setYyygz( out.getOperuser().getYyygz() );

      // When the response has no posrole, every permission String stays null and every permission
      // double stays 0.0, including adjustLow, adjustUpper and storage. The identity fields above
      // are set either way.
      if( out.getPosrole()!=null ) {
         setIsgrant( out.getPosrole().getIsgrant() );
         setPrivdpzkl( out.getPosrole().getPrivdpzkl() );
         setGrantgz( out.getPosrole().getGrantgz() );
         setPrivzpzkl( out.getPosrole().getPrivzpzkl() );
         setPrivdy( out.getPosrole().getPrivdy() );
         setPrivgj( out.getPosrole().getPrivgj() );
         setPrivhc( out.getPosrole().getPrivhc() );
   
         // The ten free-form privqt strings are copied as received, in the same order as their
         // fields.
         setPrivqt1( out.getPosrole().getPrivqt1() );
         setPrivqt2( out.getPosrole().getPrivqt2() );
         setPrivqt3( out.getPosrole().getPrivqt3() );
         setPrivqt4( out.getPosrole().getPrivqt4() );
         setPrivqt5( out.getPosrole().getPrivqt5() );
         setPrivqt6( out.getPosrole().getPrivqt6() );
         setPrivqt7( out.getPosrole().getPrivqt7() );
         setPrivqt8( out.getPosrole().getPrivqt8() );
         setPrivqt9( out.getPosrole().getPrivqt9() );
         setPrivqt10( out.getPosrole().getPrivqt10() );
   
         // The five raw privqtje values are stored unchanged first; three of them are read again
         // just below to fill derived fields.
         setPrivqtje1( out.getPosrole().getPrivqtje1() );
         setPrivqtje2( out.getPosrole().getPrivqtje2() );
         setPrivqtje3( out.getPosrole().getPrivqtje3() );
         setPrivqtje4( out.getPosrole().getPrivqtje4() );
         setPrivqtje5( out.getPosrole().getPrivqtje5() );
         
         // Dividing by 100.0D forces floating-point division whatever numeric type the getter
         // returns, and the quotient then goes through ManipulatePrecision.doubleConvert. For
         // example, a privqtje1 of 85 gives 0.85 before doubleConvert, while the privqtje1 field
         // itself keeps 85.
         setAdjustLow( ManipulatePrecision.doubleConvert(out.getPosrole().getPrivqtje1()/100.0D) );
         // The same derivation for the upper bound, from privqtje2: a value of 120 gives 1.2
         // before doubleConvert. Nothing here checks that adjustLow stays at or below adjustUpper.
         setAdjustUpper( ManipulatePrecision.doubleConvert(out.getPosrole().getPrivqtje2()/100.0D) );

         // Unlike the two bounds above, privqtje4 is not divided; it only passes through
         // doubleConvert before landing in storage.
         setStorage( ManipulatePrecision.doubleConvert(out.getPosrole().getPrivqtje4()) );
   
         // The remaining permission fields are copied one for one with no conversion or
         // defaulting.
         setPrivqx( out.getPosrole().getPrivqx() );
         setPrivth( out.getPosrole().getPrivth() );
         setPrivthje( out.getPosrole().getPrivthje());
         setBreakprice( out.getPosrole().getBreakprice() );
         setDeductqx( out.getPosrole().getDeductqx() );
         setCashboxqx( out.getPosrole().getCashboxqx() );
         setPutbillqx( out.getPosrole().getPutbillqx() );
         setTempcardqx( out.getPosrole().getTempcardqx() );
         setPrintzp( out.getPosrole().getPrintzp() );
         setReportqx( out.getPosrole().getReportqx() );
         setMarketzk( out.getPosrole().getMarketzk() );
         setNovipzk( out.getPosrole().getNovipzk() );
      }
   }

   /**
    * This will overide the "clone" method in Object.
    */
   @Override
   public Object clone(){
       // Object.clone makes a shallow copy. The Strings and doubles carry over as values, but the
       // copy points at the same yyygzs and grantgzs List objects, so changing a list through one
       // object shows up in the other.
       try{
           return super.clone();
       }catch( CloneNotSupportedException e ) {
           // OperUser implements Cloneable, so super.clone does not throw for it or for its
           // subclasses. If this branch did run, the caller would get the same instance back
           // rather than a copy.
           e.printStackTrace();
           return this;
       }
   }

   public String getCardno() {
      return this.cardno;
   }

   public String getEmployeeno() {
      return this.employeeno;
   }

   public String getYyygz() {
      return this.yyygz;
   }

   /**
    * Returns the stored reference itself, not a copy, and it may be null; changes a caller makes
    * to it also reach any clone that shares the list.
    */
   public List getYyygzs() {
      return this.yyygzs;
   }

   public String getName() {
      return this.name;
   }
   
   public String getGh() {
      return this.gh;
   }

   public String getGhtype() {
      return this.ghtype;
   }

   public String getMaxdate() {
      return this.maxdate;
   }
   
   public String getIsgrant() {
      return this.isgrant;
   }
   
   public String getGrantgz() {
      return this.grantgz;
   }
   /**
    * Same as getYyygzs: it returns the shared stored reference, which is null unless setGrantgzs
    * has been called.
    */
   public List getGrantgzs() {
      return this.grantgzs;
   }

   public double getPrivdpzkl() {
      return this.privdpzkl;
   }
   
   public double getPrivzpzkl() {
      return this.privzpzkl;
   }
   
   public String getPrivdy() {
      return this.privdy;
   }
   
   public String getPrivgj() {
      return this.privgj;
   }
   
   public String getPrivhc() {
      return this.privhc;
   }

   /**
    * Returns the derived value, which is 0.0 after the no-argument constructor or when the
    * response had no posrole.
    */
   public double getAdjustLow() {
      return this.adjustLow;
   }
   
   public double getAdjustUpper() {
      return this.adjustUpper;
   }
   public String getPrivqt1() {
      return this.privqt1;
   }
   
   public String getPrivqt2() {
      return this.privqt2;
   }
   
   public String getPrivqt3() {
      return this.privqt3;
   }
   
   public String getPrivqt4() {
      return this.privqt4;
   }
   
   public String getPrivqt5() {
      return this.privqt5;
   }
   
   public String getPrivqt6() {
      return this.privqt6;
   }
   
   public String getPrivqt7() {
      return this.privqt7;
   }
   
   public String getPrivqt8() {
      return this.privqt8;
   }
   
   public String getPrivqt9() {
      return this.privqt9;
   }

   public String getPrivqt10() {
      return this.privqt10;
   }
   
   public double getPrivqtje1() {
      return this.privqtje1;
   }
   
   public double getPrivqtje2() {
      return this.privqtje2;
   }
   
   public double getPrivqtje3() {
      return privqtje3;
   }
   
   /**
    * Returns the raw value as received; getStorage returns the copy that went through
    * doubleConvert.
    */
   public double getPrivqtje4() {
      return privqtje4;
   }
   
   public double getPrivqtje5() {
      return privqtje5;
   }
   
   public String getPrivqx() {
      return this.privqx;
   }

   public String getPrivth() {
      return this.privth;
   }
   
   public double getPrivthje() {
      return this.privthje;
   }

   public String getBreakprice() {
      return breakprice;
   }
   
   public String getDeductqx() {
      return this.deductqx;
   }
   
   public String getCashboxqx() {
      return this.cashboxqx;
   }
   
   public String getPutbillqx() {
      return this.putbillqx;
   }

   public String getTempcardqx() {
      return tempcardqx;
   }
   
   public String getPrintzp() {
      return printzp;
   }
   
   /**
    * Reads the field set by the constructor or by setStorage, not a fresh conversion of privqtje4.
    */
   public double getStorage() {
      return this.storage;
   }
   
   public String getReportqx() {
      return this.reportqx;
   }

   public double getMarketzk() {
      return this.marketzk;
   }
   
   public String getNovipzk() {
      return this.novipzk;
   }

   /**
    * Like every setter in this class, this only assigns: any value, including null, is accepted,
    * and no derived field is updated.
    */
   public void setCardno( final String cardno ) {
      this.cardno = cardno;
   }
   
   public void setEmployeeno( final String employeeno ) {
      this.employeeno = employeeno;
   }

   public void setYyygz( final String yyygz ) {
      this.yyygz = yyygz;
   }

   /**
    * Stores the caller's list reference, so the caller and this object (and any later clone) share
    * one list.
    */
   public void setYyygzs( final List yyygzs ) {
      this.yyygzs = yyygzs;
   }

   public void setName( final String name ) {
      this.name = name;
   }

   public void setGh( final String gh ) {
      this.gh = gh;
   }

   public void setGhtype( final String ghtype ) {
      this.ghtype = ghtype;
   }

   public void setMaxdate( final String maxdate ) {
      this.maxdate = maxdate;
   }

   public void setIsgrant( final String isgrant ) {
      this.isgrant = isgrant;
   }

   public void setGrantgz( final String grantgz ) {
      this.grantgz = grantgz;
   }
   public void setGrantgzs( final List grantgzs ) {
      this.grantgzs = grantgzs;
   }

   public void setPrivdpzkl( final double privdpzkl ) {
      this.privdpzkl = privdpzkl;
   }

   public void setPrivzpzkl( final double privzpzkl ) {
      this.privzpzkl = privzpzkl;
   }

   public void setPrivdy( final String privdy ) {
      this.privdy = privdy;
   }

   public void setPrivgj( final String privgj ) {
      this.privgj = privgj;
   }

   public void setPrivhc( final String privhc ) {
      this.privhc = privhc;
   }

   /**
    * No check against adjustUpper, so a caller can set the lower bound above the upper one.
    */
   public void setAdjustLow( final double adjustLow ) {
      this.adjustLow = adjustLow;
   }

   public void setAdjustUpper( final double adjustUpper ) {
      this.adjustUpper = adjustUpper;
   }

   public void setPrivqt1( final String privqt1 ) {
      this.privqt1 = privqt1;
   }

   public void setPrivqt2( final String privqt2 ) {
      this.privqt2 = privqt2;
   }

   public void setPrivqt3( final String privqt3 ) {
      this.privqt3 = privqt3;
   }

   public void setPrivqt4( final String privqt4 ) {
      this.privqt4 = privqt4;
   }

   public void setPrivqt5( final String privqt5 ) {
      this.privqt5 = privqt5;
   }

   public void setPrivqt6( final String privqt6 ) {
      this.privqt6 = privqt6;
   }

   public void setPrivqt7( final String privqt7 ) {
      this.privqt7 = privqt7;
   }

   public void setPrivqt8( final String privqt8 ) {
      this.privqt8 = privqt8;
   }

   public void setPrivqt9( final String privqt9 ) {
      this.privqt9 = privqt9;
   }

   public void setPrivqt10( final String privqt10 ) {
      this.privqt10 = privqt10;
   }

   /**
    * Changing privqtje1 here does not update adjustLow, which keeps the value derived in the
    * constructor.
    */
   public void setPrivqtje1( final double privqtje1 ) {
      this.privqtje1 = privqtje1;
   }

   public void setPrivqtje2( final double privqtje2 ) {
      this.privqtje2 = privqtje2;
   }

   public void setPrivqtje3( final double privqtje3 ) {
      this.privqtje3 = privqtje3;
   }

   /**
    * Changing privqtje4 here does not update storage.
    */
   public void setPrivqtje4( final double privqtje4 ) {
      this.privqtje4 = privqtje4;
   }

   public void setPrivqtje5( final double privqtje5 ) {
      this.privqtje5 = privqtje5;
   }

   public void setPrivqx( final String privqx ) {
      this.privqx = privqx;
   }

   public void setPrivth( final String privth ) {
      this.privth = privth;
   }

   public void setPrivthje( final double privthje ) {
      this.privthje = privthje;
   }

   public void setBreakprice( final String breakprice ) {
      this.breakprice = breakprice;
   }

   public void setDeductqx( final String deductqx ) {
      this.deductqx = deductqx;
   }

   public void setCashboxqx( final String cashboxqx ) {
      this.cashboxqx = cashboxqx;
   }

   public void setPutbillqx( final String putbillqx ) {
      this.putbillqx = putbillqx;
   }

   public void setTempcardqx( final String tempcardqx ) {
      this.tempcardqx = tempcardqx;
   }

   public void setPrintzp( final String printzp ) {
      this.printzp = printzp;
   }

   /**
    * Overwrites the value derived from privqtje4 and leaves privqtje4 itself unchanged.
    */
   public void setStorage( final double storage ) {
      this.storage = storage;
   }

   public void setReportqx( final String reportqx ) {
      this.reportqx = reportqx;
   }

   public void setMarketzk( final double marketzk ) {
      this.marketzk = marketzk;
   }

   public void setNovipzk( final String novipzk ) {
      this.novipzk = novipzk;
   }

    /**
     * Compares all 46 fields: first the twelve doubles with Double.compare, then the String and
     * List fields with a null-safe equals, and it returns false at the first mismatch.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OperUser)) return false;
        final OperUser other = (OperUser) o;
        // Asks the other object, not this one, whether it accepts the comparison. If a subclass
        // overrides canEqual to reject plain OperUser objects, then a.equals(b) and b.equals(a)
        // still agree.
        if (!other.canEqual(this)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This matches the doubleToLongBits values that hashCode uses, so equal objects hash
        // alike.
        if (Double.compare(this.getPrivdpzkl(), other.getPrivdpzkl()) != 0) return false;
        if (Double.compare(this.getPrivzpzkl(), other.getPrivzpzkl()) != 0) return false;
        if (Double.compare(this.getAdjustLow(), other.getAdjustLow()) != 0) return false;
        if (Double.compare(this.getAdjustUpper(), other.getAdjustUpper()) != 0) return false;
        if (Double.compare(this.getPrivqtje1(), other.getPrivqtje1()) != 0) return false;
        if (Double.compare(this.getPrivqtje2(), other.getPrivqtje2()) != 0) return false;
        if (Double.compare(this.getPrivqtje3(), other.getPrivqtje3()) != 0) return false;
        if (Double.compare(this.getPrivqtje4(), other.getPrivqtje4()) != 0) return false;
        if (Double.compare(this.getPrivqtje5(), other.getPrivqtje5()) != 0) return false;
        if (Double.compare(this.getPrivthje(), other.getPrivthje()) != 0) return false;
        if (Double.compare(this.getStorage(), other.getStorage()) != 0) return false;
        if (Double.compare(this.getMarketzk(), other.getMarketzk()) != 0) return false;
        final Object this$cardno = this.getCardno();
        final Object other$cardno = other.getCardno();
        // Null-safe pattern used for each object field below: two nulls count as equal, a null and
        // a non-null as unequal, and otherwise String.equals decides, so "A" and "a" differ.
        if (this$cardno == null ? other$cardno != null : !this$cardno.equals(other$cardno)) return false;
        final Object this$employeeno = this.getEmployeeno();
        final Object other$employeeno = other.getEmployeeno();
        if (this$employeeno == null ? other$employeeno != null : !this$employeeno.equals(other$employeeno)) return false;
        final Object this$yyygz = this.getYyygz();
        final Object other$yyygz = other.getYyygz();
        if (this$yyygz == null ? other$yyygz != null : !this$yyygz.equals(other$yyygz)) return false;
        final Object this$yyygzs = this.getYyygzs();
        final Object other$yyygzs = other.getYyygzs();
        // Lists are compared with List.equals: same size and equal elements in the same order. Two
        // empty lists are equal, but an empty list and null are not.
        if (this$yyygzs == null ? other$yyygzs != null : !this$yyygzs.equals(other$yyygzs)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$gh = this.getGh();
        final Object other$gh = other.getGh();
        if (this$gh == null ? other$gh != null : !this$gh.equals(other$gh)) return false;
        final Object this$ghtype = this.getGhtype();
        final Object other$ghtype = other.getGhtype();
        if (this$ghtype == null ? other$ghtype != null : !this$ghtype.equals(other$ghtype)) return false;
        final Object this$maxdate = this.getMaxdate();
        final Object other$maxdate = other.getMaxdate();
        if (this$maxdate == null ? other$maxdate != null : !this$maxdate.equals(other$maxdate)) return false;
        final Object this$isgrant = this.getIsgrant();
        final Object other$isgrant = other.getIsgrant();
        if (this$isgrant == null ? other$isgrant != null : !this$isgrant.equals(other$isgrant)) return false;
        final Object this$grantgz = this.getGrantgz();
        final Object other$grantgz = other.getGrantgz();
        if (this$grantgz == null ? other$grantgz != null : !this$grantgz.equals(other$grantgz)) return false;
        final Object this$grantgzs = this.getGrantgzs();
        final Object other$grantgzs = other.getGrantgzs();
        if (this$grantgzs == null ? other$grantgzs != null : !this$grantgzs.equals(other$grantgzs)) return false;
        final Object this$privdy = this.getPrivdy();
        final Object other$privdy = other.getPrivdy();
        if (this$privdy == null ? other$privdy != null : !this$privdy.equals(other$privdy)) return false;
        final Object this$privgj = this.getPrivgj();
        final Object other$privgj = other.getPrivgj();
        if (this$privgj == null ? other$privgj != null : !this$privgj.equals(other$privgj)) return false;
        final Object this$privhc = this.getPrivhc();
        final Object other$privhc = other.getPrivhc();
        if (this$privhc == null ? other$privhc != null : !this$privhc.equals(other$privhc)) return false;
        final Object this$privqt1 = this.getPrivqt1();
        final Object other$privqt1 = other.getPrivqt1();
        if (this$privqt1 == null ? other$privqt1 != null : !this$privqt1.equals(other$privqt1)) return false;
        final Object this$privqt2 = this.getPrivqt2();
        final Object other$privqt2 = other.getPrivqt2();
        if (this$privqt2 == null ? other$privqt2 != null : !this$privqt2.equals(other$privqt2)) return false;
        final Object this$privqt3 = this.getPrivqt3();
        final Object other$privqt3 = other.getPrivqt3();
        if (this$privqt3 == null ? other$privqt3 != null : !this$privqt3.equals(other$privqt3)) return false;
        final Object this$privqt4 = this.getPrivqt4();
        final Object other$privqt4 = other.getPrivqt4();
        if (this$privqt4 == null ? other$privqt4 != null : !this$privqt4.equals(other$privqt4)) return false;
        final Object this$privqt5 = this.getPrivqt5();
        final Object other$privqt5 = other.getPrivqt5();
        if (this$privqt5 == null ? other$privqt5 != null : !this$privqt5.equals(other$privqt5)) return false;
        final Object this$privqt6 = this.getPrivqt6();
        final Object other$privqt6 = other.getPrivqt6();
        if (this$privqt6 == null ? other$privqt6 != null : !this$privqt6.equals(other$privqt6)) return false;
        final Object this$privqt7 = this.getPrivqt7();
        final Object other$privqt7 = other.getPrivqt7();
        if (this$privqt7 == null ? other$privqt7 != null : !this$privqt7.equals(other$privqt7)) return false;
        final Object this$privqt8 = this.getPrivqt8();
        final Object other$privqt8 = other.getPrivqt8();
        if (this$privqt8 == null ? other$privqt8 != null : !this$privqt8.equals(other$privqt8)) return false;
        final Object this$privqt9 = this.getPrivqt9();
        final Object other$privqt9 = other.getPrivqt9();
        if (this$privqt9 == null ? other$privqt9 != null : !this$privqt9.equals(other$privqt9)) return false;
        final Object this$privqt10 = this.getPrivqt10();
        final Object other$privqt10 = other.getPrivqt10();
        if (this$privqt10 == null ? other$privqt10 != null : !this$privqt10.equals(other$privqt10)) return false;
        final Object this$privqx = this.getPrivqx();
        final Object other$privqx = other.getPrivqx();
        if (this$privqx == null ? other$privqx != null : !this$privqx.equals(other$privqx)) return false;
        final Object this$privth = this.getPrivth();
        final Object other$privth = other.getPrivth();
        if (this$privth == null ? other$privth != null : !this$privth.equals(other$privth)) return false;
        final Object this$breakprice = this.getBreakprice();
        final Object other$breakprice = other.getBreakprice();
        if (this$breakprice == null ? other$breakprice != null : !this$breakprice.equals(other$breakprice)) return false;
        final Object this$deductqx = this.getDeductqx();
        final Object other$deductqx = other.getDeductqx();
        if (this$deductqx == null ? other$deductqx != null : !this$deductqx.equals(other$deductqx)) return false;
        final Object this$cashboxqx = this.getCashboxqx();
        final Object other$cashboxqx = other.getCashboxqx();
        if (this$cashboxqx == null ? other$cashboxqx != null : !this$cashboxqx.equals(other$cashboxqx)) return false;
        final Object this$putbillqx = this.getPutbillqx();
        final Object other$putbillqx = other.getPutbillqx();
        if (this$putbillqx == null ? other$putbillqx != null : !this$putbillqx.equals(other$putbillqx)) return false;
        final Object this$tempcardqx = this.getTempcardqx();
        final Object other$tempcardqx = other.getTempcardqx();
        if (this$tempcardqx == null ? other$tempcardqx != null : !this$tempcardqx.equals(other$tempcardqx)) return false;
        final Object this$printzp = this.getPrintzp();
        final Object other$printzp = other.getPrintzp();
        if (this$printzp == null ? other$printzp != null : !this$printzp.equals(other$printzp)) return false;
        final Object this$reportqx = this.getReportqx();
        final Object other$reportqx = other.getReportqx();
        if (this$reportqx == null ? other$reportqx != null : !this$reportqx.equals(other$reportqx)) return false;
        final Object this$novipzk = this.getNovipzk();
        final Object other$novipzk = other.getNovipzk();
        if (this$novipzk == null ? other$novipzk != null : !this$novipzk.equals(other$novipzk)) return false;
        // Reached only when every double and every object field has matched.
        return true;
    }

    /**
     * Subclasses that add state can override this to refuse equality with a plain OperUser; equals
     * calls it on the other object to keep the result symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OperUser;
    }

    @Override
    public int hashCode() {
        // 59 is the multiplier applied before each field is added, and 43 below is the fixed
        // contribution of a null field, so a null hashes differently from an empty string.
        final int PRIME = 59;
        int result = 1;
        final long $privdpzkl = Double.doubleToLongBits(this.getPrivdpzkl());
        // doubleToLongBits gives the 64-bit pattern, and XORing its top 32 bits into the bottom
        // before the int cast keeps both halves. A 0.0 has pattern 0, so with result starting at 1
        // this step gives 1*59+0 = 59. Overflow in later steps simply wraps.
        result = result * PRIME + (int) ($privdpzkl >>> 32 ^ $privdpzkl);
        final long $privzpzkl = Double.doubleToLongBits(this.getPrivzpzkl());
        result = result * PRIME + (int) ($privzpzkl >>> 32 ^ $privzpzkl);
        final long $adjustLow = Double.doubleToLongBits(this.getAdjustLow());
        result = result * PRIME + (int) ($adjustLow >>> 32 ^ $adjustLow);
        final long $adjustUpper = Double.doubleToLongBits(this.getAdjustUpper());
        result = result * PRIME + (int) ($adjustUpper >>> 32 ^ $adjustUpper);
        final long $privqtje1 = Double.doubleToLongBits(this.getPrivqtje1());
        result = result * PRIME + (int) ($privqtje1 >>> 32 ^ $privqtje1);
        final long $privqtje2 = Double.doubleToLongBits(this.getPrivqtje2());
        result = result * PRIME + (int) ($privqtje2 >>> 32 ^ $privqtje2);
        final long $privqtje3 = Double.doubleToLongBits(this.getPrivqtje3());
        result = result * PRIME + (int) ($privqtje3 >>> 32 ^ $privqtje3);
        final long $privqtje4 = Double.doubleToLongBits(this.getPrivqtje4());
        result = result * PRIME + (int) ($privqtje4 >>> 32 ^ $privqtje4);
        final long $privqtje5 = Double.doubleToLongBits(this.getPrivqtje5());
        result = result * PRIME + (int) ($privqtje5 >>> 32 ^ $privqtje5);
        final long $privthje = Double.doubleToLongBits(this.getPrivthje());
        result = result * PRIME + (int) ($privthje >>> 32 ^ $privthje);
        final long $storage = Double.doubleToLongBits(this.getStorage());
        result = result * PRIME + (int) ($storage >>> 32 ^ $storage);
        final long $marketzk = Double.doubleToLongBits(this.getMarketzk());
        result = result * PRIME + (int) ($marketzk >>> 32 ^ $marketzk);
        final Object $cardno = this.getCardno();
        // Strings add their own hashCode, so a field's contribution depends only on its text.
        result = result * PRIME + ($cardno == null ? 43 : $cardno.hashCode());
        final Object $employeeno = this.getEmployeeno();
        result = result * PRIME + ($employeeno == null ? 43 : $employeeno.hashCode());
        final Object $yyygz = this.getYyygz();
        result = result * PRIME + ($yyygz == null ? 43 : $yyygz.hashCode());
        final Object $yyygzs = this.getYyygzs();
        // A list's hashCode depends on its elements in order, so adding to a shared list also
        // changes the hash of every OperUser that holds it.
        result = result * PRIME + ($yyygzs == null ? 43 : $yyygzs.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $gh = this.getGh();
        result = result * PRIME + ($gh == null ? 43 : $gh.hashCode());
        final Object $ghtype = this.getGhtype();
        result = result * PRIME + ($ghtype == null ? 43 : $ghtype.hashCode());
        final Object $maxdate = this.getMaxdate();
        result = result * PRIME + ($maxdate == null ? 43 : $maxdate.hashCode());
        final Object $isgrant = this.getIsgrant();
        result = result * PRIME + ($isgrant == null ? 43 : $isgrant.hashCode());
        final Object $grantgz = this.getGrantgz();
        result = result * PRIME + ($grantgz == null ? 43 : $grantgz.hashCode());
        final Object $grantgzs = this.getGrantgzs();
        result = result * PRIME + ($grantgzs == null ? 43 : $grantgzs.hashCode());
        final Object $privdy = this.getPrivdy();
        result = result * PRIME + ($privdy == null ? 43 : $privdy.hashCode());
        final Object $privgj = this.getPrivgj();
        result = result * PRIME + ($privgj == null ? 43 : $privgj.hashCode());
        final Object $privhc = this.getPrivhc();
        result = result * PRIME + ($privhc == null ? 43 : $privhc.hashCode());
        final Object $privqt1 = this.getPrivqt1();
        result = result * PRIME + ($privqt1 == null ? 43 : $privqt1.hashCode());
        final Object $privqt2 = this.getPrivqt2();
        result = result * PRIME + ($privqt2 == null ? 43 : $privqt2.hashCode());
        final Object $privqt3 = this.getPrivqt3();
        result = result * PRIME + ($privqt3 == null ? 43 : $privqt3.hashCode());
        final Object $privqt4 = this.getPrivqt4();
        result = result * PRIME + ($privqt4 == null ? 43 : $privqt4.hashCode());
        final Object $privqt5 = this.getPrivqt5();
        result = result * PRIME + ($privqt5 == null ? 43 : $privqt5.hashCode());
        final Object $privqt6 = this.getPrivqt6();
        result = result * PRIME + ($privqt6 == null ? 43 : $privqt6.hashCode());
        final Object $privqt7 = this.getPrivqt7();
        result = result * PRIME + ($privqt7 == null ? 43 : $privqt7.hashCode());
        final Object $privqt8 = this.getPrivqt8();
        result = result * PRIME + ($privqt8 == null ? 43 : $privqt8.hashCode());
        final Object $privqt9 = this.getPrivqt9();
        result = result * PRIME + ($privqt9 == null ? 43 : $privqt9.hashCode());
        final Object $privqt10 = this.getPrivqt10();
        result = result * PRIME + ($privqt10 == null ? 43 : $privqt10.hashCode());
        final Object $privqx = this.getPrivqx();
        result = result * PRIME + ($privqx == null ? 43 : $privqx.hashCode());
        final Object $privth = this.getPrivth();
        result = result * PRIME + ($privth == null ? 43 : $privth.hashCode());
        final Object $breakprice = this.getBreakprice();
        result = result * PRIME + ($breakprice == null ? 43 : $breakprice.hashCode());
        final Object $deductqx = this.getDeductqx();
        result = result * PRIME + ($deductqx == null ? 43 : $deductqx.hashCode());
        final Object $cashboxqx = this.getCashboxqx();
        result = result * PRIME + ($cashboxqx == null ? 43 : $cashboxqx.hashCode());
        final Object $putbillqx = this.getPutbillqx();
        result = result * PRIME + ($putbillqx == null ? 43 : $putbillqx.hashCode());
        final Object $tempcardqx = this.getTempcardqx();
        result = result * PRIME + ($tempcardqx == null ? 43 : $tempcardqx.hashCode());
        final Object $printzp = this.getPrintzp();
        result = result * PRIME + ($printzp == null ? 43 : $printzp.hashCode());
        final Object $reportqx = this.getReportqx();
        result = result * PRIME + ($reportqx == null ? 43 : $reportqx.hashCode());
        final Object $novipzk = this.getNovipzk();
        result = result * PRIME + ($novipzk == null ? 43 : $novipzk.hashCode());
        // The hash reads only mutable fields, so changing any field after the object is used as a
        // HashSet element or HashMap key leaves it filed under the old hash, where lookups miss
        // it.
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order as name=value pairs. Null fields print as "null",
        // doubles print through string concatenation (0.0 shows as "0.0"), and lists print through
        // their own toString.
        return "OperUser(cardno=" + this.getCardno() + ", employeeno=" + this.getEmployeeno() + ", yyygz=" + this.getYyygz() + ", yyygzs=" + this.getYyygzs() + ", name=" + this.getName() + ", gh=" + this.getGh() + ", ghtype=" + this.getGhtype() + ", maxdate=" + this.getMaxdate() + ", isgrant=" + this.getIsgrant() + ", grantgz=" + this.getGrantgz() + ", grantgzs=" + this.getGrantgzs() + ", privdpzkl=" + this.getPrivdpzkl() + ", privzpzkl=" + this.getPrivzpzkl() + ", privdy=" + this.getPrivdy() + ", privgj=" + this.getPrivgj() + ", privhc=" + this.getPrivhc() + ", adjustLow=" + this.getAdjustLow() + ", adjustUpper=" + this.getAdjustUpper() + ", privqt1=" + this.getPrivqt1() + ", privqt2=" + this.getPrivqt2() + ", privqt3=" + this.getPrivqt3() + ", privqt4=" + this.getPrivqt4() + ", privqt5=" + this.getPrivqt5() + ", privqt6=" + this.getPrivqt6() + ", privqt7=" + this.getPrivqt7() + ", privqt8=" + this.getPrivqt8() + ", privqt9=" + this.getPrivqt9() + ", privqt10=" + this.getPrivqt10() + ", privqtje1=" + this.getPrivqtje1() + ", privqtje2=" + this.getPrivqtje2() + ", privqtje3=" + this.getPrivqtje3() + ", privqtje4=" + this.getPrivqtje4() + ", privqtje5=" + this.getPrivqtje5() + ", privqx=" + this.getPrivqx() + ", privth=" + this.getPrivth() + ", privthje=" + this.getPrivthje() + ", breakprice=" + this.getBreakprice() + ", deductqx=" + this.getDeductqx() + ", cashboxqx=" + this.getCashboxqx() + ", putbillqx=" + this.getPutbillqx() + ", tempcardqx=" + this.getTempcardqx() + ", printzp=" + this.getPrintzp() + ", storage=" + this.getStorage() + ", reportqx=" + this.getReportqx() + ", marketzk=" + this.getMarketzk() + ", novipzk=" + this.getNovipzk() + ")";
    }
}
