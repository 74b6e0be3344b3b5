/*
 * Builds the set of system service names, starting from the service manager's own listing. When
 * that listing yields fewer than 30 names, it widens the set in two steps. First it reads every
 * static String field of Context by reflection and keeps the values the service manager resolves
 * to a service. Then it adds a fixed list of service names without checking them. All names go
 * into one ArraySet, so a repeat from any of the three sources is kept once, and every call
 * queries the service manager again and returns a new set.
 */
package unnamed

import android.content.Context
import android.util.ArraySet
import java.lang.reflect.Modifier

/**
 * Holds no fields, so calls share no state through this object and each one fills its own local
 * set.
 */
object ServiceListCollector {
   
   /**
    * Returns a mutable android.util.ArraySet, which needs API level 23 or higher. Its size is the
    * count of distinct names: for example, 25 listed names plus 20 resolved Context constants, 15
    * of them already listed, give 30 before the fixed list is merged in.
    */
   fun collectServiceNames(): ArraySet<String> {
      val serviceList = ArraySet<String>()
      
      // This listing is the primary source, and only its names count toward the threshold test
      // below that decides whether the fallback runs.
      val serviceManagerServices = RuntimeHelper.getServiceManager().listServices()
      // The set drops repeats, so the size logged next counts distinct names, not the number of
      // entries returned.
      CollectionHelper.addAll(serviceList, serviceManagerServices)
      RuntimeHelper.logDebug("ServiceManagerCompat", "listServices size: ${serviceList.size}")
      
      // With 12 distinct names listed, 12 < 30, so both the reflection probe and the fixed list
      // are added. An empty listing also takes this branch. With 30 or more names, the set is
      // returned as listed and neither step runs.
      if (serviceList.size < 30) {
         RuntimeHelper.logDebug("ServiceManagerCompat", "listServices too little...")
         // Probe the service name constants declared in Context
         try {
            // declaredFields covers only fields declared on Context itself, not inherited ones,
            // and in no guaranteed order. Any exception in this loop ends the remaining iteration,
            // and names already added stay in the set.
            Context::class.java.declaredFields.forEach {
               // Only static String fields qualify, because those can be read without an instance
               // and passed to getService; int flags and instance fields are skipped. The filter
               // does not check that the text names a service, so the lookup below does that
               // check.
               if (Modifier.isStatic(it.modifiers) && it.type == String::class.java) {
                  // Lets get read fields that are not public; without this, such a field would
                  // throw and end the scan.
                  it.isAccessible = true
                  
                  // The null receiver works because the field is static; the returned value is the
                  // constant's text.
                  val serviceName = it.get(null)
                  
                  // The log comes before the lookup, so it shows every candidate, including the
                  // ones rejected next.
                  RuntimeHelper.logDebug("ServiceManagerCompat", "getService: $serviceName")
                  
                  // A candidate is kept only when the service manager returns a non-null service
                  // for it, so constants not registered on this device are dropped. A field
                  // holding null fails the cast and, like any other throw here, ends the scan.
                  if (RuntimeHelper.getServiceManager().getService(serviceName as String) != null) {
                     // A name that listServices already supplied is not duplicated, since the set
                     // ignores repeats.
                     serviceList.add(serviceName)
                  }
               }
            }
         } catch (e: Throwable) {
            // Reflection failures are ignored; the fixed list below is still added
         }
         
         // Known system service names, added when the service manager reports too few
         val serviceListSS = "android.security.identity\n" +
            "suspend_control\n" +
            "statusbar\n" +
            "system_update\n" +
            "android.service.gatekeeper.IGateKeeperService\n" +
            "statsmanager\n" +
            "wifiscanner\n" +
            "dataloader_manager\n" +
            "resources\n" +
            "transparency\n" +
            "media.resource_observer\n" +
            "wifinl80211\n" +
            "emergency_affordance\n" +
            "translation\n" +
            "media.audio_policy\n" +
            "file_integrity\n" +
            "vibrator_manager\n" +
            "smartspace\n" +
            "appwidget\n" +
            "memtrack.proxy\n" +
            "usagestats\n" +
            "vpn_management\n" +
            "batterystats\n" +
            "activity\n" +
            "uri_grants\n" +
            "persistent_data_block\n" +
            "clipboard\n" +
            "music_recognition\n" +
            "app_integrity\n" +
            "dnsresolver\n" +
            "oem_lock\n" +
            "inputflinger\n" +
            "devicestoragemonitor\n" +
            "permissionmgr\n" +
            "device_config\n" +
            "telecom\n" +
            "ethernet\n" +
            "appops\n" +
            "backup\n" +
            "app_binding\n" +
            "testharness\n" +
            "scheduling_policy\n" +
            "media.audio_flinger\n" +
            "android.hardware.identity.IIdentityCredentialStore/default\n" +
            "dbinfo\n" +
            "dreams\n" +
            "webviewupdate\n" +
            "soundtrigger\n" +
            "hardware_properties\n" +
            "carrier_config\n" +
            "content_suggestions\n" +
            "sec_key_att_app_id_provider\n" +
            "texttospeech\n" +
            "android.hardware.power.IPower/default\n" +
            "account\n" +
            "restrictions\n" +
            "drm.drmManager\n" +
            "lights\n" +
            "locale\n" +
            "logcat\n" +
            "overlay\n" +
            "netd_listener\n" +
            "external_vibrator_service\n" +
            "procstats\n" +
            "device_policy\n" +
            "nearby\n" +
            "activity_task\n" +
            "legacy_permission\n" +
            "people\n" +
            "pinner\n" +
            "graphicsstats\n" +
            "media_communication\n" +
            "qchook\n" +
            "android.hardware.camera.provider.ICameraProvider/internal/0\n" +
            "android.security.apc\n" +
            "search\n" +
            "serial\n" +
            "media.aaudio\n" +
            "looper_stats\n" +
            "consumer_ir\n" +
            "uimode\n" +
            "media.camera\n" +
            "app_hibernation\n" +
            "package\n" +
            "recovery\n" +
            "window\n" +
            "app_prediction\n" +
            "crossprofileapps\n" +
            "tethering\n" +
            "cloudsearch\n" +
            "network_score\n" +
            "network_stack\n" +
            "iphonesubinfo\n" +
            "bluetooth_manager\n" +
            "device_state\n" +
            "cacheinfo\n" +
            "permission\n" +
            "android.os.UpdateEngineStableService\n" +
            "android.security.metrics\n" +
            "android.system.suspend.ISystemSuspend/default\n" +
            "econtroller\n" +
            "android.security.maintenance\n" +
            "media.player\n" +
            "media_metrics\n" +
            "media_resource_monitor\n" +
            "sensorservice\n" +
            "SurfaceFlingerAIDL\n" +
            "attention\n" +
            "shortcut\n" +
            "resolver\n" +
            "location_time_zone_manager\n" +
            "battery\n" +
            "android.security.authorization\n" +
            "android.hardware.drm.IDrmFactory/clearkey\n" +
            "updatelock\n" +
            "rollback\n" +
            "android.hardware.vibrator.IVibrator/default\n" +
            "incidentcompanion\n" +
            "media.extractor\n" +
            "accessibility\n" +
            "reboot_readiness\n" +
            "package_native\n" +
            "gfxinfo\n" +
            "android.hardware.input.processor.IInputProcessor/default\n" +
            "lock_settings\n" +
            "adb\n" +
            "gpu\n" +
            "nfc\n" +
            "rcs\n" +
            "uce\n" +
            "usb\n" +
            "auth\n" +
            "face\n" +
            "font\n" +
            "game\n" +
            "imms\n" +
            "ions\n" +
            "isms\n" +
            "isub\n" +
            "mdns\n" +
            "midi\n" +
            "netd\n" +
            "role\n" +
            "tare\n" +
            "user\n" +
            "vold\n" +
            "wifi\n" +
            "attestation_verification\n" +
            "media.metrics\n" +
            "android.hardware.contexthub.IContextHub/default\n" +
            "android.hardware.rebootescrow.IRebootEscrow/default\n" +
            "blob_store\n" +
            "incident\n" +
            "alarm\n" +
            "audio\n" +
            "input\n" +
            "ipsec\n" +
            "mount\n" +
            "phone\n" +
            "power\n" +
            "print\n" +
            "slice\n" +
            "stats\n" +
            "trust\n" +
            "diskstats\n" +
            "network_watchlist\n" +
            "android.security.compat\n" +
            "secure_element\n" +
            "media_router\n" +
            "processinfo\n" +
            "biometric\n" +
            "suspend_control_internal\n" +
            "euicc_card_controller\n" +
            "thermalservice\n" +
            "device_identifiers\n" +
            "contexthub\n" +
            "connmetrics\n" +
            "telephony_ims\n" +
            "SurfaceFlinger\n" +
            "wallpaper_effects_generation\n" +
            "time_zone_detector\n" +
            "otadexopt\n" +
            "batteryproperties\n" +
            "powerstats\n" +
            "dynamic_system\n" +
            "android.system.keystore2.IKeystoreService/default\n" +
            "installd\n" +
            "media_session\n" +
            "notification\n" +
            "DockObserver\n" +
            "sensor_privacy\n" +
            "deviceidle\n" +
            "permission_checker\n" +
            "manager\n" +
            "statsbootstrap\n" +
            "storaged_pri\n" +
            "storagestats\n" +
            "virtualdevice\n" +
            "meminfo\n" +
            "content\n" +
            "input_method\n" +
            "jobscheduler\n" +
            "content_capture\n" +
            "cpuinfo\n" +
            "speech_recognition\n" +
            "textservices\n" +
            "incremental\n" +
            "companiondevice\n" +
            "media_projection\n" +
            "android.hardware.wifi.supplicant.ISupplicant/default\n" +
            "sdk_sandbox\n" +
            "time_detector\n" +
            "color_display\n" +
            "platform_compat\n" +
            "voiceinteraction\n" +
            "app_search\n" +
            "simphonebook\n" +
            "bugreport\n" +
            "netstats\n" +
            "wifip2p\n" +
            "wifirtt\n" +
            "wifiaware\n" +
            "android.os.UpdateEngineService\n" +
            "statscompanion\n" +
            "settings\n" +
            "autofill\n" +
            "ambient_context\n" +
            "pac_proxy\n" +
            "wallpaper\n" +
            "android.security.legacykeystore\n" +
            "system_server_dumper\n" +
            "safety_center\n" +
            "runtime\n" +
            "media.resource_manager\n" +
            "performance_hint\n" +
            "android.frameworks.stats.IStats/default\n" +
            "launcherapps\n" +
            "servicediscovery\n" +
            "display\n" +
            "network_time_update_service\n" +
            "storaged\n" +
            "system_config\n" +
            "soundtrigger_middleware\n" +
            "search_ui\n" +
            "android.hardware.drm.IDrmFactory/widevine\n" +
            "country_detector\n" +
            "platform_compat_native\n" +
            "netpolicy\n" +
            "textclassification\n" +
            "location\n" +
            "android.hardware.usb.IUsb/default\n" +
            "connectivity\n" +
            "dropbox\n" +
            "tracing.proxy\n" +
            "domain_verification\n" +
            "media.camera.proxy\n" +
            "network_management\n" +
            "binder_calls_stats\n" +
            "telephony.registry\n" +
            "vcn_management"
         
         // Each line of the string becomes one name, and because the text has no trailing newline,
         // split yields no empty entry. These names are added without asking the service manager,
         // so the result can hold names this device does not register, and a name that is already
         // present is kept once.
         serviceListSS.split("\n").forEach {
            serviceList.add(it)
         }
      }
      // The result is either exactly the listed names, when there were 30 or more, or the union of
      // the listed names, the resolved Context constants and the fixed list.
      return serviceList
   }
}
