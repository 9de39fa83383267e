/*
 * Holds only the list of inquiry ids to delete, with a setter and no getter.
 */
package co.lanritra.app;

import java.util.List;

/**
 * Body of RetrofitInterface.deleteInquiries.
 */
public class DeleteInquiry {

    private List<String> inquiryIds;

    public void setInquiryIds(List<String> inquiryIds) {
        this.inquiryIds = inquiryIds;
    }
}
