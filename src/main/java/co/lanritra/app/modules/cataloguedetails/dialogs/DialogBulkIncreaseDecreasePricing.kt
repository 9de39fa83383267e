/*
 * Shows a dialog for raising or lowering the price of a list of products, either by a percentage
 * or by a fixed amount. newInstance puts the product ids into the arguments. onViewCreated reads
 * them back, gets the ViewModel shared with the host activity, sets up the input fields and then
 * wires the listeners. The radio group sets the increaseOrDecrease flag, and both the labels and
 * every request body read that flag. The save buttons check the input, build a BulkPriceEditBody
 * and pass it to the host for confirmation, so the host must be a CatalogueDetailActivity or the
 * cast fails.
 */
package co.lanritra.app.modules.cataloguedetails.dialogs

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import co.lanritra.app.Analytics
import co.lanritra.app.DecimalDigitsInputFilter
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.databinding.DialogBulkIncreaseDecreasePricingBinding
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailViewModel
import co.lanritra.app.repository.network.catalogue.BulkPriceEditBody
import co.lanritra.app.widget.PrefixTextDrawable
import com.google.android.material.slider.Slider
import java.text.NumberFormat
import timber.log.Timber

class DialogBulkIncreaseDecreasePricing : DialogFragment() {

    private lateinit var binding: DialogBulkIncreaseDecreasePricingBinding
    /**
     * Starts as an empty list in onCreate and is replaced in onViewCreated by the list from the
     * arguments.
     */
    lateinit var productIds: ArrayList<String>
    /**
     * True means increase. This default matches the setIncreaseText call made in onViewCreated, so
     * the labels and the flag agree before the user touches the radio group.
     */
    private var increaseOrDecrease: Boolean = true

    private var builder: AlertDialog.Builder? = null
    private lateinit var bulkPriceEditSnackMessage: LiveData<String>
    private lateinit var viewModel: CatalogueDetailViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productIds = arrayListOf()
        builder = AlertDialog.Builder(activity)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // dim the background behind the dialog
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Darkens the screen behind the dialog to 80 percent of the full dim.
        dialog?.window?.setDimAmount(.8f);

