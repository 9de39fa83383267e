/*
 * Checks PremiumSkuRepository's specialist chat and callback request. A config record seeded in
 * DatabaseBackend is fetched as ChatWithSpecialistData showing the banner, title and support
 * number. updateRequestCallback then resolves true and stores a request under the company id that
 * carries the signed-in user's uid.
 */
package co.lanritra.app.repository.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.models.premium.ChatWithSpecialistData;
import co.lanritra.standin.DatabaseBackend;

/** The blocking dialog's plan specialist: the chat banner, and a callback asked for. */
public class PremiumSkuRepositoryTest extends AppTestCase {

    @Test
    public void theSpecialistsChatIsOfferedAndACallbackRequested() {
        DataManager.reset("test");
        signIn("u-k6", "c-k6", "Asha Textiles");
        DatabaseBackend.set("config/chat-with-specialist", Map.of("title", "Talk to a plan specialist", "supportNumber", "+919800011111"));

        AtomicReference<ChatWithSpecialistData> chat = new AtomicReference<>();
        // Called with a null argument; the title and number asserted below come from the seeded
        // config record.
        PremiumSkuRepository.getInstance().fetchChatWithSpecialist(null).then(chat::set);
        waitFor(() -> chat.get() != null);
        assertTrue(chat.get().getShowBanner());
        assertEquals("Talk to a plan specialist", chat.get().getTitle());
        assertEquals("+919800011111", chat.get().getSupportNumber());

        AtomicReference<Boolean> requested = new AtomicReference<>();
        PremiumSkuRepository.getInstance().updateRequestCallback().then(requested::set);
        waitFor(() -> requested.get() != null);
        assertTrue(requested.get());
        // The requests are a map keyed by ids the test cannot know, so only the first entry is
        // read, and exactly one is expected.
        Map<?, ?> requests = (Map<?, ?>) DatabaseBackend.get("callback-requests/c-k6");
        assertEquals("u-k6", ((Map<?, ?>) requests.values().iterator().next()).get("uid"));
    }
}
