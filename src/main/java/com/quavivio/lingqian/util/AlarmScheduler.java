/*
 * Schedules four kinds of AlarmManager broadcasts to CCM_AlarmReceiver: a daily reminder at a
 * stored time, an immediate ad display, a daily reminder at a random early-morning time, and a
 * daily repayment reminder. Each intent carries an "Operation" extra from 1 to 4 that tells the
 * receiver which kind it is. Each kind also has its own PendingIntent request code (1, 2, 4 and
 * 3), so FLAG_CANCEL_CURRENT replaces only an earlier alarm of the same kind. The three daily
 * kinds set today's time and move it one day ahead when that time has already passed.
 */
package com.quavivio.lingqian.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavivio.lingqian.broadcast.CCM_AlarmReceiver;

import java.util.Calendar;
import java.util.Random;

public class AlarmScheduler {

    private Context context;
    /**
     * Shared instance; the context from the first getInstance call is kept, and the arguments of
     * later calls are ignored.
     */
    private static AlarmScheduler instance = null;

    private AlarmScheduler(Context context){
        this.context = context;
    }

    public static AlarmScheduler getInstance(Context context){
        if(instance == null){
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    /*
    每日定时提醒
     */
    public void scheduleDailyAlarm(){
    	String value = "09:00";
        Calendar calendar = Calendar.getInstance();
        // The stored value must be "HH:mm" with two-digit fields, because the hour and minute are
        // cut at fixed positions 0–2 and 3–5; for example, "21:30" gives 21 and 30.
        value = PrefsHelper.getInstance(context).getString(CommonUtils.spWriteAlarmTime, value);

        //设置定时启动的时间
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,Integer.valueOf(value.substring(0,2)));
        calendar.set(Calendar.MINUTE,Integer.valueOf(value.substring(3,5)));
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        //定义到时发送的广播信息
        Intent intent = new Intent(context, CCM_AlarmReceiver.class);
        intent.putExtra("Operation",1);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Schedule the alarm!
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        //如果是过了设定时间就次日启动
        if(calendar.getTimeInMillis() > System.currentTimeMillis()){
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }else{
            // For example, with "09:00" stored and the time now 10:15, today's 09:00 has passed,
            // so the first alarm is at 09:00 tomorrow and then every 24 hours.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }

    /*
    立即显示广告
     */
    public void scheduleAdAlarm(String title ,String content,String type,String value){
        //定义到时发送的广播信息
        Intent intent = new Intent(context, CCM_AlarmReceiver.class);
        intent.putExtra("Operation", 2);
        intent.putExtra("ad_title",title);
        intent.putExtra("ad_content",content);
        intent.putExtra("ad_type",type);
        intent.putExtra("ad_value",value);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Schedule the alarm!
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Triggering at the current time makes the ad broadcast fire at once; the extras carry the
        // ad's title, content, type and value to the receiver.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                pendingIntent);

    }

    /*
    每日在凌晨随机时间的提醒
     */
    public void scheduleRandomAlarm(){
    	Random random = new Random();
        // An hour of 1 to 3 with a random minute and second gives a time between 01:00:00 and
        // 03:59:59. A new time is drawn on each call and then repeats daily.
        int hour = random.nextInt(3)+1;
        int min = random.nextInt(60);
        int sec = random.nextInt(60);
        
        Calendar calendar = Calendar.getInstance();
        //设置定时启动的时间
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,min);
        calendar.set(Calendar.SECOND,sec);
        calendar.set(Calendar.MILLISECOND,0);
    	
        //定义到时发送的广播信息
        Intent intent = new Intent(context, CCM_AlarmReceiver.class);

        intent.putExtra("Operation", 3);
    	
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Schedule the alarm!
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // A time already past tonight starts tomorrow night.
        if(calendar.getTimeInMillis() <= System.currentTimeMillis()){
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,pendingIntent);
    }

    /*
    每日定时还款提醒
     */
    public void scheduleRepaymentAlarm(){
        //取得提醒时间的小时数和分钟数
    	String timeStr = PrefsHelper.getInstance(context).getString("repayment_time", "11:00");
    	// Uses the same fixed "HH:mm" layout as the daily reminder, with "11:00" as the default.
    	int hour = Integer.valueOf(timeStr.substring(0,2));
    	int minute = Integer.valueOf(timeStr.substring(3,5));
    	
        //设置定时启动的时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        //定义到时发送的广播信息
        Intent intent = new Intent(context, CCM_AlarmReceiver.class);
        intent.putExtra("Operation", 4);
        
        /** 3是定时还款的监听ID **/
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Schedule the alarm!
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Fires 3 seconds after the set minute, e.g. 11:00:03; a time already past starts tomorrow.
        if(calendar.getTimeInMillis() + 3000 <= System.currentTimeMillis()){
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The past-time test also includes the 3-second offset, so a call at 11:00:02 still
        // schedules 11:00:03 today.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 3000,
                AlarmManager.INTERVAL_DAY, pendingIntent);
        
    }
}
