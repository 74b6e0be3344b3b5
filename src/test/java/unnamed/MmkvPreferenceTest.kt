package unnamed

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MmkvPreferenceTest {

    /** The same keys read through a store opened anew, as after a restart. */
    class Reread(mmkv: MMKV) {
        var preloadProcessCount by MmkvPreference("_preload_process", 3, mmkv)
        var hideVPN by MmkvValuePreference("_hide_vpn", false, mmkv)
    }

    @Test
    fun appConfigValuesSurviveANewStoreInstance() {
        assertEquals(3, FSystemConfig.preloadProcessCount)
        FSystemConfig.preloadProcessCount = 5
        FSystemConfig.hideVPN = true

        val second = Reread(MMKV.mmkvWithID("f_system_config", MMKV.MULTI_PROCESS_MODE))
        assertEquals(5, second.preloadProcessCount)
        assertEquals(true, second.hideVPN)
    }
}
