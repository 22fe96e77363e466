/*
 * Passes the results that SmsBillParser.sendResult posts back to the parser's listener, on the
 * thread the handler is bound to. Each message is routed by the integer under "From" in its
 * Bundle.
 */
package com.quavivio.lingqian.sms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

	final SmsBillParser parser;

	ResultHandler(SmsBillParser parser) {
		this.parser = parser;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//获取消息
		Bundle dataPacket = msg.getData(); 
		int fromWhere = dataPacket.getInt("From");
		// From 0 reports a newly queued message and From 1 the final result; any other value is
		// ignored.
		switch(fromWhere) {
			case 0: //解析SMS
				parser.listener.onSmsQueued(dataPacket.getString("BODY"), dataPacket.getString("TEL"));
				break;
			case 1: 
				parser.listener.onProgress(dataPacket.getInt("TYPE"), dataPacket.getBoolean("DONE"), 
									dataPacket.getString("BODY"), dataPacket.getInt("CREDIT_CARD_ID"));
				break;
		}
	}
}
