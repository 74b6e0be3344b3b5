package unnamed

import android.os.IBinder
import com.zenvolix.lib.common.location.FCell
import com.zenvolix.lib.common.location.FLocation
import com.zenvolix.lib.common.location.FLocationConfig

/**
 * The location manager of the box: "location_manager". Each box app has an FLocationConfig per
 * user; pattern 1 takes the shared settings, pattern 2 the app's own, others the device's.
 */
class FLocationManagerService : LocationManagerService.LocationManagerStub() {
    @JvmField
    val lock = Any()

    @JvmField
    val sharedConfig = FLocationConfig()

    /**
     * Keyed "userId/packageName", for example "0/com.example.app". Entries are made on first read
     * and never removed.
     */
    private val configs = HashMap<String, FLocationConfig>()

    /** The clients listening for locations, with the package and user each listens for. */
    @JvmField
    val bindings = HashMap<IBinder, PackageBinding>()

    private var lastLocation: FLocation? = null

    @JvmField
    var cells: MutableList<FCell> = ArrayList()

    /**
     * Callers already hold lock; synchronized is reentrant, so taking it again is harmless.
     */
    fun getOrCreateConfig(userId: Int, packageName: String): FLocationConfig =
        synchronized(lock) { configs.getOrPut("$userId/$packageName") { FLocationConfig() } }

    override fun setPattern(userId: Int, packageName: String, pattern: Int) {
        synchronized(lock) { getOrCreateConfig(userId, packageName).pattern = pattern }
    }

    fun setCell(userId: Int, packageName: String, cell: FCell?) {
        synchronized(lock) { getOrCreateConfig(userId, packageName).cell = cell }
    }

    override fun getCell(userId: Int, packageName: String): FCell? = synchronized(lock) {
        val config = getOrCreateConfig(userId, packageName)
        // Pattern 0 and any other value give no cell.
        when (config.pattern) {
            1 -> sharedConfig.cell
            2 -> config.cell
            else -> null
        }
    }

    /** The shared cells are those of the shared settings. */
    fun updateCells() {
        // A copy: later changes to cells reach the shared settings only on the next update.
        synchronized(lock) { sharedConfig.allCell = ArrayList(cells) }
    }

    fun addCell(cell: FCell?) {
        synchronized(lock) {
            cell?.let { cells.add(it) }
            updateCells()
        }
    }

    fun addCells(list: List<FCell>?) {
        synchronized(lock) {
            list?.let { cells.addAll(it) }
            updateCells()
        }
    }

    fun removeCells(list: List<FCell>?) {
        synchronized(lock) {
            // removeAll drops every equal cell, not just one; the set makes its lookups hashed.
            list?.let { cells.removeAll(it.toSet()) }
            updateCells()
        }
    }

    override fun setLocation(userId: Int, packageName: String, location: FLocation?) {
        synchronized(lock) { getOrCreateConfig(userId, packageName).location = location }
    }

    override fun getLocationFor(userId: Int, packageName: String): FLocation? = synchronized(lock) {
        val config = getOrCreateConfig(userId, packageName)
        when (config.pattern) {
            1 -> sharedConfig.location
            2 -> config.location
            else -> null
        }
    }

    /**
     * One last location for the whole box, not one per app.
     */
    override fun setLastLocation(location: FLocation?) {
        synchronized(lock) {
            lastLocation = location
        }
    }

    override fun getLocation(): FLocation? = synchronized(lock) { lastLocation }

    /**
     * Only pattern 0 means off; any other value, even one getCell ignores, counts as on.
     */
    override fun isEnabled(userId: Int, packageName: String): Boolean =
        synchronized(lock) { getOrCreateConfig(userId, packageName).pattern != 0 }

    companion object {
        private val instance by lazy { FLocationManagerService() }

        @JvmStatic
        fun get(): FLocationManagerService = instance
    }
}
