/*
 * Checks how IDsProvider picks and keeps the cuid, which it returns together with its IdType and
 * an advertising-id string. getIds turns the callback into a blocking call with a ten-second
 * limit. startProcess creates the provider as a process start would. storedCuid reads the value
 * kept in the package's .IDs preferences file.
 */
package net.vallara.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IDsProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Pair<Pair<String, IdType>, String> getIds(String uuid) throws Exception {
        CompletableFuture<Pair<Pair<String, IdType>, String>> answer = new CompletableFuture<>();
        IDsProvider.getIds(context, uuid, answer::complete);
        // The wait is capped at 10 s so that a callback that never fires fails the test instead of
        // hanging it.
        return answer.get(10, TimeUnit.SECONDS);
    }

    /**
     * Android creates the provider when the app's process starts; Robolectric only when it is
     * first reached, which here would be from inside getIds.
     */
    private void startProcess() {
        Robolectric.buildContentProvider(IDsProvider.class).create(IDsProvider.getUri(context).getAuthority());
    }

    private String storedCuid() {
        return context.getSharedPreferences(context.getPackageName() + ".IDs", Context.MODE_PRIVATE).getString("cuid", null);
    }

    @Test
    public void theFirstStartMakesAStoredUuidCuidThatARestartKeeps() throws Exception {
        startProcess();
        // No Play services here, so there is no advertising id.
        Pair<Pair<String, IdType>, String> ids = getIds(null);
        String cuid = ids.first.first;
        // Parsing the text and printing it back gives the same string only for a canonical UUID.
        assertEquals(cuid, UUID.fromString(cuid).toString());
        assertEquals(IdType.UUID, ids.first.second);
        assertEquals("", ids.second);
        assertEquals(cuid, storedCuid());

        // Creating the provider again must reuse the stored cuid rather than make a new one.
        startProcess();
        assertEquals(cuid, getIds(null).first.first);
    }

    @Test
    public void aValidCallerIdBecomesTheCuidAndAnInvalidOneLeavesIt() throws Exception {
        startProcess();
        String given = UUID.randomUUID().toString();
        assertEquals(given, getIds(given).first.first);
        assertEquals(given, storedCuid());

        // Each of these strings is rejected, and the earlier cuid stays.
        for (String invalid : new String[]{"null", "0000-00", "unknown"}) {
            assertEquals(given, getIds(invalid).first.first);
        }
        // Unlike the three strings above, this one does not leave the cuid unchanged.
        assertNotEquals(given, getIds("0-0-0-0-0-0-0").first.first);
    }
}
