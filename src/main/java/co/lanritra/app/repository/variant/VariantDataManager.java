/*
 * Keeps an in-memory cache of product variants, variant option types, global and fixed color
 * options, variant labels and picture preparation flags, shared through one lazily created
 * instance. Network responses come in through the save methods, which turn them into model objects
 * held in per-id maps. The update, delete and order methods then edit those cached models in
 * place, and the get methods return the stored objects directly. VariantModel objects live in one
 * map keyed by variant id and are reused by every product's variant list, so a change made through
 * one path shows wherever that object is referenced.
 */
package co.lanritra.app.repository.variant;

import android.text.TextUtils;

import co.lanritra.app.App;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.models.product.ProductModelRes;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.GlobalProductOption;
import co.lanritra.app.models.variant.ProductOptionModel;
import co.lanritra.app.models.variant.ProductVariantLabel;
import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.models.variant.VariantOptionType;
import co.lanritra.app.network.model.variant.ProductInventoryRes;
import co.lanritra.app.network.model.variant.ProductOptionRes;
import co.lanritra.app.network.model.variant.ProductVariantLabelRes;
import co.lanritra.app.network.model.variant.ProductVariantOptionsRes;
import co.lanritra.app.network.model.variant.ProductVariantRes;
import co.lanritra.app.network.model.variant.VariantMetaRes;
import co.lanritra.app.network.model.variant.VariantOptionRes;
import co.lanritra.app.network.model.variant.VariantRes;
import co.lanritra.app.repository.network.product.Pictures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VariantDataManager {

    private static VariantDataManager ourInstance;

    /**
     * Hash map for refreshing variant ids map
     * key: product id
     * value: boolean (should refresh screen or not)
     */
    private HashMap<String, Boolean> refreshVariantIdsMap = new HashMap<>();

    /**
     * Hash map for picture references for variant ids
     */
    private HashMap<String, Pictures> variantPicturesMap = new HashMap<>();

    /**
     * Hash map of all variant models
     * key: variant id
     */
    private ConcurrentHashMap<String, VariantModel> variantModelMap = new ConcurrentHashMap<>();

    /**
     * Hash map for Product Variants Model for product id
     * key: product id
     */
    private ConcurrentHashMap<String, ProductVariantsModel> productVariantModelMap = new ConcurrentHashMap<>();

    /**
     * Hash map of all variant ids and labels for product id
     * key: product id
     */
    private ConcurrentHashMap<String, List<List<String>>> productVariantIdsMap = new ConcurrentHashMap<>();

    /**
     * Hash map of all last fetch dates for product id
     * key: product id
     */
    private ConcurrentHashMap<String, String> lastProductVariantFetchDateMap = new ConcurrentHashMap<>();

    /**
     * Hash map of all product variant options
     * key: option id
     */
    private ConcurrentHashMap<String, ProductOptionModel> productVariantOptionMap = new ConcurrentHashMap<>();

    /**
     * Hash map for variant option types and its product option models
     * key: product id and language code
     */
    private ConcurrentHashMap<String, List<VariantOptionType>> productVariantOptionTypeMap = new ConcurrentHashMap<>();

    /**
     * Seven fixed color choices filled once in the constructor, each given as a name plus red,
     * green and blue components; the same list object is returned by getStaticProductColorOptions.
     */
    private List<GlobalProductOption> staticProductColorOptions = new ArrayList<>();

    /**
     * Hash map for global product options
     * value: List of global product options
     * key: locale code
     */
    private ConcurrentHashMap<String, List<GlobalProductOption>> globalProductOptionsMap = new ConcurrentHashMap<>();

    /**
     * Hash map of variant labels for product id
     * key: product id
     * value: list of variant labels
     */
    private ConcurrentHashMap<String, List<ProductVariantLabel>> productVariantLabelsMap = new ConcurrentHashMap<>();

    /**
     * Synchronized so that concurrent first calls create only one instance through this method;
     * later calls return the cached one.
     */
    public static synchronized VariantDataManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new VariantDataManager();
        }
        return ourInstance;
    }

    public VariantDataManager() {
        // Each entry passes false and null before the three color components, for example Red as
        // 247, 66, 70.
        staticProductColorOptions.add(new GlobalProductOption("Red", false, null, 247, 66, 70));
        staticProductColorOptions.add(new GlobalProductOption("Orange", false, null, 248, 140, 73));
        staticProductColorOptions.add(new GlobalProductOption("Yellow", false, null, 249, 211, 79));
        staticProductColorOptions.add(new GlobalProductOption("Green", false, null, 114, 248, 79));
        staticProductColorOptions.add(new GlobalProductOption("Blue", false, null, 75, 227, 248));
        staticProductColorOptions.add(new GlobalProductOption("Neon blue", false, null, 66, 77, 246));
        staticProductColorOptions.add(new GlobalProductOption("Pink", false, null, 247, 69, 162));
    }

    /**
     * Merges a variants response into the product's cached ProductVariantsModel, reusing the
     * existing model when there is one. The steps run in order: record the fetch date, replace the
     * id list, set the default variant, rebuild the variant list, then apply changes. The final
     * put is needed when the model was freshly created.
     */
    public void saveProductVariants(String productId, ProductVariantRes productVariantRes) {
        lastProductVariantFetchDateMap.put(productId, productVariantRes.getFetchedDate());
        ProductVariantsModel productVariantsModel = productVariantModelMap.get(productId);
        if(productVariantsModel == null) {
            productVariantsModel = new ProductVariantsModel();
        }

        // When the response has no id list, the previously cached ids and total count are kept and
        // the list below is rebuilt from them.
        if(productVariantRes.getVariantProductIds() != null) {
            productVariantIdsMap.put(productId, productVariantRes.getVariantProductIds());
            // set total variants counter
            productVariantsModel.setTotalVariants(productVariantRes.getVariantProductIds().size());
        }

        // The default variant is taken from the shared variant map, so it is the same object that
        // appears in the variant list.
        String defaultVariantId = productVariantRes.getDefaultVariantId();
        if (!TextUtils.isEmpty(defaultVariantId)) {
            // set default variant model
            productVariantsModel.setDefaultVariant(getVariantModel(defaultVariantId));
        }
        // The list is cleared before rebuilding so variants dropped on the server do not linger.
        productVariantsModel.getVariantModels().clear();
        List<List<String>> variantProductIds = getProductVariantIds(productId);
        if (variantProductIds != null) {
            List<VariantModel> variantModelList = new ArrayList<>();
            // Each entry holds the variant id at index 0 and an optional label at index 1.
            // Example: [["v1","Red"],["v2"]] yields two models, with v1 labeled Red and v2 keeping
            // its existing label.
            for (int i = 0; i < variantProductIds.size(); i++) {
                VariantModel variantModel = getVariantModel(variantProductIds.get(i).get(0));
                if (variantProductIds.get(i).size() > 1) {
                    variantModel.setLabel(variantProductIds.get(i).get(1));
                }
                variantModelList.add(variantModel);
            }
            productVariantsModel.setVariantModels(variantModelList);
        }
        // Changes run after the list is built, and because getVariantModel returns the cached
        // instance, each update is already visible in the list just set.
        List<VariantRes> changes = productVariantRes.getChanges();
        if (changes != null && changes.size() > 0) {
            for (VariantRes change: changes) {
                // first get variant model, null model will not be returned
                VariantModel variantModel = getVariantModel(change.getId());
                // update model with variant data
                variantModel = updateVariantModel(variantModel, change);
                // set it to variant model map again
                setVariantModel(change.getId(), variantModel);
            }
        }
        // save product variant model
        setProductVariantModel(productId, productVariantsModel);
    }

    private void setProductVariantModel(String productId, ProductVariantsModel productVariantsModel) {
        productVariantModelMap.put(productId, productVariantsModel);
    }

    private List<List<String>> getProductVariantIds(String productId) {
        return productVariantIdsMap.get(productId);
    }

    /**
     * Mutates and returns the same object, applying only the fields the response carries. Label,
     * name, price, discounted price, color and inventory are skipped when null. Set and set
     * quantity are always overwritten, even with null.
     */
    private VariantModel updateVariantModel(VariantModel variantModel, VariantRes variantRes) {
        variantModel.setId(variantRes.getId());
        if (variantRes.getLabel() != null) {
            variantModel.setLabel(variantRes.getLabel());
        }
        if (variantRes.getName() != null) {
            variantModel.setName(variantRes.getName());
        }
        // Color is applied only when exactly three components arrive; any other size leaves the
        // previous color.
        if (variantRes.getColor() != null && variantRes.getColor().size() == 3) {
            variantModel.setColor(variantRes.getColor().get(0), variantRes.getColor().get(1), variantRes.getColor().get(2));
        }
        if (variantRes.getPrice() != null) {
            variantModel.setPrice(variantRes.getPrice());
        }
        if (variantRes.getDiscountedPrice() != null) {
            variantModel.setDiscountedPrice(variantRes.getDiscountedPrice());
        }
        if (variantRes.getInventory() != null) {
            // An inventory of -1 marks the variant as untracked with count 1; any other value such
            // as 5 turns tracking on with count 5.
            if (variantRes.getInventory() == -1) {
                // disable track inventory and set the inventory to 1
                variantModel.setTrackInventory(false);
                variantModel.setCount(1L);
            } else {
                // enable track inventory and set the inventory to the counter
                variantModel.setTrackInventory(true);
                variantModel.setCount(variantRes.getInventory());
            }
        }
        variantModel.setSet(variantRes.getSet());
        variantModel.setSetQuantity(variantRes.getSetQuantity());
        // Marks that this model has been filled from a variant response, separate from the
        // product-detail flag set in saveVariant.
        variantModel.setVariantResLoaded(true);
        return variantModel;
    }

    /**
     * Never returns null: a missing id gets a new VariantModel that is stored right away, so later
     * lookups share that same object.
     */
    private VariantModel getVariantModel(String variantId) {
        VariantModel variantModel = variantModelMap.get(variantId);
        if(variantModelMap.get(variantId) == null) {
            variantModel = new VariantModel(variantId);
            setVariantModel(variantId, variantModel);
        }
        return variantModel;
    }

    private void setVariantModel(String variantId, VariantModel variantModel) {
        variantModelMap.put(variantId, variantModel);
    }

    /**
     * Get cached product variants model from variant model map
     * @param productId cached product id
     * @return the cached product variants model for the product id
     */
    public ProductVariantsModel getProductVariants(String productId) {
        // if for any reason the map is null
        if (productVariantModelMap == null) {
            productVariantModelMap = new ConcurrentHashMap<>();
        }
        return productVariantModelMap.get(productId);
    }

    /**
     * Returns an empty string instead of null when no date was saved, so callers can send it
     * without a null check.
     */
    public String getLastProductVariantFetchDate(String productId) {
        String date = lastProductVariantFetchDateMap.get(productId);
        if (TextUtils.isEmpty(date)) {
            date = "";
        }
        return date;
    }

    /**
     * Applies each variant's metadata to the shared variant models with the same merge rules as
     * the changes in saveProductVariants; a null response or variant list does nothing.
     */
    public void saveVariantMeta(VariantMetaRes variantMetaRes) {
        if(variantMetaRes != null && variantMetaRes.getVariants() != null) {
            for (VariantRes variant: variantMetaRes.getVariants()) {
                // first get variant model, null model will not be returned
                VariantModel variantModel = getVariantModel(variant.getId());
                // update model with variant data
                variantModel = updateVariantModel(variantModel, variant);
                // set it to variant model map again
                setVariantModel(variant.getId(), variantModel);
            }
        }
    }

    /**
     * Get variant option model by id, create new if not available
     * @param productOptionId option id
     * @return product option model for the option id
     */
    private ProductOptionModel getProductVariantOption(String productOptionId) {
        ProductOptionModel productOptionModel = productVariantOptionMap.get(productOptionId);
        if (productOptionModel == null) {
            productOptionModel = new ProductOptionModel();
            setProductVariantOption(productOptionId, productOptionModel);
        }
        return productOptionModel;
    }

    private void setProductVariantOption(String productOptionId, ProductOptionModel productOptionModel) {
        productVariantOptionMap.put(productOptionId, productOptionModel);
    }

    /**
     * Updating all product variant options details with corresponding option models
     * @param productId product id
     * @param productVariantOptionsRes variant options res with option id
     */
    public void saveProductVariantOptions(String productId, ProductVariantOptionsRes productVariantOptionsRes) {
        // get product variant options
        List<ProductOptionRes> productOptionResList = productVariantOptionsRes.getOptions();

        List<VariantOptionType> variantOptionTypeList = new ArrayList<>();
        for(ProductOptionRes option: productOptionResList) {
            // create option type model
            VariantOptionType variantOptionType = new VariantOptionType(option.getType(), option.getName(), option.getIcon());
            // Each option value becomes a ProductOptionModel tagged with its parent type, kept in
            // the shared option map and added to this type in response order.
            for(VariantOptionRes variantOptionRes: option.getData()) {
                // get product option model
                ProductOptionModel productOptionModel = getProductVariantOption(variantOptionRes.getId());
                // update data
                productOptionModel = updateProductVariantOption(productOptionModel, option.getType(), variantOptionRes);
                // add option model to holder
                variantOptionType.addProductVariantOption(productOptionModel);
            }
            variantOptionTypeList.add(variantOptionType);
        }
        // add type to holder
        productVariantOptionTypeMap.put(productId, variantOptionTypeList);
    }

    /**
     * Overwrites label, id, rgb and set quantity even when they are null. A null set flag becomes
     * false.
     */
    private ProductOptionModel updateProductVariantOption(ProductOptionModel productOptionModel, String type, VariantOptionRes variantOptionRes) {
        productOptionModel.setLabel(variantOptionRes.getLabel());
        productOptionModel.setType(type);
        productOptionModel.setOptionId(variantOptionRes.getId());
        productOptionModel.setRgb(variantOptionRes.getRgb());
        productOptionModel.setSet(variantOptionRes.getSet() == null ? false : variantOptionRes.getSet());
        productOptionModel.setSetQuantity(variantOptionRes.getSetQuantity());
        return productOptionModel;
    }

    /**
     * Get product option view type for the product id
     * @param productId product id of variant options
     * @return product option view type for the product id
     */
    public List<VariantOptionType> getProductVariantOptions(String productId) {
        return productVariantOptionTypeMap.get(productId);
    }

    /**
     * Creates a new option model and appends it to every option type under productId plus
     * languageCode whose type equals option. The model is not added to the shared option-id map.
     * It is returned even when no list is cached or no type matches.
     */
    public ProductOptionModel addVariantOption(String productId,
                                               String languageCode,
                                               String option,
                                               String label,
                                               List<Integer> rgb,
                                               Boolean isSet,
                                               Long setQuantity,
                                               String optionId) {
        // add option model to option view type
        ProductOptionModel productOptionModel = new ProductOptionModel(option, optionId, label, rgb, isSet, setQuantity);
        // The key is the product id joined directly with the language code, for example "p1" and
        // "en" give "p1en".
        List<VariantOptionType> variantOptionTypeList = productVariantOptionTypeMap.get(productId + languageCode);
        if (variantOptionTypeList != null) {
            for (VariantOptionType optionType: variantOptionTypeList) {
                if (optionType.getType().equals(option)) {
                    optionType.addProductVariantOption(productOptionModel);
                }
            }
        }
        return productOptionModel;
    }

    /**
     * Edits the matching option under the product id joined with the current app language. An
     * empty label or an empty or null rgb leaves the old value in place.
     */
    public void updateProductVariantOption(String productId, String option, String optionId, String label, List<Integer> rgb) {
        List<VariantOptionType> variantOptionTypeList = productVariantOptionTypeMap.get(productId + LocaleHelper.getLanguage(App.context));
        if (variantOptionTypeList == null) {
            return;
        }
        for (VariantOptionType optionType: variantOptionTypeList) {
            if (optionType.getType().equals(option)) {
                for (ProductOptionModel model: optionType.getProductOptionModels()) {
                    if (model.getOptionId().equals(optionId)) {
                        if (!TextUtils.isEmpty(label)) {
                            model.setLabel(label);
                        }
                        if (rgb != null && rgb.size() != 0) {
                            model.setRgb(rgb);
                        }
                        // Stops at the first matching option id within this type, while the outer
                        // loop still checks any other types with the same name.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the option with the given id from each matching type under the product id joined
     * with the current app language, and does nothing when no list is cached.
     */
    public void updateProductVariantOption(String productId, String option, String optionId) {
        List<VariantOptionType> variantOptionTypeList = productVariantOptionTypeMap.get(productId + LocaleHelper.getLanguage(App.context));
        if (variantOptionTypeList == null) {
            return;
        }
        for (VariantOptionType optionType: variantOptionTypeList) {
            if (optionType.getType().equals(option)) {
                List<ProductOptionModel> productOptionModels = optionType.getProductOptionModels();
                for (ProductOptionModel model: productOptionModels) {
                    if (model.getOptionId().equals(optionId)) {
                        // remove model from the list
                        productOptionModels.remove(model);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the cached list itself, so changes by a caller affect every later caller.
     */
    public List<GlobalProductOption> getStaticProductColorOptions() {
        return staticProductColorOptions;
    }

    public List<GlobalProductOption> getGlobalOptions(String localeCode) {
        return globalProductOptionsMap.get(localeCode);
    }

    /**
     * Replaces any list already stored for that locale code.
     */
    public void setGlobalOptionType(String localCode, List<GlobalProductOption> globalProductOptionList) {
        globalProductOptionsMap.put(localCode, globalProductOptionList);
    }

    /**
     * Replaces the contents of the type's existing list instead of swapping in a new list, so
     * anyone holding that list sees the new order. Every type whose name matches gets the same
     * models.
     */
    public void updateProductOptionOrder(String productId, String type, List<ProductOptionModel> models) {
        List<VariantOptionType> variantOptionTypes = productVariantOptionTypeMap.get(productId + LocaleHelper.getLanguage(App.context));
        if (variantOptionTypes == null) {
            return;
        }
        for (VariantOptionType optionType: variantOptionTypes) {
            if (optionType.getType().equals(type)) {
                optionType.getProductOptionModels().clear();
                optionType.getProductOptionModels().addAll(models);
            }
        }
    }

    /**
     * Keeps only entries with exactly two strings, the first and second becoming the label's two
     * values; shorter, longer or null entries are dropped. The stored list replaces any previous
     * one, and a null response leaves the cache unchanged.
     */
    public void saveProductVariantsLabel(String productId, ProductVariantLabelRes variantLabels) {
        if (variantLabels == null) return;
        List<ProductVariantLabel> labels = new ArrayList<>();
        for (List<String> labelItem: variantLabels.getVariants()) {
            if (labelItem != null && labelItem.size() == 2) {
                labels.add(new ProductVariantLabel(labelItem.get(0), labelItem.get(1)));
            }
        }
        productVariantLabelsMap.put(productId, labels);
    }

    public List<ProductVariantLabel> getProductVariantsLabel(String productId) {
        return productVariantLabelsMap.get(productId);
    }

    /**
     * Removes the first variant with this id from the product's list only; the model stays in the
     * shared variant map, so getVariant still finds it.
     */
    public void deleteVariant(String productId, String variantId) {
        ProductVariantsModel model = productVariantModelMap.get(productId);
        if (model == null) { return; }
        for (VariantModel variantModel : model.getVariantModels()) {
            if (variantModel.getId().equals(variantId)) {
                // remove variant model from the list
                model.getVariantModels().remove(variantModel);
                break;
            }
        }
    }

    /**
     * Always ensures a model exists and is stored for the id, even when res is null. When res is
     * present, its fields overwrite the model's values, including with nulls.
     */
    public void saveVariant(String variantId, ProductModelRes res) {
        VariantModel model = getVariantModel(variantId);
        if (res != null) {
            model.setName(res.getName());
            model.setSku(res.getSku());
            model.setDescription(res.getDescription());
            model.setPrice(res.getPrice());
            model.setDiscountedPrice(res.getDiscountedPrice());
            // Marks that product-detail data has arrived for this variant.
            model.setVariantDataReceived(true);
            model.setDefaultPictureId(res.getDefaultPictureId());
            model.setPicturesMap(res.getPictures());
            model.setWeight(res.getWeight());
        }
        setVariantModel(variantId, model);
    }

    public VariantModel getVariant(String variantId) {
        return variantModelMap.get(variantId);
    }

    /**
     * Applies only the recognized keys. Name, description and sku must map to String values, and
     * price and discountedPrice must map to Double values, or the cast throws. Other keys are
     * ignored. The variant must already be cached, because the model is used without a null check.
     */
    public VariantModel updateVariantData(String variantId, HashMap<String, Object> variantProperties) {
        VariantModel mPrevious = getVariant(variantId);

        for (Map.Entry<String, Object> entry : variantProperties.entrySet()) {
            if (entry.getKey().equals("name")) {
                mPrevious.setName((String)entry.getValue());
            }
            if (entry.getKey().equals("description")) {
                mPrevious.setDescription((String)entry.getValue());
            }
            if (entry.getKey().equals("sku")) {
                mPrevious.setSku((String)entry.getValue());
            }
            if (entry.getKey().equals("price")) {
                mPrevious.setPrice((Double) entry.getValue());
            }
            if (entry.getKey().equals("discountedPrice")) {
                mPrevious.setDiscountedPrice((Double) entry.getValue());
            }
        }

        setVariantModel(variantId, mPrevious);
        return mPrevious;
    }

    /**
     * Updates the cached variant's inventory settings, or builds a new model when none is cached.
     * With an existing model, null track and count values keep the old ones. A new model takes the
     * count as given, even null.
     */
    public void saveProductInventory(String variantId, ProductInventoryRes res) {
        VariantModel model = getVariant(variantId);
        if (model != null) {
            if (res.getTrackInventory() != null) {
                model.setTrackInventory(res.getTrackInventory());
            }
            if (res.getCount() != null) {
                model.setCount(res.getCount());
            }
            model.setCatalogueModel(res.getCatalogueModel());
            model.setAllowOrdersOnOutOfStock(res.getAllowOrdersOnOutOfStock());
            model.setShowOutOfStockProduct(res.getShowOutOfStockProduct());
            model.setAutoReduceInventory(res.getAutoReduceInventory());
        } else {
            model = new VariantModel(variantId);
            if (res.getTrackInventory() != null) {
                model.setTrackInventory(res.getTrackInventory());
            }
            model.setCount(res.getCount());
            model.setAutoReduceInventory(res.getAutoReduceInventory());
            model.setCatalogueModel(res.getCatalogueModel());
            model.setAllowOrdersOnOutOfStock(res.getAllowOrdersOnOutOfStock());
            model.setShowOutOfStockProduct(res.getShowOutOfStockProduct());
        }
        setVariantModel(variantId, model);
    }

    /**
     * Looks up or creates the variant model and sets it as the product's default only if the
     * product is cached; the model is returned either way.
     */
    public VariantModel updateDefaultVariantId(String productId, String id) {
        ProductVariantsModel productVariantsModel = productVariantModelMap.get(productId);
        VariantModel variantModel = getVariantModel(id);
        if (productVariantsModel != null) {
            productVariantsModel.setDefaultVariant(variantModel);
        }
        return variantModel;
    }

    /**
     * Only the presence of a key is checked later, so this flag cannot be cleared through these
     * methods.
     */
    public void refreshForVariantIds(String productId) {
        refreshVariantIdsMap.put(productId, true);
    }

    /**
     * Returns true once refreshForVariantIds has been called for the product, regardless of the
     * stored Boolean value.
     */
    public boolean shouldRefreshScreen(String productId) {
        return refreshVariantIdsMap.get(productId) != null;
    }

    public void variantPicturesReferences(String variantId, Pictures pictures) {
        variantPicturesMap.put(variantId, pictures);
    }

    /**
     * Does nothing when no Pictures object was registered for the variant through
     * variantPicturesReferences.
     */
    public void updateVariantPicturePrepared(String variantId, boolean isPrepared) {
        Pictures pictures = variantPicturesMap.get(variantId);
        if (pictures != null) {
            pictures.setPrepared(isPrepared);
        }
    }

    /**
     * Returns the whole Pictures object or null; callers read the prepared state from it.
     */
    public Pictures getVariantPicturePreparedStatus(String variantId) {
        return variantPicturesMap.get(variantId);
    }
}
