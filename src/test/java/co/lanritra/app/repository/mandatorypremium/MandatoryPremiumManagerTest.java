/*
 * Checks the mandatory-premium flow of MandatoryPremiumManager against records in DatabaseBackend.
 * With the mandatory countries key set and the feature cache refreshed, the manager reports that a
 * trial should start and starts one. A second refresh then shows a PREMIUM trial that is not a
 * paid company. A second start fails and leaves the stored plan as it was. settle turns each
 * jdeferred promise into its value or its failure.
 */
package co.lanritra.app.repository.mandatorypremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jdeferred.Promise;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.standin.DatabaseBackend;

/**
 * Premium is mandatory in the company's country: a free company that never had premium is to start
 * a trial, which the server grants once.
 */
public class MandatoryPremiumManagerTest extends AppTestCase {

    @Test
    public void aFreeCompanyWherePremiumIsMandatoryStartsItsTrialOnce() {
        DataManager.reset("test");
        signIn("u-k4", "c-k4", "Asha Textiles");
        // Set before the refresh on the next line, so the refreshed cache reads it.
        DatabaseBackend.set("mandatory-premium-countries/v3/ALL", true);
        settle(FeaturesAccessManager.getInstance().refreshCache());
        MandatoryPremiumManager mandatory = MandatoryPremiumManager.getInstance();

        assertEquals(true, settle(mandatory.shouldStartMandatoryTrial()).get());
        assertEquals(true, settle(mandatory.startMandatoryTrial("PREMIUM")).get());

        assertEquals(true, DatabaseBackend.get("paid-companies-meta/c-k4/isTrial"));
        // Refreshed again, because the cache was filled before the trial existed.
        settle(FeaturesAccessManager.getInstance().refreshCache());
        assertTrue(FeaturesAccessManager.getInstance().onTrial());
        assertEquals("PREMIUM", FeaturesAccessManager.getInstance().getPlan());
        assertTrue(FeaturesAccessManager.getInstance().isFeatureAllowed("RESELL"));
        assertFalse(FeaturesAccessManager.getInstance().isPaidCompany());

        // A second trial is refused by the server.
        Object again = settle(mandatory.startMandatoryTrial("PLATINUM")).get();
        assertTrue(again instanceof Exception);
        // planType is still PREMIUM, so the refused PLATINUM request wrote nothing.
        assertEquals("PREMIUM", DatabaseBackend.get("paid-companies-meta/c-k4/planType"));
    }

    /** Waits for the promise; its value, or its failure. */
    private static AtomicReference<Object> settle(Promise<?, ?, ?> promise) {
        // Both done and fail store into the same reference, and the caller tells failure apart
        // with instanceof. waitFor polls until the reference is non-null, so a promise resolved
        // with null never counts as settled.
        AtomicReference<Object> outcome = new AtomicReference<>();
        promise.done(outcome::set).fail(outcome::set);
        waitFor(() -> outcome.get() != null);
        return outcome;
    }
}
