/*
 * Reads and changes the rules for one package inside one clone user. The component lists come from
 * FCore's package info for the requested kind. Each name is paired with a flag that is true when
 * BoxComponentConfig already holds a rule for it. getComponentList dispatches on the type code and
 * sorts the result by name. The toggles write straight through to BoxComponentConfig, and nothing
 * is cached here, so a later list call reflects every earlier toggle.
 */
package com.jalmenix.dualopen.data

import android.content.pm.PackageManager
import com.zenvolix.lib.FCore
import com.jalmenix.dualopen.app.config.BoxComponentConfig
import com.jalmenix.dualopen.data.bean.box.BoxComponentBean
import com.jalmenix.dualopen.data.bean.db.RuleBean

/**
 * 规则列表管理
 */
object RuleRepository {

    /**
     * 获取规则列表
     */
    fun getRuleList(userID: Int, pkg: String): List<RuleBean> =
        BoxComponentConfig.getRules(pkg, userID)

    /**
     * 获取组件列表
     */
    // type codes: 97 activity, 98 receiver, 99 provider, 112 process, 115 service
    fun getComponentList(userID: Int, pkg: String, type: Int) = when (type) {
        // An unknown type code gives null, and the trailing elvis turns that into an empty list.
        // It does the same when a branch returns null because the package info or its component
        // array is null.
        97 -> getActivityList(userID, pkg, type)
        115 -> getServiceList(userID, pkg, type)
        98 -> getReceiverList(userID, pkg, type)
        99 -> getProviderList(userID, pkg, type)
        112 -> getProcessComponentList(userID, pkg, type)
        else -> null
    }?.sortedBy { it.name } ?: emptyList()

    /**
     * 获取Activity组件列表
     */
    fun getActivityList(
        userID: Int, pkg: String, type: Int
    ): List<BoxComponentBean>? {
        // Only activities are requested, so the other component arrays on the returned info are
        // not relied on. A null info makes the method return null.
        val packageInfo = FCore.get().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES, userID)
        // These are the names that already have a rule for this type. A component's flag is true
        // only when its class name appears here exactly.
        val list = BoxComponentConfig.getComponentRuleNames(pkg, userID, type)
        return packageInfo?.activities?.map { info ->
            BoxComponentBean(info.name, list.contains(info.name))
        }
    }

    /**
     * 获取Provider组件列表
     */
    fun getProviderList(
        userID: Int, pkg: String, type: Int
    ): List<BoxComponentBean>? {
        val packageInfo = FCore.get().getPackageInfo(pkg, PackageManager.GET_PROVIDERS, userID)
        val list = BoxComponentConfig.getComponentRuleNames(pkg, userID, type)
        return packageInfo?.providers?.map { info ->
            BoxComponentBean(info.name, list.contains(info.name))
        }
    }

    /**
     * 获取Service组件列表
     */
    fun getServiceList(
        userID: Int, pkg: String, type: Int
    ): List<BoxComponentBean>? {
        val packageInfo = FCore.get().getPackageInfo(pkg, PackageManager.GET_SERVICES, userID)
        val list = BoxComponentConfig.getComponentRuleNames(pkg, userID, type)
        return packageInfo?.services?.map { info ->
            BoxComponentBean(info.name, list.contains(info.name))
        }
    }

    /**
     * 获取Receiver组件列表
     */
    fun getReceiverList(
        userID: Int, pkg: String, type: Int
    ): List<BoxComponentBean>? {
        val packageInfo = FCore.get().getPackageInfo(pkg, PackageManager.GET_RECEIVERS, userID)
        val list = BoxComponentConfig.getComponentRuleNames(pkg, userID, type)
        return packageInfo?.receivers?.map { info ->
            BoxComponentBean(info.name, list.contains(info.name))
        }
    }

    /**
     * 获取Process组件列表
     */
    fun getProcessComponentList(
        userID: Int, pkg: String, type: Int
    ): List<BoxComponentBean> = FCore.get().getPackageInfo(
        pkg,
        PackageManager.GET_ACTIVITIES or
                PackageManager.GET_SERVICES or
                PackageManager.GET_RECEIVERS or
                PackageManager.GET_PROVIDERS,
        userID
    ).run {
        // The HashSet collapses processes shared by several components. For example, three
        // activities and one service all in ":push" give a single ":push" entry. The set has no
        // defined order, and getComponentList sorts it afterwards.
        val set = HashSet<String>().apply {
            this@run?.activities?.run {
                addAll(map { it.processName })
            }
            this@run?.services?.run {
                addAll(map { it.processName })
            }
            this@run?.receivers?.run {
                addAll(map { it.processName })
            }
            this@run?.providers?.run {
                addAll(map { it.processName })
            }
        }
        // Process entries are matched by process name rather than by class name. With a null
        // package info, the set stays empty and the result is an empty list.
        val list = BoxComponentConfig.getComponentRuleNames(pkg, userID, type)
        set.map {
            BoxComponentBean(it, list.contains(it))
        }
    }

    /**
     * 设置进程、组件启禁用
     */
    fun setComponentTypeEnabled(
        userID: Int, pkg: String, type: Int, status: Boolean
    ) {
        // true adds a rule covering the whole type, and false removes it. Rules for individual
        // names are handled separately by setComponentEnabled.
        if (status) {
            BoxComponentConfig.addComponentTypeRule(pkg, userID, type)
        } else {
            BoxComponentConfig.removeComponentTypeRule(pkg, userID, type)
        }
    }

    /**
     * 设置组件禁用
     */
    fun setComponentEnabled(
        userID: Int, pkg: String, type: Int, name:String, status: Boolean
    ) {
        // true adds a rule for this exact name, so the next list read reports that entry with a
        // true flag. false removes the rule.
        if (status) {
            BoxComponentConfig.addComponentRule(pkg, userID, name, type)
        } else {
            BoxComponentConfig.removeComponentRule(pkg, userID, name, type)
        }
    }
}
