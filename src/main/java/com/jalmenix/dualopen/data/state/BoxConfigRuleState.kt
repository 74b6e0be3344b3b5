package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.db.RuleBean

/**
 * The feature rules of an app; Updated follows a change of one rule.
 */
sealed class BoxConfigRuleState {
    object Loading : BoxConfigRuleState()

    data class Success(val list: List<RuleBean>) : BoxConfigRuleState()

    /**
     * This carries no list; it only signals that one rule changed.
     */
    object Updated : BoxConfigRuleState()
}
