package com.jalmenix.dualopen.app.ui.setting.search

import android.content.Intent
import android.os.Bundle
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.databinding.ActivitySearchBinding
import com.jalmenix.dualopen.util.property.viewBindingActivity

/**
 * Picks one value from a list, with a filter above it. LaunchSearchActivity passes the title id
 * ("intent_title"), the current value ("intent_select") and the values ("intent_list"); a tap
 * returns the value under "intent_select" with the same title id.
 */
class SearchActivity : BaseActivity() {

    private val binding by viewBindingActivity(ActivitySearchBinding::bind)

    private val adapter by lazy { FastItemAdapter<SettingSearchItem>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val titleId = intent.getIntExtra("intent_title", 0)
        // A missing title id arrives as 0 and becomes null, so the activity's label stays the
        // title.
        setUpToolbar(titleId.takeIf { it != 0 }, true)

        val selected = intent.getStringExtra("intent_select")
        val items = intent.getStringArrayExtra("intent_list").orEmpty().map { value ->
            SettingSearchItem().withText(value).apply { isSelected = value == selected }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.itemFilter.filterPredicate = { item, constraint ->
            item.text.contains(constraint.toString(), true)
        }
        adapter.set(items)
        // Every text change filters again, and an empty text shows all items.
        binding.searchEdit.doAfterTextChanged { adapter.filter(it) }
        adapter.onClickListener = { _, _, item, _ ->
            setResult(RESULT_OK, Intent().putExtra("intent_title", titleId).putExtra("intent_select", item.text))
            finish()
            true
        }
    }
}
