/*
 * Date checks for receipts, codes and member validity, plus a discount-rate lookup built on them.
 * isOrderToday treats the trading day as running until 05:00 the next morning, using isSameDay
 * from the commons-lang DateUtils superclass. inTimeFrame, inTimeFrame1 and getDateByCode each
 * decode a four-character code whose first character is the last digit of a year, placed in a
 * ten-year window around the current year. getZkl takes the end-of-day expiry from getDateByCode
 * and returns the Posdispara rate only while the current time is inside a window counted back from
 * that expiry. Each method reads the system clock, so results depend on when it is called.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.struct.sjgw.Posdispara;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtils extends org.apache.commons.lang.time.DateUtils{
    private static final Logger log = LoggerFactory.getLogger(DateUtils.class);
    /**
     *判断 某张小票的订单时间是否为“今天”的，以第二天凌晨05点为准
     * @param dateString
     * @return
     * @throws ParseException
     */
    public static boolean isOrderToday (String dateString) throws ParseException {
        // The input must be "yyyy-MM-dd HH:mm:ss". Without a space, index 1 throws
        // ArrayIndexOutOfBoundsException, and a bad format makes the parse below throw
        // ParseException to the caller.
        String billDate = dateString.split(" ")[0];
        String billTime = dateString.split(" ")[1];
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String todayDateString = sdf.format(new Date());
        String fiveClock = todayDateString+" 05:00:00";

        SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The 05:00 cut-off is built from today's date. Strictly after it, the receipt must fall
        // on the current calendar day per isSameDay. Up to and including 05:00:00, only the date
        // part is compared, and today or the string from DateHelpUtil.getYestoryDate is accepted.
        // So at 03:00 a receipt stamped 22:00 the previous evening still counts, and the receipt
        // time is ignored.
        Date fiveClockDate = sdf2.parse(fiveClock);//今天5点
        Date todayDate = sdf2.parse(dateString);//小票日期
        //当前时间是否在当日5点前
        if (new Date().after(fiveClockDate)) {
            //5点后 判断 todayDate与当前时间是否为同一天
            if (isSameDay(new Date(),todayDate)){
                log.info("5点后,同一天");
                    return true;
            }else {
                log.info("5点后,非同一天");
                return false;
            }
        }else {
            //5点前 判断 billDate（小票日期）是否为昨天
            if(billDate.equals(DateHelpUtil.getYestoryDate()) || billDate.equals(todayDateString)){
                log.info("5点前,同一天");
                return true;
            }else {
                log.info("5点前,非同一天");
                return false;
            }
        }
    }


        /**
         * 判断太阳历码是否未过期
         * @param num
         * @return
         */
        public static boolean inTimeFrame(String num) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                //第1位是年份末位 第2-4位是当年第几天
                String first = num.substring(0,1);
                // Characters 2 to 4 are the day of the year, so "4120" means year digit 4, day
                // 120. A shorter string throws StringIndexOutOfBoundsException, which the catch
                // turns into false, as it does for null or non-digit input.
                String day= num.substring(1,4);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int maxYear = year+5;
                int minYear = year-4;

                // The year is the current year's first three digits plus the code digit. It moves
                // a decade down if above current+5 or up if below current-4, so it lands in
                // current-4 to current+5. With a current year ending in 8, digit 1 maps to the
                // next decade's year ending in 1, and digit 6 stays in this decade.
                String s = String.valueOf(year).substring(0, 3) + first;
                if (Integer.parseInt(s)>maxYear){
                    s = String.valueOf(minYear).substring(0, 3) + first;
                }else if(Integer.parseInt(s)<minYear) {
                    s = String.valueOf(maxYear).substring(0, 3) + first;
                }
                calendar.set(Calendar.YEAR,Integer.parseInt(s));
                calendar.set(Calendar.DAY_OF_YEAR,Integer.parseInt(day));
                calendar.set(Calendar.MILLISECOND,Integer.parseInt(day));
                log.info("太阳历码解析出来为"+calendar.getTime());
                System.out.println(calendar.getTime());
                // time is the start of today, because formatting to yyyy-MM-dd and parsing back
                // drops the time of day. A decoded instant earlier than that counts as expired, so
                // a code for today still passes.
                long time = dateFormat.parse(dateFormat.format(new Date())).getTime();
                //现在时间是否小于 该卡有效期
                if (time>calendar.getTimeInMillis()){
                    log.info("太阳历码已过期！");
                    return false;
                }
                System.out.println(time);
            } catch (Exception e) {
                e.printStackTrace();
                log.info("太阳历码解析异常");
                return false;
            }
            return true;
        }

    /**
     * Uses the same year window as inTimeFrame, but character 2 is the month (1-9, or A, B, C for
     * 10-12) and characters 3-4 are the day, so "4A15" gives month 10, day 15. Any other month
     * letter makes parseInt throw and the method return false.
     */
    public static boolean inTimeFrame1(String num) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //第1位是年份末位 第2位是月份(A/B/C为10/11/12) 第3-4位是日
            String first = num.substring(0,1);
            String m= num.substring(1,2);
            String d= num.substring(2,4);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int maxYear = year+5;
            int minYear = year-4;

            String s = String.valueOf(year).substring(0, 3) + first;
            if (Integer.parseInt(s)>maxYear){
                s = String.valueOf(minYear).substring(0, 3) + first;
            }else if(Integer.parseInt(s)<minYear) {
                s = String.valueOf(maxYear).substring(0, 3) + first;
            }
            if ("A".equals(m)){
                m = "10";
            }else if ("B".equals(m)){
                m = "11";
            }else if ("C".equals(m)){
                m = "12";
            }
            calendar.set(Calendar.YEAR,Integer.parseInt(s));//年
            calendar.set(Calendar.MONTH,Integer.parseInt(m)-1);//月
            // Calendar.getInstance is lenient, so an out-of-range day such as 31 in a 30-day month
            // rolls into the next month instead of failing.
            calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(d));//日
            //设置当天时间为23点59分59秒
            calendar.set(Calendar.HOUR_OF_DAY,23);
            calendar.set(Calendar.MINUTE,59);
            calendar.set(Calendar.SECOND,59);
            log.info("该码解析出来为"+calendar.getTime());
            System.out.println(calendar.getTime());
            // The code is compared with the start of today, so a code whose day is today stays
            // valid all day.
            long time = dateFormat.parse(dateFormat.format(new Date())).getTime();
            //现在时间是否小于 该卡有效期
            if (time>calendar.getTimeInMillis()){
                log.info("该码已过期！");
                return false;
            }
            System.out.println(time);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("该码解析异常");
            return false;
        }
        return true;
    }

    /**
     * 通过码获取有效期时间
     * @param num
     * @return
     */
    public static Date getDateByCode(String num){
        // Decodes the same way as inTimeFrame1 and returns that day at 23:59:59, or null on any
        // decoding error; getZkl treats null as no discount.
        try {
            //第1位是年份末位 第2位是月份(A/B/C为10/11/12) 第3-4位是日
            String first = num.substring(0,1);
            String m= num.substring(1,2);
            String d= num.substring(2,4);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int maxYear = year+5;
            int minYear = year-4;

            String s = String.valueOf(year).substring(0, 3) + first;
            if (Integer.parseInt(s)>maxYear){
                s = String.valueOf(minYear).substring(0, 3) + first;
            }else if(Integer.parseInt(s)<minYear) {
                s = String.valueOf(maxYear).substring(0, 3) + first;
            }
            if ("A".equals(m)){
                m = "10";
            }else if ("B".equals(m)){
                m = "11";
            }else if ("C".equals(m)){
                m = "12";
            }
            calendar.set(Calendar.YEAR,Integer.parseInt(s));//年
            calendar.set(Calendar.MONTH,Integer.parseInt(m)-1);//月
            calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(d));//日
            //设置当天时间为23点59分59秒
            calendar.set(Calendar.HOUR_OF_DAY,23);
            calendar.set(Calendar.MINUTE,59);
            calendar.set(Calendar.SECOND,59);
            log.info("该码解析出来为"+calendar.getTime());
            return calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
            log.info("该码解析异常");
            return null;
        }
    }

    /**
     * 验证会员有效期
     * @param date
     * @return
     */
    public static boolean isExpire(String date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Returns true while the given yyyy-MM-dd date, taken as 23:59:59 that day, is at or
            // after now, i.e. while the membership is still valid. A past date or unparsable text,
            // including null, gives false.
            Date parse = dateFormat.parse(date + " 23:59:59");
            if (parse.getTime()>=new Date().getTime()){
                return true;
            }
        } catch (Exception e) {
            log.info("解析会员有效期发生异常");
            return false;
        }
        return false;
    }

    /**
     * POS 根据卡有效时间计算折扣率
     * @param bzq
     * @param dqrq
     * @param bzqVo
     * @return
     */
    public static double getZkl(int bzq,String dqrq,Posdispara bzqVo){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // oneDay is 86,400,000 ms. An undecodable code yields rate 0 before the rule is read.
        long oneDay = 24 * 60 * 60 * 1000;
        Date date = getDateByCode(dqrq);
        if (null == date){
            return 0;
        }
        Date now = new Date();
        String disBeginCon = bzqVo.getDisBeginCon();
        String disEndCon = bzqVo.getDisEndCon();
        try {
            // Type "0" gives the window in whole days before expiry; any other type gives it as
            // fractions of the shelf life bzq. Any exception in either branch, such as a malformed
            // time or a missing comma, returns 0.
            if ("0".equals(bzqVo.getType())){
                //减整数 DisBeginCon = 1;DisEndCon=6 BeginTime='00:00';EndTime='00:00';DisRate=1
                long ksTime = date.getTime() - oneDay * Math.max(CastUtil.castInt(disBeginCon), CastUtil.castInt(disEndCon));
                long jsTime = date.getTime() - oneDay * Math.min(CastUtil.castInt(disBeginCon), CastUtil.castInt(disEndCon));
                Date ksdate = new Date(ksTime);
                ksdate = format.parse(dateFormat.format(ksdate) + " " + bzqVo.getBeginTime());
                Date jsdate = new Date(jsTime);
                jsdate = format.parse(dateFormat.format(jsdate) + " " + bzqVo.getEndTime());
                if (now.getTime() >= ksdate.getTime() && now.getTime() < jsdate.getTime()) {
                    return bzqVo.getDisRate().doubleValue();
                }else {
                    return 0;
                }
            }else {
                //减比例 DisBeginCon = 1,6 DisEndCon=1,12 BeginTime='00:00'(每天什么时间开始计算)
                String[] split = disBeginCon.split(",");
                String[] split1 = disEndCon.split(",");
                // Each field is "numerator,denominator" of bzq. With bzq 120, "1,6" and "1,12":
                // start is 20 with no remainder, and minus one gives 19; end is 10. The window
                // then runs from 00:00 19 days before the expiry day to 00:00 10 days before. With
                // bzq 100, 100/6 truncates to 16, the remainder bumps it to 17, and subtracting
                // one gives 16.
                int startDays = (int)(bzq*CastUtil.castDouble(split[0])/  CastUtil.castDouble(split[1]));
                int endDays = (int)(bzq*CastUtil.castDouble(split1[0])/  CastUtil.castDouble(split1[1]));
                //开始天数有余数时向上取整，再减去一天
                if (bzq*CastUtil.castInt(split[0])%CastUtil.castInt(split[1])!=0){
                    startDays = startDays+1;
                }
                startDays = startDays - 1;
                long ksTime = date.getTime() - oneDay * startDays;
                long jsTime = date.getTime() - oneDay * endDays;
                Date ksdate = new Date(ksTime);
                ksdate = format.parse(dateFormat.format(ksdate) + " " + bzqVo.getBeginTime());
                Date jsdate = new Date(jsTime);
                jsdate = format.parse(dateFormat.format(jsdate) + " " + bzqVo.getEndTime());
                if (now.getTime() >= ksdate.getTime() && now.getTime() < jsdate.getTime()) {
                    return bzqVo.getDisRate().doubleValue();
                }else {
                    return 0;
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sample run of the ratio branch with shelf life 120 and code "4410" (month 4, day 10). The
     * printed rate is 0.5 or 0, depending on today's date.
     */
    public static void main(String[] args) {
        Posdispara bzqVo = new Posdispara();
        bzqVo.setId(1L);
        bzqVo.setType("1");
        bzqVo.setDisBeginCon("1,6");
        bzqVo.setDisEndCon("1,12");
        bzqVo.setBeginTime("00:00");
        bzqVo.setEndTime("00:00");
        bzqVo.setDisRate(new BigDecimal(0.5));
        double zkl = DateUtils.getZkl(120, "4410", bzqVo);
        System.out.println(zkl);
    }

}
