/*
 * Names each premium feature as an enum constant and turns a feature key string into a display
 * card for it. The static helpers convert between a constant's ordinal, its exact name string and
 * the constant itself, returning -1 or an empty string instead of throwing when a value matches no
 * constant. featuresData resolves the key to an ordinal and compares it with each constant's
 * ordinal in turn. It fills in a title, a description and two drawable ids from Android resources,
 * and lets an optional FeatureDetails narrow the text for limited plans. It appends one
 * PremiumFeatureModel to the caller's list only when some branch matched.
 */
package co.lanritra.app.models.premium.feature;

import android.content.Context;

import co.lanritra.app.R;
import co.lanritra.app.models.premium.FeatureDetails;

import java.util.ArrayList;

/**
 * Declaration order fixes each ordinal: PURE_WHITELABEL is 0, CATALOGUES 1, PRODUCTS 2, and so on.
 * get(int) and get(String) trade in these ordinals, so inserting or reordering constants shifts
 * the index of every later constant, and an index obtained earlier would then name a different
 * feature. Names must stay identical to the keys passed to featuresData, because lookup is an
 * exact, case-sensitive string match.
 */
public enum PremiumFeatureName {
    PURE_WHITELABEL,

    /**
     * Blank lines are layout only: ordinals continue across them, so CATALOGUES is 1 directly
     * after PURE_WHITELABEL's 0.
     */
    CATALOGUES,
    PRODUCTS,
    DESKTOP,
    ORDERS,
    VISITORS,

    CUSTOMER_EXPORT,
    ORDER_EXPORT,

    SHARE,
    SHARE_VIA_BROCHURE,
    RESELL,
    SHARE_VIA_PDF,
    INVENTORY_MANAGEMENT,
    VISITOR_ANALYTICS,
    PRIVATE_NOTES,
    PAYMENTS,
    CHANGE_THEME,
    CHANGE_ACTION_BUTTON,

    CATALOGUE_SEARCH,
    PRODUCT_SEARCH,
    PRICE_FILTERS,

    HEADLINE,
    PRODUCT_TAGS,
    MULTI_CATALOGUE_LINK,
    QR_CODE,
    SUPPORT,
    /**
     * Constants written on one line still take consecutive ordinals from left to right, so these
     * three occupy three adjacent indexes.
     */
    REQUEST_VISITOR_IDENTITY, ENABLE_OTP_VERIFICATION, PRIVACY_SETTINGS,
    BRANDING_LOGO,

    SMART_VISITOR_FILTERS, PRODUCT_POPULARITY, DEVICE, DISCOUNT, BRANDING_DOMAIN, COUPON, VARIANT,
    TAX,
    CONCIERGE_ONBOARDING,
    BUSINESS_CONSULTATION,
    VIP_SUPPORT,
    CUSTOM_INTEGRATIONS,
    PRIVACY_MODULE,
    SET_WISE_ORDERING, BULK_ORDERING, MINIMUM_ORDER_QUANTITY, HIDE_CREATE_CATALOGUE_BANNER,

    CATALOGUE_LABELS,
    THEMES_MANAGER,

    /**
     * The semicolon ends the constant list. Adding a new constant here, at the end, is the only
     * placement that leaves every existing ordinal unchanged.
     */
    CUSTOM_FIELDS, CUSTOM_CHECKOUT_FIELDS, DELIVERY_SHIPROCKET, PRODUCT_VIDEO;

    /**
     * Maps an ordinal to its constant's name by scanning values(). An index outside the range of
     * ordinals, including a negative one such as the -1 that get(String) returns for unknown keys,
     * matches nothing and yields an empty string rather than the ArrayIndexOutOfBoundsException
     * that indexing values() directly would throw.
     */
    public static String get(int index) {

        // values() builds a new array on each call, so every lookup is a full pass over the
        // constants; featuresData calls these helpers once per branch for every key.
        for (PremiumFeatureName value : values()) {
            if(index == value.ordinal())
                return value.name();
        }

        // The empty string is the no-match result; callers must check for it, because
        // Enum.valueOf("") throws IllegalArgumentException.
        return "";
    }

