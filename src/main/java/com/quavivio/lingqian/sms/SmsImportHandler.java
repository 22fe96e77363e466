/*
 * Drives the three-step SMS import screen from status messages, reading each one according to the
 * activity's current_step rather than anything in the message itself. Step 0 shows whether
 * verification passed and, only on success, starts step 1. Step 1 redraws a progress pie until a
 * final message arrives, then saves and shows how long ago the last SMS was imported before
 * starting step 2. Step 2 stamps the imported cards with the current time and shows a three-button
 * completion dialog. Every hint row is inserted at the top of the result container.
 */
package com.quavivio.lingqian.sms;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.PrefsHelper;

class SmsImportHandler extends Handler {

    /** The parent SmsImportActivity instance */
    final SmsImportActivity activity;

    SmsImportHandler(SmsImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1 1 means success or completion. In step 1, arg1 0 is a progress report carrying the
        // processed count in arg2, in the shape SmsInboxReader sends.
        int status = msg.arg1;
        switch (activity.current_step) {
            case 0:
                // Step 0: verification result
                if (status == 1) {
                    // Verification succeeded
                    activity.progressBar.setVisibility(View.GONE);
                    activity.progressLabel.setVisibility(View.VISIBLE);
                    activity.progressLabel.setTextColor(activity.getResources().getColor(R.color.green_normal));
                    activity.importingIcon.setVisibility(View.VISIBLE);
                    // On success the spinner gives way to the success image, and both later step
                    // icons get bg_hui_yuan.
                    activity.importingIcon.setBackgroundResource(R.drawable.img_import_success);
                    
                    // Update step icons
                    activity.stepTwoIcon.setBackgroundResource(R.drawable.bg_hui_yuan);
                    activity.stepThreeIcon.setBackgroundResource(R.drawable.bg_hui_yuan);
                    
                    // Show success message in result list
                    final ViewGroup hintRow = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_sms_import_analysis, activity.container, false);
                    // The row is inflated against the container with attachToRoot false, so it
                    // takes the container's layout params and is attached only by addView at index
                    // 0, which places the newest row on top.
                    final TextView title = (TextView) hintRow.findViewById(R.id.title);
                    final TextView dateTime = (TextView) hintRow.findViewById(R.id.datetime);
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "lq_sms_import");
                    title.setText("验证成功");
                    dateTime.setText("");
                    activity.container.addView(hintRow, 0);
                    activity.title.setVisibility(View.GONE);
                    
                    // Advance to next step (now at step 1)
                    activity.run_step(1);
                } else {
                    // Verification failed
                    activity.progressBar.setVisibility(View.GONE);
                    activity.progressLabel.setVisibility(View.GONE);
                    activity.importingIcon.setVisibility(View.VISIBLE);
                    activity.importingIcon.setBackgroundResource(R.drawable.img_import_failure);
                    
                    // Update step icons
                    activity.stepTwoIcon.setBackgroundResource(R.drawable.bg_hui_yuan);
                    // Unlike the success path, failure gives step three's icon bg_lv_yuan and
                    // starts no further step, so the import stops at verification.
                    activity.stepThreeIcon.setBackgroundResource(R.drawable.bg_lv_yuan);
                    
                    // Show failure message in result list
                    final ViewGroup hintRow = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_sms_import_analysis, activity.container, false);
                    final TextView title = (TextView) hintRow.findViewById(R.id.title);
                    final TextView dateTime = (TextView) hintRow.findViewById(R.id.datetime);
                    title.setText("验证失败");
                    dateTime.setText("");
                    activity.container.addView(hintRow, 0);
                    activity.title.setVisibility(View.GONE);
                }
                break;
            // Progress messages redraw the pie with a sweep of arg2 / totalCount × 360 degrees
            // starting at 180; for example, 25 of 100 gives 90 degrees. Nothing is drawn while
            // totalCount is 0.
            case 1:
                // Step 1: SMS reading and parsing
                if (status == 1) {
                    // Reading finished
                    activity.setStepDone(activity.stepOneLabel, activity.stepOneCheck, activity.stepTwoIcon, activity.stepTwoContainer, activity.stepTwoIndicator);
                    // Even with sentCount 0, the date is still saved below and step 2 still
                    // starts.
                    if (activity.sentCount == 0) {
                        // No matching SMS found
                        ViewGroup hintRow = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_sms_import_analysis, activity.container, false);
                        TextView title = (TextView) hintRow.findViewById(R.id.title);
                        TextView dateTime = (TextView) hintRow.findViewById(R.id.datetime);
                        title.setText("暂无数据");
                        dateTime.setText("");
                        activity.container.addView(hintRow, 0);
                        activity.title.setVisibility(View.GONE);
                    }
                    // Appending to an empty string turns the Long from obj into its decimal text.
                    // "0" means no SMS row was read, so there is no date to save.
                    String lastDate = msg.obj + "";
                    if (!lastDate.equals("0")) {
                        // Save the last processed SMS date
                        activity.lastImportTime = lastDate;
                        PrefsHelper.getInstance(activity).putString("import_sms_last_date_time", activity.lastImportTime);
                        DateHelper dt = new DateHelper();
                        // The fixed substrings require both strings to hold year at characters
                        // 0–3, month at 5–6, day at 8–9, hour at 11–12 and minute at 14–15.
                        String beforeTime = dt.formatDateTime(Long.valueOf(activity.lastImportTime).longValue());
                        String nowTime = dt.currentDateTime();
                        String beforeYear = beforeTime.substring(0, 0 + 4);
                        String beforeMonth = beforeTime.substring(5, 5 + 2);
                        String beforeDay = beforeTime.substring(8, 8 + 2);
                        String beforeHour = beforeTime.substring(11, 11 + 2);
                        String beforeMinute = beforeTime.substring(14, 14 + 2);
                        String afterYear = nowTime.substring(0, 0 + 4);
                        String afterMonth = nowTime.substring(5, 5 + 2);
                        String afterDay = nowTime.substring(8, 8 + 2);
                        String afterHour = nowTime.substring(11, 11 + 2);
                        String afterMinute = nowTime.substring(14, 14 + 2);
                        // Fields are compared from year down to minute, and only the first one
                        // that differs is used. So an import late in one year, viewed early in the
                        // next, lands in the year branch even if only a day has passed.
                        if (!beforeYear.equals(afterYear)) {
                            activity.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(afterYear, beforeYear) + "年前");
                        } else if (!beforeMonth.equals(afterMonth)) {
                            activity.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(afterMonth, beforeMonth) + "月前");
                        } else if (!beforeDay.equals(afterDay)) {
                            activity.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(afterDay, beforeDay) + "天前");
                        } else if (!beforeHour.equals(afterHour)) {
                            activity.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(afterHour, beforeHour) + "小时前");
                        } else if (!beforeMinute.equals(afterMinute)) {
                            activity.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(afterMinute, beforeMinute) + "分钟前");
                        } else {
                            activity.last_import_text.setText("还没导入过短信！");
                        }
                    }
                    // Advance to step 2
                    activity.run_step(2);
                } else if (activity.totalCount > 0) {
                    // Update the pie progress chart
                    activity.stepOneCheck.setImageBitmap(CommonUtils.createPieBitmap((int) activity.getResources().getDimension(R.dimen.sms_import_progress_bg_width), (int) activity.getResources().getDimension(R.dimen.sms_import_progress_line_width), 180.0f, (((float) msg.arg2) / activity.totalCount) * 360.0f, activity.getResources().getColor(R.color.green_normal), activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.green_dark)));
                }
                break;
            // Step 2 acts only on status 1. Any other status is ignored.
            case 2:
                // Step 2: import finished
                if (status == 1) {
                    // resultCode is set before the sentCount check, so it becomes 1 even when no
                    // SMS was counted.
                    activity.resultCode = 1;
                    activity.setStepDone(activity.stepTwoLabel, activity.stepTwoCheck, activity.stepThreeIcon, activity.stepThreeContainer, activity.stepThreeIndicator);
                    if (activity.sentCount != 0) {
                        // Update date_update for the imported credit cards
                        if (activity.importedIds.size() > 0) {
                            // Each id in importedIds has its lq_credit_card row's date_update set
                            // to the time read on that iteration, matched by pk_id.
                            DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
                            SQLiteDatabase db = dbHelper.openDatabase();
                            for (int i = 0; i < activity.importedIds.size(); i++) {
                                ContentValues cv = new ContentValues();
                                cv.put("date_update", Long.valueOf(System.currentTimeMillis()));
                                db.update("lq_credit_card", cv, "pk_id=?", new String[]{"" + activity.importedIds.get(i)});
                            }
                            dbHelper.closeDatabase();
                        }
                        // The positive button finishes with result 2 through ReturnToHomeListener,
                        // and the neutral button hands off to OpenTradeListClickListener. The
                        // negative button has no listener, so it only dismisses the dialog.
                        new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_info).setMessage("短信导入已完成").setPositiveButton("回首页", new ReturnToHomeListener(this)).setNeutralButton("查看流水账", new OpenTradeListClickListener(this)).setNegativeButton("返回", null).create().show();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
