/*
 * Builds a drop-down popup that turns a product into a shareable payment link. The user can adjust
 * the price, discount, tax percentage and shipping, and can attach a picked contact. show anchors
 * the popup and, once the company currency arrives, fills in price and discount from the product.
 * Each edit dialog writes one field and calls calculatePricing to redraw the breakdown and total.
 * Sharing first asks the payments repository whether a gateway exists, then requests a dynamic
 * link if nothing changed, or otherwise a static link carrying every edited value.
 */
package co.lanritra.app.modules.productedit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.lanritra.app.App;
import co.lanritra.app.ExtendedCurrency;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.ShareUtility;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.payments.PaymentsEvent;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.common.PermissionChecker;
import co.lanritra.app.models.paymentdashboard.GatewayExistsModel;
import co.lanritra.app.modules.contactspicker.ContactHelper;
import co.lanritra.app.repository.paymentsdashboard.GeneratePaymentLinkManager;
import co.lanritra.app.webview.AppExtensionActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance holds the state of one popup, and getInstance returns a new object on every call.
 */
public class CreatePaymentLinkPopup implements View.OnClickListener {

	private PopupWindow popupWindow;
	Activity activity;
	LinearLayout linearProgressContainer;

	/**
	 * Set in show and sent with both kinds of link request.
	 */
	String productId;

	/**
	 * The contact fields start empty and are filled only by onActivityResult; any non-empty one
	 * makes the shared link static.
	 */
	String name = "";
	String number = "";
	String email = "";
	/**
	 * price and discount are amounts in the company currency, tax is a percentage and shipping is
	 * a flat amount.
	 */
	Double price = 0.0;
	/**
	 * originalPrice and originalDiscount keep the values loaded from the product, so sharing can
	 * tell whether the user changed them.
	 */
	private Double originalPrice;
	Double tax = 0.0;
	/**
	 * Derived by calculatePricing from the tax percentage, and zero when no tax is set.
	 */
	private Double taxAmount;
	Double shipping = 0.0;
	private Double totalPrice = 0.0;
	Double discount = 0.0;
	private Double originalDiscount = 0.0;
	/**
	 * Holds the currency symbol, or the ISO code when the lookup fails; it is prefixed to every
	 * amount shown.
	 */
	private String currencySymbol;

	private LinearLayout linearSelectContact;
	private LinearLayout linearContactContainer;
	private LinearLayout linearShippingContainer;
	private LinearLayout linearTaxContainer;
	private LinearLayout linearDiscountContainer;
	private TextView textEmail;
	private TextView textPhone;
	private TextView textName;
	private TextView textAddTax;
	private TextView textChangeTax;
	private TextView textAddShipping;
	private TextView textChangeShipping;
	private TextView textDisplayDiscount;
	private TextView textAddDiscount;
	private TextView textChangeDiscount;
	private TextView textDisplayShipping;
	private TextView textDisplayTax;
	private TextView textDisplayPrice;
	private TextView textTotalPrice;
	private TextView textChangePrice;
	private TextView textContactEdit;
	private LinearLayout linearSharePaymentLink;
	private LinearLayout linearSharePaymentLinkTop;
	private View viewContactDivider;

	public CreatePaymentLinkPopup() {
	}

	public static CreatePaymentLinkPopup getInstance() {
		return new CreatePaymentLinkPopup();
	}