    /**
     * True only for an exact, case-sensitive match with some constant name, so "catalogues" or "
     * CATALOGUES" gives false. A null value also gives false, because a constant's name() is never
     * null and equals(null) is false.
     */
    public static boolean contains(String value) {

        // A scan is used instead of valueOf so that a miss produces false rather than an
        // exception.
        for (PremiumFeatureName premiumFeatureName : PremiumFeatureName.values()) {
            if (premiumFeatureName.name().equals(value))
                return true;
        }

        return false;
    }

    /**
     * Returns the ordinal for a constant name, or -1 when the name is unknown or null. For
     * example, "PRODUCTS" gives 2 and "TAXES" gives -1.
     */
    public static int get(String value) {

        // This guard must come first: Enum.valueOf throws IllegalArgumentException for an unknown
        // name and NullPointerException for null. With the guard in place, featuresData can pass
        // any key.
        if (!contains(value)) return -1;

        return PremiumFeatureName.valueOf(value).ordinal();

    }

    /**
     * Builds at most one PremiumFeatureModel for key and appends it to premiumFeaturesList, which
     * is changed in place; nothing is returned. Ordinals are unique, so at most one branch below
     * can match, the branches do not overwrite each other, and their order makes no difference.
     * specificFeature may be null, which keeps the unrestricted wording; only CATALOGUES,
     * PRODUCTS, ORDERS, SUPPORT and DEVICE read it.
     */
    public static void featuresData(Context context, String key, ArrayList<PremiumFeatureModel> premiumFeaturesList, FeatureDetails specificFeature) {

        // featureTitle doubles as the match flag. It stays null unless a branch assigns it, and
        // the final check relies on that, so any new branch must set a title.
        String featureTitle = null;
        // Stays empty unless DESKTOP sets it. DESKTOP is the only branch that gives the card a
        // button title, so every other card carries an empty string, not null.
        String actionButtonTitle = "";
        String desc = null;
        // 0 means no drawable. Every branch below replaces both ids, and a model is built only
        // after a branch matched, so 0 never reaches the list.
        int iconRes = 0;
        int colorIconRes = 0;

        // An unknown key gives -1 here, which equals no ordinal, so that key falls through every
        // branch.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.CATALOGUES.ordinal()) {
            featureTitle = context.getString(R.string.unlimited_catalogues);
            desc = context.getString(R.string.create_as_many_catalogues_as_you_like);
            iconRes = R.drawable.ic_unlimited;
            colorIconRes = R.drawable.ic_unlimited_green;

            // A limited plan replaces the unlimited wording with the allowed count formatted into
            // both resources. For example, a limit with count 5 produces catalogues_count
            // formatted with 5. Both ids also switch to the same limited-catalogue drawable. The
            // null check must stay on the left, because && then skips getOptions() when no details
            // were given.
            if (specificFeature != null && specificFeature.getOptions().getLimit()) {
                featureTitle = context.getString(R.string.catalogues_count, specificFeature.getOptions().getCount());
                desc = context.getString(R.string.start_with_catalogues_and_extend_to_our_unlimited_plan_to_create_more_catalogues, specificFeature.getOptions().getCount());

                iconRes = R.drawable.ic_limited_catalogue_green;
                colorIconRes = R.drawable.ic_limited_catalogue_green;
            }
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRODUCTS.ordinal()) {
            featureTitle = context.getString(R.string.unlimited_products);
            desc = context.getString(R.string.create_as_many_products_as_you_like);
            iconRes = R.drawable.ic_unlimited;
            colorIconRes = R.drawable.ic_unlimited_green;

            // Same override pattern as CATALOGUES, using the product resources and the
            // limited-products drawable for both ids.
            if (specificFeature != null && specificFeature.getOptions().getLimit()) {
                featureTitle = context.getString(R.string.products_count, specificFeature.getOptions().getCount());
                desc = context.getString(R.string.start_with_products_and_extend_to_our_unlimited_plan_to_create_more_products, specificFeature.getOptions().getCount());

                iconRes = R.drawable.ic_limited_products;
                colorIconRes = R.drawable.ic_limited_products;
            }
        }

