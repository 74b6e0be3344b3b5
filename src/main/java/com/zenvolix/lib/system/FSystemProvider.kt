package com.zenvolix.lib.system

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.proxy.FManifest
import unnamed.ServiceBinderRegistry
import unnamed.SwapBinder
import unnamed.SystemBootstrap

class FSystemProvider : ContentProvider() {

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val result = Bundle()
        when (method) {
            "fv_swap" -> {
                val data = extras?.apply {
                    classLoader = SwapData::class.java.classLoader
                }?.getParcelable<SwapData?>("fv_swap")
                    ?: return null
                result.putBinder(
                    "fv_swap",
                    SwapBinder(
                        data.realBinder,
                        data.clientBinder,
                        data.className,
                        data.interfaceName
                    )
                )
            }
            "fv_swap_list" -> {
                val dataList = extras?.apply {
                    classLoader = SwapData::class.java.classLoader
                }?.getParcelableArrayList<SwapData>("fv_swap_list")
                    ?: return null
                val resultData = dataList.mapTo(ArrayList<SwapData>()) { data ->
                    SwapBinder(
                        data.realBinder,
                        data.clientBinder,
                        data.className,
                        data.interfaceName
                    ).let {
                        // 代理 binder 同时作为真实端和客户端返回
                        SwapData(
                            it,
                            it,
                            data.name,
                            it.binder.interfaceDescriptor,
                            it.binder.interfaceDescriptor
                        )
                    }
                }
                result.putParcelableArrayList(
                    "fv_swap_list",
                    resultData
                )
            }
            "fv_service" -> {
                val serviceName = extras?.getString("fv_service") ?: return null
                result.putBinder(
                    "fv_service", ServiceBinderRegistry.serviceBinders[serviceName]
                )
            }
            else -> return super.call(method, arg, extras)
        }
        return result
    }

    companion object caller {
        fun callProvider(
            method: String,
            extras: Bundle?
        ): Bundle? {
            val uri: Uri = Uri.parse(FManifest.getSystemProvider())
            return FCore.get().context.contentResolver.call(uri, method, null, extras)
        }
    }

    override fun onCreate(): Boolean {
        SystemBootstrap.initializer.init()
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int = 0
}
