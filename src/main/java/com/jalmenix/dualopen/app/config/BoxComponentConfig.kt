package com.jalmenix.dualopen.app.config

import com.jalmenix.dualopen.data.BoxDatabase
import com.jalmenix.dualopen.data.bean.db.RuleBean

/**
 * The component and feature rules of each app and box user, kept in BoxDatabase. A rule is stored
 * once; adding it again or removing a missing one changes nothing.
 */
object BoxComponentConfig {
    private val dao get() = BoxDatabase.instance.ruleDao()

    fun getRules(pkg: String, userID: Int): List<RuleBean> = dao.getRules(pkg, userID)

    fun getComponentRuleNames(pkg: String, userID: Int, type: Int): List<String> =
        dao.getRuleNames(pkg, userID, type)

    fun addComponentRule(pkg: String, userID: Int, name: String, type: Int) = add(pkg, userID, type, name)

    fun removeComponentRule(pkg: String, userID: Int, name: String, type: Int) = dao.delete(pkg, userID, type, name)

    /**
     * A type rule is stored with a null name, apart from the named rules of the same type.
     */
    fun addComponentTypeRule(pkg: String, userID: Int, type: Int) = add(pkg, userID, type, null)

    fun removeComponentTypeRule(pkg: String, userID: Int, type: Int) = dao.delete(pkg, userID, type, null)

    /**
     * Synchronized so two adds of the same rule cannot both count 0 and insert it twice.
     */
    @Synchronized
    private fun add(pkg: String, userID: Int, type: Int, name: String?) {
        if (dao.count(pkg, userID, type, name) == 0) dao.insert(RuleBean(pkg, userID, type, name))
    }
}
