/*
 * Tests App's self-user and self-company promises against records written straight into
 * DatabaseBackend. The first case loads both. In the second, the user has no
 * representingCompanyId, so the company promise must fail. Each test sets App.selfUserId itself,
 * after AppTestCase has cleared the session and the backends.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.standin.DatabaseBackend;

/** Loading the signed-in user and the company the user represents, as every screen does. */
public class AppSessionTest extends AppTestCase {

    @Test
    public void signedInUserAndCompanyLoadFromTheDatabase() {
        // The user record points at the company through representingCompanyId, and the company
        // record is written under that id.
        DatabaseBackend.set("users/u-session", Map.of("firstName", "Asha", "representingCompanyId", "c-session"));
        DatabaseBackend.set("companies/c-session", Map.of("id", "c-session", "name", "Asha Textiles"));
        App.selfUserId = "u-session";

        AtomicReference<User> user = new AtomicReference<>();
        AtomicReference<Company> company = new AtomicReference<>();
        App.getSelfUser().done(user::set);
        App.getSelfCompany().done(company::set);
        waitFor(() -> company.get() != null);

        assertEquals("u-session", user.get().getId());
        assertEquals("Asha Textiles", company.get().getName());
    }

    @Test
    public void aUserWithoutCompanyIsRefused() {
        // This record deliberately lacks representingCompanyId.
        DatabaseBackend.set("users/u-nocompany", Map.of("firstName", "Ravi"));
        App.selfUserId = "u-nocompany";

        AtomicReference<Exception> error = new AtomicReference<>();
        App.getSelfCompany().fail(error::set);
        waitFor(() -> error.get() != null);

        // Depends on the failure message containing "no company". Changing that wording breaks
        // this test.
        assertTrue(error.get().getMessage().contains("no company"));
    }
}
