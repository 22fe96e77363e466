package com.quavivio.lingqian.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Asks the server for the progress of a card application (API card_progress) by the applicant's
 * identity card and the application time; the progress text goes to the handler with arg1 1.
 */
class CardStatusQueryTask extends Thread
{
	final DataSyncManager manager;
	private final String identityCard;
	private final String time;
	private final String historyPkId;

	CardStatusQueryTask(DataSyncManager dataSyncManager, String identityCard, String time, String historyPkId)
	{
		super();
		manager = dataSyncManager;
		this.identityCard = identityCard;
		this.time = time;
		this.historyPkId = historyPkId;
	}

	@Override
	public void run()
	{
		try
		{
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("identity_card", identityCard);
			jsonPara.put("time", time);
			jsonPara.put("history_id", historyPkId);
			String url = CommonUtils.buildApiUrl("card_progress", CommonUtils.base64Encode(jsonPara.toString()), manager.context);
			String textResponse = new UploadManager().fetchText(url);
			if (!TextUtils.isEmpty(textResponse))
			{
				JSONObject jsonResponse = new JSONObject(textResponse);
				if (jsonResponse.getString("err_code").equals("0"))
				{
					JSONObject data = new JSONObject(CommonUtils.base64Decode(jsonResponse.getString("data")));
					manager.sendResult(1, data.getString("progress"));
					return;
				}
			}
			manager.sendResult(0, "查询失败");
		} catch (Exception exc)
		{
			exc.printStackTrace();
			manager.sendResult(0, "数据异常");
		}
	}
}
