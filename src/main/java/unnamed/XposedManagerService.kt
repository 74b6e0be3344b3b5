package unnamed

import android.content.pm.PackageManager
import com.zenvolix.lib.common.pm.InstalledModule

/** The xposed manager of the box: "xposed_manager", the xposed modules installed in it and which are enabled. */
internal class XposedManagerService : XposedManagerStub() {
    /**
     * Starts off, so isEnabled() is false until setEnable(true).
     */
    private var enabled = false
    /**
     * Holds only the disabled names, so a module never toggled counts as enabled; a null name can
     * be stored too.
     */
    private val disabledModules = HashSet<String?>()

    override fun isEnabled() = enabled

    override fun setEnable(enable: Boolean) {
        enabled = enable
    }

    override fun isModuleEnabled(packageName: String?) = synchronized(disabledModules) { packageName !in disabledModules }

    override fun enableModule(packageName: String?, enable: Boolean) {
        synchronized(disabledModules) { if (enable) disabledModules.remove(packageName) else disabledModules.add(packageName) }
    }

    /**
     * Only packages whose metadata has the "xposedmodule" key count as modules, each paired with
     * its enabled state.
     */
    override fun getInstalledModules(): List<InstalledModule> =
        FServiceHolder.get().getInstalledPackages(PackageManager.GET_META_DATA, 0)
            .filter { it.applicationInfo?.metaData?.containsKey("xposedmodule") == true }
            .map { InstalledModule(it.packageName, it.applicationInfo?.name, isModuleEnabled(it.packageName)) }

    companion object {
        @JvmField
        val binder: XposedManagerStub = XposedManagerService()
    }
}
