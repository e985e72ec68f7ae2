/*
 * Reads the config and the recommended phone app update from the content server, then stores the
 * current time as the update reminder time, after which no update is recommended.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.model.entity.Config;
import org.pritetix.utils.PreferenceUtils;
import org.robolectric.RobolectricTestRunner;

/**
 * The app config and the recommended update of the phone app.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRepositoryTest extends ContentServerTest {

    @Test
    public void configAndANewerVersionRecommendedUnlessPutOffWithinADay() {
        Config config = ConfigRepository.getConfig().blockingFirst().getItem();
        assertEquals(Integer.valueOf(21), config.getNewsCastZoneId().getItem());

        assertEquals("5.5.0", ConfigRepository.getMobileRecommendedUpdate().blockingFirst().getItem().getVersion());

        // The reminder time is in milliseconds since the epoch, as Date.getTime gives it.
        PreferenceUtils.setUpdateRemindTime(new Date().getTime());
        assertTrue(ConfigRepository.getMobileRecommendedUpdate().blockingFirst().isEmpty());
    }
}
