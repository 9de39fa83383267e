/*
 * Dialog that asks for a discount percentage and passes a valid value to a listener. newInstance
 * stores the starting percentage in the arguments, onCreate reads it back, and onViewCreated
 * pre-fills the field and shows the keyboard. Pressing set checks the text, logs an analytics
 * event with the value, calls OnPercentageSetListener and closes the dialog. The listener must be
 * set with setOnPercentageSetListener beforehand, or the set button does nothing.
 */
package co.lanritra.app.modules.productedit;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import co.lanritra.app.Analytics;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.DialogDiscountPercentBinding;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class DialogDiscountPercent extends DialogFragment implements View.OnClickListener {

	private static final String KEY_PERCENTAGE = "percentage";
	private Context context;
	private OnPercentageSetListener onPercentageSetListener;
	private DialogDiscountPercentBinding binding;
	private float percentage;
	private DecimalFormat decimalFormat = new DecimalFormat("#.##");

	/**
	 * The percentage travels in the arguments bundle so onCreate can read it back; a fragment
	 * created without this method has no arguments to read.
	 */
	public static DialogDiscountPercent newInstance(float percentage) {
		Bundle args = new Bundle();
		args.putFloat(KEY_PERCENTAGE, percentage);
		DialogDiscountPercent fragment = new DialogDiscountPercent();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks the window to show the soft keyboard when it gains focus, alongside the explicit
		// showKeyboard call in onViewCreated.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		percentage = getArguments().getFloat(KEY_PERCENTAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.dialog_discount_percent, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Zero or a negative value means no starting value, so the field stays empty. Example:
		// 12.5 is shown as 12.50, and Locale.US keeps the dot so that Float.parseFloat can read
		// the text back.
		if (percentage > 0) {
			binding.editPercentage.setText(String.format(Locale.US, "%.2f", percentage));
			binding.editPercentage.setSelection(String.format(Locale.US, "%.2f", percentage).length());
		}
		binding.editPercentage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// A lone decimal point becomes "0."
				if (editable.toString().equalsIgnoreCase(".")) {
					// Float.parseFloat accepts "0." but rejects a bare dot. The cursor is then
					// moved back to the end of the replaced text.
					binding.editPercentage.setText("0.");
					binding.editPercentage.setSelection(binding.editPercentage.getText().toString().length());
				}
			}
		});
		// Hands this to the layout binding; onClick then handles the close and set-percentage ids.
		binding.setListener(this);
		Utility.showKeyboard(binding.editPercentage);
	}

	@Override
	public void onResume() {
		Window window = getDialog().getWindow();
		Point size = new Point();
		if (window != null) {
			Display display = window.getWindowManager().getDefaultDisplay();
			display.getSize(size);
			int width = size.x;
			int height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Example: a display 1080 pixels wide gives a dialog 972 pixels wide, with the height
			// wrapping its content.
			window.setLayout((int) (width * 0.90), height);
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawableResource(R.drawable.transparent);
		}
		super.onResume();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.image_close:
				dismiss();
				break;
			case R.id.text_set_percentage:
				if (onPercentageSetListener != null) {
					// Empty text gets a toast. Values above 100 are refused and the dialog stays
					// open, while anything else, including 0, is accepted.
					if (TextUtils.isEmpty(binding.editPercentage.getText().toString())) {
						Utility.showToast(getString(R.string.please_enter_the_discount_percentage));
					} else {
						float percentage = Float.parseFloat(binding.editPercentage.getText().toString());
						if (percentage > 100) {
							Utility.showToast(getString(R.string.discount_percent_cant_be_greater_than_100));
						} else {
							HashMap<String, Object> map = new HashMap<>();
							map.put("percentage", percentage);
							Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "product_apply_discount_percent", map);
							onPercentageSetListener.onPercentageSet(percentage);
							dismiss();
						}
					}
				}
				break;
		}
	}

	public void setOnPercentageSetListener(OnPercentageSetListener listener) {
		onPercentageSetListener = listener;
	}

	public interface OnPercentageSetListener {
		void onPercentageSet(float percentage);
	}
}
