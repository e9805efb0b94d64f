/*
 * Holds the fixed list of debug entries shown by SettingsFragment; each entry pairs an id and a
 * label with the Activity class to launch. The list is built once in init and published through a
 * read-only LiveData view of a private MutableLiveData.
 */
package com.uc.platform.sample.main.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.uc.platform.sample.deploy.DeployTestActivity
import com.uc.platform.sample.main.data.model.CaseItem
import com.uc.platform.sample.toolbox.account.AccountActivity
import com.uc.platform.sample.toolbox.channel.ChannelTestActivity
import com.uc.platform.sample.toolbox.cms.CmsActivity
import com.uc.platform.sample.toolbox.debug.DebugInfoActivity
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardActivity
import com.uc.platform.sample.toolbox.upgrade.UpgradeActivity

class SettingsViewModel : ViewModel() {

    private val mutableCases = MutableLiveData<List<CaseItem>>()
    val cases: LiveData<List<CaseItem>> = mutableCases

    init {
        // Ids 1 to 7 must stay unique, because CaseDiffCallback uses the id alone to match rows
        // across updates.
        val array: Array<CaseItem> = arrayOf(
            CaseItem(1, "调试信息", DebugInfoActivity::class.java),
            CaseItem(2,"无线保镖",SecurityGuardActivity::class.java),
            CaseItem(3,"CMS&ABTest",CmsActivity::class.java),
            CaseItem(4,"Upgrade",UpgradeActivity::class.java),
            CaseItem(5,"账号",AccountActivity::class.java),
            CaseItem(6,"布网反写信息",ChannelTestActivity::class.java),
            CaseItem(7,"Deployment",DeployTestActivity::class.java)
        )
        // Assigning value instead of calling postValue makes the list available synchronously,
        // which requires the ViewModel to be constructed on the main thread.
        mutableCases.value = array.asList()
    }


}
