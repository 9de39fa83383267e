/*
 * Holds one company's record as a string-keyed map that mirrors the company's Firebase node under
 * "companies/<id>", with typed getters that coerce stored values and setters that change only the
 * local map. The methods ending in AndSave change the local map first and then write the same path
 * remotely, either with setValue on one path or with a multi-path updateChildren. Products,
 * catalogues, showcases, orders and groups are maps from an id to true, and several getters store
 * a fresh empty map on first use so that later puts land in the stored map. Every remote path is
 * built from getId, so the id must be set before any save. saveFullCompany writes the whole map at
 * once, while setNameAndCurrencyAndSave reports its write through a jdeferred promise.
 */
package co.lanritra.app;

import android.text.TextUtils;

import co.lanritra.app.common.CurrencyHelper;
import co.lanritra.app.models.settings.CompanyAddress;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class Company  {
    /**
     * Kept outside dataObject, so saveFullCompany never sends it; it reads -1 until
     * setLogoUploadStatus is called.
     */
    private int logoUploadStatus = -1;
    /**
     * ConcurrentHashMap rejects null keys and values, so putData with a null value throws
     * NullPointerException; that is why the name setters that save check for null first. The field
     * is package-visible and is read directly by fillProperties and saveFullCompany.
     */
    ConcurrentHashMap<String, Object> dataObject = new ConcurrentHashMap<>();

    public Object getData(String key) {
        return dataObject.get(key);
    }
    public void putData(String key, Object value) {
        dataObject.put(key, value);
    }

    /**
     * Values are either true or, after addProductChildAndSave, a nested map of child ids. A
     * missing value, or one of any type other than HashMap such as a LinkedTreeMap, is replaced by
     * an empty map that is stored, so callers' puts and removes are kept locally.
     */
    public HashMap<String, Object> getProducts() {
        HashMap<String, Object> products = null;
        if (getData("products") instanceof HashMap) {
            products = (HashMap<String, Object>) getData("products");
        }

        if (products == null) {
            products = new HashMap<>();
        }
        putData("products", products);
        return products;
    }

    public boolean logoExist() {
        // The stored value must be a Boolean, or the unboxing cast throws.
        if(dataObject.containsKey("logoExists")){
            return (boolean) dataObject.get("logoExists");
        }
        return false;
    }

    public void addProductChildAndSave(String parentId, String productChildId) {
        // get or push one
        Object parentProduct = getProducts().get(parentId);
        // A missing parent or a plain true flag becomes a child map, for example {p1=true} plus
        // child c1 gives {p1={c1=true}} locally and writes companies/<id>/products/p1/c1 = true
        // remotely.
        if (parentProduct == null || parentProduct instanceof Boolean) {
            parentProduct = new HashMap<String, Object>();
            getProducts().put(parentId,parentProduct);
        }
        ((HashMap<String, Boolean>) (parentProduct)).put(productChildId, true);
        // update company object too
        getCompanyRef().child("products").child(parentId).child(productChildId).setValue(true);
    }

    /**
     * Accepts two stored shapes: a HashMap is used as is, and a LinkedTreeMap (the map type Gson
     * produces) is rebuilt as a HashMap with each key mapped to true and stored back, so the
     * conversion happens once. Any other value yields a stored empty map.
     */
    public HashMap<String, Boolean> getCatalogues() {
        HashMap<String, Boolean> catalogues = null;
        if (getData("catalogues") instanceof HashMap) {
            catalogues = (HashMap<String, Boolean>) getData("catalogues");
        } else if (getData("catalogues") instanceof LinkedTreeMap) {
            catalogues = new HashMap<>();
            Set<String> keys = ((LinkedTreeMap) getData("catalogues")).keySet();
            for (String key : keys) {
                catalogues.put(key, true);
            }
            putData("catalogues", catalogues);
        }

        if (catalogues == null) {
            catalogues = new HashMap<>();
            putData("catalogues", catalogues);
        }

        return catalogues;
    }

    /**
     * Local only: creates and stores the orders map when it is absent, then flags the id; nothing
     * is written to Firebase.
     */
    public void addOrder(String orderId) {
        HashMap<String, Boolean> orders = null;
        if (getData("orders") instanceof HashMap) {
            orders = (HashMap<String, Boolean>) getData("orders");
        }

        if (orders == null) {
            orders = new HashMap<>();
            putData("orders", orders);
        }

        orders.put(orderId, true);
    }

    /**
     * Unlike addOrder, the empty map returned when no orders exist is not stored, so entries put
     * into it are not kept.
     */
    public HashMap<String, Boolean> getOrders() {
        HashMap<String, Boolean> orders = null;
        if (getData("orders") instanceof HashMap) {
            orders = (HashMap<String, Boolean>) getData("orders");
        }

        if (orders == null) {
            orders = new HashMap<>();
        }
        return orders;
    }

    public void setCatalogues(HashMap<String, Boolean> catalogues) {
        putData("catalogues", catalogues);

    }

    public HashMap<String, Boolean> getShowcases() {
        HashMap<String, Boolean> showcases = null;
        if (getData("showcases") instanceof HashMap) {
            showcases = (HashMap<String, Boolean>) getData("showcases");
        }

        if (showcases == null) {
            showcases = new HashMap<>();
            putData("showcases", showcases);
        }
        return showcases;
    }

    /**
     * Returns null when categories are absent or not a HashMap, so callers must handle null.
     */
    public HashMap<String, Boolean> getCategories() {
        HashMap<String, Boolean> labels = null;
        if (getData("categories") instanceof HashMap) {
            labels = (HashMap<String, Boolean>) getData("categories");
        }

        return labels;
    }

    /**
     * The update key is the full categories path, so updateChildren replaces the whole remote
     * categories node with this map rather than merging single entries.
     */
    public void saveCategories(HashMap<String, Boolean> categories) {
        putData("categories", categories);

        Map<String, Object> categoriesUpdate = new HashMap<>();
        String companyLabelPrefix = "companies/" + getId() + "/categories";
        categoriesUpdate.put(companyLabelPrefix, categories);
        DataManager.getFirebaseRef().updateChildren(categoriesUpdate);

    }

    /**
     * Like getCategories, null when absent or of another type.
     */
    public HashMap<String, Boolean> getBusinessTypes() {
        HashMap<String, Boolean> types = null;
        if (getData("businessTypes") instanceof HashMap) {
            types = (HashMap<String, Boolean>) getData("businessTypes");
        }
        return types;
    }

    public void saveBusinessTypes(HashMap<String, Boolean> businessTypes) {
        putData("businessTypes", businessTypes);
        Map<String, Object> typesUpdate = new HashMap<>();
        typesUpdate.put("companies/" + getId() + "/businessTypes", businessTypes);
        DataManager.getFirebaseRef().updateChildren(typesUpdate);
    }

    /**
     * Built from getId on each call; with no id set, string concatenation gives the path
     * "companies/null".
     */
    public synchronized DatabaseReference getCompanyRef() {
        return DataManager.getFirebaseRef().child("companies/" + getId());
    }

    public synchronized void addShowcaseAndSave(String showcaseId) {
        getShowcases().put(showcaseId, true);
        DataManager.getFirebaseRef().child("companies/" + getId() + "/showcases/" + showcaseId).setValue(true);
    }

    /**
     * The id goes into the same local showcases map as addShowcaseAndSave, but remotely it is
     * written under group-catalogue-showcases instead of showcases.
     */
    public synchronized void addGroupCatalogueShowcaseAndSave(String showcaseId) {
        getShowcases().put(showcaseId, true);
        DataManager.getFirebaseRef().child("companies/" + getId() + "/group-catalogue-showcases/" + showcaseId).setValue(true);
    }
    public synchronized void setCurrencyAndSave(String currencyCode) {
        putData("currencyCode", currencyCode);
        DataManager.getFirebaseRef().child("companies/" + getId() + "/currencyCode").setValue(currencyCode);
    }

    /**
     * When either argument is null nothing changes and the promise resolves true at once.
     * Otherwise both local values are set before the write, and one updateChildren sends both
     * paths together; success resolves true and failure rejects with the Firebase exception. The
     * isPending checks make the promise settle only once.
     */
    public synchronized Promise<Boolean, Exception, Void> setNameAndCurrencyAndSave(String name, String currencyCode) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        if (name == null || currencyCode == null) {
            if (deferred.isPending()) {
                deferred.resolve(true);
            }
            return promise;
        }
        setName(name);
        putData("currencyCode", currencyCode);
        Map<String, Object> updates = new HashMap<>();
        updates.put("companies/" + getId() + "/currencyCode", currencyCode);
        updates.put("companies/" + getId() + "/name", name);
        DataManager.getFirebaseRef().updateChildren(updates).addOnSuccessListener(aVoid -> {
            if (deferred.isPending()) {
                deferred.resolve(true);
            }
        }).addOnFailureListener(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * While other showcases remain, only this child is removed by writing null. When it was the
     * last one, the whole showcases node is set to true: with {s1=true}, deleting s1 leaves {}
     * locally and showcases = true remotely, which getShowcases later replaces with an empty map
     * because it is not a HashMap.
     */
    public synchronized void deleteShowcaseAndSave(String showcaseId) {
        getShowcases().remove(showcaseId);
        if (getShowcases().size() > 0) {
            DataManager.getFirebaseRef().child("companies/" + getId() + "/showcases/" + showcaseId).setValue(null);
        } else {
            DataManager.getFirebaseRef().child("companies/" + getId() + "/showcases").setValue(true);
        }

    }

    /**
     * Same pattern as deleteShowcaseAndSave; deleteProductAndSave below always removes just the
     * child, even when it was the last product.
     */
    public synchronized void removeProductAndSave(String productId) {
        getProducts().remove(productId);
        if (getProducts().size() > 0) {
            DataManager.getFirebaseRef().child("companies/" + getId() + "/products/" + productId).setValue(null);
        } else {
            DataManager.getFirebaseRef().child("companies/" + getId() + "/products").setValue(true);
        }
    }


    public synchronized void addCatalogueAndSave(String catalogueId) {
        getCatalogues().put(catalogueId, true);
        DataManager.getFirebaseRef().child("companies/" + getId() + "/catalogues/" + catalogueId).setValue(true);
    }

    /**
     * Same pattern as deleteShowcaseAndSave: the last removal sets the catalogues node to true.
     */
    public synchronized void deleteCatalogueAndSave(String catalogueId) {
        getCatalogues().remove(catalogueId);
        if (getCatalogues().size() > 0) {
            DataManager.getFirebaseRef().child("companies/" + getId() + "/catalogues/" + catalogueId).setValue(null);
        } else {
            DataManager.getFirebaseRef().child("companies/" + getId() + "/catalogues").setValue(true);
        }
    }


    public synchronized void addProductAndSave(String productId) {
        getProducts().put(productId, true);
        DataManager.getFirebaseRef().child("companies/" + getId() + "/products/" + productId).setValue(true);
    }

    public synchronized void deleteProductAndSave(String productId) {
        getProducts().remove(productId);
        DataManager.getFirebaseRef().child("companies/" + getId() + "/products/" + productId).setValue(null);
    }

    public void setShowcases(HashMap<String, Boolean> showcases) {
        putData("showcases", showcases);
    }

    /**
     * Stores a new map only when the value is absent; a non-null value of another type makes the
     * cast throw ClassCastException.
     */
    public HashMap<String, Boolean> getGroups() {
        if (getData("groups") == null) {
            setGroups(new HashMap<>());
        }
        return (HashMap<String, Boolean>) getData("groups");
    }

    public void setGroups(HashMap<String, Boolean> groups) {
        this.putData("groups", groups);
    }

    public void setId(String id) {
        putData("id", id);
    }

    public String getId() {
        return (String) getData("id");
    }

    public String getName() {
        return (String)getData("name");
    }

    public void setName(String name) {
        putData("name", name);
    }

    public void setNameAndSave(String name) {
        // A null name would make putData throw, so it is ignored and nothing is written.
        if(name == null) {
            return;
        }
        setName(name);
        DataManager.getFirebaseRef().child("companies/" + getId() + "/name").setValue(name);
    }


    public String getCompanyRepUserId() {
        return (String) getData("companyRepUserId");
    }

    /**
     * Null when no currency code is stored; toString lets a non-String code through, while
     * getCompanyCurrency below returns "" for anything that is not a String.
     */
    public CurrencyHelper getCurrency() {
        Object currencyCode = getData("currencyCode");
        return (currencyCode != null)? CurrencyHelper.getInstance(currencyCode.toString()) : null;
    }

    public String getCompanyCurrency(){
        Object currency = getData("currencyCode");
        if(currency instanceof String){
            return (String)currency;
        }else{
            return "";
        }
    }

    public void setCompanyRepUserId(String companyRepUserId) {
        putData("companyRepUserId", companyRepUserId);
    }

    /**
     * Local only, and it reads the raw value without getCatalogues' conversion, so catalogues must
     * already be a HashMap: null throws NullPointerException and a LinkedTreeMap throws
     * ClassCastException.
     */
    public void removeCatalogue(String catalogueId) {
        HashMap<String, Boolean> catalogues = (HashMap<String, Boolean>) getData("catalogues");
        catalogues.remove(catalogueId);
    }

    /**
     * Sends the entire dataObject to the company's node through setValue, which replaces that
     * node, so remote fields missing from the local map are removed.
     */
    public Promise saveFullCompany() {
        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        // The completion callback resolves with true on success and rejects when databaseError
        // is non-null.
        DataManager.getCompanyRef().child(getId()).setValue(dataObject, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    deferred.reject(databaseError.toException());
                    return;
                }
                    deferred.resolve(new Boolean(true));
            }
        });
        return promise;
    }

    public void setInvitedBy(String invitedBy){
        putData("invitedBy", invitedBy);
    }

    public String getInvitiedBy(){
        Object invitiedByObject = getData("invitedBy");
        if(invitiedByObject instanceof String){
            return (String)invitiedByObject;
        }else{
            return "";
        }
    }

    public String getDomain(){
        Object domainObject = getData("domain");
        if(domainObject instanceof String){
            return (String)domainObject;
        }else{
            return "";
        }
    }



    /**
     * Scans every cached catalogue's product list for the product id, so the cost grows with the
     * cache size; the set removes duplicates when the owning catalogue also lists the product.
     */
    public Set<String> getCatalogueIdsForProduct(Product product) {
        Set<String> result = new HashSet<>();
        //find which catalogues contain this product
        for (Catalogue catalogue : DataManager.catalogueCache.values()) {
            if (catalogue.getProductList().keySet().contains(product.getId())) {
                result.add(catalogue.getId());
            }
        }
        //always include the catalogue the product belongs to
        result.add(product.getBelongsToCatalogueId());
        return result;
    }

    /**
     * getProducts never returns null; any exception during the count is reported and counted as 0.
     */
    public int getProductCount() {
        try {
            return getProducts().keySet().size();
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return 0;
        }
    }

    /**
     * Copies the company's id, name and representative user id into the caller's map under
     * snake_case keys, possibly as null values. A failure while filling is reported and does not
     * reach the caller, so the map may hold only some of the three keys.
     */
    public static void fillProperties(Company company, Map<String, Object> propertiesMap) {
        if(company == null || company.dataObject == null){
            return;
        }

        try{
            propertiesMap.put("company_id", company.getId());
            propertiesMap.put("company_name", company.getName());
            propertiesMap.put("company_rep_user_id", company.getCompanyRepUserId());
        }catch(Exception e){
            ErrorHandler.getInstance().sendErrorReport(e);
        }
    }

    public boolean containsCatalogue(String catalogueId) {
        return getCatalogues().containsKey(catalogueId);
    }

    public int getCatalogueCount(){
        if(getCatalogues() == null){
            return 0;
        }
        return getCatalogues().size();
    }

    /**
     * Firebase delivers whole numbers as Long; an absent value, or one held as Integer or Double,
     * yields -1.
     */
    public Long getLogoVersion(){
        Object version = getData("logoVersion");
        if(version instanceof Long){
            return (Long) version;
        }else{
            return (long) -1;
        }
    }

    public int getLogoUploadStatus() {
        return logoUploadStatus;
    }

    public void setLogoUploadStatus(int processingStarted) {
        this.logoUploadStatus = processingStarted;
    }

    /**
     * Formats three lines from the address map; line two is left out when it is empty or null. For
     * example fields L1, C, P, S and K give "L1\nC - P\nS, K". Other missing fields print as
     * "null" through string concatenation, and without an address map the fixed prompt text is
     * returned.
     */
    public String getAddress() {
        if (getData("address") instanceof HashMap) {
            HashMap<String, String> addressInfo = (HashMap<String, String>) getData("address");
            String addressLineOne = addressInfo.get("addressLineOne");
            String addressLineTwo = addressInfo.get("addressLineTwo");
            String country = addressInfo.get("country");
            String state = addressInfo.get("state");
            String city = addressInfo.get("city");
            String pincode = addressInfo.get("pincode");
            return addressLineOne +
                    (TextUtils.isEmpty(addressLineTwo)? "" : ", " + addressLineTwo) +
                    "\n" +
                    city + " - " + pincode +
                    "\n" +
                    state + ", " + country;
        } else {
            return "Set your address";
        }
    }

    /**
     * Always returns a new CompanyAddress; without an address map its fields are left at their
     * defaults, and otherwise each field is copied from the map.
     */
    public CompanyAddress getAddressObject(){
        CompanyAddress companyAddress = new CompanyAddress();
        if (getData("address") instanceof HashMap) {
            HashMap<String, String> addressInfo = (HashMap<String, String>) getData("address");
            String addressLineOne = addressInfo.get("addressLineOne");
            String addressLineTwo = addressInfo.get("addressLineTwo");
            String country = addressInfo.get("country");
            String state = addressInfo.get("state");
            String city = addressInfo.get("city");
            String pincode = addressInfo.get("pincode");
            companyAddress.setAddressLineOne(addressLineOne);
            companyAddress.setAddressLineTwo(addressLineTwo);
            companyAddress.setCountry(country);
            companyAddress.setCity(city);
            companyAddress.setCountry(country);
            companyAddress.setPincode(pincode);
            companyAddress.setState(state);
        }
        return companyAddress;
    }
}
