/*
 * Builds an amount keypad inside a SlidingDrawer and keeps the entry state that the package's
 * listener classes read and change directly: two operand strings, a pending operator and decimal
 * tracking. Each change is pushed to the AmountDisplay through display.show, so setDisplay must be
 * called before open or before any key is pressed. open resets the state, seeds it from the
 * outside amount, sets up mode 0 or 1, hides soft keyboards and raises the bottom padding of the
 * content view. commitAndClose shows either the typed value or the original value, closes the
 * drawer and restores that padding. Calling open while the drawer is open closes it instead, and
 * reopens it after a delay if the precision changed.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.sms.AmountDisplay;

import java.util.ArrayList;
import java.util.HashMap;

public class CalculatorPanel {

	Context context;

	private InputMethodManager inputMethodManager;

	private SlidingDrawer drawer;

	private View panelView;

	/**
	 * The bottomView from the constructor, which may be null; every use checks for null before its
	 * padding is saved, changed or restored.
	 */
	private View contentView;

	private LinearLayout digitLayout;

	private LinearLayout operatorLayout;

	private Button button0;

	private Button button1;

	private Button button2;

	private Button button3;

	private Button button4;

	private Button button5;

	private Button button6;

	private Button button7;

	private Button button8;

	private Button button9;

	private Button plusButton;

	private Button minusButton;

	private Button multiplyButton;

	private Button divideButton;

	private Button decimalButton;

	private Button clearButton;

	private Button negateButton;

	/**
	 * Package-private because EqualsClickListener and OperatorClickListener swap its visibility
	 * with confirmButton.
	 */
	Button equalsButton;

	Button confirmButton;

	private Button closeButton;

	private ScreenInfo densityHelper;

	// 用来显示金额
	AmountDisplay display;

	// Number Entry fields
	boolean editingFirst = true; // 是否正在输入第一个操作数

	boolean hasDecimal = false;// 是否有小数点

	// 为true时运算前把第一个操作数当作0
	boolean clearOnInput = false;

	boolean operandPending = true;// 是否仍取外部金额作为第一个操作数

	private boolean needsRefresh = true;// 刷新

	private boolean decimalDisabled = false;// 是否禁用小数点键

	String operator = "";// 操作符

	String firstOperand = ""; // first entry field

	String secondOperand = "";// second entry field

	/**
	 * Holds the formatted outside amount after open, or the latest result of calculate; it is ""
	 * when there is none. Operator and negate keys copy it into firstOperand while operandPending
	 * is true.
	 */
	String lastResult = "";

	// 判断第一次外面金额块有显示金额吗
	private boolean hasPresetValue;

	/**
	 * The four saved paddings are captured in open before the bottom padding is overridden, and
	 * written back in commitAndClose.
	 */
	private int savedPaddingLeft;

	private int savedPaddingRight;

	private int savedPaddingTop;

	private int savedPaddingBottom;

	/**
	 * The text given to open; commitAndClose(false) shows it formatted again when hasPresetValue
	 * is true, which discards whatever was typed.
	 */
	private String initialValue = "";

	// Display field
	String currentText = "";

	// 判断输入了操作符后计算没有
	boolean justEvaluated = false;

	// 判断输入两位小数了没有
	int decimalDigits = 0;

	// 布局模式（0或1）
	int layoutMode = 0;

	boolean operatorPressed = false;// 做一减一加时判断是否按了操作符

	// 计算时限制位数
	int precision;

	String currencyCode = "CNY";

	TextView currencyLabel;

	String[] currencyNames;

	/**
	 * A list of HashMaps with "code" and "name" keys. CurrencySelectListener indexes it by the
	 * dialog position, which lines up with currencyNames.
	 */
	ArrayList currencyList;

	// 确认金额并关闭面板
	private View.OnClickListener confirmListener = new ConfirmClickListener(this);

	// 点击清除键删除一位
	private View.OnClickListener deleteListener = new DeleteClickListener(this);

	// 长按清除点击
	private View.OnLongClickListener clearListener = new ClearLongClickListener(
			this);

	/**
	 * Inflates the keypad, adds it to rootLayout and wires the listeners for digits, operators,
	 * clear, confirm and close. The decimal and negate listeners are attached later by open,
	 * because they depend on its arguments.
	 */
	public CalculatorPanel(Context context, LinearLayout rootLayout,
			View bottomView, ArrayList list) {
		this.inputMethodManager = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		this.densityHelper = new ScreenInfo(context);

		this.context = context;
		contentView = bottomView;
		currencyList = list;
		panelView = LayoutInflater.from(context).inflate(
				R.layout.keybord, null);
		rootLayout.addView(panelView);
		drawer = ((SlidingDrawer) panelView.findViewById(R.id.content_drawer));

		operatorLayout = ((LinearLayout) drawer
				.findViewById(R.id.calculator_operator_layout));
		digitLayout = ((LinearLayout) drawer
				.findViewById(R.id.calculator_digit_layout));
		button0 = ((Button) panelView.findViewById(R.id.calculator_0_button));
		button1 = ((Button) panelView.findViewById(R.id.calculator_1_button));
		button2 = ((Button) panelView.findViewById(R.id.calculator_2_button));
		button3 = ((Button) panelView.findViewById(R.id.calculator_3_button));
		button4 = ((Button) panelView.findViewById(R.id.calculator_4_button));
		button5 = ((Button) panelView.findViewById(R.id.calculator_5_button));
		button6 = ((Button) panelView.findViewById(R.id.calculator_6_button));
		button7 = ((Button) panelView.findViewById(R.id.calculator_7_button));
		button8 = ((Button) panelView.findViewById(R.id.calculator_8_button));
		button9 = ((Button) panelView.findViewById(R.id.calculator_9_button));
		plusButton = ((Button) panelView
				.findViewById(R.id.calculator_plus_button));
		minusButton = ((Button) panelView
				.findViewById(R.id.calculator_minus_button));
		multiplyButton = ((Button) panelView
				.findViewById(R.id.calculator_multiply_button));
		divideButton = ((Button) panelView
				.findViewById(R.id.calculator_divide_button));
		decimalButton = ((Button) panelView
				.findViewById(R.id.calculator_decimal_button));
		clearButton = ((Button) panelView
				.findViewById(R.id.calculator_clear_button));
		equalsButton = ((Button) panelView.findViewById(R.id.open_btn));
		confirmButton = ((Button) panelView.findViewById(R.id.open_refresh_btn));
		negateButton = ((Button) panelView
				.findViewById(R.id.calculator_negate_button));
		closeButton = ((Button) panelView.findViewById(R.id.close_btn));

		// 点击外部区域关闭面板
		panelView.findViewById(R.id.close_button_layout)
				.setOnClickListener(new CloseClickListener(this));

		panelView.findViewById(R.id.open_button_layout)
				.setOnClickListener(new OutsideCloseListener(this));

		currencyLabel = ((TextView) panelView.findViewById(R.id.currency_txt));
		// 初始化货币
		if ((list == null) || (list.size() == 0)) {
			currencyLabel.setVisibility(View.GONE);
		} else {
			currencyNames = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Each entry is the code, a space and the name, so a map {code=USD, name=US
				// Dollar} gives "USD US Dollar".
				currencyNames[i] = ((String) ((HashMap) list.get(i)).get("code")
						+ " " + (String) ((HashMap) list.get(i)).get("name"));
			}
			currencyLabel.setVisibility(View.VISIBLE);
			currencyLabel.setText(currencyCode);
		}
		currencyLabel.setOnClickListener(new CurrencyPickerListener(this));

		button0.setOnClickListener(new DigitClickListener(this, "0"));
		button1.setOnClickListener(new DigitClickListener(this, "1"));
		button2.setOnClickListener(new DigitClickListener(this, "2"));
		button3.setOnClickListener(new DigitClickListener(this, "3"));
		button4.setOnClickListener(new DigitClickListener(this, "4"));
		button5.setOnClickListener(new DigitClickListener(this, "5"));
		button6.setOnClickListener(new DigitClickListener(this, "6"));
		button7.setOnClickListener(new DigitClickListener(this, "7"));
		button8.setOnClickListener(new DigitClickListener(this, "8"));
		button9.setOnClickListener(new DigitClickListener(this, "9"));

		plusButton.setOnClickListener(new OperatorClickListener(this, "+"));
		minusButton.setOnClickListener(new OperatorClickListener(this, "-"));
		multiplyButton.setOnClickListener(new OperatorClickListener(this, "*"));
		divideButton.setOnClickListener(new OperatorClickListener(this, "/"));

		equalsButton.setOnClickListener(new EqualsClickListener(this));

		confirmButton.setOnClickListener(confirmListener);

		clearButton.setOnClickListener(deleteListener);

		clearButton.setOnLongClickListener(clearListener);
		closeButton.setOnClickListener(new CloseButtonListener(this));

	}

	/**
	 * With commit true it shows currentText formatted, or "0" when formatting yields "" or "0".
	 * With commit false it shows the raw currentText when there was no preset amount, and
	 * otherwise the formatted initialValue. In both cases the drawer is closed and the padding is
	 * restored.
	 */
	void commitAndClose(boolean commit) {

		if (commit) {
			lastResult = MoneyUtils.formatNumber(currentText);

			if ((lastResult.equals("")) || (lastResult.equals("0"))) {

				display.show("0", true, true, precision, currencyCode);
			}

			else {
				display.show(lastResult, true, true, precision, currencyCode);
			}
		}

		else if (!hasPresetValue) {

			display.show(currentText, false, true, precision, currencyCode);
		}

		else {
			display.show(MoneyUtils.formatNumber(initialValue), false, true,
					precision, currencyCode);
		}

		this.drawer.animateClose();

		if (contentView != null) {

			this.contentView.setPadding(savedPaddingLeft, savedPaddingTop,
					savedPaddingRight, savedPaddingBottom);
		}
	}

	// Reset (number) entry

	final void resetEntry() {

		hasDecimal = false;

		decimalDigits = 0;

		secondOperand = "";
	}

	/**
	 * Removes one character from the operand being edited, and a single remaining character
	 * becomes "0". Trace: "12.5" with decimalDigits 1 gives "12." and decimalDigits 0; another tap
	 * gives "12" and hasDecimal false.
	 */
	final void deleteLastChar() {

		if (currentText.length() > 1) {

			StringBuilder buffer = new StringBuilder(currentText);

			buffer.deleteCharAt(buffer.length() - 1);

			currentText = buffer.toString();

		}

		else {

			currentText = "0";
		}

		if (editingFirst) {

			firstOperand = currentText;
		}

		else {

			secondOperand = currentText;
		}

		// hasDecimal is cleared only once the dot itself is gone, so the decrement below runs only
		// while a dot remains.
		if (currentText.indexOf(".") == -1) {

			hasDecimal = false;
		}

		if (hasDecimal) {

			this.decimalDigits -= 1;
		}

		display.show(currentText, false, false, precision, currencyCode);

	}

	// Calculate (shared by OperatorClickListener and EqualsClickListener)
	final void calculate() {

		if (this.clearOnInput) {

			firstOperand = "0";
		}

		else if ((this.firstOperand.equals("")) && (!lastResult.equals(""))
				&& (!lastResult.equals("0"))) {

			firstOperand = lastResult;
		}

		if ((!firstOperand.equals("")) && (!secondOperand.equals(""))) {

			// 防止类型转换超出上限
			if ((this.firstOperand.length() > 11)
					|| (this.secondOperand.length() > 11)) {

				Toast.makeText(context, "您要运算的数据过大", Toast.LENGTH_LONG).show();

				resetEntry();

				return;
			}

			if (operator.equals("+")) {

				this.firstOperand = MoneyUtils.addAmounts(firstOperand,
						secondOperand);
			}

			else if (operator.equals("-")) {

				// A rejected subtraction leaves firstOperand unchanged, and that value is still
				// shown as the result below.
				if (MoneyUtils.isNegative(firstOperand, secondOperand)) {

					Toast.makeText(this.context, "不能为负", Toast.LENGTH_LONG)
							.show();

				} else {

					this.firstOperand = MoneyUtils.subtractAmounts(firstOperand,
							secondOperand);
				}
			}

			else if (operator.equals("*")) {

				this.firstOperand = MoneyUtils.multiplyAmounts(firstOperand,
						secondOperand);
			}

			else if (operator.equals("/")) {

				// "0." parses to 0.0, so a second operand of just a dot also counts as a zero
				// divisor.
				if (Double.parseDouble(this.secondOperand) == 0d) {

					Toast.makeText(this.context, "除数不能为0", Toast.LENGTH_LONG)
							.show();

				} else {
					this.firstOperand = MoneyUtils.divideAmounts(firstOperand,
							secondOperand);
				}
			}
		}

		// The result becomes both lastResult and the displayed text. justEvaluated makes the next
		// digit start a fresh first operand and the next delete tap clear everything.
		this.lastResult = firstOperand;
		this.currentText = lastResult;
		display.show(currentText, false, false, precision, currencyCode);

		resetEntry();
		justEvaluated = true;
	}

	// Helper method (prepares internal state to start a new number entry)
	private void resetState() {

		editingFirst = true;
		hasDecimal = false;
		clearOnInput = false;
		operandPending = true;
		needsRefresh = true;
		decimalDisabled = false;
		operator = "";

		firstOperand = "";
		secondOperand = "";
		lastResult = "";
		initialValue = "";
		currentText = "";
		justEvaluated = false;
		decimalDigits = 0;
	}

	/**
	 * Closes without committing, and only while the drawer is open; otherwise it does nothing.
	 */
	public void close() {
		if (this.drawer.isOpened()) {
			commitAndClose(false);
		}

		return;
	}

	public void setDisplay(AmountDisplay display) {
		this.display = display;
	}

	/**
	 * open calls this to reopen with new arguments after closing an already open drawer whose
	 * precision differed.
	 */
	public void openDelayed(String text, int bottomFactor, int precision,
			IBinder[] binders, int mode, boolean presetValue,
			boolean disableDecimal, String currencyCode) {
		// Posts open 500 ms later on a Handler tied to the calling thread's Looper.
		new Handler().postDelayed(new DelayedOpenRunnable(this, text,
				bottomFactor, precision, binders, mode, presetValue,
				disableDecimal, currencyCode), 500);
	}

	// 参数一：第一次才传入键盘输入的数、现在传入在外部金额块上面显示的数值
	// 参数二：bottomPadding~高度所需要保留的区域
	// 参数三：金额小数点位数
	// 参数四：需要隐藏软键盘的窗口令牌
	// 参数五：布局类型1和0
	// 参数六：判断第一次换个货币外部金额块有显示金额没，true有，false没
	// 参数七：是否禁用小数点键
	// 参数八：货币代码，为空时使用CNY

	public void open(String text, int bottomFactor, int precision,
			IBinder[] binders, int mode, boolean presetValue,
			boolean disableDecimal, String currencyCode) {
		// When the drawer is already open, the else branch below turns this call into a close.
		if (!drawer.isOpened()) {

			this.precision = precision;
			this.hasPresetValue = presetValue;

			if (!TextUtils.isEmpty(currencyCode)) {

				this.currencyCode = currencyCode;
				currencyLabel.setText(this.currencyCode);
			}

			else {

				this.currencyCode = "CNY";
				currencyLabel.setText(this.currencyCode);
			}

			resetState();

			// resetState has just set needsRefresh to true, so this block runs on every open. A
			// mode other than 0 or 1 updates layoutMode but leaves the layouts as they were.
			if ((this.needsRefresh) || (layoutMode != mode)) {

				layoutMode = mode;

				if (mode == 1) {

					digitLayout.setVisibility(View.GONE);

					operatorLayout.setVisibility(View.VISIBLE);
					equalsButton.setVisibility(View.GONE);

					confirmButton.setVisibility(View.VISIBLE);
					negateButton.setOnClickListener(new NegateClickListener(this));

				}

				else if (mode == 0) {

					digitLayout.setVisibility(View.VISIBLE);
					operatorLayout.setVisibility(View.GONE);
					equalsButton.setVisibility(View.GONE);

					confirmButton.setVisibility(View.VISIBLE);
					operatorPressed = false;
				}
			}

			// Also runs on every open for the same reason; a null listener makes the decimal key
			// do nothing.
			if ((needsRefresh) || (decimalDisabled != disableDecimal)) {

				decimalDisabled = disableDecimal;

				if (!disableDecimal) {

					decimalButton.setOnClickListener(new DecimalClickListener(
							this));
				}

				else {
					decimalButton.setOnClickListener(null);
				}
			}

			// resetState has already cleared initialValue, so a null text ends up as "".
			if (text == null) {
				text = initialValue;
			}

			this.lastResult = text;
			this.initialValue = text;
			this.editingFirst = true;
			this.operandPending = true;
			this.clearOnInput = false;
			this.needsRefresh = false;

			resetEntry();

			this.firstOperand = "";
			this.operator = "";

			// An empty text and "0" both show "0" and leave lastResult "", so a later operator or
			// negate starts from 0. Any other text is formatted into currentText but is not pushed
			// to the display here.
			if (this.lastResult.equals("")) {

				this.currentText = "0";
				display.show(currentText, false, false, precision,
						this.currencyCode);

			} else if (lastResult.equals("0")) {

				lastResult = "";
				currentText = "0";
				display.show(currentText, false, false, precision,
						this.currencyCode);

			} else {

				lastResult = MoneyUtils.formatNumber(lastResult);
				currentText = lastResult;

			}

			if (binders != null) {

				// Hides the soft keyboard for each window token passed in.
				int count = binders.length;
				int index = 0;
				while (index < count) {
					IBinder token = binders[index];
					this.inputMethodManager.hideSoftInputFromWindow(token, 0);
					++index;
				}
			}

			this.drawer.animateOpen();

			if (this.contentView != null) {

				// The bottom padding is set to bottomFactor scaled by density, so 200 at density
				// 2.0 gives 400 pixels. The content is then scrolled down by 1000 pixels.
				this.savedPaddingBottom = this.contentView.getPaddingBottom();
				this.savedPaddingLeft = this.contentView.getPaddingLeft();
				this.savedPaddingRight = this.contentView.getPaddingRight();
				this.savedPaddingTop = this.contentView.getPaddingTop();

				this.contentView.setPadding(this.savedPaddingLeft,
						this.savedPaddingTop, this.savedPaddingRight,
						(int) (bottomFactor * this.densityHelper.getDensity()));
				this.contentView.scrollBy(0, 1000);
			}
		} else {

			commitAndClose(false);

			// this.precision still holds the value from the earlier open here, so the delayed
			// reopen happens only when the new precision differs.
			if (this.precision != precision) {
				openDelayed(text, bottomFactor, precision, binders, mode,
						presetValue, disableDecimal, currencyCode);
			}
		}
	}

	public boolean isOpened() {
		return this.drawer.isOpened();
	}

}
