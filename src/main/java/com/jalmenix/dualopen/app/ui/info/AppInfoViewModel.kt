package com.jalmenix.dualopen.app.ui.info

import com.jalmenix.dualopen.app.base.BaseViewModel

/**
 * 应用详情ViewModel
 *
 */
class AppInfoViewModel : BaseViewModel() {}
