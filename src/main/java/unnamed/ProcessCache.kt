/*
 * Caches per-user maps of name to ProcessRecord, plus a list of records keyed by pid, and persists
 * both as marshalled Parcels in multi-process MMKV stores. Writers update memory first and then
 * the store. When FCore.isServer() is true, maps are served from memory; in any other process they
 * are rebuilt from the store on every load. Map operations lock processMaps, while record
 * operations lock the records list.
 */
package unnamed

import android.os.Parcel
import com.zenvolix.lib.FCore
import com.zenvolix.lib.common.ProcessRecord
import com.tencent.mmkv.MMKV

object ProcessCache {
    /**
     * Holds one "process_<userId>" entry per user: an int count, then a string key and a
     * ProcessRecord for each entry.
     */
    private val processStore = MMKV.mmkvWithID(
        "f_process",
        MMKV.MULTI_PROCESS_MODE
    )
    /**
     * Holds one "record_<pid>" entry per record, each a single marshalled ProcessRecord.
     */
    private val recordStore = MMKV.mmkvWithID(
        "f_process_record",
        MMKV.MULTI_PROCESS_MODE
    )

    /**
     * In-memory maps by userId; the object also serves as the lock for every map operation.
     */
    private val processMaps = HashMap<Int, HashMap<String, ProcessRecord>>()

    @JvmStatic
    fun loadProcessMap(userId: Int): HashMap<String, ProcessRecord>? {
        return synchronized(processMaps) {
            // Outside the server process the maps are read back from the shared store
            if (!FCore.isServer()) {
                val map = HashMap<String, ProcessRecord>()
                val value = processStore.getBytes("process_$userId", null)
                if (value == null) return null
                val parcel = Parcel.obtain()
                try {
                    parcel.unmarshall(value, 0, value.size)
                    parcel.setDataPosition(0)
                    val size = parcel.readInt()
                    // A stored count of zero yields null rather than an empty map.
                    if(size == 0) return null
                    for (i in 0 until size) {
                        val key = parcel.readString()!!
                        val item = parcel.readParcelable<ProcessRecord>(ProcessRecord::class.java.classLoader)!!
                        map[key] = item
                    }
                } catch (e: Throwable) {
                    // Any decode failure, including a null key or record tripping the !! checks,
                    // yields null rather than a partial map.
                    e.printStackTrace()
                    return null
                } finally {
                    parcel.recycle()
                }
                return map
            } else {
                // Returns the same map instance that saveProcessMap stored, not a copy.
                return processMaps[userId]
            }
        }
    }

    @JvmStatic
    fun clearProcessMap(userId: Int) {
        synchronized(processMaps) {
            processMaps.remove(userId)
            processStore.putBytes("process_$userId", null)
        }
    }

    @JvmStatic
    fun saveProcessMap(
        userId: Int,
        maps: HashMap<String, ProcessRecord>
    ) {
        synchronized(processMaps) {
            // Memory is updated before serialising, so it holds the new map even if marshalling
            // then fails.
            processMaps[userId] = maps
            val parcel = Parcel.obtain()
            try {
                // Writes the layout loadProcessMap reads back: count first, then key and record in
                // pairs.
                parcel.writeInt(maps.size)
                maps.keys.forEach {
                    parcel.writeString(it)
                    parcel.writeParcelable(maps[it], 0)
                }
                parcel.setDataPosition(0)
                processStore.putBytes("process_$userId", parcel.marshall())
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                parcel.recycle()
            }
        }
    }

    /**
     * Guarded by synchronized(records) in the methods below.
     */
    @JvmField
    val records = mutableListOf<ProcessRecord>()

    /**
     * Reads only from the store, never from the in-memory list, and takes no lock.
     */
    fun loadRecord(pid: Int): ProcessRecord? {
        val value = recordStore.getBytes("record_$pid", null)
        if (value == null) return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(value, 0, value.size)
            parcel.setDataPosition(0)
            return parcel.readParcelable<ProcessRecord>(ProcessRecord::class.java.classLoader)!!
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        } finally {
            parcel.recycle()
        }
    }

    /** Empties the process maps, in memory and in the shared store. */
    fun clearAll() {
        synchronized(processMaps) {
            // Only userIds currently present in processMaps have their stored entries removed.
            processMaps.keys.forEach { processStore.removeValueForKey("process_$it") }
            processMaps.clear()
        }
    }

    /** Drops the stored records; the caller empties the list. */
    fun clearRecordStore() {
        synchronized(records) {
            records.forEach { recordStore.removeValueForKey("record_${it.pid}") }
        }
    }

    fun getRecords(): List<ProcessRecord> {
        synchronized(records) {
            // The caller gets a copy, taken under the lock.
            return ArrayList(records)
        }
    }


    fun addRecord(record: ProcessRecord) {
        synchronized(records) {
            val parcel = Parcel.obtain()
            try {
                parcel.writeParcelable(record, 0)
                parcel.setDataPosition(0)
                // A failed write is only logged; the record is still appended to the list below.
                recordStore.putBytes("record_${record.pid}", parcel.marshall())
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                parcel.recycle()
            }
            records.add(record)
        }
    }

    /**
     * addRecord stores each record and also appends it; the clear and addAll then leave records
     * equal to list. For example, records [A] and list [B, C] become [A, B, C] after the loop and
     * [B, C] at the end, while A's stored entry remains.
     */
    fun setRecords(list: List<ProcessRecord>) {
        synchronized(records) {
            for (i in list) {
                // The lock is re-entrant, so addRecord's own synchronized block does not deadlock
                // here.
                addRecord(i)
            }
            records.clear()
            records.addAll(list)
        }
    }

    fun removeRecord(record: ProcessRecord) {
        synchronized(records) {
            recordStore.removeValueForKey("record_${record.pid}")
            // Removal from the list goes by the record's equals, while the store key goes by its
            // pid.
            records.remove(record)
        }
    }

}
