package unnamed

import android.os.Build
import com.tencent.mmkv.MMKV

object AppConfig2 {

    /**
     * One MMKV store opened in multi-process mode, so every process of the app reads and writes
     * the same values; renaming the ID orphans all saved settings.
     */
    val mmkv = MMKV.mmkvWithID("f_system_config", MMKV.MULTI_PROCESS_MODE)

    /**
     * The key string, not the property name, is what is persisted; changing it resets the value to
     * its default.
     */
    var hidePath by MMKVPreference("_hide_path", false, mmkv)

    var hideRoot by MMKVPreference("_hide_root", false, mmkv)

    var hideSim by MMKVPreference("_hide_sim", false, mmkv)

    /**
     * Uses the value-style delegate rather than MMKVPreference; keep the delegate kind when moving
     * keys, since the two may store differently.
     */
    var hideVPN by MMKVValuePreference("_hide_vpn", false, mmkv)

    var visitExternalApp by MMKVPreference("_visible_external_app", false, mmkv)

    // 是否允许清后台的时候禁止App被杀死
    var disableKill by MMKVValuePreference("_disable_kill", false, mmkv)

    var stablePattern by MMKVValuePreference("_stable_pattern", true, mmkv)

    var disableNetwork by MMKVValuePreference("_disable_network", false, mmkv)

    // 进程预加载数量
    var preloadProcessCount by MMKVPreference("_preload_process", 3, mmkv)

    // 启用首页视图，默认开启
    var enableLauncherView by MMKVPreference("_enable_launcher_view", true, mmkv)

    var allowSystemInteraction by MMKVPreference("_allow_system_interaction", true, mmkv)

    var allowSecurityKeyboard by MMKVPreference("_allow_security_keyboard", false, mmkv)

    var backToHome by MMKVPreference("_back_to_home", false, mmkv)

    // 是否开启使用Hook框架
    var useHook by MMKVValuePreference("_use_hook", false, mmkv)

    // 是否虚拟Uid
    var virtualUid by MMKVValuePreference("_virtual_uid", true, mmkv)

    var overrideOpPackageName by MMKVValuePreference("_override_opPackageName", false, mmkv)

    // 是否预加载应用
    var preloadApplication by MMKVPreference("_preload_application", true, mmkv)

    // 预加载应用的数量
    var preloadApplicationCount by MMKVPreference("_preload_application_count", 2, mmkv)

    /**
     * Backed by a rule-specific delegate, unlike the plain boolean flags around it.
     */
    var useOptRule by MMKVRulePreference("_opt_f_rule", false, mmkv)

    var autoForeground by MMKVPreference("_auto_foreground", false, mmkv)

    // 上一次记录的等级
    @JvmStatic
    var lastLevel by MMKVPreference("_last_level", Build.VERSION.SDK_INT, mmkv)

    // 私密模式
    var privateSecurity by MMKVPreference("_private_security", false, mmkv)

    // 自动卸载App保存数据
    var keepAppDataOnAutoUninstall by MMKVPreference("_keep_app_data_on_auto_uninstall", true, mmkv)

    /**
     * JvmStatic lets Java callers use a static accessor without going through INSTANCE.
     */
    @JvmStatic
    var killPackageAndRemoveTask by MMKVPreference("_kill_package_and_remove_task", true, mmkv)
}
