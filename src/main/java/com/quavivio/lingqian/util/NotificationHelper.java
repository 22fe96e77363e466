/*
 * Builds and posts status-bar notifications through NotificationManager for four cases: an
 * unfinished application, a credit card bill reminder, a message of a given category and a general
 * message. Each method fills a new Notification with an icon, ticker, title, text and a
 * PendingIntent that opens an activity. The id it posts with decides which notification it
 * replaces: ids 0 and 1 are fixed, while bill and category notifications use the bill id and the
 * category id. The fields keep only the values from the latest call.
 */
package com.quavivio.lingqian.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavivio.lingqian.CCM_BillReminder;
import com.quavivio.lingqian.R;

/**
 * 创建以Notification窗体显示提醒信息的辅助类
 *
 */
public class NotificationHelper {
	
	private NotificationManager manager;
	
	private Notification notification;
	
	private Intent intent;
	
	private PendingIntent pendingIntent;
	
	/**
	 * 显示未完成的申请提醒
	 * @param context
	 */
	public void showUnfinishedRequestNotification(Context context,Intent intent){
		
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
        notification = new Notification();
        
        notification.icon = R.drawable.ic_loan_notification;
        
        notification.tickerText = "您有未完成的申请";
        
        notification.when = System.currentTimeMillis();
        
        this.intent = intent;
        
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so the posted
        // notification always carries the new intent.
        pendingIntent = PendingIntent.getActivity(context, 0,
                this.intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        notification.setLatestEventInfo(context, "您有未完成的申请", "点击继续填写", pendingIntent);
        
        // Assigning the flag replaces all other flags rather than adding to them.
        notification.flags=Notification.FLAG_AUTO_CANCEL;
        
        manager.notify(0, notification);		
	}
	
	/**
	 * 账单到期是提醒用户，采用Notification显示信息
	 * @param context 当前环境
	 * @param creditCardName 信用卡名称
	 * @param id 账单记录id
	 * @param alarmStep 属于哪个提示阶段
	 */
	public void showBillReminderNotification(Context context, String creditCardName, int id, int alarmStep){
        //设置通知跳转的界面
		Intent intent = new Intent(context, CCM_BillReminder.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The extras are put in as strings; for example, bill 7 at step 2 gives "7" and "2".
		intent.putExtra("bill_id", id+"");
		intent.putExtra("alarm_step", alarmStep+"");
		intent.putExtra("credit_card_name", creditCardName);
		
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.intent = intent;
        // Using the bill id as the request code gives each bill its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras when the same bill is shown again.
        pendingIntent = PendingIntent.getActivity(context, id,
                this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification();
        notification.icon = R.drawable.ic_loan_notification;     // 把通知显示的Icon
        notification.tickerText = "账单提醒";  //状态栏滚动显示的提示文字
        
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, "您有新的提醒消息", creditCardName+"账单提醒", pendingIntent);

        // Posting with the bill id replaces an earlier notification only for the same bill.
        manager.notify(id, notification);
	}

	/*
		按分类显示通知栏
	 */

	public void showCategoryNotification(Context context, String detail, String data,int categoryID,Intent intent,int icon) {

		// The category name is used in both the ticker and the title, and the title becomes the
		// name followed by "信息(" + detail + ")".
		String categoryName = CommonUtils.getCategoryName(categoryID);
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.intent = intent;
        pendingIntent = PendingIntent.getActivity(context, categoryID,
                this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification();
        notification.icon = icon;     //把通知显示的Icon
        notification.tickerText = "领钱提示您收到一条"+categoryName+"信息";  //状态栏滚动显示的提示文字
        
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, categoryName+"信息("+detail+")", data, pendingIntent);

        // Posting with the category id replaces the earlier notification of the same category.
        manager.notify(categoryID, notification);


	}

	/**
	 * 显示提醒信息
	 * @param context
	 * @param contentText
	 */
	public void showNotification(Context context,String tickerText,String contentText,Intent intent){
		
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
        notification = new Notification();
        
        notification.icon = R.drawable.ic_loan_notification;
        
        notification.tickerText = tickerText;
        
        notification.when = System.currentTimeMillis();
        
        this.intent = intent;
        
        pendingIntent = PendingIntent.getActivity(context, 1,
                this.intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        notification.setLatestEventInfo(context, tickerText, contentText, pendingIntent);
        
        notification.flags=Notification.FLAG_AUTO_CANCEL;
        
        // Every general message is posted with id 1, so a new one replaces the one before it.
        manager.notify(1, notification);	
	}
}
