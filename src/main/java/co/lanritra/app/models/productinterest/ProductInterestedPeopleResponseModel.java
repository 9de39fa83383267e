/*
 * Reads one page of Person entries and a hasMore flag from JSON. The list starts empty and hasMore
 * starts false, so missing keys read as an empty last page.
 */
package co.lanritra.app.models.productinterest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the visitors interested in a product, the longest viewers first
 * (GET v1/product-analytics/interested-people); hasMore tells that another page follows.
 */
public class ProductInterestedPeopleResponseModel {

    @SerializedName("people")
    @Expose
    private List<Person> people = new ArrayList<>();

    @SerializedName("hasMore")
    @Expose
    private boolean hasMore;

    public List<Person> getPeople() {
        return people;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * One visitor who looked at the product: who, and for how many seconds in all.
     */
    public static class Person {

        @SerializedName("visitorId")
        @Expose
        private String visitorId;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("phone")
        @Expose
        private String phone;

        /**
         * A Double wrapper, so it is null when absent and needs a check before unboxing; the other
         * Person fields are also null in that case.
         */
        @SerializedName("viewTime")
        @Expose
        private Double viewTime;

        public String getVisitorId() {
            return visitorId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public Double getViewTime() {
            return viewTime;
        }
    }
}