        // With a transparent window background, only the inflated layout draws behind the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // resize the dialog when the keyboard shows
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // A tap outside the dialog dismisses it and sends no request.
        dialog?.setCanceledOnTouchOutside(true)

        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.dialog_bulk_increase_decrease_pricing,
                container,
                false
            )
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping the ViewModel to the activity gives the dialog the same instance the host
        // activity uses.
        viewModel = ViewModelProvider(requireActivity()).get(
            CatalogueDetailViewModel::class.java
        )
        // The !! throws if the fragment was built without the newInstance arguments.
        productIds = arguments?.getStringArrayList(KEY_PRODUCTS)!!

        // The percentage field and the fixed-amount field get different DecimalDigitsInputFilter
        // limits.
        binding.editPercentage.filters =
            arrayOf<InputFilter>(DecimalDigitsInputFilter(5, 3))

        binding.editPriceByFixedAmount.filters =
            arrayOf<InputFilter>(DecimalDigitsInputFilter(8, 3))

        // The plural form follows the count, so one product selects the singular string and three
        // select the plural.
        binding.textProductCount.text = binding.textProductCount.resources.getQuantityString(
            R.plurals.product_count, productIds.size, productIds.size
        )

        // The views are set up before the listeners are attached.
        setUpPriceView()
        setUpPercentageView()
        setIncreaseText()
        setupListeners()
    }

    /**
     * onResume runs after this method and replaces the full width set here with 90 percent of the
     * screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window
            ?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // This on Resume sets the dialog width to 90% of the screen size
    override fun onResume() {
        val window = dialog!!.window
        val size = Point()
        if (window != null) {
            val display = window.windowManager.defaultDisplay
            display.getSize(size)
            // For example, a display 1080 px wide gives a dialog 972 px wide.
            val width = (size.x * 0.90).toInt()
            window.setLayout(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) //set width and height here.
            window.setGravity(Gravity.CENTER_HORIZONTAL)
        }
        super.onResume()
    }

    private fun setupListeners() {
        bulkPriceEditSnackMessage = viewModel.bulkPriceEditSnackmessage

        // The slider value runs from 0 to 100, but the percent formatter multiplies by 100.
        // Dividing first makes a value of 25 format as 0.25, which shows as "25%".
        binding.sliderBulkIncreaseDecreasePercent.setLabelFormatter { value: Float ->
            val format: NumberFormat = NumberFormat.getPercentInstance()
            val num :Float = value / 100
            format.format(num)
        }
        binding.radioGroupIncreaseDecrease.setOnCheckedChangeListener { group, checkedId ->
            var option = ""
            when (checkedId) {
                R.id.radio_button_increase -> {
                    increaseOrDecrease = true
                    setIncreaseText()
                    option = "increase"

                }
                R.id.radio_button_toggle_decrease -> {
                    increaseOrDecrease = false
                    setDecreaseText()
                    option = "decrease"
                }
            }
            Analytics.getInstance()
                .sendEvent(DialogBulkIncreaseDecreasePricing::class.java.simpleName, "toggle_bulk_price_option",
                    hashMapOf("selected_option" to option))
        }

        binding.buttonSavePriceByPercentage.setOnClickListener {
            // The input is rejected when it is empty, a lone ".", or zero. The lone "." is checked
            // before the parse because toFloat would throw on it.
            if (!TextUtils.isEmpty(binding.editPercentage.text) && binding.editPercentage.text.toString() != "." && binding.editPercentage.text.toString().toFloat() != 0f) {

                // The body carries the product ids, the "PERCENT" type, the parsed value and the
                // current direction flag. The host activity receives it together with the raw text
                // for its confirmation dialog.
                val body = BulkPriceEditBody(
                    productIds,
                    "PERCENT",
                    binding.editPercentage.text.toString().toFloat(),
                    increaseOrDecrease,
                    true
                )


                (activity as CatalogueDetailActivity).showAlertDialogForConfirmation(
                    body,
                    binding.editPercentage.text.toString()
                )

                // The event is sent when confirmation is requested, not when the update completes.
                Analytics.getInstance()
                    .sendEvent(DialogBulkIncreaseDecreasePricing::class.java.simpleName, "button_bulk_price_update_confirmation",
                        hashMapOf("type" to "PERCENT"))
            }
            else {

                // The prompt is filled with the lowercase word from getIncreaseOrDecrease, so it
                // names the direction now selected.
                Utility.showToast(
                    String.format(
                        getString(R.string.please_enter_the_percent_to_increase_decrease_by_price),
                        getIncreaseOrDecrease()
                    )
                )

            }
        }

        // This mirrors the percentage button with the "FLAT" type and the fixed-amount field, and
        // it uses the same checks for empty input, a lone "." and zero.
        binding.buttonSavePriceByFixedAmount.setOnClickListener {
            if (!TextUtils.isEmpty(binding.editPriceByFixedAmount.text) && binding.editPriceByFixedAmount.text.toString() != "." && binding.editPriceByFixedAmount.text.toString().toFloat()!= 0f) {

                val body = BulkPriceEditBody(
                    productIds,
                    "FLAT",
                    binding.editPriceByFixedAmount.text.toString().toFloat(),
                    increaseOrDecrease,
                    true
                )

                (activity as CatalogueDetailActivity).showAlertDialogForConfirmation(
                    body,
                    binding.editPriceByFixedAmount.text.toString()
                )

                Analytics.getInstance()
                    .sendEvent(DialogBulkIncreaseDecreasePricing::class.java.simpleName, "button_bulk_price_update_confirmation",
                        hashMapOf("type" to "FLAT"))
            }
            else {

                Utility.showToast(
                    String.format(
                        getString(R.string.please_enter_the_amount_to_increase_decrease_by_price),
                        getIncreaseOrDecrease()
                    )
                )
            }
        }

        // Each edit to the percentage text is pushed to the slider through setValueOnSlider.
        binding.editPercentage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setValueOnSlider(s)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Only drags by the user write back to the text. When setValueOnSlider sets the value in
        // code, fromUser is false, so the text and the slider don't keep updating each other.
        binding.sliderBulkIncreaseDecreasePercent.addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            if(fromUser){
                // A Float prints with a decimal part, so a drag to 25 writes "25.0".
                binding.editPercentage.setText(value.toString())
                // For "25.0" the length is 4, so the cursor lands at index 3, just before the last
                // digit.
                binding.editPercentage.setSelection(binding.editPercentage.length()-1)
            }
        })
    }


    /**
     * Gives the lowercase direction word used in the toast prompts.
     */
    private fun getIncreaseOrDecrease() =
        if (increaseOrDecrease)
            getString(R.string.increase).lowercase()
        else
            getString(R.string.decrease).lowercase()

    private fun setValueOnSlider(text: Editable) {
        try {
            // The slider is enabled first. Out-of-range input disables it again below, and a
            // failed parse leaves it enabled.
            binding.sliderBulkIncreaseDecreasePercent.isEnabled = true
            if (text.toString().toFloat() in 0.0..100.0) {
                binding.textPercentAbove100.visibility = GONE
                // Only values that fall on the slider's step are pushed to it. With a step of 5,
                // typing 15 moves the slider, while 12 leaves it where it was.
                if (text.toString().toFloat() % binding.sliderBulkIncreaseDecreasePercent.stepSize == 0f) {
                    binding.sliderBulkIncreaseDecreasePercent.value = text.toString().toFloat()
                }
            } else {
                // Outside 0 to 100 the slider is disabled and the typed value is shown with a "%"
                // suffix, so 150 shows "150%".
                binding.sliderBulkIncreaseDecreasePercent.isEnabled = false
                binding.textPercentAbove100.visibility = VISIBLE
                binding.textPercentAbove100.text = text.toString() + "%"
                // A value above 100 pins the slider at its top.
                if (text.toString().toFloat() > 100.0f) {
                    binding.sliderBulkIncreaseDecreasePercent.value = 100f
                }
            }
        } catch (e: Exception) {
            // Text that can't be parsed, such as an empty field or ".", resets the slider to 0 and
            // logs the exception.
            binding.sliderBulkIncreaseDecreasePercent.value = 0f
            Timber.e(e)
        }
    }

    /**
     * Sets the decrease wording on the same three labels that setIncreaseText fills.
     */
    private fun setDecreaseText() {
        val textInPrice = getString(R.string.decrease_price_by_fixed_amount)
        binding.textIncreaseDecreasePriceByFixedAmount.text = textInPrice
        val textInPercent = getString(R.string.decrease_price_by_percent)
        binding.textIncreaseDecreasePriceByPercent.text = textInPercent
        binding.textPercentIncreaseOrDecrease.text = getString(R.string.decrease).lowercase()
    }

    private fun setIncreaseText() {
        val textInPrice = getString(R.string.increase_price_by_fixed_amount)
        binding.textIncreaseDecreasePriceByFixedAmount.text = textInPrice
        val textInPercent = getString(R.string.increase_price_by_percent)
        binding.textIncreaseDecreasePriceByPercent.text = textInPercent
        binding.textPercentIncreaseOrDecrease.text = getString(R.string.increase).lowercase()
    }

    private fun setUpPriceView() {
        // With no default currency, the symbol falls back to an empty string.
        val currency = Utility.getDefaultCurrency()

        val symbol: String = if (currency != null) currency.symbol else ""

        // The initial "gm" text is replaced by setText in both branches below.
        val drawable = PrefixTextDrawable(binding.editPriceByFixedAmount, "gm")
        drawable.setTextColor(Color.WHITE)

        // A "GOG" symbol puts "gm" on the right side of the field as a suffix. Any other symbol is
        // drawn on the left as a prefix.
        if (symbol.equals("GOG", ignoreCase = true)) {
            drawable.setText("gm")
            binding.editPriceByFixedAmount.setCompoundDrawables(null, null, drawable, null)
        } else {
            drawable.setText(symbol)
            binding.editPriceByFixedAmount.setCompoundDrawables(drawable, null, null, null)
        }
    }

    private fun setUpPercentageView() {
        val drawable = PrefixTextDrawable(binding.editPercentage, "%")
        drawable.setTextColor(Color.WHITE)

        // The "%" is drawn on the right of the field as a suffix, with a padding of 8 px between
        // it and the text.
        binding.editPercentage.setCompoundDrawables(null, null, drawable, null)
        binding.editPercentage.compoundDrawablePadding = 8
    }

    companion object {

        private const val KEY_PRODUCTS = "KEY_PRODUCTS"

        /**
         * The ids are stored in the arguments Bundle, which the fragment manager restores when the
         * fragment is recreated. onViewCreated reads them from there rather than from the
         * productIds field.
         */
        fun newInstance(productIds: ArrayList<String>): DialogBulkIncreaseDecreasePricing {
            val args = Bundle()
            args.putStringArrayList(KEY_PRODUCTS, productIds)
            val fragment = DialogBulkIncreaseDecreasePricing()
            fragment.arguments = args
            return fragment
        }
    }


}