        // No limited variant exists here: specificFeature is not consulted, so the visitors card
        // always uses the unlimited wording.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.VISITORS.ordinal()) {
            featureTitle = context.getString(R.string.unlimited_visitors);
            desc = context.getString(R.string.showcase_your_catalogue_to_as_many_customer_as_you_like);
            iconRes = R.drawable.ic_unlimited;
            colorIconRes = R.drawable.ic_unlimited_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.ORDERS.ordinal()) {
            featureTitle = context.getString(R.string.unlimited_orders);
            desc = context.getString(R.string.receive_as_many_orders_as_you_like);
            // The purchase-order drawable serves as both ids. The limit branch below changes only
            // the text, so the icons set here stay in place for limited plans.
            iconRes = R.drawable.ic_purchase_order;
            colorIconRes = R.drawable.ic_purchase_order;

            if (specificFeature != null && specificFeature.getOptions().getLimit()) {
                // The count reaches getString as a String through toString(), so the placeholder
                // in orders_count must accept a string argument. The description on the next line
                // receives the count unconverted.
                featureTitle = context.getString(R.string.orders_count, specificFeature.getOptions().getCount().toString());
                desc = context.getString(R.string.start_with_orders_and_extend_to_our_unlimited_plan_to_receive_more_orders, specificFeature.getOptions().getCount());
            }
        }

        // The only branch that sets actionButtonTitle; the title is passed through to the model
        // unchanged.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.DESKTOP.ordinal()) {
            featureTitle = context.getString(R.string.lanritra_web);
            actionButtonTitle = context.getString(R.string.access_quick_sell_on_your_computer);
            desc = context.getString(R.string.easily_bulk_upload_1000_s_of_products_from_an_excel);
            iconRes = R.drawable.ic_lanritra_web;
            colorIconRes = R.drawable.ic_lanritra_web_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.CUSTOMER_EXPORT.ordinal()) {
            featureTitle = context.getString(R.string.customer_export);
            desc = context.getString(R.string.export_numbers_of_customers_who_have_placed_an_order_into_excel);
            iconRes = R.drawable.ic_premium_excel_export;
            colorIconRes = R.drawable.ic_premium_excel_export_green;
        }

        // Customer export and order export share both drawables, so only their title and
        // description tell the two cards apart.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.ORDER_EXPORT.ordinal()) {
            featureTitle = context.getString(R.string.order_export);
            desc = context.getString(R.string.export_your_orders_into_excel_format);
            iconRes = R.drawable.ic_premium_excel_export;
            colorIconRes = R.drawable.ic_premium_excel_export_green;
        }

        // Both ids use one drawable. VISITOR_ANALYTICS, HEADLINE, QR_CODE, SUPPORT,
        // PRIVACY_SETTINGS and several later branches do the same.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.SHARE.ordinal()) {
            featureTitle = context.getString(R.string.share);
            desc = context.getString(R.string.share_your_catalogue_and_products_across_multiple_channels);
            iconRes = R.drawable.ic_share_svg;
            colorIconRes = R.drawable.ic_share_svg;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.SHARE_VIA_BROCHURE.ordinal()) {
            featureTitle = context.getString(R.string.share_via_brochure);
            desc = context.getString(R.string.share_your_catalogue_as_a_pdf_brochure_so_that_you_can_attract_more_visitors_to_your_catalog);
            iconRes = R.drawable.ic_share_via_brochure;
            colorIconRes = R.drawable.ic_share_via_brochure_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.SHARE_VIA_PDF.ordinal()) {
            featureTitle = context.getString(R.string.share_via_pdf);
            desc = context.getString(R.string.share_your_catalogue_via_pdf_format_for_offline_access_and_viewing);
            iconRes = R.drawable.ic_pdf_share;
            colorIconRes = R.drawable.ic_pdf_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.INVENTORY_MANAGEMENT.ordinal()) {
            featureTitle = context.getString(R.string.inventory);
            desc = context.getString(R.string.manage_inventory_and_easily_show_your_customers_what_items_are_in_stock_and_what_items_are_out_of_stock);
            iconRes = R.drawable.ic_premium_inventory;
            colorIconRes = R.drawable.ic_premium_inventory_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.VISITOR_ANALYTICS.ordinal()) {
            featureTitle = context.getString(R.string.visitor_analytics);
            desc = context.getString(R.string.access_in_depth_reports_of_customer_activity_on_your_catalogues);
            iconRes = R.drawable.ic_visitor_analytics;
            colorIconRes = R.drawable.ic_visitor_analytics;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRIVATE_NOTES.ordinal()) {
            featureTitle = context.getString(R.string.private_notes);
            desc = context.getString(R.string.store_private_notes_on_your_products_to_save_product_information_that_you_dont_want_your_customers_to_see);
            iconRes = R.drawable.ic_premium_notes;
            colorIconRes = R.drawable.ic_premium_notes_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PAYMENTS.ordinal()) {
            featureTitle = context.getString(R.string.payments);
            desc = context.getString(R.string.accelerate_payments_on_your_products_by_creating_payment_links_for_your_products);
            iconRes = R.drawable.ic_premium_payments;
            colorIconRes = R.drawable.ic_premium_payments_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.CHANGE_THEME.ordinal()) {
            featureTitle = context.getString(R.string.change_theme);
            desc = context.getString(R.string.change_your_catalogue_theme_to_suit_your_customers_taste);
            iconRes = R.drawable.ic_theme;
            colorIconRes = R.drawable.ic_change_theme_green;
        }

        // CHANGE_ACTION_BUTTON, BRANDING_LOGO and BRANDING_DOMAIN all use ic_branding_green as
        // their second drawable, so changing that resource changes all three cards.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.CHANGE_ACTION_BUTTON.ordinal()) {
            featureTitle = context.getString(R.string.change_action_button);
            desc = context.getString(R.string.use_clear_and_purpose_driven_action_buttons_to_more_successfully_capture_leads_and_increase_sales);
            iconRes = R.drawable.ic_custom_action;
            colorIconRes = R.drawable.ic_branding_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.CATALOGUE_SEARCH.ordinal()) {
            featureTitle = context.getString(R.string.catalogue_search);
            desc = context.getString(R.string.search_through_unlimited_catalogues_and_quickly_serve_your_customers_faster_than_ever);
            iconRes = R.drawable.ic_catalogue_search;
            colorIconRes = R.drawable.ic_catalogue_search_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRODUCT_SEARCH.ordinal()) {
            featureTitle = context.getString(R.string.product_search);
            desc = context.getString(R.string.search_for_products_by_title_price_or_description);
            iconRes = R.drawable.ic_product_search;
            colorIconRes = R.drawable.ic_product_search_only_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRICE_FILTERS.ordinal()) {
            featureTitle = context.getString(R.string.price_filters);
            desc = context.getString(R.string.easily_search_for_products_within_a_price_range_and_share_a_custom_selection_with_your_customers);
            iconRes = R.drawable.ic_product_filter;
            colorIconRes = R.drawable.ic_product_filter_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.HEADLINE.ordinal()) {
            featureTitle = context.getString(R.string.headline);
            desc = context.getString(R.string.display_a_welcome_message_or_introductory_note_to_your_catalogue_visitors);
            iconRes = R.drawable.ic_headline;
            colorIconRes = R.drawable.ic_headline;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRODUCT_TAGS.ordinal()) {
            featureTitle = context.getString(R.string.product_tags);
            desc = context.getString(R.string.easily_organize_your_products_so_that_your_customers_can_browse_your_products_and_find_the_items_they_are_looking_for_more_quickly);
            iconRes = R.drawable.ic_product_tags;
            colorIconRes = R.drawable.ic_product_tags_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.MULTI_CATALOGUE_LINK.ordinal()) {
            featureTitle = context.getString(R.string.multi_catalogue_link);
            desc = context.getString(R.string.create_collections_of_your_catalogues_and_share_it_with_your_customers_with_a_single_link);
            iconRes = R.drawable.ic_multi_catalogue_link;
            colorIconRes = R.drawable.ic_multi_catalogue_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.QR_CODE.ordinal()) {
            featureTitle = context.getString(R.string.qr_code);
            desc = context.getString(R.string.get_a_unique_qr_code_for_your_company_that_you_can_place_across_your_marketing_collateral_to_attract_new_customers_during_tradeshows);
            iconRes = R.drawable.ic_qrcode;
            colorIconRes = R.drawable.ic_qrcode;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.SUPPORT.ordinal()) {
            featureTitle = context.getString(R.string.priority_support);
            desc = context.getString(R.string.get_access_to_latest_updates_before_anyone_else_and_receive_priority_support_over_email_text_and_phone);
            iconRes = R.drawable.ic_support;
            colorIconRes = R.drawable.ic_support;

            // Fewer than three support methods selects the email-and-text wording. For example,
            // two methods switch to it, while three or more keep the priority-support text. Both
            // ids stay on the same drawable either way.
            if (specificFeature != null && specificFeature.getOptions().getMethods().size() < 3) {
                featureTitle = context.getString(R.string.email_text_support);
                desc = context.getString(R.string.receive_email_and_text_support_get_access_to_latest_tips_and_tricks_on_how_to_use_quick_sell);

                iconRes = R.drawable.ic_support;
                colorIconRes = R.drawable.ic_support;
            }
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.REQUEST_VISITOR_IDENTITY.ordinal()) {
            featureTitle = context.getString(R.string.request_visitor_identity);
            desc = context.getString(R.string.capture_leads_through_your_catalogue);
            iconRes = R.drawable.ic_request_visitor_identity;
            colorIconRes = R.drawable.ic_request_visitor_identity_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.ENABLE_OTP_VERIFICATION.ordinal()) {
            featureTitle = context.getString(R.string.enable_otp_verification);
            desc = context.getString(R.string.verify_your_visitors_via_otp_verification);
            iconRes = R.drawable.ic_enable_otp;
            colorIconRes = R.drawable.ic_enable_otp_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRIVACY_SETTINGS.ordinal()) {
            featureTitle = context.getString(R.string.privacy_settings);
            desc = context.getString(R.string.create_private_catalogues_accessible_by_only_select_customers);
            iconRes = R.drawable.ic_privacy_settings;
            colorIconRes = R.drawable.ic_privacy_settings;
        }

        // BRANDING_LOGO and BRANDING_DOMAIN also share ic_custom_domain as their first drawable,
        // so the two cards differ only in text.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.BRANDING_LOGO.ordinal()) {
            featureTitle = context.getString(R.string.branding);
            desc = context.getString(R.string.add_your_own_logo_company_name_and_contact_details_at_the_footer_for_that_premium_look_and_feel);
            iconRes = R.drawable.ic_custom_domain;
            colorIconRes = R.drawable.ic_branding_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.BRANDING_DOMAIN.ordinal()) {
            featureTitle = context.getString(R.string.custom_domain);
            desc = context.getString(R.string.hide_the_quick_sell_co_domain_and_get_your_own_catalog_to_domain);
            iconRes = R.drawable.ic_custom_domain;
            colorIconRes = R.drawable.ic_branding_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.COUPON.ordinal()) {
            featureTitle = context.getString(R.string.coupons);
            desc = context.getString(R.string.run_promotions_for_your_b2b);
            iconRes = R.drawable.ic_coupons;
            colorIconRes = R.drawable.ic_coupons_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.SMART_VISITOR_FILTERS.ordinal()) {
            featureTitle = context.getString(R.string.smart_visitor_filters);
            desc = context.getString(R.string.quickly_know_which_customers_will_be_more_interested_in_buying);
            iconRes = R.drawable.ic_smart_visitor_filters;
            colorIconRes = R.drawable.ic_smart_visitor_filter_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRODUCT_POPULARITY.ordinal()) {
            featureTitle = context.getString(R.string.product_popularity);
            desc = context.getString(R.string.learn_which_products_are_gaining_more_interest_from_customers_and_which_products_need_more_promotion_and_marketing);
            iconRes = R.drawable.ic_product_popularity;
            colorIconRes = R.drawable.ic_product_analytics_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.DEVICE.ordinal()) {
            featureTitle = context.getString(R.string.unlimited_devices);
            desc = context.getString(R.string.use_quick_sell_across_multiple_devices_at_once);
            iconRes = R.drawable.ic_devices;
            colorIconRes = R.drawable.ic_devices;

            // With a limit, a count above 1 builds the title by concatenation and formats the
            // description with that count; for example, count 3 gives the title "3 devices". A
            // count of 1 or less uses the single-device resources. With no limit, or with no
            // specificFeature, the unlimited text stays.
            if (specificFeature != null && specificFeature.getOptions().getLimit()) {
                if (specificFeature.getOptions().getCount() > 1) {
                    featureTitle = specificFeature.getOptions().getCount() + " devices";
                    desc = context.getString(R.string.access_lanritra_on_devices, specificFeature.getOptions().getCount());
                } else {
                    featureTitle = context.getString(R.string.one_device_only);
                    desc = context.getString(R.string.access_quick_sell_on_a_single_device_only);
                }
            }
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.RESELL.ordinal()) {
            featureTitle = context.getString(R.string.reselling);
            desc = context.getString(R.string.easily_share_your_catalogue_with_resellers_so_that_they_can_add_their_price_margins_and_forward_to_their_customers_to_get_you_more_orders);
            iconRes = R.drawable.ic_reselling;
            colorIconRes = R.drawable.ic_resell_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.DISCOUNT.ordinal()) {
            featureTitle = context.getString(R.string.offer_discount);
            desc = context.getString(R.string.apply_a_discount_to_your_products_and_attract_more_customers);
            iconRes = R.drawable.ic_offer_discount;
            colorIconRes = R.drawable.ic_offer_discount_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.TAX.ordinal()) {
            // Title and description are string literals rather than resources, so they read the
            // same in every locale. The drawables are the ones the DISCOUNT branch uses.
            featureTitle = "Taxes";
            desc = "Set taxes on your products";
            iconRes = R.drawable.ic_offer_discount;
            colorIconRes = R.drawable.ic_offer_discount_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.VARIANT.ordinal()) {
            featureTitle = context.getString(R.string.variants);
            desc = context.getString(R.string.offer_your_products_in_different_variants_like_size_and_color);
            iconRes = R.drawable.ic_variations;
            colorIconRes = R.drawable.ic_variation_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.CONCIERGE_ONBOARDING.ordinal()) {
            featureTitle = context.getString(R.string.concierge_onboarding);
            desc = context.getString(R.string.get_a_personalized_on_boarding_experience);
            iconRes = R.drawable.ic_concierge_onboarding;
            colorIconRes = R.drawable.ic_concierge_onboarding_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.BUSINESS_CONSULTATION.ordinal()) {
            featureTitle = context.getString(R.string.business_consultation);
            desc = context.getString(R.string.get_a_personalized_one_on_one_marketing);
            iconRes = R.drawable.ic_business_consultation;
            colorIconRes = R.drawable.ic_business_consultation_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.VIP_SUPPORT.ordinal()) {
            featureTitle = context.getString(R.string.vip_support);
            desc = context.getString(R.string.whenever_you_face_an_issue);
            iconRes = R.drawable.ic_vip_support;
            colorIconRes = R.drawable.ic_vip_support_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.CUSTOM_INTEGRATIONS.ordinal()) {
            featureTitle = context.getString(R.string.custom_integrations);
            desc = context.getString(R.string.we_will_help_you_integrate_lanritra);
            iconRes = R.drawable.ic_custom_integrations;
            colorIconRes = R.drawable.ic_custom_integrations_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRIVACY_MODULE.ordinal()) {
            featureTitle = context.getString(R.string.privacy_module);
            desc = context.getString(R.string.create_private_catalogues_that_are);
            iconRes = R.drawable.ic_privacy_module;
            colorIconRes = R.drawable.ic_privacy_module_green;
        }

        // The green set-wise drawable fills both ids, so this card shows the same icon in both
        // positions.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.SET_WISE_ORDERING.ordinal()) {
            featureTitle = context.getString(R.string.set_wise_ordering);
            desc = context.getString(R.string.sell_your_products_by_set);
            iconRes = R.drawable.ic_set_wise_green;
            colorIconRes = R.drawable.ic_set_wise_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.MINIMUM_ORDER_QUANTITY.ordinal()) {
            featureTitle = context.getString(R.string.minimum_order_quantity);
            desc = context.getString(R.string.set_minimum_order_quantity_required_to_place_the_order);
            iconRes = R.drawable.ic_moq;
            colorIconRes = R.drawable.ic_moq_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.HIDE_CREATE_CATALOGUE_BANNER.ordinal()) {
            featureTitle = context.getString(R.string.no_lanritra_header);
            desc = context.getString(R.string.remove_lanritra_branding_from_your_catalogue_header);
            iconRes = R.drawable.ic_no_lanritra_branding;
            colorIconRes = R.drawable.ic_no_lanritra_branding;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.BULK_ORDERING.ordinal()) {
            featureTitle = context.getString(R.string.b2b_bulk_ordering);
            desc = context.getString(R.string.allow_your_b2b_customers_to_select_multiple_sizes_and_colors_at_once_and_place_large_orders_faster);
            iconRes = R.drawable.ic_bulk_ordering;
            colorIconRes = R.drawable.ic_bulk_ordering;
        }

        // PURE_WHITELABEL is ordinal 0, but its branch sits near the end. Each block compares
        // against its own constant's ordinal, so where a block appears has no effect on which one
        // matches.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.PURE_WHITELABEL.ordinal()) {
            featureTitle = context.getString(R.string.pure_whitelabel);
            desc = context.getString(R.string.remove_powered_by_lanritra);
            iconRes = R.drawable.ic_pure_whitelabel;
            colorIconRes = R.drawable.ic_pure_whitelabel;
        }

        // The second drawable is the same one PRODUCT_TAGS uses, so changing it affects both
        // cards.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.CATALOGUE_LABELS.ordinal()) {
            featureTitle = context.getString(R.string.catalogue_labels);
            desc = context.getString(R.string.organize_your_catalogues_into_different_sections_using_labels);
            iconRes = R.drawable.ic_catalogue_labels;
            colorIconRes = R.drawable.ic_product_tags_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.THEMES_MANAGER.ordinal()) {
            featureTitle = context.getString(R.string.website_themes);
            desc = context.getString(R.string.craft_the_look_and_feel_that_you_desire_to_showcase_your_brand_most_effectively_to_your_customers);
            iconRes = R.drawable.ic_themes_manager;
            colorIconRes = R.drawable.ic_themes_manager_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.CUSTOM_FIELDS.ordinal()) {
            featureTitle = context.getString(R.string.custom_fields);
            desc = context.getString(R.string.create_unlimited_customer_fields_for_your_products_to_store_additional_data_then_use_these_custom_fields_to_apply_filters_to_search_more_accurately_across_all_products_in_your_catalogues);
            iconRes = R.drawable.ic_custom_fields_colorful;
            colorIconRes = R.drawable.ic_custom_fields_green;
        }

        // Shares both drawables with CUSTOM_FIELDS; only the title and description differ.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.CUSTOM_CHECKOUT_FIELDS.ordinal()) {
            featureTitle = context.getString(R.string.customer_checkout_form);
            desc = context.getString(R.string.collect_any_kind_of_information_from_customers_during_checkout);
            iconRes = R.drawable.ic_custom_fields_colorful;
            colorIconRes = R.drawable.ic_custom_fields_green;
        }

        // PRODUCT_VIDEO is declared after DELIVERY_SHIPROCKET but tested before it, which is
        // harmless because at most one branch can match.
        if (PremiumFeatureName.get(key) == PremiumFeatureName.PRODUCT_VIDEO.ordinal()) {
            featureTitle = context.getString(R.string.showcase_product_videos);
            desc = context.getString(R.string.showcase_product_videos_body);
            iconRes = R.drawable.ic_product_video_colorful;
            colorIconRes = R.drawable.ic_product_video_green;
        }

        if (PremiumFeatureName.get(key) == PremiumFeatureName.DELIVERY_SHIPROCKET.ordinal()) {
            featureTitle = context.getString(R.string.shiprocket_integration);
            desc = context.getString(R.string.automatically_show_and_collect_shipping_cost_during_checkout_and_easily_deliver_your_orders_using_shiprocket);
            iconRes = R.drawable.ic_shiprocket_colorful;
            colorIconRes = R.drawable.ic_shipping_green;
        }

        // A model is added only when a branch matched. An unknown, misspelled or null key leaves
        // the list untouched, with no error. Calling this twice with the same key adds two equal
        // entries, because nothing checks the list for an existing one.
        if (featureTitle != null) {
            // The nested calls turn key into its ordinal, back into the name, and then into the
            // constant. This line runs only for a valid name, so the result is the constant whose
            // name equals key. Arguments follow the constructor's order: constant, icon id, title,
            // button title, description, second icon id.
            premiumFeaturesList.add(new PremiumFeatureModel(PremiumFeatureName.valueOf(PremiumFeatureName.get(PremiumFeatureName.get(key))), iconRes, featureTitle, actionButtonTitle, desc, colorIconRes));
        }
    }
}
