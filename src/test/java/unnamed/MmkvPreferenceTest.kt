package unnamed

import android.app.Application
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MmkvPreferenceTest {

    class Settings(mmkv: MMKV) {
        var preloadProcessCount by MmkvPreference("_preload_process", 3, mmkv)
        var hidePath by MmkvPreference("_hide_path", false, mmkv)
    }

    @Test
    fun valuesSurviveANewStoreInstance() {
        val first = Settings(MMKV.mmkvWithID("f_system_config", MMKV.MULTI_PROCESS_MODE))
        assertEquals(3, first.preloadProcessCount)
        first.preloadProcessCount = 5
        first.hidePath = true

        val second = Settings(MMKV.mmkvWithID("f_system_config", MMKV.MULTI_PROCESS_MODE))
        assertEquals(5, second.preloadProcessCount)
        assertEquals(true, second.hidePath)
    }
}
