/*
 * Static helpers that build Country values from libphonenumber. An ISO region gives its dial code,
 * a dial code gives its main region, and a country's code selects a flag drawable by name.
 */
package co.lanritra.app;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Looks countries up by ISO code or dial code (dial codes from libphonenumber).
 */
public class Countries {

    /**
     * The country with this ISO code (any case); null for an unknown code.
     */
    public static Country getCountryFromCode(String code) {
        if (code == null) {
            return null;
        }
        String region = code.toUpperCase(Locale.ROOT);
        int dialCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        // libphonenumber returns 0 for a region it does not know, which becomes null here.
        if (dialCode == 0) {
            return null;
        }
        return new Country(region, String.valueOf(dialCode));
    }

    /**
     * The main country of a dial code ("91" gives India); null for an unknown code.
     */
    public static Country getCountryFromDialCode(String dialCode) {
        try {
            // A plus sign is stripped, so "+91" and "91" both resolve; text that is not a number
            // throws NumberFormatException and gives null.
            String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(dialCode.replace("+", "")));
            // Non-geographic codes, which map to the "001" region, and unknown codes, which map to
            // "ZZ", have no country.
            return PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) || "ZZ".equals(region)
                    ? null : getCountryFromCode(region);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The flag picture of the country (drawable "flag_" + code in lower case); 0 when the app has
     * none.
     */
    public static int getFlagMasterResID(Country country) {
        String name = "flag_" + country.getCode().toLowerCase(Locale.ROOT);
        // getIdentifier returns 0 when no drawable has that name.
        return App.context.getResources().getIdentifier(name, "drawable", App.context.getPackageName());
    }
}
