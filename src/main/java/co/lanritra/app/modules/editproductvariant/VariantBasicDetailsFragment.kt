/*
 * Shows and edits one product variant's basic fields: name, SKU, description, price, discounted
 * price, weight, minimum order quantity (MOQ) and pictures. The EditProductVariantViewModel is
 * shared with the host through the activity. onResume loads the variant through loadVariantData,
 * whose observer calls setData; setData then loads the parent product, and setViewState decides
 * for each field whether the variant's value is editable or the product's value is shown
 * read-only. A save request from the view model runs saveVariant, which compares the fields with
 * the loaded variant, checks the prices, writes MOQ and changed fields separately, and reports
 * back through productSaved, setRefreshMenuLiveData and setSavedCount. Image picking runs across
 * openGallery, onPickedSuccessfully and onResume, linked by the pickingImages flag and tempImages.
 */
package co.lanritra.app.modules.editproductvariant

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.lanritra.app.Analytics
import co.lanritra.app.App
import co.lanritra.app.BaseFragment
import co.lanritra.app.ImageUploadErrorNotification
import co.lanritra.app.ImageUploadProgressNotification
import co.lanritra.app.Product
import co.lanritra.app.R
import co.lanritra.app.SharedPreferencesHelper
import co.lanritra.app.Utility
import co.lanritra.app.analytics.events.variants.VariantEvent
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.common.NumberFormatter
import co.lanritra.app.databinding.FragmentVariantBasicDetailsBinding
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.models.product.VariantModel
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.modules.productedit.DialogResetToDefault
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.company.CompanyRepository
import co.lanritra.app.repository.experiments.MinimumOrderQuantityManager
import co.lanritra.app.repository.featuresacess.CurrentPlanModel
import co.lanritra.app.repository.network.product.Pictures
import co.lanritra.app.repository.network.product.ProductManager
import co.lanritra.app.repository.variant.VariantDataManager
import co.lanritra.app.widget.PrefixTextDrawable

import de.greenrobot.event.EventBus

import java.util.Locale

import net.yazeed44.imagepicker.model.ImageEntry
import net.yazeed44.imagepicker.util.Picker

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the binding's click listener, as the row listener for VariantPicturesAdapter and as
 * the Picker callback, so adapter taps and picker results arrive in addImage, showImage and
 * onPickedSuccessfully below.
 */
class VariantBasicDetailsFragment : BaseFragment(), View.OnClickListener, VariantPicturesAdapter.OnVariantRowClickListener, Picker.PickListener {
    private var _binding: FragmentVariantBasicDetailsBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView. Callbacks that can
     * finish after the view is gone (setMoqResult, showMoqLoader, decideShowHideAddImageButton)
     * check _binding before using it.
     */
    private val binding get() = _binding!!
    /**
     * Read from the arguments in onCreate and used as the key for most view-model, MOQ and upload
     * lookups; it stays null if the fragment was not built through newInstance.
     */
    private var variantId: String? = null
    /**
     * An instance property rather than a companion constant, so newInstance reads it from the
     * fragment it is building.
     */
    private val KEY_VARIANT_ID = "VARIANT_ID"

    /**
     * Picks which of the three top-level containers setState shows.
     */
    private enum class MODE {
        LOADING, ERROR, DATA_AVAILABLE
    }

    private lateinit var model: EditProductVariantViewModel
    /**
     * Parent product, set when setData's product observer fires. saveVariant compares edits with
     * its values so a variant does not store a copy of the product's value, and onResume
     * dereferences it when showing picked images.
     */
    var product: Product? = null
    /**
     * Variant last loaded by loadVariantData or returned by a successful save. It is null until
     * the first data arrives; saveVariant then treats the save as having nothing to send, and
     * loadVariantData uses it to decide whether LOADING and ERROR may replace data already on
     * screen.
     */
    private var variantModel: VariantModel? = null
    /**
     * Set in openGallery and cleared in the next onResume, so the resume after returning from the
     * picker shows the picked-images dialog instead of reloading the variant.
     */
    private var pickingImages = false

