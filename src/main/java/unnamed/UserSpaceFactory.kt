package unnamed

import com.zenvolix.lib.FCore
import com.zenvolix.lib.system.binder.FInvocationHandler

/** The caller's UserSpace: the slot's own app in a client process, else the caller's process record. */
object UserSpaceFactory {

	@JvmStatic
	fun createUserSpace(callingPid: Int): FInvocationHandler.UserSpace {
	  val userSpace = FInvocationHandler.UserSpace()

	  // In a client process the slot's own app answers for every caller, so callingPid is not read
	  // here.
	  if (FCore.isClient()) {
		val activityThread = FActivityThread.instance
		// Before the app config is set, the client side returns a UserSpace with every field left
		// at its default.
		if (activityThread.isAppConfigInitialized) {
		  userSpace.packageName = FActivityThread.packageName
		  userSpace.processName = FActivityThread.processName
		  userSpace.userId = FActivityThread.userId
		  userSpace.fpid = activityThread.mAppConfig.fpid
		  userSpace.uid = activityThread.mAppConfig.uid
		  userSpace.fuid = activityThread.uid
		}
	  } else {
		// A pid with no process record takes the else branch below.
		val processRecord = ProcessManagerService.instance.getProcessRecordByPid(callingPid)

		if (processRecord != null) {
		  userSpace.packageName = processRecord.packageName
		  userSpace.processName = processRecord.processName
		  userSpace.userId = processRecord.userId
		  userSpace.fpid = processRecord.fpid
		  userSpace.uid = processRecord.uid
		  userSpace.fuid = processRecord.fuid
		  userSpace.activityThread = processRecord.fActivityThread
		} else {
		  // An unknown pid gets userId -1 and the host uid as fuid.
		  userSpace.userId = -1
		  userSpace.fuid = FCore.getHostUid()
		}

		// On the service side the pid is set whether or not a record is found; on the client
		// side it stays unset.
		userSpace.pid = callingPid
	  }

	  return userSpace
	}
}
