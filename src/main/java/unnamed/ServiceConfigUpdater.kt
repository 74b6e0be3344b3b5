package unnamed

import android.app.Service
import android.content.Context
import android.content.res.Configuration
import android.os.ConditionVariable

import kotlin.jvm.internal.Lambda

/** Applies a configuration change to a service, then opens the condition. */
class ServiceConfigUpdater(
	val service: Service,
	val configuration: Configuration,
	val condition: ConditionVariable
  ) : Lambda<Unit>(1), (Context) -> Unit {
	/**
	 * The configuration change is applied before open(), so a thread blocked on the condition sees
	 * the service already updated.
	 */
	override fun invoke(app: Context) {
	  service.onConfigurationChanged(configuration)
	  condition.open()
	}
}