    /**
     * Input types keyed by the name argument that enableEditText receives; that method looks the
     * name up with a non-null assertion, so a name missing here throws.
     */
    private val editTextInputTypeMap: HashMap<String, Int> = object : HashMap<String, Int>() {
        init {
            put("name", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
            put("description", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
            put("price", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            put("discounted_price", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            put("weight", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            put("moq", InputType.TYPE_CLASS_NUMBER)
        }
    }
    /**
     * MOQ last fetched or saved. Its type tells whether the value is set on the variant itself,
     * and its value is the baseline that isMoqChanged and the text watcher compare the field
     * against. While it is null, no MOQ change is detected.
     */
    private var minimumOrderQuantityValue: MinimumOrderQuantityManager.MinimumOrderQuantityValue? = null
    /**
     * Each loader keeps its LiveData here so it can remove the old observers before observing a
     * new one; loads run on every resume, and without this, observers would pile up.
     */
    private var variantDataLiveData: LiveData<*>? = null
    private var productLiveData: LiveData<*>? = null
    private var defaultVariantLiveData: LiveData<*>? = null
    private var defaultApiStatusLiveData: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            variantId = it.getString(KEY_VARIANT_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_variant_basic_details, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setListener(this)
        val factory = ViewModelFactory()
        // Scoped to the activity, so the other fragments of the edit screen share this view model
        // and its per-variant save, data and default-variant streams.
        model = ViewModelProviders.of(requireActivity(), factory)
                .get<EditProductVariantViewModel>(EditProductVariantViewModel::class.java)
        // Runs before any data arrives because the price prefix depends only on the default
        // currency.
        setUpPriceView()
        // A null emission counts as a save request just like true; only an explicit false is
        // ignored.
        model.getVariantUpdateListener(variantId).observe(this, {  saveRequested: Boolean? ->
            if (saveRequested == null || saveRequested) {
                saveVariant()
            }
        })
        // Shows the cached unit at once, then replaces it when the company's shipping weight
        // resolves, skipping the update if the activity is gone or finishing.
        binding.textWeightUnit.text = SharedPreferencesHelper.getInstance().shippingWeightUnit
        CompanyRepository.getInstance().shippingWeight.then {
            if (activity != null && !requireActivity().isFinishing) {
                binding.textWeightUnit.text = it.weightUnit
            }
        }
        // moq related
        binding.progressMoq.visibility = View.VISIBLE
        binding.editVariantMoq.visibility = View.INVISIBLE
        binding.textVariantMoq.visibility = View.GONE
        binding.textEditMoq.visibility = View.GONE
        binding.editVariantMoq.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // When the MOQ is inherited rather than set on the variant, typing the inherited value
            // brings back the plain "managed by product setting" label, and any other value shows
            // the underlined reset link. Example: with an inherited 10, typing 10 shows the
            // managed label and typing 12 shows the reset link. The unit label is recomputed on
            // every edit.
            override fun afterTextChanged(s: Editable) {
                if (minimumOrderQuantityValue != null) {
                    if (minimumOrderQuantityValue!!.type !== MinimumOrderQuantityManager.Type.VARIANT) {
                        if (NumberFormatter.toLong(s.toString()) == minimumOrderQuantityValue!!.value) {
                            binding.textResetToDefaultMoq.text = getString(R.string.currently_managed_by_product_setting)
                            binding.textResetToDefaultMoq.setBackgroundResource(0)
                        } else {
                            binding.textResetToDefaultMoq.text = getString(R.string.reset_to_product_default)
                            binding.textResetToDefaultMoq.setBackgroundResource(R.drawable.reset_to_company_underline)
                        }
                    }
                }
                setQuantityType()
            }
        })
        // fetchMoq hides this loader in its success path; its fail handler leaves it showing.
        showMoqLoader(true)
        fetchMoq()
        // Tapping the read-only MOQ text or its container switches an inherited MOQ into editing:
        // the text and its edit label hide, and the edit field appears and takes focus. Nothing
        // happens once the edit field is already showing.
        val clickListener = View.OnClickListener {
            if (binding.textVariantMoq.visibility == View.VISIBLE) {
                binding.textVariantMoq.visibility = View.GONE
                binding.textEditMoq.visibility = View.GONE
                binding.editVariantMoq.visibility = View.VISIBLE
                binding.editVariantMoq.hint = getString(R.string.quantity)
                binding.editVariantMoq.requestFocus()
            }
        }
        binding.textVariantMoq.setOnClickListener(clickListener)
        binding.linearMoqContainer.setOnClickListener(clickListener)
        // If the plan lacks the MOQ feature, focusing the field drops focus at once and opens the
        // upgrade dialog, so no value can be typed.
        binding.editVariantMoq.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY) && activity != null) {
                if (hasFocus) {
                    binding.editVariantMoq.clearFocus()
                    DialogUpgradeToPremium.newInstance(PremiumFeatureName.MINIMUM_ORDER_QUANTITY).show(requireActivity().fragmentManager, "")
                }
            }
        }
        // The label's text doubles as state: a click is handled only while it reads the reset
        // text, so the "managed by product setting" label does nothing when tapped.
        binding.textResetToDefaultMoq.setOnClickListener { view2: View? ->
            if (binding.textResetToDefaultMoq.text != getString(R.string.reset_to_product_default)) {
                return@setOnClickListener
            }
            if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY) && activity != null) {
                DialogUpgradeToPremium.newInstance(PremiumFeatureName.MINIMUM_ORDER_QUANTITY).show(requireActivity().fragmentManager, "")
                return@setOnClickListener
            }
            // On confirmation, the MOQ is written with a null value and then fetched again, so the
            // view shows the inherited value. A failure hides the loader and shows a generic
            // toast. Clicks on any dialog view other than the reset button are ignored.
            val dialogFragment: DialogResetToDefault = DialogResetToDefault.newInstance("VARIANT_MOQ")
            dialogFragment.setOnClickListener { clickedView: View? ->
                if (clickedView!!.id != R.id.text_reset) {
                    return@setOnClickListener
                }
                showMoqLoader(true)
                Analytics.getInstance().sendEvent(EditProductVariantFragment::class.java.simpleName, "moq_saved", object : HashMap<String?, Any?>() {
                    init {
                        put("type", "PRODUCT")
                    }
                })
                MinimumOrderQuantityManager.getInstance().setMinimumOrderQuantity("PRODUCT", variantId, null).then {
                    fetchMoq()
                }.fail { e: Exception? ->
                    showMoqLoader(false)
                    Utility.showToast(getString(R.string.something_went_wrong))
                }
            }
            dialogFragment.show(requireActivity().supportFragmentManager, "")
        }
    }

    /**
     * Loads this variant's MOQ, stores it as the comparison baseline, then renders it; the fail
     * handler does nothing.
     */
    private fun fetchMoq() {
        MinimumOrderQuantityManager.getInstance().getVariantValue(variantId).then { result: MinimumOrderQuantityManager.MinimumOrderQuantityValue? ->
            showMoqLoader(false)
            minimumOrderQuantityValue = result!!
            setMoqResult(result)
        }.fail { e: Exception? -> }
    }

    /**
     * Renders a fetched MOQ. A variant-level value gets the editable field plus the reset link; an
     * inherited value gets the read-only text, its edit label and the unclickable managed label. A
     * null value clears both fields and shows a not-set hint; otherwise the value is written as a
     * whole number into both, so either view can be revealed later with the same content. Returns
     * early if the view was destroyed before the fetch completed.
     */
    private fun setMoqResult(result: MinimumOrderQuantityManager.MinimumOrderQuantityValue) {
        if (_binding == null) {
            return
        }
        binding.progressMoq.visibility = View.GONE
        binding.textResetToDefaultMoq.visibility = View.VISIBLE
        if (result.type === MinimumOrderQuantityManager.Type.VARIANT) {
            binding.editVariantMoq.visibility = View.VISIBLE
            binding.textVariantMoq.visibility = View.GONE
            binding.textEditMoq.visibility = View.GONE
            binding.textResetToDefaultMoq.text = getString(R.string.reset_to_product_default)
            binding.textResetToDefaultMoq.setBackgroundResource(R.drawable.reset_to_company_underline)
        } else {
            binding.textEditMoq.visibility = View.VISIBLE
            binding.editVariantMoq.visibility = View.GONE
            binding.textVariantMoq.visibility = View.VISIBLE
            binding.textResetToDefaultMoq.text = getString(R.string.currently_managed_by_product_setting)
            binding.textResetToDefaultMoq.setBackgroundResource(0)
        }
        if (result.value == null) {
            binding.textVariantMoq.text = ""
            binding.editVariantMoq.setText("")
            binding.textVariantMoq.hint = getString(R.string.not_set)
            binding.editVariantMoq.hint = getString(R.string.not_set)
        } else {
            binding.textVariantMoq.text = "" + result.value!!.toLong()
            binding.editVariantMoq.setText("" + result.value!!.toLong())
        }
        setQuantityType()
    }

    /**
     * Switches between the progress bar and the MOQ edit field. Hiding the loader makes the edit
     * field visible whatever the MOQ type, and setMoqResult later sets the right views. Returns
     * early once the view is destroyed.
     */
    private fun showMoqLoader(state: Boolean) {
        if (_binding == null) {
            return
        }
        if (state) {
            binding.progressMoq.visibility = View.VISIBLE
            binding.editVariantMoq.visibility = View.INVISIBLE
        } else {
            binding.progressMoq.visibility = View.GONE
            binding.editVariantMoq.visibility = View.VISIBLE
        }
    }

    /**
     * With no loaded variant there is nothing to compare against, so the save is reported finished
     * straight away.
     */
    private fun saveVariant() {
        if (variantModel == null) {
            model.productSaved(variantId)
            model.setRefreshMenuLiveData(variantId)
            return
        }
        // A visible "change" label means that field is showing the product's value read-only, so
        // the field is left out of the save.
        val nameChangeVisible = binding.textTitleChange.visibility == View.VISIBLE
        val descriptionChangeVisible = binding.textDescriptionChange.visibility == View.VISIBLE
        val priceChangeVisible = binding.textPriceChange.visibility == View.VISIBLE
        val discountChangeVisible = binding.textDiscountedPriceChange.visibility == View.VISIBLE
        val weightChangeVisible = binding.textWeightChange.visibility == View.VISIBLE
        val nameUpdated = binding.editVariantName.text.toString()
        val skuUpdated = binding.editVariantSku.text.toString()
        val weightUpdated = binding.editVariantWeight.text.toString()
        val descriptionUpdated = binding.editVariantDescription.text.toString()
        val priceUpdated = binding.editPrice.text.toString()
        val discountUpdated = binding.editDiscountedPrice.text.toString()
        // Product values default to empty strings, so an edit equal to the product's value is not
        // written to the variant; this includes an empty edit when the product has no value.
        val parentProduct = product
        val productName = parentProduct?.name ?: ""
        val productDescription = parentProduct?.description ?: ""
        val productPrice = parentProduct?.price ?: ""
        val productDiscount = parentProduct?.discountedPrice ?: ""
        // Null variant values count as empty strings, so leaving an empty field empty is not seen
        // as a change.
        val nameInitial = variantModel!!.name ?: ""
        val skuInitial = variantModel!!.sku ?: ""
        val weightInitial = if (variantModel!!.weight != null) variantModel!!.weight.toString() else ""
        val descriptionInitial = variantModel!!.description ?: ""
        val priceInitial = variantModel!!.priceAsString ?: ""
        val discountInitial = variantModel!!.discountedPriceAsString ?: ""
        // Collects only the changed fields; whether it is empty decides if an update request is
        // sent at all.
        val map = HashMap<String, Any?>()
        // Example: variant name "Red", product name "Shirt". Editing to "Blue" writes the name;
        // editing to "Shirt" writes nothing, even though it differs from the variant's own value.
        if (!nameChangeVisible && nameInitial != nameUpdated) {
            // check with product name
            if (productName != nameUpdated) {
                map["name"] = nameUpdated
            }
        }
        // SKU has no product fallback and no read-only mode, so any text difference is saved,
        // including clearing it.
        if (skuInitial != skuUpdated) {
            map["sku"] = skuUpdated
        }
        if (!weightChangeVisible && weightInitial != weightUpdated) {
            map["weight"] = weightUpdated
        }
        if (!descriptionChangeVisible && descriptionInitial != descriptionUpdated) {
            if (productDescription != descriptionUpdated) {
                map["description"] = descriptionUpdated
            }
        }
        // Empty text becomes null, meaning no price; text that fails to parse also becomes null
        // and is caught by the check below.
        val priceUpdatedDouble = if (priceUpdated == "") null else priceUpdated.toDoubleOrNull()
        if (!priceChangeVisible && priceInitial != priceUpdated) {
            if (productPrice == priceUpdated) {
                // do nothing
            } else {
                // update price
                map["price"] = priceUpdatedDouble
                map["discountedPrice"] = null // reset discount, incase price has been changed
            }
        }
        val discountUpdatedDouble = if (discountUpdated == "") null else discountUpdated.toDoubleOrNull()
        // Example: price text "12a" parses to null while the text is not empty, so the save stops
        // here with a generic toast; an empty field passes. Any price already put into map is
        // discarded by the return.
        if ((priceUpdated != "" && priceUpdatedDouble == null) || (discountUpdated != "" && discountUpdatedDouble == null)) {
            model.productSaved(variantId)
            model.setRefreshMenuLiveData(variantId)
            Utility.showToast(getString(R.string.something_went_wrong))
            return
        }
        // A changed discount is sent together with the parsed price, so the server gets both in
        // one request. Example: price 100 and discount 80 writes both; an empty price with
        // discount 80 stops the save and asks for a price.
        if (!discountChangeVisible && discountInitial != discountUpdated) {
            if (productDiscount == discountUpdated) {
                //do nothing
            } else {
                if (priceUpdatedDouble == null) {
                    // cannot add discount without price
                    model.productSaved(variantId)
                    model.setRefreshMenuLiveData(variantId)
                    Utility.showToast(getString(R.string.please_set_the_price_to_apply_the_discount))
                    return
                }
                map["price"] = priceUpdatedDouble
                map["discountedPrice"] = discountUpdatedDouble
            }
        }
        // Checks the values in both fields whichever of them changed. Example: price 50 with
        // discount 60 stops the save with a toast; equal values pass.
        if (priceUpdatedDouble != null && discountUpdatedDouble != null) {
            if (priceUpdatedDouble < discountUpdatedDouble) {
                Utility.showToast(getString(R.string.discounted_price_cannot_be_greated_than_price))
                model.productSaved(variantId)
                model.setRefreshMenuLiveData(variantId)
                return
            }
        }
        // MOQ is saved through its own manager, apart from the field update. On success the
        // baseline becomes a variant-level value equal to what was entered, so isMoqChanged stops
        // reporting a change. This success marks the MOQ slot as saved only when no other fields
        // are being sent.
        if (isMoqChanged()) {
            Analytics.getInstance().sendEvent(EditProductVariantFragment::class.java.simpleName, "moq_saved", object : HashMap<String?, Any?>() {
                init {
                    put("type", "PRODUCT")
                }
            })
            MinimumOrderQuantityManager.getInstance().setMinimumOrderQuantity("PRODUCT", variantId, NumberFormatter.toLong(binding.editVariantMoq.text.toString())).then { result: Boolean? ->
                minimumOrderQuantityValue = MinimumOrderQuantityManager.MinimumOrderQuantityValue(MinimumOrderQuantityManager.Type.VARIANT, NumberFormatter.toLong(binding.editVariantMoq.text.toString()))
                if (map.size == 0) {
                    model.setSavedCount(EditProductVariantViewModel.SAVE_STATUS.MOQ, true)
                }
            }
        } else {
            // Reports the MOQ slot as having nothing to save.
            model.setSavedCount(EditProductVariantViewModel.SAVE_STATUS.MOQ, false)
        }
        if (map.size != 0) {
            // On success the returned variant becomes the new baseline for later comparisons. On
            // failure the throwable's message is parsed as JSON: a "reason" of SKU_ALREADY_EXISTS
            // gets its own toast, and any other reason, or a message that is not JSON, gets the
            // generic toast. In every outcome the save is then reported finished and the menu
            // refreshed.
            model.saveProductVariant(variantId, map).observe(this, { data ->
                if (data != null && data.throwable == null) {
                    variantModel = data.body
                    model.setSavedCount(EditProductVariantViewModel.SAVE_STATUS.UPDATE, true)
                } else {
                    //set error
                    try {
                        if (data != null) {
                            val errorJson = JSONObject(data.throwable.message)
                            if (errorJson.has("reason") && errorJson.getString("reason") == "SKU_ALREADY_EXISTS") {
                                Utility.showToast(getString(R.string.sku_already_exists))
                            } else {
                                Utility.showToast(getString(R.string.something_went_wrong))
                            }
                        } else {
                            Utility.showToast(getString(R.string.something_went_wrong))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Utility.showToast(getString(R.string.something_went_wrong))
                    }
                }
                model.productSaved(variantId)
                model.setRefreshMenuLiveData(variantId)
            })
        } else {
            // No field changed: the save is reported finished and the update slot is marked as not
            // saved.
            model.productSaved(variantId)
            model.setRefreshMenuLiveData(variantId)
            model.setSavedCount(EditProductVariantViewModel.SAVE_STATUS.UPDATE, false)
        }
    }

    /**
     * True only when a baseline exists, the edit field is showing (a variant-level MOQ, or one
     * switched into editing) and the field's parsed value differs from the baseline. Example:
     * baseline 10 with field "12" gives true, and field "10" gives false. While the field is
     * hidden, an inherited value is never reported as changed.
     */
    fun isMoqChanged(): Boolean {
        if (minimumOrderQuantityValue == null) {
            return false
        }
        val currentValue = NumberFormatter.toLong(binding.editVariantMoq.text.toString())
        return binding.editVariantMoq.visibility == View.VISIBLE &&
                currentValue != minimumOrderQuantityValue!!.value
    }

    /**
     * Both price fields share one prefix drawable. For the symbol "GOG" it is drawn on the right
     * with the text "gm"; for any other symbol it is drawn on the left. A null currency gives an
     * empty prefix.
     */
    private fun setUpPriceView() {
        val currency = Utility.getDefaultCurrency()
        val currencySymbol = currency?.symbol ?: ""
        // init a PrefixTextDrawable
        var imgPrefix = PrefixTextDrawable(binding.editPrice, "gm")
        imgPrefix.setTextColor(Color.WHITE)
        if (currencySymbol.equals("GOG", ignoreCase = true)) {
            imgPrefix.setText("gm")
            binding.editPrice.setCompoundDrawables(null, null, imgPrefix, null)
            binding.editDiscountedPrice.setCompoundDrawables(null, null, imgPrefix, null)
        } else {
            imgPrefix.setText(currencySymbol)
            binding.editPrice.setCompoundDrawables(imgPrefix, null, null, null)
            binding.editDiscountedPrice.setCompoundDrawables(imgPrefix, null, null, null)
        }
    }

    /**
     * Clearing the binding lets late callbacks detect the destroyed view through their _binding
     * checks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * After the picker returns, any picked images go to a dialog along with the catalogue id,
     * variant id and label, and the picture row is redrawn when it closes; the usual reload is
     * skipped for this resume. On other resumes, the pictures are redrawn if the data manager
     * flags a refresh, and the variant data is reloaded.
     */
    override fun onResume() {
        super.onResume()
        if (pickingImages) {
            if (tempImages != null && tempImages!!.size > 0) {
                val dialog: DialogImagesPickedForVariant = DialogImagesPickedForVariant.newInstance(product!!.belongsToCatalogueId, variantId, variantModel!!.label, tempImages)
                dialog.setOnDismissListener {
                    setImagesState(variantModel!!.pictures)
                }
                dialog.show(childFragmentManager, "")
            }
            pickingImages = false
            return
        }
        if (variantModel != null && VariantDataManager.getInstance().shouldRefreshScreen(variantId)) {
            val pictures = variantModel!!.pictures
            setImagesState(pictures)
        }
        loadVariantData()
    }

    /**
     * While the fragment is started, the event bus delivers upload error and progress
     * notifications to the onEventMainThread methods below.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * A grant opens the gallery. If the permission is denied and no rationale is due any more (the
     * "Never ask again" case on Android 6.0 and later), the app's settings page opens so the user
     * can grant storage access there. A denial that still allows a rationale does nothing here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == EditProductVariantViewModel.PERMISSIONS_READ_EXTERNAL_STORAGE_GALLERY) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        // User Checked 'Never ask again option'
                        val dialogIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        if (context != null) {
                            dialogIntent.data = Uri.fromParts("package", requireContext().packageName, null)
                            startActivityForResult(dialogIntent, 106)
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes a field an editable variant field: the tag "variant" marks it, its input type comes
     * from editTextInputTypeMap, the "change" label hides and the cursor moves to the end. For the
     * description, the separate read-only text view is swapped out for the edit field.
     * disableEditText undoes this.
     */
    private fun enableEditText(editText: EditText, textView: TextView, name: String) {
        editText.tag = "variant"
        editText.inputType = editTextInputTypeMap[name]!!
        editText.isFocusable = true
        editText.isEnabled = true
        editText.isClickable = true
        editText.setBackgroundResource(R.drawable.edit_variant_bg)
        textView.visibility = View.GONE
        editText.setSelection(editText.text.length)
        editText.ellipsize = null
        if (name == "description") {
            binding.textDescription.visibility = View.GONE
            editText.visibility = View.VISIBLE
        }
    }

    /**
     * Each "change" label turns its field into an editable variant field; focus and keyboard are
     * posted so they run after the view changes from enableEditText have been applied.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Retry reruns the variant load behind the error container.
            R.id.button_retry -> {
                loadVariantData()
            }
            R.id.text_set_default -> {
                // A hidden progress bar means no set-default call is in flight, which prevents
                // duplicate requests.
                if (binding.progressSetDefault.visibility == View.GONE) {
                    setAsDefaultVariant(variantModel)
                }
            }
            R.id.text_title_change -> {
                enableEditText(binding.editVariantName, binding.textTitleChange, "name")
                binding.editVariantName.post {
                    binding.editVariantName.requestFocus()
                    binding.editVariantName.isCursorVisible = true
                    Utility.showKeyboard(binding.editVariantName)
                }
            }
            R.id.text_description_change -> {
                enableEditText(binding.editVariantDescription, binding.textDescriptionChange, "description")
                binding.editVariantDescription.post {
                    binding.editVariantDescription.requestFocus()
                    binding.editVariantDescription.isCursorVisible = true
                    Utility.showKeyboard(binding.editVariantDescription)
                }
            }
            R.id.text_price_change -> {
                enableEditText(binding.editPrice, binding.textPriceChange, "price")
                binding.editPrice.post {
                    binding.editPrice.requestFocus()
                    binding.editPrice.isCursorVisible = true
                    Utility.showKeyboard(binding.editPrice)
                }
            }
            R.id.text_discounted_price_change -> {
                enableEditText(binding.editDiscountedPrice, binding.textDiscountedPriceChange, "discounted_price")
                binding.editDiscountedPrice.post {
                    binding.editDiscountedPrice.requestFocus()
                    binding.editDiscountedPrice.isCursorVisible = true
                    Utility.showKeyboard(binding.editDiscountedPrice)
                }
            }
            R.id.text_weight_change -> {
                enableEditText(binding.editVariantWeight, binding.textWeightChange, "weight")
                binding.editVariantWeight.post {
                    binding.editVariantWeight.requestFocus()
                    binding.editVariantWeight.isCursorVisible = true
                    Utility.showKeyboard(binding.editVariantWeight)
                }
            }
        }
    }

    /**
     * Observes the variant's resource; old observers are removed first because onResume and retry
     * each call this again. Once data has been shown, a LOADING emission that carries data
     * refreshes it and ERROR is ignored, so a background refresh does not blank the screen.
     */
    private fun loadVariantData() {
        variantDataLiveData?.removeObservers(this)
        val variantData = model.getVariantData(variantId)
        variantDataLiveData = variantData
        variantData?.observe(this, { resource: Resource<*>? ->
            if (resource == null) {
                return@observe
            }
            val isDataAlreadyPopulated = variantModel != null
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    if (resource.data != null) {
                        setState(MODE.DATA_AVAILABLE)
                        setData(resource.data as VariantModel)
                    } else {
                        setState(MODE.ERROR)
                    }
                }
                // Before the first data is shown, LOADING keeps the spinner until the data reports
                // isVariantDataReceived. Example: a partial cached variant stays on the spinner,
                // and a later LOADING emission with full data shows it.
                Resource.Status.LOADING -> {
                    if (!isDataAlreadyPopulated) {
                        if (resource.data == null) {
                            setState(MODE.LOADING)
                            return@observe
                        } else if (!(resource.data as VariantModel?)!!.isVariantDataReceived()) {
                            setState(MODE.LOADING)
                            return@observe
                        }
                    }
                    if (resource.data != null) {
                        setState(MODE.DATA_AVAILABLE)
                        setData(resource.data as VariantModel)
                    }
                }
                Resource.Status.ERROR -> {
                    if (!isDataAlreadyPopulated) {
                        setState(MODE.ERROR)
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Hides all three containers, then shows only the one for mode.
     */
    private fun setState(mode: MODE) {
        binding.linearLoadingContainer.visibility = View.GONE
        binding.linearErrorContainer.visibility = View.GONE
        binding.linearRootContainer.visibility = View.GONE
        when (mode) {
            MODE.LOADING -> {
                binding.linearLoadingContainer.visibility = View.VISIBLE
            }
            MODE.ERROR -> {
                binding.linearErrorContainer.visibility = View.VISIBLE
            }
            MODE.DATA_AVAILABLE -> {
                binding.linearRootContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Row list handed to the adapter when it is built and reused on each later prepareData call.
     */
    private var variantImageRowModels: ArrayList<VariantImageRowModel>? = null
    private var variantPicturesAdapter: VariantPicturesAdapter? = null
    /**
     * The first call builds the horizontal adapter, adds the scroll listener and the add-image
     * click, and checks the add button after a 100 ms post so the list has had a chance to lay
     * out. Later calls reuse the adapter, refresh it with the new pictures and check the button
     * again.
     */
    private fun setImagesState(pictures: List<Pictures?>?) {
        if (variantPicturesAdapter == null) {
            variantImageRowModels = ArrayList<VariantImageRowModel>()
            variantPicturesAdapter = VariantPicturesAdapter(binding.recyclerVariantImages.context, variantImageRowModels, this)
            variantPicturesAdapter!!.prepareData(pictures, true)
            binding.recyclerVariantImages.isNestedScrollingEnabled = false
            binding.recyclerVariantImages.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.recyclerVariantImages.adapter = variantPicturesAdapter
            binding.recyclerVariantImages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    decideShowHideAddImageButton()
                }
            })
            App.mainHander.postDelayed({ decideShowHideAddImageButton() }, 100)
            binding.linearAddImage.setOnClickListener { pickImages() }
        } else {
            variantPicturesAdapter!!.prepareData(pictures, true)
            variantPicturesAdapter!!.refresh()
            decideShowHideAddImageButton()
        }
    }

    /**
     * Opens the gallery only with storage permission; without it, the permission is requested,
     * after an explanation dialog when the system says a rationale is due. The answer comes back
     * through onRequestPermissionsResult with the same request code.
     */
    private fun pickImages() {
        if (activity == null) {
            return
        }
        val requestCode = EditProductVariantViewModel.PERMISSIONS_READ_EXTERNAL_STORAGE_GALLERY
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Permission not granted
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                val builder = AlertDialog.Builder(requireActivity())
                        .setTitle(getString(R.string.permission_request))
                        .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_warning, null))
                        .setMessage(R.string.quick_sell_needs_storage_access_to_open_the_gallery)
                        .setPositiveButton(getString(R.string.proceed)) { dialog: DialogInterface?, which: Int ->
                            // after the explanation, request the permission again
                            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)
                        }
                val dialog = builder.create()
                dialog.show()
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)
            }
        } else {
            openGallery()
        }
    }

    /**
     * An upload failure for this variant removes the failed picture from the loaded model, redraws
     * the row and shows an error snackbar; notifications for other products are ignored.
     */
    fun onEventMainThread(errorNotification: ImageUploadErrorNotification) {
        val productId = errorNotification.productId
        val pictureId = errorNotification.imageId
        if (variantModel != null && variantId == productId) {
            variantModel!!.removePicture(pictureId)
            val pictures = variantModel!!.pictures
            setImagesState(pictures)
            Utility.showSnackbarToast(binding.linearRootContainer, getString(R.string.error_occurred), ContextCompat.getColor(binding.linearRootContainer.context, R.color.light_red))
        }
    }

    /**
     * Progress for this variant only refreshes the existing rows. Progress for another product can
     * still redraw this variant's pictures when the data manager flags a refresh.
     */
    fun onEventMainThread(imageUploadProgressNotification: ImageUploadProgressNotification) {
        val pendingImage = imageUploadProgressNotification.pendingImage
        if (pendingImage.productId == variantId) {
            // Skipped until setImagesState has built the adapter for this variant.
            variantPicturesAdapter?.refresh()
        } else if (variantModel != null && VariantDataManager.getInstance().shouldRefreshScreen(variantId)) {
            val pictures = variantModel!!.pictures
            setImagesState(pictures)
        }
    }

    /**
     * Clears any earlier picks and sets the flag that onResume checks, mirrored in the view model.
     * The loop stops at the first video among the current pictures, and that result is passed to
     * the picker; camera capture and video picking are turned off. Needs variantModel to be
     * loaded.
     */
    private fun openGallery() {
        if (tempImages != null) {
            tempImages!!.clear()
        }
        var hasVideo = false
        pickingImages = true
        model.setPickingImages(true)
        val pictures = variantModel!!.pictures
        for (picture in pictures) {
            if (Utility.isExtensionVideo(picture.extension)) {
                hasVideo = true
                break
            }
        }
        Picker.Builder(requireContext(), this, null, R.style.MIP_theme)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.dark_primary, null))
                .disableCaptureImageFromCamera()
                .setVideosEnabled(false)
                .isVideoAlreadyUploaded(hasVideo)
                .setImageBackgroundColorWhenChecked(ResourcesCompat.getColor(resources, R.color.dark_primary, null))
                .build()
                .startActivity()
    }

    /**
     * True when the last adapter item is fully visible. Example: with 3 items and position 2 fully
     * visible it returns true. With no layout manager, pos falls back to 0, so a list of one item
     * or none counts as fully shown.
     */
    fun isLastVisible(): Boolean {
        val layoutManager: LinearLayoutManager? = binding.recyclerVariantImages.layoutManager as LinearLayoutManager?
        val pos = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
        val numItems: Int = variantPicturesAdapter!!.getItemCount()
        return pos >= numItems - 1
    }

    /**
     * Hides the add-image button while the end of the list is in view and shows it otherwise.
     * Returns early after the view is destroyed, since it can run from a delayed post.
     */
    private fun decideShowHideAddImageButton() {
        if (_binding == null) {
            return
        }
        if (isLastVisible()) {
            binding.linearAddImage.visibility = View.GONE
        } else {
            binding.linearAddImage.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the variant and draws its pictures at once, then loads the parent product. The text
     * fields are filled only when the product arrives, because each field's mode comes from
     * comparing the variant's and product's values. setQuantityType runs immediately with whatever
     * the MOQ field holds.
     */
    private fun setData(variantModel: VariantModel) {
        this.variantModel = variantModel
        setImagesState(variantModel.pictures)
        //name, description, price, discount, pictures
        val productManager = ProductManager.getInstance()
        val productResource = productManager.getProduct(model.getParentProductId(), true)
        productLiveData?.removeObservers(this)
        productLiveData = productResource
        productResource.observe(this, { productAPIResponse ->
            if (productAPIResponse != null && productAPIResponse.data != null) {
                product = productAPIResponse.data as Product
                model.setProduct(product)
                setViewState(binding.editVariantName, binding.textTitleChange, variantModel.name, product!!.name, "name")
                binding.editVariantSku.setText(if (variantModel.sku == null) "" else variantModel.sku)
                setViewState(binding.editVariantDescription, binding.textDescriptionChange, variantModel.description, product!!.description, "description")
                binding.textDescription.text = if (product!!.description == null) "" else product!!.description
                setViewState(binding.editPrice, binding.textPriceChange, variantModel.priceAsString, product!!.price, "price")
                val weight = if (variantModel.weight == null) null else variantModel.weight.toString()
                // Weight is turned into text so it goes through the same empty checks in
                // setViewState as the string fields.
                setViewState(binding.editVariantWeight, binding.textWeightChange, weight, product!!.weight, "weight")
                // The product's discount is offered as a fallback only when the variant has no
                // price of its own, so a variant with its own price never inherits the product's
                // discount. Example: variant price 100 with no discount gives an empty, editable
                // discount field.
                val productDiscount = if (TextUtils.isEmpty(variantModel.priceAsString)) product!!.discountedPrice else null
                setViewState(binding.editDiscountedPrice, binding.textDiscountedPriceChange, variantModel.discountedPriceAsString, productDiscount, "discounted_price")
                setPictures(variantModel)

                /*
                Set default state
                 */setDefaultState(variantModel)
            }
        })
        setQuantityType()
    }

    /**
     * Observes two streams. The current default variant hides the set-default row when it is this
     * variant. This variant's API status shows a spinner while INITIATED; a final status shows a
     * toast and is then reset to null in the view model, so later observers are not shown it
     * again.
     */
    private fun setDefaultState(variantModel: VariantModel) {
        val defaultVariantManager = model.getDefaultVariant()
        defaultVariantLiveData?.removeObservers(this)
        defaultVariantLiveData = defaultVariantManager
        defaultVariantManager.observe(this, { model: VariantModel? ->
            if (model != null && variantModel.id.equals(model.id, ignoreCase = true)) {
                binding.relativeSetDefault.visibility = View.GONE
            } else {
                binding.relativeSetDefault.visibility = View.VISIBLE
                binding.textSetDefault.visibility = View.VISIBLE
                binding.progressSetDefault.visibility = View.GONE
            }
        })
        defaultApiStatusLiveData?.removeObservers(this)
        val defaultApiStatus = model.getDefaultApiCallInProgress(variantModel.id)
        defaultApiStatusLiveData = defaultApiStatus
        defaultApiStatus.observe(this, { status: EditProductVariantViewModel.API_STATUS? ->
            if (status == null) {
                return@observe
            }
            binding.textSetDefault.visibility = if (status === EditProductVariantViewModel.API_STATUS.INITIATED) View.INVISIBLE else View.VISIBLE
            binding.progressSetDefault.visibility = if (status === EditProductVariantViewModel.API_STATUS.INITIATED) View.VISIBLE else View.GONE
            if (status !== EditProductVariantViewModel.API_STATUS.INITIATED) {
                if (status === EditProductVariantViewModel.API_STATUS.SUCCESS) {
                    Utility.showToast(getString(R.string.updated))
                } else {
                    Utility.showToast(getString(R.string.something_went_wrong))
                }
                model.setSetDefaultApiCallInProgressMap(variantModel.id, null)
            }
        })
    }

    private fun setPictures(variantModel: VariantModel) {
        val pictures = variantModel.pictures ?: return
    }

    /**
     * Images returned by the picker, held from onPickedSuccessfully until the next onResume.
     */
    private var tempImages: ArrayList<ImageEntry>? = null
    /**
     * Labels the MOQ with the variant's unit, sets or pieces, choosing singular or plural through
     * Utility.getCountString. When the field's text parses to null, the label is cleared; with no
     * loaded variant, nothing changes.
     */
    fun setQuantityType() {
        if (variantModel == null) {
            return
        }
        val moq = NumberFormatter.toLong(binding.editVariantMoq.text.toString())
        val isSet = variantModel!!.set
        if (moq == null) {
            binding.textQuantityType.text = ""
        } else {
            if (isSet) {
                binding.textQuantityType.text = Utility.getCountString(moq, getString(R.string.set).lowercase(Locale.getDefault()), getString(R.string.sets))
            } else {
                binding.textQuantityType.text = Utility.getCountString(moq, getString(R.string.piece), getString(R.string.pieces))
            }
        }
    }

    /**
     * Marks a field as showing the product's value: the tag becomes "product", the background is
     * removed, input is disabled and the "change" label appears. For the description, the
     * read-only text view replaces the field. Input type and focusability are left unchanged.
     */
    private fun disableEditText(editText: EditText, textView: TextView, name: String) {
        editText.tag = "product"
        editText.background = null // to remove background
        editText.isEnabled = false
        textView.visibility = View.VISIBLE
        if (name == "description") {
            binding.textDescription.visibility = View.VISIBLE
            editText.visibility = View.GONE
        }
    }

    /**
     * Three cases. If neither value is set, the field is empty and editable; if only the product
     * has a value, it is shown read-only with a "change" label; a variant value is editable
     * whatever the product holds. Example: an empty variant price with product price 100 shows 100
     * disabled, and saveVariant skips that field while its label is visible.
     */
    private fun setViewState(editText: EditText, textView: TextView, variantText: String?, productText: String?, name: String) {
        if (TextUtils.isEmpty(variantText) && TextUtils.isEmpty(productText)) {
            enableEditText(editText, textView, name)
            editText.setText("")
        } else if (TextUtils.isEmpty(variantText)) {
            disableEditText(editText, textView, name)
            editText.setText(productText)
        } else {
            enableEditText(editText, textView, name)
            editText.setText(variantText)
        }
    }

    /**
     * Starts the set-default request in the view model; its progress and result come back through
     * the status stream observed in setDefaultState.
     */
    private fun setAsDefaultVariant(variantModel: VariantModel?) {
        if (variantModel == null) {
            return
        }
        model.setDefaultVariant(variantModel.id)
        VariantEvent.setDefaultVariantClicked(activity, variantModel.id)
    }

    override fun addImage() {
        pickImages()
    }

    /**
     * Opens the preview for the tapped picture of this variant, passing whether it is the default
     * picture.
     */
    override fun showImage(pictures: Pictures?) {
        val productId = variantId
        val placeHolderPictureId = pictures!!.getPictureId()
        PreviewProductImageActivity.beginActivity(context, productId, placeHolderPictureId, pictures.isDefaultPicture())
    }

    /**
     * Only stores the images; the dialog that handles them opens in onResume after the picker
     * activity closes.
     */
    override fun onPickedSuccessfully(images: ArrayList<ImageEntry>) {
        tempImages = images
    }

    override fun onCancel() {}
    /**
     * Passes the picker's analytics events on unchanged.
     */
    override fun onAnalyticsTriggered(from: String, eventName: String, props: HashMap<String, Any?>) {
        Analytics.getInstance().sendEvent(from, eventName, props)
    }

    override fun onResumeCalled() {}
    companion object {
        /**
         * Builds the fragment with the variant id in its arguments, which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(variantId: String): VariantBasicDetailsFragment {
            val fragment = VariantBasicDetailsFragment()
            val args = Bundle()
            args.putString(fragment.KEY_VARIANT_ID, variantId)
            fragment.arguments = args
            return fragment
        }
    }
}
