package com.jalmenix.dualopen.data.bean.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 规则实体: a rule of one type for an app of a box user; name is the component or process a
 * component rule names, null for a rule on the whole type (the features 200-206).
 */
@Entity(tableName = "rule")
data class RuleBean(
    val pkg: String,
    val userId: Int,
    val ruleType: Int,
    val name: String? = null,
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
)
