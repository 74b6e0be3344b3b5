/*
 * A Room database holding RuleBean rows in a store named boxConfig, exposed as a single instance
 * built when the companion object is first loaded.
 */
package com.jalmenix.dualopen.data

import android.annotation.SuppressLint
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jalmenix.dualopen.data.bean.db.RuleBean
import com.jalmenix.dualopen.data.dao.RuleDao
import com.jalmenix.dualopen.util.ContextHolder

@Database(entities = [RuleBean::class], version = 1)
abstract class BoxDatabase : RoomDatabase() {
    abstract fun ruleDao(): RuleDao

    companion object {
        /**
         * The lint warning is suppressed because the static instance keeps the Context taken from
         * ContextHolder.
         */
        @SuppressLint("StaticFieldLeak")
        val instance = Room.databaseBuilder(
            ContextHolder.instance.context,
            BoxDatabase::class.java,
            "boxConfig"
        ).build()
    }
}
