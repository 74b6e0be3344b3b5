package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountManagerResponse
import android.app.Application
import android.os.Bundle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountsAndServiceNamesTest {
    @Test
    fun accountsFoundAndErrorsGoToTheCaller() {
        val answers = ArrayList<Bundle?>()
        val caller = object : IAccountManagerResponse.Stub() {
            override fun onResult(value: Bundle?) { answers += value }
            override fun onError(errorCode: Int, errorMessage: String?) { answers += null }
        }
        val found = arrayOf(Account("a", "com.example"), Account("b", "com.example"))
        val callback = AccountsResponseCallback(AccountManagerService.get(), caller, "com.example", 1)
        callback.onResult(Bundle().apply { putParcelableArray(AccountManager.KEY_ACCOUNTS, found) })
        callback.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "gone")
        assertArrayEquals(found, answers[0]!!.getParcelableArray(AccountManager.KEY_ACCOUNTS))
        assertEquals(listOf(null), answers.drop(1))
    }

    @Test
    fun serviceNamesCoverTheFrameworksServices() {
        val names = ServiceListCollector.collectServiceNames()
        assertTrue(names.containsAll(listOf("activity", "package", "location")))
    }
}
