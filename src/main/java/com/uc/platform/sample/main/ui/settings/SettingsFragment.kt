/*
 * Shows the debug case list. onCreateView inflates a recycler layout, gives it a new CaseAdapter,
 * and feeds the adapter from the cases LiveData of SettingsViewModel. Each new view gets its own
 * adapter, and the observer is registered again against the new view lifecycle.
 */
package com.uc.platform.sample.main.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.uapp.bbq.R
import com.uc.platform.framework.base.BaseFragment
import com.uc.platform.sample.databinding.RecyclerBindingBase
import com.uc.platform.sample.main.data.model.CaseItem
import com.uc.platform.sample.main.ui.DefaultPresenter
import com.uc.platform.sample.main.ui.settings.adapter.CaseAdapter

class SettingsFragment : BaseFragment<DefaultPresenter>() {

    private lateinit var settingsViewModel: SettingsViewModel
    private lateinit var adapter: CaseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast needs the generated binding of fragment_setting to be RecyclerBindingBase, or
        // it throws ClassCastException.
        val binding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false) as RecyclerBindingBase
        adapter = CaseAdapter()
        binding.recyclerView.adapter = adapter

        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        // The observer is tied to viewLifecycleOwner, so it is dropped along with the view, and
        // LiveData delivers the current list at once to the next view.
        settingsViewModel.cases.observe(viewLifecycleOwner, object : Observer<List<CaseItem>> {
            override fun onChanged(cases: List<CaseItem>?) {
                adapter.submitList(cases)
            }
        })
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
