/*
 * Feeds an expandable form list: each group is a section whose header shows a title and, for most
 * section types, how many required fields are still empty or invalid, and each child is a row of
 * field maps laid out side by side. getChildView inflates a row and hands each field that is not a
 * spacer to bindEditableItem, which shows a text box or a button according to view_type and
 * attaches a listener built with this adapter and, for most types, the field map itself. Field
 * values live in those shared maps, and isGroupComplete reads them again each time getGroupView or
 * bindGroupHeader draws a header. The constructor reads the bank's short name once from the
 * lq_bank table and, for CMB, loads an address text asset.
 */
package com.quavivio.lingqian.form;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.WriteFormActivity;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CardScanner;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.view.FormItemListener;
import com.quavivio.lingqian.view.QQListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Besides the expandable adapter methods, implements FormItemListener: getGroupHeaderState,
 * getHeaderState, onItemStateChanged and bindGroupHeader below are its callbacks.
 */
public class FormAdapter extends BaseExpandableListAdapter implements FormItemListener {
	Context context;
	/**
	 * One HashMap per group, read for its title and type; isGroupComplete also writes a
	 * numberComplete entry into it as a string.
	 */
	private ArrayList groups;
	/**
	 * Indexed by group, then by row; each row is an ArrayList of field maps with keys such as
	 * view_type, value, value_name and user_conf_id. The maps themselves are passed to the
	 * listeners, so changes made there land in this list.
	 */
	private ArrayList children;
	String cardId;
	String historyId;
	private QQListView expandableList;	
	private boolean readOnly;
	WebView webView;
	ListView listView;
	/**
	 * Filled by the SMS button branch of bindEditableItem from that field's values_choose JSON;
	 * mobilePhone stays empty until a mobile_phone field is found in the same group.
	 */
	String mobilePhoneStart;
	String mobilePhoneEnd;
	String smsCaptchaButtonText;
	String mobilePhone = "";
	CardScanner cardScanner;
	
	String[] options;
	HashMap cityData;
	HashMap areaData;
	private HashMap provinceData;
	String provinceValue;
	String cityValue;
	String areaValue;
    /**
     * For CMB, the last bound button and field map of each company address level are kept here and
     * overwritten whenever that field is bound again.
     */
    private Button provinceButton;
    Button cityButton;
    Button areaButton;
    String cmbAddressText;
    String bankCode;
    private String bankShortName = "本行";
    

	/**
	 * bankCode must not be null, since equals is called on it here and again in bindEditableItem.
	 */
	public FormAdapter(String bankCode, QQListView expandableList, Context context,ArrayList groups, ArrayList children, String historyId, String cardId,boolean readOnly, WebView webView, CardScanner cardScanner) {
		this.expandableList = expandableList;
		this.context = context;	
		this.groups = groups; 
        this.children = children; 
        this.cardId = cardId;
        this.historyId = historyId;
        this.readOnly = readOnly;
        this.webView = webView;
        this.cardScanner = cardScanner;
        this.bankCode = bankCode;
        
        if(bankCode.equals("CMB")) {
        	cmbAddressText = CommonUtils.readAssetText(context, "cmb_address.txt");
        }
        
        // The helper is a shared instance, and openDatabase and closeDatabase are paired around
        // the single query.
        DatabaseHelper db = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqLiteDatabase = db.openDatabase();

		// Looks up the short bank name that replaces "本行" and fills the choice texts of field 136.
		// If no row matches, bankShortName stays "本行".
		Cursor cursor = sqLiteDatabase.query("lq_bank", new String[]{"name_short"}, "bank_code=?", new String[]{bankCode}, null, null, null);
    	
    	// Only the first matching row is used.
    	if(cursor.moveToNext()) {
    		bankShortName = cursor.getString(cursor.getColumnIndex("name_short"));
    	}
    	
    	cursor.close();
		db.closeDatabase();
	}
	
