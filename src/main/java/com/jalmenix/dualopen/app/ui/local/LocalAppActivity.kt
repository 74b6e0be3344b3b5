/*
 * Shows the local apps in a filterable list and sends the chosen package names to
 * BoxInstallActivity, together with currentUserID(). Tapping a supported app installs it at once.
 * The fab switches into a multi-select mode where taps toggle selection, and a second fab tap
 * installs every selected package together. The search view filters the adapter through its filter
 * predicate, and the last query is applied again whenever the view model delivers a new list. The
 * activity finishes with RESULT_OK when back is pressed outside search and selection mode, or when
 * the install activity reports success.
 */
package com.jalmenix.dualopen.app.ui.local

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ferfalk.simplesearchview.SimpleSearchView
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.select.SelectExtension
import com.mikepenz.fastadapter.select.getSelectExtension
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.app.contract.OpenApkDocument
import com.jalmenix.dualopen.app.ui.install.BoxInstallActivity
import com.jalmenix.dualopen.app.ui.install.progress.InstallProgressFragment
import com.jalmenix.dualopen.app.ui.main.MainActivity
import com.jalmenix.dualopen.app.ui.main.MainViewModel
import com.jalmenix.dualopen.data.state.LocalAppState
import com.jalmenix.dualopen.databinding.ActivityLocalAppsBinding
import com.jalmenix.dualopen.util.extension.showToast
import com.jalmenix.dualopen.util.extension.updateVisibility
import com.jalmenix.dualopen.util.property.ActivityViewBindingProperty
import com.jalmenix.dualopen.util.property.findRootView
import java.util.concurrent.atomic.AtomicInteger

class LocalAppActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE = 111
        /**
         * Started for a result so that MainActivity hears back under REQUEST_CODE; userID travels
         * as an extra named "userID".
         */
        fun start(context: MainActivity, userID: Int?) {
            context.startActivityForResult(Intent(context, LocalAppActivity::class.java).apply {
                putExtra("userID", userID)
            }, REQUEST_CODE)
        }

    }

    private lateinit var textView: TextView

    private val binding by ActivityViewBindingProperty {
        ActivityLocalAppsBinding.bind(findRootView(it))
    }

    private val localAppsViewModel: LocalAppsViewModel by viewModels()

    private val adapter: FastItemAdapter<LocalAppsItem> by lazy { FastItemAdapter() }

    /**
     * Taken from the same adapter, so the selection state lives in that adapter's items.
     */
    private val selectExtension: SelectExtension<LocalAppsItem> by lazy { adapter.getSelectExtension() }

    private val mainViewModel: MainViewModel by viewModels()

    /**
     * This is kept in step with the selection listener below. It is reset to 0 on entering
     * selection mode, and the fab stays hidden there while it is 0.
     */
    private val selectedCount: AtomicInteger = AtomicInteger(0)

    /**
     * Keeps the last typed query so that a list reloaded by the view model can be filtered the
     * same way; it is set back to null whenever the search is cleared or closed with back.
     */
    private var searchQuery: String? = null

    /**
     * A picked APK is installed from its uri; a cancelled pick gives null and does nothing.
     */
    private val openApkLauncher = registerForActivityResult(OpenApkDocument()) { uri ->
        uri?.let {
            BoxInstallActivity.installFromUri(this, currentUserID(), it)
        }
    }

    @RequiresApi(24)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_apps)
        initExtras()
        setUpToolbar(R.string.install_app, true)
        setupSelection()
        setupRecyclerView()
        setupSearchView()
        observeViewModel()
    }





    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_local_app, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.local_search) {
            binding.searchView.showSearch()
            return true
        }
        // After launching the picker this branch does not return, so the item also reaches
        // super.onOptionsItemSelected.
        if (item.itemId == R.id.local_file) {
            openApkLauncher.launch(Unit)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back unwinds in layers: an open search closes first, then selection mode, and only then does
     * the activity finish with a result.
     */
    override fun onBackPressed() {
        // When the search view takes the back press, the query and filter are reset so the full
        // list shows again.
        if (binding.searchView.onBackPressed()) {
            searchQuery = null
            adapter.filter(null)
            return
        }

        if (selectExtension.isSelectable) {
            exitSelectionMode()
            return
        }
        // The activity returns RESULT_OK with its own launching intent to the caller that used
        // REQUEST_CODE.
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onPause() {
        super.onPause()
        binding.searchView.closeSearch()
    }

    private fun initExtras() {
    }

    private fun setupSelection() {
        // In selection mode, the fab collects pkg from each selected item that has an appBean and
        // installs them all in one launch; otherwise the tap only enters selection mode.
        binding.fab.setOnClickListener { view ->
            if (selectExtension.isSelectable) {
                val packages: ArrayList<String> = ArrayList()
                selectExtension.selectedItems.forEach {
                    it.appBean?.pkg?.let { it1 -> packages.add(it1) }
                }
                installPackages(packages)
            } else {
                enterSelectionMode()
            }
        }
        // Selection starts off. Once on, it allows many items, toggles on tap rather than long
        // press, and lets a selected item be deselected.
        selectExtension.isSelectable = false
        selectExtension.multiSelect = true
        selectExtension.selectOnLongClick = false
        selectExtension.allowDeselection = true
        selectExtension.selectionListener = object :
            com.mikepenz.fastadapter.ISelectionListener<LocalAppsItem> {
            // The count follows each selection event, and the fab is hidden at zero so an empty
            // list cannot be installed. For example, selecting two items and deselecting one
            // leaves the count at 1, so the title shows 1 and the fab stays visible.
            override fun onSelectionChanged(item: LocalAppsItem, selected: Boolean) {
                if (selected) {
                    selectedCount.incrementAndGet()
                } else {
                    selectedCount.decrementAndGet()
                }
                toolbar.title = getString(R.string.select_num, selectedCount.get())
                binding.fab.updateVisibility(selectedCount.get() != 0)
            }
        }
        // Apps not supported on this ABI cannot be selected
        adapter.onPreClickListener = preClick@{ view, adapter, item, position ->
            if (item.appBean?.isSupport == true) {
                return@preClick false
            } else {
                showToast(getString(R.string.no_suuport_abi))
                return@preClick true
            }

        }
    }


    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = adapter
        // Matches the query against package or name, ignoring case, so "chat" keeps both pkg
        // "com.x.chat" and name "Chat"; items without an appBean always pass.
        adapter.itemFilter.filterPredicate = { item, constraint ->
            item.appBean?.let {
                it.pkg.contains(constraint.toString(), true) || it.name.contains(
                    constraint.toString(),
                    true
                )
            } ?: true
        }

        // Outside selection mode, a tap on a supported app installs only that package. In
        // selection mode nothing happens here, because the select extension toggles the item.
        adapter.onClickListener = click@{ view, adapter, item, position ->
            if (item.appBean?.isSupport == true) {
                if (!selectExtension.isSelectable) {
                    item.appBean?.let { installPackages(arrayListOf(it.pkg)) }
                }
            } else {
                showToast(getString(R.string.no_suuport_abi))
            }
            return@click true
        }
    }

    /**
     * The count is reset and the fab hidden because nothing is selected yet; the fab icon changes
     * to the confirm action.
     */
    private fun enterSelectionMode() {
        selectExtension.isSelectable = true
        toolbar.title = getString(R.string.select_num, 0)
        binding.fab.run {
            setImageResource(R.drawable.ic_done_all_light)
            updateVisibility(false)
        }
        selectedCount.set(0)
    }

    /**
     * The count is not reset here; enterSelectionMode sets it back to 0 before the next round of
     * selection.
     */
    private fun exitSelectionMode() {
        selectExtension.isSelectable = false
        selectExtension.deselect()
        toolbar.setTitle(R.string.install_app)
        binding.fab.setImageResource(R.drawable.ic_menu_light)
        // Deselecting can hide the fab (the count reaches 0); it enters selection mode again.
        binding.fab.updateVisibility(true)
    }

    private fun setupSearchView() {
        binding.searchView.setOnQueryTextListener(object : SimpleSearchView.OnQueryTextListener {
            // Clearing the text shows the whole list again.
            override fun onQueryTextCleared(): Boolean {
                searchQuery = null
                adapter.filter(null)
                return true
            }

            // Submitting adds nothing, because filtering already follows each text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchQuery = newText
                adapter.filter(newText)
                return true
            }
        })
    }

    private fun observeViewModel() {
        localAppsViewModel.boxActionLiveData()
            .observe(this@LocalAppActivity, boxActionStateObserver)
        localAppsViewModel.localAppsLiveData()
            .observe(this@LocalAppActivity) {
                when (it) {
                    is LocalAppState.Success -> {
                        binding.stateView.showContent()
                        adapter.set(it.apps.map { LocalAppsItem().withAppBean(it) })
                        adapter.filter(searchQuery)
                    }
                    is LocalAppState.Loading -> {
                        binding.stateView.showLoading()
                    }
                    is LocalAppState.Empty -> {
                        binding.stateView.showEmpty()

                    }
                }
            }

    }

    /**
     * Single taps and batch selections both install through this method, under currentUserID().
     */
    private fun installPackages(pkgList: ArrayList<String>) {
        BoxInstallActivity.launch(this, currentUserID(), pkgList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the install activity with the success extra set to true closes this
        // screen; missing data or false keeps the user here.
        if (requestCode == BoxInstallActivity.INSTALL_REQUEST_CODE && data?.getBooleanExtra(
                InstallProgressFragment.resultExtraKey(),
                false
            ) == true
        ) {
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
