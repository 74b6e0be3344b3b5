package unnamed

import android.os.Build

import com.zenvolix.lib.FCore

import java.io.File

internal object CacheDirFactory : () -> File {
    override fun invoke(): File {
        // The version and SDK level form the name, so a change to either starts a fresh cache.
        val dir = File(FCore.get().context.cacheDir, "${FCore.get().version}_${Build.VERSION.SDK_INT}")
        FileUtils.ensureDir(dir)
        return dir
    }
}