	/**
	 * Configures one field slot from its map: the slot holds both an EditText and a Button, and
	 * each branch shows one and hides the other. A view_type outside "1" to "5" matches no branch
	 * and leaves the slot as inflated. groupPosition is needed only by the SMS branch, which scans
	 * the other fields of the same group.
	 */
	private void bindEditableItem(EditText editText, Button button, LinearLayout linearError, Button btnError, Button btnErrorHint, Button btnErrorOk, HashMap child, int groupPosition) {
		// 如果是文本输入框
		if(child.get("view_type").equals("1")) {
			editText.setHint((CharSequence) child.get("view_hint"));
			editText.setText((CharSequence) child.get("value"));			
			editText.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
			linearError.setVisibility(View.GONE);
			
			button.setBackgroundResource(R.drawable.input_bg);
			button.setTextColor(context.getResources().getColor(R.color.qq_blue));
			button.setHintTextColor(context.getResources().getColor(R.color.red_hint));
			button.setGravity(Gravity.CENTER_VERTICAL);
			
			linearError.setVisibility(View.GONE);
			
			// 如果是英文输入框，否则则是数字输入框
			if(child.get("view_input_type").equals("1")) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			}else {
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			// 设置错误提示信息
			if(child.get("err").equals("1")) {
				editText.setError((CharSequence)child.get("view_err"));
			} else {
				editText.setError(null);
			}
			
			// A watcher is added on each bind, which leaves each EditText with one because
			// getChildView inflates fresh views every time.
			editText.addTextChangedListener(new InputTextWatcher(this, child, editText));			
		}
		// 如果是弹出框输入框
		else if(child.get("view_type").equals("2")) {
			// Field 136 is rewritten in place on every bind so that its hint, choices and value
			// name the bank's short name. For a short name X, a stored value "已有本行信用卡" becomes
			// "已有X信用卡", and any non-empty value without 已有 becomes "没有X信用卡". Both modify flags are
			// set to "1" each time.
			if(child.get("user_conf_id").equals("136")) {
				child.put("is_his_modify", "1");
				child.put("is_modify", "1");
				
				if(!TextUtils.isEmpty((CharSequence) child.get("view_hint"))) {
					child.put("view_hint", ((String)child.get("view_hint")).replace("本行", bankShortName));
				}
				
				if(!TextUtils.isEmpty((CharSequence) child.get("values_choose"))) {
					// The two choices are rebuilt as JSON with equal value and name; the old list
					// only decides whether a rebuild happens.
					child.put("values_choose", "[{\"value\":\"已有"+bankShortName+"信用卡\",\"name\":\"已有"+bankShortName+"信用卡\"}, {\"value\":\"没有"+bankShortName+"信用卡\",\"name\":\"没有"+bankShortName+"信用卡\"}]");
				}
				
				if(!TextUtils.isEmpty((CharSequence) child.get("value"))) {
					if(((String)child.get("value")).contains("已有")) {
						child.put("value", "已有"+bankShortName+"信用卡");
					}else {
						child.put("value", "没有"+bankShortName+"信用卡");
					}
				}
			}
			
			
			editText.setHint((CharSequence) child.get("view_hint"));
			editText.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			
			button.setBackgroundResource(R.drawable.input_bg);
			button.setTextColor(context.getResources().getColor(R.color.qq_blue));
			button.setHintTextColor(context.getResources().getColor(R.color.red_hint));
			button.setGravity(Gravity.CENTER_VERTICAL);
			
			button.setHint((CharSequence) child.get("view_hint"));
			button.setText((CharSequence) child.get("value"));
			
			
			// bankCode is tested first, so value_name is read and compared only for CMB.
			if(bankCode.equals("CMB") && ((String)child.get("value_name")).equals("company_province")) {
				provinceValue = (String) child.get("value");
				provinceButton = button;
				provinceData = child;
			}else if(bankCode.equals("CMB") && ((String)child.get("value_name")).equals("company_city")) {
				cityValue = (String) child.get("value");
				cityButton = button;
				cityData = child;
			}else if(bankCode.equals("CMB") && ((String)child.get("value_name")).equals("company_area")) {
				areaValue = (String) child.get("value");
				areaButton = button;
				areaData = child;
			}
			
			linearError.setVisibility(View.GONE);
			
			// 设置错误提示信息
			if(child.get("err").equals("1")) {
				button.setError((CharSequence)child.get("view_err"));
			} else {
				button.setError(null);
			}
			
			// Choice fields keep the error handling of text fields, but show the error on the
			// button.
			button.setOnClickListener(new ChoiceDialogClickListener(this, child, button));
			
					
		}
		// 如果是选择日期输入框
		else if(child.get("view_type").equals("3")) {			
			editText.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			
			button.setBackgroundResource(R.drawable.input_bg);
			button.setTextColor(context.getResources().getColor(R.color.qq_blue));
			button.setHintTextColor(context.getResources().getColor(R.color.red_hint));
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setHint((CharSequence) child.get("view_hint"));
			button.setText((CharSequence) child.get("value"));
			
			linearError.setVisibility(View.GONE);
			
			// 设置错误提示信息
			if(child.get("err").equals("1")) {
				button.setError((CharSequence)child.get("view_err"));
			} else {
				button.setError(null);
			}
			
			button.setOnClickListener(new DatePickerClickListener(this, child, button));															        
		}		
		// 如果是多选输入框
		else if(child.get("view_type").equals("4")) {
			editText.setHint((CharSequence) child.get("view_hint"));
			editText.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			
			button.setBackgroundResource(R.drawable.input_bg);
			button.setTextColor(context.getResources().getColor(R.color.qq_blue));
			button.setHintTextColor(context.getResources().getColor(R.color.red_hint));
			button.setGravity(Gravity.CENTER_VERTICAL);
			
			button.setHint((CharSequence) child.get("view_hint"));
			button.setText((CharSequence) child.get("value"));
			
			linearError.setVisibility(View.GONE);
			button.setOnClickListener(new MultiChoiceDialogClickListener(this, child, button));
			
		}
		// 如果是按钮项
		else if(child.get("view_type").equals("5")) {
			editText.setHint((CharSequence) child.get("view_hint"));
			editText.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			
			// Button fields switch to a centered, black, selectable style instead of the input
			// look.
			button.setBackgroundResource(R.drawable.item_select_bg);
			button.setTextColor(context.getResources().getColor(R.color.qq_black));
			button.setGravity(Gravity.CENTER);
			button.setHint((CharSequence) child.get("view_hint"));
			button.setText((CharSequence) child.get("value"));
			
			linearError.setVisibility(View.GONE);
			
			// For the three card image fields the hint replaces the value set as text just above.
			if(((String) child.get("value_name")).equals("card_img_zheng")) {				
				button.setText((CharSequence) child.get("view_hint"));				
				button.setOnClickListener(new StepOneClickListener(this));
			}else if(((String) child.get("value_name")).equals("card_img_fan")) {
				button.setText((CharSequence) child.get("view_hint"));
				button.setOnClickListener(new StepTwoClickListener(this));
			}else if(((String) child.get("value_name")).equals("card_img_business")) {
				button.setText((CharSequence) child.get("view_hint"));
				button.setOnClickListener(new StepThreeClickListener(this));
			}else {
				// 读取手机号码范围、短信验证码按钮配置及本组中的手机号码
				String smsMessage = (String) child.get("values_choose");
				
				// Settings are taken only when the array holds exactly one object; otherwise the
				// SMS fields keep their earlier values.
				if(!TextUtils.isEmpty(smsMessage)) {				
					try {
						JSONArray smsSettings = new JSONArray(smsMessage);					
						if(smsSettings.length() == 1) {						
							mobilePhoneStart = smsSettings.getJSONObject(0).get("mobile_phone_start").toString();
							mobilePhoneEnd = smsSettings.getJSONObject(0).get("mobile_phone_end").toString();
							smsCaptchaButtonText = smsSettings.getJSONObject(0).get("sms_captcha_btn").toString();
							
							ArrayList rows = (ArrayList) children.get(groupPosition);
							// The break leaves only the inner loop, so the scan goes on through
							// later rows and the last mobile_phone field of the group wins.
							for(int i = 0; i < rows.size(); i++) {
								ArrayList row = (ArrayList) rows.get(i);
								for(int j = 0; j < row.size(); j++) {
									if(((String)((HashMap)row.get(j)).get("value_name")).equals("mobile_phone")) {
										mobilePhone = (String)((HashMap)row.get(j)).get("value");
										break;
									}
								}
							}
							
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					
				}
				
				button.setOnClickListener(new LoadUrlClickListener(this));
			}			
		}
		
		
	}
	
	
	/**
	 * Counts the required fields of a group that are empty or invalid, stores the count as a
	 * string under numberComplete, and returns true only when the count is zero. A field is
	 * required when its user_conf_id is non-empty and not "0", its view_type is not "5" and
	 * isIndispensable is "1". Example: three required fields with values "", "12a" judged by \d+,
	 * and "42" give numberComplete "2" and false.
	 */
	private boolean isGroupComplete(int groupPosition) {		
        boolean complete = true;
        int nComp = 0;
        
        for(int i = 0; i < ((ArrayList) children.get(groupPosition)).size(); i++) {
			for(int j = 0; j < ((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).size(); j++) {
				String user_conf_id = (String)((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("user_conf_id");
				String is_indispensable = (String)((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("isIndispensable");
				
				// isIndispensable is compared last, after spacers and button fields have been
				// excluded by the earlier tests.
				if(!TextUtils.isEmpty(user_conf_id) && !user_conf_id.equals("0") && !((String)((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("view_type")).equals("5") && is_indispensable.equals("1")) {
					boolean valid = true;
					if(!TextUtils.isEmpty((CharSequence) ((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("view_input_judge")) && !TextUtils.isEmpty((CharSequence) ((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("value"))) {
						// The pattern must match the whole value, ignoring case. It is compiled
						// again on each call. An empty value is counted below without it.
						Pattern pattern = Pattern.compile((String) ((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("view_input_judge"), 
								Pattern.CASE_INSENSITIVE);
						valid = pattern.matcher((CharSequence) ((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("value")).matches();
					}
					
					// An identity_card value also fails unless WriteFormActivity.validateIdCard
					// returns 0 for it; this check runs on empty values too, which are then
					// counted by the emptiness test anyway.
					if(!TextUtils.isEmpty((CharSequence) ((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("value_name")) && 
							((String)((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("value_name")).equals("identity_card") && 
							WriteFormActivity.validateIdCard((String) ((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("value")) !=0) {
						valid = false;						
					}
					
					if(TextUtils.isEmpty((CharSequence) ((HashMap)((ArrayList) ((ArrayList) children.get(groupPosition)).get(i)).get(j)).get("value")) || valid == false) {
						nComp++;
						complete = false;
					}								
				}
			}
		}
        
        ((HashMap)groups.get(groupPosition)).put("numberComplete", ""+nComp);
        
		return complete;
		
		
	}
	
	@Override
	public int getGroupHeaderState(int groupPosition) {
		return 1;
	}
	
	// 根据位置返回分组头的状态
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		if (groupPosition < 0)
			return 0;
		if (childPosition == getChildrenCount(groupPosition) - 1)
			return 2;
		if (childPosition == -1 && !expandableList.isGroupExpanded(groupPosition))
			return 0;
			
		return 1;
	}

	@Override
	public void onItemStateChanged(int position, int type) {
		
	}
	
	@Override
	public void bindGroupHeader(View view, int groupPosition, int childPosition, int alpha) {
		
		
		RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.layout_header);
		RelativeLayout actionView = (RelativeLayout) view.findViewById(R.id.layout_action);
		headerLayout.setVisibility(View.VISIBLE);
		actionView.setVisibility(View.GONE);
		TextView groupName = (TextView) view.findViewById(R.id.group_name);
		TextView numberComplete = (TextView) view.findViewById(R.id.number_complete);
		
		// Called before numberComplete is read so the count shown reflects the current values.
		boolean complete = isGroupComplete(groupPosition);
		
		groupName.setText((CharSequence) ((HashMap)groups.get(groupPosition)).get("title"));
		
		if(((String) ((HashMap)groups.get(groupPosition)).get("type")).equals("1")) {
			headerLayout.setBackgroundResource(R.color.form_group_bg_transparent_color);
			groupName.setTextColor(context.getResources().getColor(R.color.qq_black));
			
			numberComplete.setVisibility(View.GONE);
			actionView.setVisibility(View.GONE);
		}else {
			actionView.setVisibility(View.GONE);
			numberComplete.setVisibility(View.VISIBLE);
			
			if(complete) {				
				numberComplete.setBackgroundResource(R.drawable.yes_button);
				numberComplete.setText(null);
			}else {
				numberComplete.setBackgroundResource(R.drawable.ten_button);
				numberComplete.setText((CharSequence) ((HashMap)groups.get(groupPosition)).get("numberComplete"));
			}
			
			headerLayout.setBackgroundResource(R.color.number_group_bg_selector);
			groupName.setTextColor(context.getResources().getColor(R.color.qq_blue));		
		}		
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns a whole row, the list of field maps, not a single field.
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group id is 0, and hasStableIds reports false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
							 View convertView, ViewGroup parent) {
		
		// A new row view is inflated on every call and convertView is not reused, so nothing from
		// an earlier row carries over.
		View view = LayoutInflater.from(context).inflate(R.layout.item_write_form_child, null);
		EditText editText1 = (EditText) view.findViewById(R.id.form_item1);
		EditText editText2 = (EditText) view.findViewById(R.id.form_item2);
		EditText editText3 = (EditText) view.findViewById(R.id.form_item3);
		EditText editText4 = (EditText) view.findViewById(R.id.form_item4);
		
		Button button1 = (Button) view.findViewById(R.id.label_value1);
		Button button2 = (Button) view.findViewById(R.id.label_value2);
		Button button3 = (Button) view.findViewById(R.id.label_value3);
		Button button4 = (Button) view.findViewById(R.id.label_value4);
		
		LinearLayout linearError1 = (LinearLayout) view.findViewById(R.id.error1);
		LinearLayout linearError2 = (LinearLayout) view.findViewById(R.id.error2);
		LinearLayout linearError3 = (LinearLayout) view.findViewById(R.id.error3);
		LinearLayout linearError4 = (LinearLayout) view.findViewById(R.id.error4);
		
		Button btnError1 = (Button) view.findViewById(R.id.btn_error1);
		Button btnError2 = (Button) view.findViewById(R.id.btn_error2);
		Button btnError3 = (Button) view.findViewById(R.id.btn_error3);
		Button btnError4 = (Button) view.findViewById(R.id.btn_error4);
		
		Button btnErrorHint1 = (Button) view.findViewById(R.id.btn_error_hint1);
		Button btnErrorHint2 = (Button) view.findViewById(R.id.btn_error_hint2);
		Button btnErrorHint3 = (Button) view.findViewById(R.id.btn_error_hint3);
		Button btnErrorHint4 = (Button) view.findViewById(R.id.btn_error_hint4);
		
		Button btnErrorOk1 = (Button) view.findViewById(R.id.btn_error_ok1);
		Button btnErrorOk2 = (Button) view.findViewById(R.id.btn_error_ok2);
		Button btnErrorOk3 = (Button) view.findViewById(R.id.btn_error_ok3);
		Button btnErrorOk4 = (Button) view.findViewById(R.id.btn_error_ok4);
		
		RelativeLayout relativeWrapItem1 = (RelativeLayout) view.findViewById(R.id.layout_child_item1);
		RelativeLayout relativeWrapItem2 = (RelativeLayout) view.findViewById(R.id.layout_child_item2);
		RelativeLayout relativeWrapItem3 = (RelativeLayout) view.findViewById(R.id.layout_child_item3);
		RelativeLayout relativeWrapItem4 = (RelativeLayout) view.findViewById(R.id.layout_child_item4);
		
		ArrayList child = (ArrayList) ((ArrayList) children.get(groupPosition)).get(childPosition);
		
		// A lone field takes its view_weight as given; as the only visible sibling it fills the
		// row.
		if(child.size() == 1) {
			String weight1 = (String)((HashMap)child.get(0)).get("view_weight");
			
			relativeWrapItem1.setVisibility(View.VISIBLE);
			relativeWrapItem1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Float.valueOf(weight1)));
			
			relativeWrapItem2.setVisibility(View.GONE);
			relativeWrapItem3.setVisibility(View.GONE);
			relativeWrapItem4.setVisibility(View.GONE);
			
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(0)).get("user_conf_id")) && !((String)((HashMap)child.get(0)).get("user_conf_id")).equals("0")) {
				
				bindEditableItem(editText1, button1, linearError1, btnError1, btnErrorHint1, btnErrorOk1, (HashMap) child.get(0), groupPosition);
			}else {
				relativeWrapItem1.setVisibility(View.INVISIBLE);
			}
			
		}else if(child.size() == 2) {			
			
			String weight1 = (String)((HashMap)child.get(0)).get("view_weight");
			String weight2 = (String)((HashMap)child.get(1)).get("view_weight");			
			
			relativeWrapItem1.setVisibility(View.VISIBLE);
			relativeWrapItem2.setVisibility(View.VISIBLE);
			// With two or three fields each weight is 4 minus view_weight, so weights "1" and "3"
			// give 3 and 1 and the first field takes three quarters of the row.
			relativeWrapItem1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 4.0F - Float.valueOf(weight1)));
			relativeWrapItem2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 4.0F - Float.valueOf(weight2)));
			
			relativeWrapItem3.setVisibility(View.GONE);
			relativeWrapItem4.setVisibility(View.GONE);
			
			// 判断此时不是一个空项目			
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(0)).get("user_conf_id")) && !((String)((HashMap)child.get(0)).get("user_conf_id")).equals("0")) {
				bindEditableItem(editText1, button1, linearError1, btnError1, btnErrorHint1, btnErrorOk1, (HashMap) child.get(0), groupPosition);
			}else {
				relativeWrapItem1.setVisibility(View.INVISIBLE);
			}
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(1)).get("user_conf_id")) && !((String)((HashMap)child.get(1)).get("user_conf_id")).equals("0")) {
				bindEditableItem(editText2, button2, linearError2, btnError2, btnErrorHint2, btnErrorOk2,(HashMap) child.get(1), groupPosition);
			}else {
				relativeWrapItem2.setVisibility(View.INVISIBLE);
			}						
					
		}else if(child.size() == 3) {
			
			String weight1 = (String)((HashMap)child.get(0)).get("view_weight");
			String weight2 = (String)((HashMap)child.get(1)).get("view_weight");
			String weight3 = (String)((HashMap)child.get(2)).get("view_weight");
			
			relativeWrapItem1.setVisibility(View.VISIBLE);
			relativeWrapItem2.setVisibility(View.VISIBLE);
			relativeWrapItem3.setVisibility(View.VISIBLE);
			relativeWrapItem4.setVisibility(View.GONE);
			
			relativeWrapItem1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 4.0F - Float.valueOf(weight1)));
			relativeWrapItem2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 4.0F - Float.valueOf(weight2)));
			relativeWrapItem3.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 4.0F - Float.valueOf(weight3)));
			
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(0)).get("user_conf_id")) && !((String)((HashMap)child.get(0)).get("user_conf_id")).equals("0")) {				
				bindEditableItem(editText1, button1, linearError1, btnError1, btnErrorHint1, btnErrorOk1, (HashMap) child.get(0), groupPosition);
			}else {
				relativeWrapItem1.setVisibility(View.INVISIBLE);
			}
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(1)).get("user_conf_id")) && !((String)((HashMap)child.get(1)).get("user_conf_id")).equals("0")) {
				bindEditableItem(editText2, button2, linearError2, btnError2, btnErrorHint2, btnErrorOk2, (HashMap) child.get(1), groupPosition);
			}else {
				relativeWrapItem2.setVisibility(View.INVISIBLE);
			}
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(2)).get("user_conf_id")) && !((String)((HashMap)child.get(2)).get("user_conf_id")).equals("0")) {				
				bindEditableItem(editText3, button3, linearError3, btnError3, btnErrorHint3, btnErrorOk3, (HashMap) child.get(2), groupPosition);
			}else {
				relativeWrapItem3.setVisibility(View.INVISIBLE);
			}
			
		}else if(child.size() == 4) {
			
			relativeWrapItem1.setVisibility(View.VISIBLE);
			relativeWrapItem2.setVisibility(View.VISIBLE);
			relativeWrapItem3.setVisibility(View.VISIBLE);
			relativeWrapItem4.setVisibility(View.VISIBLE);
			
			// Four fields ignore view_weight and share the row equally.
			relativeWrapItem1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F));
			relativeWrapItem2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F));
			relativeWrapItem3.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F));
			relativeWrapItem4.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F));

			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(0)).get("user_conf_id")) && !((String)((HashMap)child.get(0)).get("user_conf_id")).equals("0")) {
				bindEditableItem(editText1, button1, linearError1, btnError1, btnErrorHint1, btnErrorOk1, (HashMap) child.get(0), groupPosition);
			}else {
				relativeWrapItem1.setVisibility(View.INVISIBLE);
			}
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(1)).get("user_conf_id")) && !((String)((HashMap)child.get(1)).get("user_conf_id")).equals("0")) {
				bindEditableItem(editText2, button2, linearError2, btnError2, btnErrorHint2, btnErrorOk2, (HashMap) child.get(1), groupPosition);
			}else {
				relativeWrapItem2.setVisibility(View.INVISIBLE);
			}
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(2)).get("user_conf_id")) && !((String)((HashMap)child.get(2)).get("user_conf_id")).equals("0")) {				
				bindEditableItem(editText3, button3, linearError3, btnError3, btnErrorHint3, btnErrorOk3, (HashMap) child.get(2), groupPosition);
			}else {
				relativeWrapItem3.setVisibility(View.INVISIBLE);
			}
			// 判断此时不是一个空项目
			if(!TextUtils.isEmpty((CharSequence)((HashMap)child.get(3)).get("user_conf_id")) && !((String)((HashMap)child.get(3)).get("user_conf_id")).equals("0")) {				
				bindEditableItem(editText4, button4, linearError4, btnError4, btnErrorHint4, btnErrorOk4, (HashMap) child.get(3), groupPosition);
			}else {
				relativeWrapItem4.setVisibility(View.INVISIBLE);
			}
		}
		
		return view;
	}

	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts rows, not individual fields.
		return ((ArrayList) children.get(groupPosition)).size();
	}

	 @Override
     public Object getGroup(int groupPosition) {
             return groups.get(groupPosition);
     }

         @Override
     public int getGroupCount() {
             return groups.size();
     }

         @Override
     public long getGroupId(int groupPosition) {
             return 0;
     }
             
	/**
	 * Reuses convertView, so a recycled view may carry settings from another group type and each
	 * branch resets what the others change.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		        View view;
                if (null == convertView) {
                        view = LayoutInflater.from(context).inflate(R.layout.item_write_form_group, null);
                } else {
                        view = convertView;
                }
                
        		RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.layout_header);
        		RelativeLayout actionLayout = (RelativeLayout) view.findViewById(R.id.layout_action);
        		
        		
        		// Undoes the GONE that a type "3" group leaves on a recycled view.
        		headerLayout.setVisibility(View.VISIBLE);
        		TextView groupName = (TextView) view.findViewById(R.id.group_name);
        		TextView numberComplete = (TextView) view.findViewById(R.id.number_complete);
        		   		      		
        		// Computed for every group, collapsed or type "1" included, so numberComplete is
        		// refreshed whenever a header is drawn.
        		boolean isComplete = this.isGroupComplete(groupPosition);
        		
        		groupName.setText((CharSequence) ((HashMap)groups.get(groupPosition)).get("title"));
        		
        		if(((String) ((HashMap)groups.get(groupPosition)).get("type")).equals("1")) {
        			headerLayout.setBackgroundResource(R.color.form_group_bg_transparent_color);
        			groupName.setTextColor(context.getResources().getColor(R.color.qq_black));
        			
        			numberComplete.setVisibility(View.GONE);
        			actionLayout.setVisibility(View.GONE);
        		}
        		
        		// 类型为3的分组显示提交按钮
        		else if(((String) ((HashMap)groups.get(groupPosition)).get("type")).equals("3")) {
        			headerLayout.setVisibility(View.GONE);
        			actionLayout.setVisibility(View.VISIBLE);
        			
        			RelativeLayout btn = (RelativeLayout) view.findViewById(R.id.group_submit);
        			// The submit listener is built with only the adapter.
        			btn.setOnClickListener(new WriteFormActionClickListener(this));
        			
        		}else {
        			actionLayout.setVisibility(View.GONE);
        			numberComplete.setVisibility(View.VISIBLE);
        			
        			// A collapsed group shows the more_button look with no count; the count or
        			// tick appears only once it is expanded.
        			if(isExpanded) {        			
	        			if(isComplete) {				
	        				numberComplete.setBackgroundResource(R.drawable.yes_button);
	        				numberComplete.setText(null);
	        			}else {
	        				numberComplete.setBackgroundResource(R.drawable.ten_button);
	        				numberComplete.setText((CharSequence) ((HashMap)groups.get(groupPosition)).get("numberComplete"));
	        			}
	        			
	        			headerLayout.setBackgroundResource(R.color.number_group_bg_selector);
	        			groupName.setTextColor(context.getResources().getColor(R.color.qq_blue));
	        		}else {
	        			numberComplete.setBackgroundResource(R.drawable.more_button);
	        			numberComplete.setText(null);
	        			
	        			headerLayout.setBackgroundResource(R.color.form_group_bg_color);
	        			groupName.setTextColor(context.getResources().getColor(R.color.qq_black));
	        		}
        		}        		

                
                return view;
                
	}

	@Override
	public boolean hasStableIds() {
		// Ids are all 0, so they cannot identify items across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every row can be selected.
		return true;
	}

}
