/*
 * Converts timestamps written as "yyyy-MM-dd HH:mm:ss" into relative or calendar display strings,
 * time gaps and millisecond values, and formats the current date and time in fixed patterns. Each
 * method builds its own SimpleDateFormat, so no formatter instance is shared between calls or
 * threads. Where parsing goes through a ParsePosition, a malformed string yields null rather than
 * an exception. The display methods then fail on that null inside their try blocks and return the
 * input unchanged.
 */
package com.elvivio.yueyue.common;

import android.text.TextUtils;

import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.DateUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper
{
    
    /**
     * Turns a 19-character timestamp into a relative label by subtracting it from the current
     * time. A gap under 10 seconds or in the future gives "刚刚", then the label counts seconds,
     * minutes, hours, and 1 or 2 days ago. Three days or older gives the timestamp without
     * seconds. Input that is null, of another length, or unparseable is returned as is. Example: a
     * gap of 125000 ms fails the seconds test (125 ≥ 60) and gives 125000 / 60000 = 2, so "2分钟前".
     */
    public static String getTimeDisplay(String createtime)
    {
        String displayTime = createtime;
        if (displayTime != null && displayTime.length() == 19)
        {
            try {
                
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                // 如果createtime的格式不是yyyy-MM-dd HH:mm:ss,则会抛异常
                Date d1 = sd.parse(createtime, pos);
                Date d2 = new Date();
                
                long time = d2.getTime() - d1.getTime();
                
                // A createtime later than the device clock (negative gap) is shown the same way as
                // one under 10 seconds old.
                if ((time / 1000 < 10 && time / 1000 >= 0) || time < 0)
                {
                    displayTime = "刚刚";
                }
                else if (time / 1000 < 60 && time / 1000 > 0)
                {
                    // This branch only runs for gaps under 60 s, so time % 60000 equals time and
                    // se is just the whole seconds, 10 to 59.
                    int se = (int)((time % 60000) / 1000);
                    displayTime = se + "秒前";
                }
                else if (time / 60000 < 60 && time / 60000 > 0)
                {
                    // Here the gap is 1 to 59 minutes, so the modulo leaves it unchanged and m is
                    // the whole minutes.
                    int m = (int)((time % 3600000) / 60000);
                    displayTime = m + "分钟前";
                }
                else if (time / 3600000 < 24 && time / 3600000 >= 0)
                {
                    // Gaps under one minute were taken above, so this branch only sees 1 to 23
                    // whole hours.
                    int h = (int)(time / 3600000);
                    displayTime = h + "小时前";
                }
                else if (time / 86400000 < 3 && time / 86400000 >= 0)
                {
                    // Only 1 or 2 whole days reach here, because any gap under 24 hours was taken
                    // by the hour branch; a gap of 47 hours gives 1.
                    int h = (int)(time / 86400000);
                    displayTime = h + "天前";
                }
                else
                {
                    // For three days or more the string is reparsed with the shorter pattern,
                    // which stops after the minutes and ignores the trailing seconds, then
                    // formatted again; a value ending in 10:15:30 is shown ending in 10:15.
                    sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    pos = new ParsePosition(0);
                    d1 = sd.parse(createtime, pos);
                    displayTime = sd.format(d1);
                }
            } catch (Exception e) {
                // Reached when parsing fails and d1 is null, so the original text is shown.
                displayTime = createtime;
            }
        }
        
        return displayTime;
    }
    
    /**
     * 返回当前时间与sendDate相差的毫秒数
     */
    public static long getTimeGap(String sendDate){
        
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // parseObject returns null on malformed input; time1 then stays 0, so the result is the
        // whole current epoch time rather than a small gap.
        Date d1 = (Date) sd.parseObject(sendDate, pos);
        
        long time1=0;
        if(d1!=null){
            time1 = d1.getTime();
        }
        
        Date d2 = new Date();
        long time2 = d2.getTime();
        
        return  time2-time1;
    }
    
    
    /**
     * 如果发送的信息不在上一条信息的5分钟之内,则返回true(需要显示时间)
     */
    public static boolean longerThan5(String lastTime, String sendDate) {
        // 是否大于5分钟
        boolean isShowTime = false;
        
        // A missing previous time leaves nothing to compare with, so the time is shown.
        if(lastTime==null || TextUtils.isEmpty(lastTime) ){
            isShowTime=true;
        }else if(lastTime.length() == 19 && sendDate.length() == 19){
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ParsePosition pos = new ParsePosition(0);
            // 如果lastTime的格式不是yyyy-MM-dd HH:mm:ss,则会抛异常
            Date d1 = sd.parse(lastTime, pos);
            
            SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ParsePosition pos2 = new ParsePosition(0);
            Date d2 = sd2.parse(sendDate, pos2);
            
            // A malformed string leaves d1 or d2 null and this line throws, since no try block
            // surrounds it.
            long time = d2.getTime() - d1.getTime();
            
            // Only a gap of 1 to 299 whole seconds hides the time. A gap under one second, of 300
            // seconds or more, or a sendDate earlier than lastTime all give true. Example: 240000
            // ms gives 240, so false.
            if ((time / 1000 > 0 && time / 1000 < 300)) {
                isShowTime = false;
            } else {
                isShowTime = true;
            }
        }
        return isShowTime;
    }
    
    
    /**
     * 为单个数字添加前缀'0'
     */
    public static String plusZero(int number) {
        // Pads 0 to 9 to two digits, so 7 becomes "07"; negatives and values from 10 up are
        // returned plainly, so -5 stays "-5".
        return ((number >= 0 && number <= 9) ? ("0" + number) : ("" + number));
    }
    
    
    /**
     * 将时间转化为类似于微信的显示
     */
    public static String getChatTimeDisplay(String createtime) {
        String displayTime = createtime;
        // createtime must not be null, because length() is called before the try block; strings of
        // any other length are returned unchanged.
        if (createtime.length() == 19) {
            try {
                
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                // 如果createtime的格式不是yyyy-MM-dd HH:mm:ss,则会抛异常
                Date d1 = sd.parse(createtime, pos);
                Date d2 = new Date();
                
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(d1);
                
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(d2);
                
                int dayOfYear1 = calendar1.get(Calendar.DAY_OF_YEAR);
                int dayOfYear2 = calendar2.get(Calendar.DAY_OF_YEAR);
                int dayOfMonth1 = calendar1.get(Calendar.DAY_OF_MONTH);
                System.out.println("dayOfMonth1-"+dayOfMonth1);
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives 0 to 6,
                // the range number2c maps.
                int dayOfWeek1 = calendar1.get(Calendar.DAY_OF_WEEK)-1;
                System.out.println("dayOfWeek1-"+dayOfWeek1);
                
                int year1 = calendar1.get(Calendar.YEAR);
                int year2 = calendar2.get(Calendar.YEAR);
                // month从0算之
                int month1 = calendar1.get(Calendar.MONTH) + 1;
                
                int hour1 = calendar1.get(Calendar.HOUR_OF_DAY);
                int minute1 = calendar1.get(Calendar.MINUTE);
                
                // On the same calendar day the output is a period word chosen by hour (0–5, 6–11,
                // 12, 13–17, 18–23), two spaces, then HH:mm.
                if (year1 == year2 && dayOfYear1 == dayOfYear2) {
                    if (hour1 >= 0 && hour1 < 6) {
                        displayTime = "凌晨" + "  " + plusZero(hour1) + ":" + plusZero(minute1);
                    }else if(hour1>=6 && hour1<12){
                        displayTime = "早上" + "  " + plusZero(hour1) + ":" + plusZero(minute1);
                    }else if(hour1==12){
                        displayTime = "中午" + "  " + plusZero(hour1) + ":" + plusZero(minute1);
                    }else if(hour1>=13 && hour1<18){
                        displayTime = "下午" + "  " + plusZero(hour1) + ":" + plusZero(minute1);
                    }else if(hour1>=18 && hour1<24){
                        displayTime = "晚上" + "  " + plusZero(hour1) + ":" + plusZero(minute1);
                    }
                } 
                else if(((year2 == year1 + 1 && (dayOfYear2+365 - dayOfYear1) < 6))||(year2 == year1 && (dayOfYear2 - dayOfYear1) < 7)){
                    displayTime = "周" + number2c(dayOfWeek1) +  " " + plusZero(hour1) + ":" + plusZero(minute1);
                }else if(((year2 == year1 + 1 && (dayOfYear2+365 - dayOfYear1) < 364))||(year2 == year1 && (dayOfYear2 - dayOfYear1) < 365)){
                    // Within roughly a year, the month and the zero-padded day are shown without
                    // the year; the final branch adds the year and leaves the day unpadded.
                    displayTime = month1 + "月 " + plusZero(dayOfMonth1) + "日  " + plusZero(hour1) + ":" + plusZero(minute1);
                }else{
                    displayTime = year1 + "年" + month1 + "月 " + dayOfMonth1 + "日  " + plusZero(hour1) + ":" + plusZero(minute1);
                }
                
                
            } catch (Exception e) {
                // Parse failure makes setTime(null) throw, and the unchanged input is returned.
                System.out.println("Exception");
            }
        }
        return displayTime;
    }
    
    /**
     * Maps 0 to 6 onto the Chinese weekday characters, with 0 as Sunday; any other number returns
     * null.
     */
    public static String number2c(int num){
        String s = null;
        switch (num) {
        case 0:
            s="日";
            break;
        case 1:
            s="一";
            break;
        case 2:
            s="二";
            break;
        case 3:
            s="三";
            break;
        case 4:
            s="四";
            break;
        case 5:
            s="五";
            break;
        case 6:
            s="六";
            break;

        default:
            break;
        }
        return s;
    }
    
    /**
     * 只有消息时间不早于网络时间时返回true
     * 
     * @param lastMsgTime
     * @param networkTime
     * @return
     */
    public static boolean checkTime(String lastMsgTime,String networkTime){
        
        boolean checkState=false;
        // Either string null or empty gives false.
        if(TextUtils.isEmpty(lastMsgTime)||TextUtils.isEmpty(networkTime)){
            
            checkState=false;
        }else{
            // Both strings are converted to milliseconds by DateUtils.getCurrentTimeMillis and
            // compared; equal times count as true.
            long longTime1=DateUtils.getCurrentTimeMillis(lastMsgTime);
            long longTime2=DateUtils.getCurrentTimeMillis(networkTime);
            if(longTime1>=longTime2){
                //最新消息的时间不早于网络时间
                checkState=true;
            }else{
                //最新消息的时间比网络时间早
                checkState=false;
            }
            
        }
        
        return checkState;
    }
    
    
    
    
    
    /**
     * Returns the epoch milliseconds of a full timestamp as a decimal string. It returns "" when
     * the input is empty or cannot be parsed, since the ParseException is caught and printed.
     */
    public static String getLongTime(String dateStr) {

        String time = "";
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(dateStr);
                time = String.valueOf(date.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    /**
     * Formats date with the given pattern; a null date gives null.
     */
    public static String dateFormate(Date date, String formate) {
        String parseStr = null;

        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(formate);
            parseStr = sdf.format(date);
        }

        return parseStr;
    }

    // 取得当前时间
    public static String getTime() {
        // Hours, minutes and seconds of the device clock only, in 24-hour form.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date d = new Date();
        return df.format(d);
    }

    // 取得当前日期
    public static String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        Date d = new Date();
        return df.format(d);
    }

    // 取得当前日期时间
    public static String getDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        return df.format(d);
    }

    // 按指定格式取得当前日期时间
    public static String getDateTime(String sFormat) {
        SimpleDateFormat df = new SimpleDateFormat(sFormat);
        Date d = new Date();
        return df.format(d);
    }

    // 取得当前日期加上add天后的日期
    public static String getDate(int add) {
        Calendar now = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over into other months and years, and a negative add moves
        // back in time.
        now.add(Calendar.DAY_OF_MONTH, add);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        return df.format(now.getTime());
    }

    /**
     * Keeps only the date part of a full timestamp; if parsing fails, the input is returned
     * unchanged.
     */
    public static String formatDay(String dateline) {
        LogGlobal.log("dateline:"+dateline);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf1.parse(dateline);
        } catch (ParseException e) {
            e.printStackTrace();
            LogGlobal.log("formatDay.ParseException");
            return dateline;
        }
        return sdf2.format(date);
    }
}