	/**
	 * The popup appears at once, before the company lookup completes. Pricing is filled in only
	 * after setCurrency runs, because every displayed amount uses the symbol. A product with an
	 * empty price gets a toast and the popup is closed again.
	 */
	public void show(Activity activity, View anchor, Product product) {
		this.activity = activity;
		productId = product.getId();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_create_payment_link, null);
		configurePopup(popupView, anchor);
		App.getSelfCompany().then((result) -> {
			setCurrency(result.getCurrency().getCurrencyCode());
			if (!TextUtils.isEmpty(product.getPrice())) {
				initProduct(product);
			} else {
				Utility.showToast(App.context.getString(R.string.something_went_wrong));
				dismiss();
			}
		});
	}

	/**
	 * Views are wired before showAsDropDown so that the popup appears with its optional sections
	 * already collapsed. Focusable plus outside-touchable lets a tap outside close it.
	 */
	private void configurePopup(View popupView, View anchor) {
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(popupWindow::dismiss);
		popupWindow.setFocusable(true);
		initViews(popupView);
		popupWindow.showAsDropDown(anchor);
	}

	private void initViews(View v) {
		textName = v.findViewById(R.id.text_name);
		textPhone = v.findViewById(R.id.text_phone);
		textEmail = v.findViewById(R.id.text_email);

		textAddShipping = v.findViewById(R.id.text_add_shipping);
		textAddTax = v.findViewById(R.id.text_add_tax);

		textChangePrice = v.findViewById(R.id.text_change_price);

		textChangeTax = v.findViewById(R.id.text_edit_tax);
		textChangeShipping = v.findViewById(R.id.text_edit_shipping);
		textContactEdit = v.findViewById(R.id.text_edit_contact);

		linearSelectContact = v.findViewById(R.id.linear_select_contact);
		linearContactContainer = v.findViewById(R.id.linear_contact_container);
		linearTaxContainer = v.findViewById(R.id.linear_tax_container);
		linearShippingContainer = v.findViewById(R.id.linear_shipping_container);
		linearDiscountContainer = v.findViewById(R.id.linear_discount_container);

		textAddDiscount = v.findViewById(R.id.text_add_discount);
		textChangeDiscount = v.findViewById(R.id.text_change_discount);
		textDisplayDiscount = v.findViewById(R.id.text_display_discount);

		viewContactDivider = v.findViewById(R.id.view_contact_divider);
		linearProgressContainer = v.findViewById(R.id.linear_progress_container);
		textDisplayPrice = v.findViewById(R.id.text_display_price);
		textDisplayTax = v.findViewById(R.id.text_display_tax);
		textDisplayShipping = v.findViewById(R.id.text_display_shipping);
		textTotalPrice = v.findViewById(R.id.text_total_price);

		linearSharePaymentLink = v.findViewById(R.id.linear_share_payment_link);
		linearSharePaymentLinkTop = v.findViewById(R.id.linear_share_payment_link_top);

		// Optional rows start collapsed; calculatePricing and onActivityResult reveal them once a
		// value exists.
		linearShippingContainer.setVisibility(View.GONE);
		linearTaxContainer.setVisibility(View.GONE);
		linearContactContainer.setVisibility(View.GONE);
		linearDiscountContainer.setVisibility(View.GONE);
		linearProgressContainer.setVisibility(View.GONE);
		viewContactDivider.setVisibility(View.GONE);

		linearSelectContact.setOnClickListener(this);
		textContactEdit.setOnClickListener(this);

		textAddTax.setOnClickListener(this);
		textChangeTax.setOnClickListener(this);
		textAddShipping.setOnClickListener(this);
		textChangeShipping.setOnClickListener(this);
		textChangePrice.setOnClickListener(this);
		textChangeDiscount.setOnClickListener(this);
		textAddDiscount.setOnClickListener(this);
		// The progress overlay gets this listener too, so taps on it reach the early return in
		// onClick instead of the views underneath.
		linearProgressContainer.setOnClickListener(this);
		linearSharePaymentLink.setOnClickListener(this);
		linearSharePaymentLinkTop.setOnClickListener(this);
	}

	/**
	 * Precondition: getPrice is a numeric string, since Double.valueOf throws
	 * NumberFormatException otherwise; show already rules out an empty one.
	 */
	private void initProduct(Product product) {
		originalPrice = Double.valueOf(product.getPrice());
		price = Double.valueOf(product.getPrice());
		// Example: a price of 500 with a discounted price of 400 gives a discount amount of 100.
		// That amount is stored in both discount and originalDiscount, so an untouched discount
		// still counts as unchanged when sharing.
		if (!TextUtils.isEmpty(product.getDiscountedPrice())) {
			originalDiscount = Double.valueOf(product.getDiscountedPrice());
			discount = Double.valueOf(product.getDiscountedPrice());
			// The product stores the discounted price; keep the discount amount instead
			originalDiscount = discount = price - discount;
			textDisplayDiscount.setText(String.format("- %s %s", getCurrencySymbol(), discount));
			linearDiscountContainer.setVisibility(View.VISIBLE);
			textAddDiscount.setVisibility(View.GONE);
		}
		// Redraws the discount, tax, shipping and total rows from the values just loaded.
		calculatePricing();
		textDisplayPrice.setText(String.format("%s %s", getCurrencySymbol(), NumberFormatter.twoDigitDecimal(product.getPrice())));
	}

	/**
	 * Receives an ISO currency code despite the parameter name. When ExtendedCurrency has no entry
	 * for it, the code itself is shown in place of a symbol.
	 */
	private void setCurrency(String currencySymbol) {
		ExtendedCurrency currencyByISO = ExtendedCurrency.getCurrencyByISO(currencySymbol);
		if (currencyByISO != null) {
			this.currencySymbol = currencyByISO.getSymbol();
		} else {
			this.currencySymbol = currencySymbol;
		}
	}

	private String getCurrencySymbol() {
		return currencySymbol;
	}

	/**
	 * Does nothing if the popup was never created or is already closed, so both show and the share
	 * callbacks can call it.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// While a gateway check or link request is in flight, the overlay is visible and every
		// click is ignored, which stops a second request from starting.
		if (linearProgressContainer.getVisibility() == View.VISIBLE) {
			return;
		}
		switch (v.getId()) {
			case R.id.linear_select_contact:
			case R.id.text_edit_contact:
				// With permission, the system contact picker opens and its result returns through
				// the activity to onActivityResult. Without it, READ_CONTACTS is requested on API
				// 23 and above.
				if (PermissionChecker.hasContactPermission(activity)) {
					Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.Contacts.CONTENT_URI);
					activity.startActivityForResult(contactPickerIntent, ProductEditActivity.RESULT_PICK_CONTACT);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 5000);
					}
				}
				break;
			case R.id.linear_share_payment_link_top:
			case R.id.linear_share_payment_link:
				// A zero price is rejected here because the price dialog turns empty input into
				// 0.0.
				if (price == 0) {
					Utility.showToast(activity.getString(R.string.price_cant_be_zero));
					return;
				}
				// Checked again at share time because the price can be lowered after a discount
				// was accepted, and the price dialog does not compare the two.
				if (discount != null && discount != 0 && discount > price) {
					Utility.showToast(activity.getString(R.string.discount_cant_be_greater_than_price));
					return;
				}
				// Nothing customised: share the product's dynamic link instead of a fixed one
				boolean isDynamic = TextUtils.isEmpty(name) && TextUtils.isEmpty(number) && TextUtils.isEmpty(email) && tax == 0 && shipping == 0 && originalPrice.equals(price) && originalDiscount.equals(discount);
				// Shown before any network work starts. Every failure path below hides it again,
				// while success dismisses the whole popup.
				linearProgressContainer.setVisibility(View.VISIBLE);
				App.getSelfUser().then(selfUser -> {
					// Asks whether the company the user represents already has a payment gateway.
					App.getInstance().getQsPaymentRepository().paymentGatewayExists(selfUser.getRepresentingCompanyId(), "android", 518).enqueue(new Callback<GatewayExistsModel>() {
						@Override
						public void onResponse(Call<GatewayExistsModel> call, Response<GatewayExistsModel> response) {
							// An unsuccessful response or an empty body shows an error and hides
							// the progress overlay so the user can try again.
							if (response.isSuccessful() && response.body() != null) {
								if (response.body().getExists()) {
									// The dynamic request needs only the product id. The static
									// one carries the contact, price, discount, tax percentage and
									// shipping as they stand.
									if (isDynamic) {
										GeneratePaymentLinkManager.getInstance().getDynamicPaymentLink("PRODUCT", productId, 1L).then(value -> {
											if (activity != null) {
												ShareUtility.shareText(activity, value);
											}
											PaymentsEvent.paymentLinkShared(ProductEditActivity.class.getSimpleName(), "dynamic");
											dismiss();
										}).fail(result -> {
											Utility.showToast(result.getMessage());
											linearProgressContainer.setVisibility(View.GONE);
										});
									} else {
										GeneratePaymentLinkManager.getInstance().getStaticPaymentLink("PRODUCT", productId, name, number, email, price, discount, tax, shipping, 1L).then(value -> {
											if (activity != null) {
												ShareUtility.shareText(activity, value);
											}
											PaymentsEvent.paymentLinkShared(ProductEditActivity.class.getSimpleName(), "static");
											dismiss();
										}).fail(result -> {
											Utility.showToast(result.getMessage());
											linearProgressContainer.setVisibility(View.GONE);
										});
									}
								} else {
									// Without a gateway, the payments extension is opened so one
									// can be set up; nothing happens if the activity is already
									// finishing.
									if (activity == null || activity.isFinishing()) {
										return;
									}
									AppExtensionActivity.beginPaymentsExtension(activity);
									Utility.showToast(activity.getString(R.string.paytm_required));
									linearProgressContainer.setVisibility(View.GONE);
								}
							} else {
								Utility.showToast(App.context.getString(R.string.something_went_wrong));
								linearProgressContainer.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(Call<GatewayExistsModel> call, Throwable t) {
							// Network or conversion failures end the same way as an unsuccessful
							// response: a toast, and the overlay hidden so the user can retry.
							Utility.showToast(App.context.getString(R.string.something_went_wrong));
							linearProgressContainer.setVisibility(View.GONE);
						}
					});
				});

				break;
			case R.id.text_add_discount:
			case R.id.text_change_discount:
				// The dialog is seeded with the current value as text, such as 100.0, and its
				// callback hands back the entered text in the view's tag.
				DialogEditCustomPaymentLinkField.newInstance(DialogEditCustomPaymentLinkField.FieldType.DISCOUNT.name(), String.valueOf(discount)).show(activity, (value) -> {
					String discountString = (String) value.getTag();
					// Empty input clears the discount. A value equal to or above the price is
					// refused with a toast and the old discount is kept, but pricing is
					// recalculated either way.
					if (TextUtils.isEmpty(discountString)) {
						discount = 0.0;
					} else {
						if (price > Double.parseDouble(discountString)) {
							discount = Double.parseDouble(discountString);
						} else {
							Utility.showToast(activity.getString(R.string.discount_cant_be_greater_than_price));
						}
					}
					calculatePricing();
				});
				break;
			case R.id.text_add_shipping:
			case R.id.text_edit_shipping:
				// Empty input clears shipping; any other text is parsed as a flat amount added to
				// the total.
				DialogEditCustomPaymentLinkField.newInstance(DialogEditCustomPaymentLinkField.FieldType.SHIPPING.name(), String.valueOf(shipping)).show(activity, (value) -> {
					String shippingValue = (String) value.getTag();
					if (TextUtils.isEmpty(shippingValue)) {
						shipping = 0.0;
					} else {
						shipping = Double.parseDouble(shippingValue);
					}
					calculatePricing();
				});
				break;
			case R.id.text_add_tax:
			case R.id.text_edit_tax:
				// The entered value is a percentage, not an amount; calculatePricing converts it
				// against the discounted price.
				DialogEditCustomPaymentLinkField.newInstance(DialogEditCustomPaymentLinkField.FieldType.TAX.name(), String.valueOf(tax)).show(activity, (value) -> {
					String taxValue = (String) value.getTag();
					if (TextUtils.isEmpty(taxValue)) {
						tax = 0.0;
					} else {
						tax = Double.parseDouble(taxValue);
					}
					calculatePricing();
				});
				break;
			case R.id.text_change_price:
				// Unlike the discount, the new price is not checked against the current discount;
				// the share step catches that case.
				DialogEditCustomPaymentLinkField.newInstance(DialogEditCustomPaymentLinkField.FieldType.PRICE.name(), String.valueOf(price)).show(activity, (value) -> {
					String priceValue = (String) value.getTag();
					if (TextUtils.isEmpty(priceValue)) {
						price = 0.0;
					} else {
						price = Double.parseDouble(priceValue);
					}
					calculatePricing();
				});
				break;
		}
	}

	/**
	 * Recomputes the breakdown and toggles each optional row between its add link and its value
	 * row. Example: price 500, discount 100, tax 18 and shipping 50 give a tax amount of 400 / 100
	 * * 18 = 72 and a total of 400 + 72 + 50 = 522.
	 */
	private void calculatePricing() {
		// Reset to zero first, which the no-tax branch below relies on.
		totalPrice = 0.0;
		if (discount != null && discount != 0) {
			textAddDiscount.setVisibility(View.GONE);
			linearDiscountContainer.setVisibility(View.VISIBLE);
			textDisplayDiscount.setText(String.format("- %s %s", getCurrencySymbol(), NumberFormatter.twoDigitDecimal(discount)));
		} else {
			textAddDiscount.setVisibility(View.VISIBLE);
			linearDiscountContainer.setVisibility(View.GONE);
		}
		textDisplayPrice.setText(String.format("%s %s", getCurrencySymbol(), NumberFormatter.twoDigitDecimal(price)));
		if (discount != null && discount != 0) {
			textAddDiscount.setVisibility(View.GONE);
			linearDiscountContainer.setVisibility(View.VISIBLE);
			textDisplayDiscount.setText(String.format("- %s %s", getCurrencySymbol(), NumberFormatter.twoDigitDecimal(discount)));
		} else {
			textAddDiscount.setVisibility(View.VISIBLE);
			linearDiscountContainer.setVisibility(View.GONE);
		}
		if (tax != null && tax != 0) {
			textAddTax.setVisibility(View.GONE);
			linearTaxContainer.setVisibility(View.VISIBLE);
			// Tax is a percentage applied to the discounted price
			if (discount != null && discount != 0) {
				taxAmount = (((price - discount) / 100) * tax);
			} else {
				taxAmount = ((price / 100) * tax);
			}
			textDisplayTax.setText(String.format("%s %s (%s%%)", getCurrencySymbol(), NumberFormatter.twoDigitDecimal(taxAmount), NumberFormatter.twoDigitDecimal(tax)));
		} else {
			textAddTax.setVisibility(View.VISIBLE);
			linearTaxContainer.setVisibility(View.GONE);
			// totalPrice is still 0.0 at this point, so this sets the tax amount to zero.
			taxAmount = totalPrice;
		}
		if (shipping != null && shipping != 0) {
			textAddShipping.setVisibility(View.GONE);
			linearShippingContainer.setVisibility(View.VISIBLE);
			textDisplayShipping.setText(String.format("%s %s", getCurrencySymbol(), NumberFormatter.twoDigitDecimal(shipping)));
		} else {
			textAddShipping.setVisibility(View.VISIBLE);
			linearShippingContainer.setVisibility(View.GONE);
		}
		// discount starts at 0.0 and is only ever assigned numbers, so the subtraction needs no
		// null check.
		totalPrice = (price - discount) + taxAmount + shipping;
		textTotalPrice.setText(String.format("%s %s", getCurrencySymbol(), NumberFormatter.twoDigitDecimal(totalPrice)));
	}

	/**
	 * Expects the Intent returned by a successful contact pick, and reads ContactHelper's array as
	 * name, number and email in that order. If no contact data comes back, the previous values
	 * stay. The picker row is swapped for the contact details even when all three values are
	 * empty.
	 */
	public void onActivityResult(Intent data) {
		Uri contactData = data.getData();
		String[] contact = ContactHelper.getContactData(activity, contactData);
		if (contact != null) {
			name = contact[0];
			number = contact[1];
			email = contact[2];
		}
		if (TextUtils.isEmpty(name)) {
			textName.setVisibility(View.GONE);
		} else {
			textName.setText(name);
			textName.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(number)) {
			textPhone.setVisibility(View.GONE);
		} else {
			textPhone.setText(number);
			textPhone.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(email)) {
			textEmail.setVisibility(View.GONE);
		} else {
			textEmail.setText(email);
			textEmail.setVisibility(View.VISIBLE);
		}

		linearSelectContact.setVisibility(View.GONE);
		linearContactContainer.setVisibility(View.VISIBLE);
		viewContactDivider.setVisibility(View.VISIBLE);
	}

	/**
	 * Repeats the contact step from onClick. It opens the picker if READ_CONTACTS is now granted,
	 * otherwise it requests the permission again on API 23 and above.
	 */
	public void contactPermissionGranted() {
		if (PermissionChecker.hasContactPermission(activity)) {
			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(contactPickerIntent, ProductEditActivity.RESULT_PICK_CONTACT);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 5000);
			}
		}
	}
}
