package com.jalmenix.dualopen.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.jalmenix.dualopen.data.bean.db.RuleBean

@Dao
interface RuleDao {
    @Query("SELECT * FROM rule WHERE pkg = :pkg AND userId = :userId")
    fun getRules(pkg: String, userId: Int): List<RuleBean>

    /**
     * This returns only component rules, since rules on a whole type have a null name.
     */
    @Query("SELECT name FROM rule WHERE pkg = :pkg AND userId = :userId AND ruleType = :type AND name IS NOT NULL")
    fun getRuleNames(pkg: String, userId: Int, type: Int): List<String>

    /**
     * IS rather than =, because in SQLite NULL IS NULL matches while NULL = NULL does not. A null
     * name thus counts the rule on the whole type.
     */
    @Query("SELECT COUNT(*) FROM rule WHERE pkg = :pkg AND userId = :userId AND ruleType = :type AND name IS :name")
    fun count(pkg: String, userId: Int, type: Int, name: String?): Int

    @Insert
    fun insert(rule: RuleBean)

    /**
     * IS matches a null name in the same way as count.
     */
    @Query("DELETE FROM rule WHERE pkg = :pkg AND userId = :userId AND ruleType = :type AND name IS :name")
    fun delete(pkg: String, userId: Int, type: Int, name: String?)

    @Query("DELETE FROM rule WHERE userId = :userId")
    fun deleteUser(userId: Int)
}
