package com.jalmenix.dualopen.util.property

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A view binding made on first read and kept until its owner's view is destroyed.
 */
abstract class ViewBindingProperty<T : ViewBinding> : ReadOnlyProperty<Any, T> {

    /**
     * This is the cached binding. It is cleared when the owner's lifecycle reaches onDestroy.
     */
    private var viewBinding: T? = null

    protected abstract fun bind(thisRef: Any): T

    protected abstract fun lifecycleOwner(thisRef: Any): LifecycleOwner

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // A cached binding is returned without binding again.
        viewBinding?.let { return it }
        val binding = bind(thisRef)
        val lifecycle = lifecycleOwner(thisRef).lifecycle
        // A binding read after the view is gone is returned but not kept.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            viewBinding = binding
            // One observer is added per cached binding. After onDestroy, the next read binds anew
            // and adds a new observer.
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    viewBinding = null
                }
            })
        }
        return binding
    }
}

class ActivityViewBindingProperty<T : ViewBinding>(
    private val viewBinder: (ComponentActivity) -> T
) : ViewBindingProperty<T>() {
    override fun bind(thisRef: Any) = viewBinder(thisRef as ComponentActivity)
    /**
     * The activity itself is the lifecycle owner, so the binding lives as long as the activity.
     */
    override fun lifecycleOwner(thisRef: Any) = thisRef as ComponentActivity
}

class FragmentViewBindingProperty<T : ViewBinding>(
    private val viewBinder: (Fragment) -> T
) : ViewBindingProperty<T>() {
    override fun bind(thisRef: Any) = viewBinder(thisRef as Fragment)
    /**
     * viewLifecycleOwner throws when read before the fragment's view exists or after it is
     * destroyed.
     */
    override fun lifecycleOwner(thisRef: Any) = (thisRef as Fragment).viewLifecycleOwner
}

/**
 * A dialog fragment shown as a dialog has no view lifecycle of its own; its binding lives as long
 * as the fragment.
 */
class DialogFragmentViewBindingProperty<T : ViewBinding>(
    private val viewBinder: (DialogFragment) -> T
) : ViewBindingProperty<T>() {
    override fun bind(thisRef: Any) = viewBinder(thisRef as DialogFragment)
    override fun lifecycleOwner(thisRef: Any): LifecycleOwner {
        val fragment = thisRef as DialogFragment
        // With showsDialog the fragment's own lifecycle is used. Otherwise it is an embedded view
        // and follows the view lifecycle.
        return if (fragment.showsDialog) fragment else fragment.viewLifecycleOwner
    }
}

/**
 * The root of the layout set with setContentView.
 */
fun findRootView(activity: Activity): View {
    val content = activity.findViewById<ViewGroup>(android.R.id.content)
    // Exactly one child must sit under android.R.id.content, else this throws
    // IllegalStateException.
    check(content.childCount == 1) { "Content view holds ${content.childCount} views, expected one" }
    return content.getChildAt(0)
}

fun <T : ViewBinding> viewBindingActivity(viewBinder: (View) -> T): ViewBindingProperty<T> =
    ActivityViewBindingProperty { viewBinder(findRootView(it)) }
