/*
 * Helpers shared by the activity tests: a polling wait for conditions that only become true after
 * background database work, and a reset of the database singleton between tests.
 */
package io.fennovo.barcode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.fennovo.barcode.database.BarcodeDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for Room's background refreshes; closes the app's one database between tests. */
final class TestSupport {

    private TestSupport() {
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 rounds of 10 ms of looper time plus 10 ms of real sleep, about 3 s of
        // real time; the sleep gives background threads time to finish, while idling runs the
        // callbacks they posted.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition that is still false fails the test.
        assertTrue(condition.getAsBoolean());
    }

    static void closeDatabase() throws ReflectiveOperationException {
        // The singleton field is private, so it is reached by reflection; any stored instance is
        // closed, and the field is cleared either way.
        Field instance = BarcodeDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BarcodeDatabase database = (BarcodeDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        instance.set(null, null);
    }
}
