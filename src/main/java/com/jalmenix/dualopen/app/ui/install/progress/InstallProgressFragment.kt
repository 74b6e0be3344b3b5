package com.jalmenix.dualopen.app.ui.install.progress

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseFragment
import com.jalmenix.dualopen.app.ui.install.BoxInstallActivity
import com.jalmenix.dualopen.app.ui.install.BoxInstallViewModel
import com.jalmenix.dualopen.databinding.FragmentInstallProgressBinding
import com.jalmenix.dualopen.util.extension.updateVisibility
import com.jalmenix.dualopen.util.property.FragmentViewBindingProperty

/**
 * The install screen's body: progress while BoxInstallViewModel installs, then each package's
 * result; Done returns to the caller, telling it whether anything was installed.
 */
class InstallProgressFragment : BaseFragment(R.layout.fragment_install_progress) {

    companion object {
        private const val RESULT_EXTRA = "installed"

        /**
         * Callers read the result's boolean under this key.
         */
        fun resultExtraKey() = RESULT_EXTRA
    }

    private val binding by FragmentViewBindingProperty { FragmentInstallProgressBinding.bind(it.requireView()) }
    private val viewModel by activityViewModels<BoxInstallViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.results.observe(viewLifecycleOwner) { results ->
            val total = viewModel.total.value ?: 0
            // Max is set before progress, since the bar clamps progress to its current max.
            binding.progressBar.max = total
            binding.progressBar.progress = results.size
            binding.progressText.text = getString(R.string.install_progress, results.size, total)
            binding.resultText.text = results.joinToString("\n") {
                getString(if (it.success) R.string.install_success else R.string.install_fail, it.pkg, it.msg)
            }
            // Finished once every package has a result. With a total of 0 (0 of 0), the button
            // shows at once.
            val finished = results.size >= total
            binding.doneButton.updateVisibility(finished)
            if (finished) BoxInstallActivity.setInstalling(false)
        }
        binding.doneButton.setOnClickListener {
            // True when at least one result succeeded. No results, or only failures, give false.
            val installed = viewModel.results.value.orEmpty().any { it.success }
            requireActivity().run {
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA, installed))
                finish()
            }
        }
    }
}
