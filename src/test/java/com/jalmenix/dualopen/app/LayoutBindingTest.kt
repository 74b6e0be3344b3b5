package com.jalmenix.dualopen.app

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalmenix.dualopen.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingTest {

    /**
     * Each generated binding inflates its layout in the app's theme and finds every view it names.
     */
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // Inflated in the app's theme so theme attributes used by the layouts resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.FvBoxs)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        // Reads the generated classes from a folder on the test classpath; a jar gives no File for
        // toURI and this fails.
        val folder = File(javaClass.classLoader!!.getResource("com/jalmenix/dualopen/databinding")!!.toURI())
        val bindings = folder.list()!!.filter { it.endsWith("Binding.class") }.sorted()
        // Guards against an empty or wrong folder, where the loop would pass without checking
        // anything.
        assertTrue(bindings.size >= 20)
        for (file in bindings) {
            val cls = Class.forName("com.jalmenix.dualopen.databinding." + file.removeSuffix(".class"))
            val binding = cls.getMethod(
                "inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java, Boolean::class.java
            ).invoke(null, inflater, parent, false)
            // Instance fields only; a null one means the layout lacks the view that field names.
            cls.fields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
                assertNotNull("${cls.simpleName}.${it.name}", it.get(binding))
            }
        }
    }
}
