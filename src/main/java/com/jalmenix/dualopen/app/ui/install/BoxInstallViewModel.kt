package com.jalmenix.dualopen.app.ui.install

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.zenvolix.lib.FCore
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.data.BoxRepository
import com.jalmenix.dualopen.data.bean.box.BoxInstallBean

/**
 * Installs device packages or an APK into the box user of the screen, one after another; the
 * results so far and the number asked for tell the progress. The user is the screen's "userID"
 * extra.
 */
class BoxInstallViewModel(handle: SavedStateHandle) : BaseViewModel() {

    private val userID: Int = handle["userID"] ?: 0

    private val mutableTotal = MutableLiveData<Int>()
    val total: LiveData<Int> = mutableTotal

    private val mutableResults = MutableLiveData<List<BoxInstallBean>>()
    val results: LiveData<List<BoxInstallBean>> = mutableResults

    fun installPackages(pkgList: List<String>?) {
        val packages = pkgList.orEmpty()
        // Total is set on the calling thread before results is reset, so an observer of results
        // reads the new total. A null or empty list gives total 0 and no results.
        mutableTotal.value = packages.size
        mutableResults.value = emptyList()
        launchIO {
            val done = ArrayList<BoxInstallBean>()
            for (pkg in packages) {
                // A package already in the box is updated from the device's copy.
                val result = runCatching {
                    if (FCore.get().isInstalled(pkg, userID)) BoxRepository.updateApp(pkg, userID)
                    else BoxRepository.addApp(pkg, userID)
                }
                // A failed package is recorded with its error message, and the loop goes on to the
                // next one.
                done.add(toBean(pkg, result))
                // A copy is posted each time, so the observer never holds the list still being
                // appended to.
                mutableResults.postValue(ArrayList(done))
            }
        }
    }

    fun installApk(uri: Uri) {
        mutableTotal.value = 1
        mutableResults.value = emptyList()
        launchIO {
            val result = runCatching { BoxRepository.addApp(uri, userID) }
            // The result is named by the URI's last path segment, or by the whole URI when it has
            // none.
            mutableResults.postValue(listOf(toBean(uri.lastPathSegment ?: uri.toString(), result)))
        }
    }

    /**
     * A failure whose message is null gets an empty message.
     */
    private fun toBean(pkg: String, result: Result<BoxInstallBean>) =
        result.getOrElse { BoxInstallBean(pkg, false, it.message.orEmpty()) }
}
