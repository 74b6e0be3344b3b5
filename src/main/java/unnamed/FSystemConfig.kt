/*
 * Keeps app-wide switches and counts in one MMKV store opened in multi-process mode, so all
 * processes that use the same id share the values. Each property is a delegate bound to a storage
 * key, a default and that store. Three delegate kinds are used, and a property's kind decides how
 * its value is kept.
 */
package unnamed

import android.os.Build
import com.tencent.mmkv.MMKV

object FSystemConfig {

    /**
     * MMKV must be initialized before this object is first used, because the store is created when
     * the object loads.
     */
    val mmkv = MMKV.mmkvWithID("f_system_config", MMKV.MULTI_PROCESS_MODE)

    /**
     * The key string is what gets stored, not the property name. Changing a key leaves earlier
     * values behind under the old key.
     */
    var hidePath by MmkvPreference("_hide_path", false, mmkv)

    var hideRoot by MmkvPreference("_hide_root", false, mmkv)

    var hideSim by MmkvPreference("_hide_sim", false, mmkv)

    /**
     * Uses the value-style delegate rather than MmkvPreference; keep the delegate kind when moving
     * keys, since the two may store differently.
     */
    var hideVPN by MmkvValuePreference("_hide_vpn", false, mmkv)

    var visitExternalApp by MmkvPreference("_visible_external_app", false, mmkv)

    // 是否允许清后台的时候禁止App被杀死
    var disableKill by MmkvValuePreference("_disable_kill", false, mmkv)

    var stablePattern by MmkvValuePreference("_stable_pattern", true, mmkv)

    var disableNetwork by MmkvValuePreference("_disable_network", false, mmkv)

    // 进程预加载数量
    var preloadProcessCount by MmkvPreference("_preload_process", 3, mmkv)

    // 启用首页视图，默认开启
    var enableLauncherView by MmkvPreference("_enable_launcher_view", true, mmkv)

    var allowSystemInteraction by MmkvPreference("_allow_system_interaction", true, mmkv)

    var allowSecurityKeyboard by MmkvPreference("_allow_security_keyboard", false, mmkv)

    var backToHome by MmkvPreference("_back_to_home", false, mmkv)

    // 是否开启使用Hook框架
    var useHook by MmkvValuePreference("_use_hook", false, mmkv)

    // 是否虚拟Uid
    var virtualUid by MmkvValuePreference("_virtual_uid", true, mmkv)

    var overrideOpPackageName by MmkvValuePreference("_override_opPackageName", false, mmkv)

    // 是否预加载应用
    var preloadApplication by MmkvPreference("_preload_application", true, mmkv)

    // 预加载应用的数量
    var preloadApplicationCount by MmkvPreference("_preload_application_count", 2, mmkv)

    var useOptRule by MmkvRulePreference("_opt_f_rule", false, mmkv)

    var autoForeground by MmkvPreference("_auto_foreground", false, mmkv)

    // 上一次记录的等级
    @JvmStatic
    var lastLevel by MmkvPreference("_last_level", Build.VERSION.SDK_INT, mmkv)

    // 私密模式
    var privateSecurity by MmkvPreference("_private_security", false, mmkv)

    // 自动卸载App保存数据
    var keepAppDataOnAutoUninstall by MmkvPreference("_keep_app_data_on_auto_uninstall", true, mmkv)

    @JvmStatic
    var killPackageAndRemoveTask by MmkvPreference("_kill_package_and_remove_task", true, mmkv)
}
