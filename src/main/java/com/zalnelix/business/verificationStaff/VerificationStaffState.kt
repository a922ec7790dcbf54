package com.zalnelix.business.verificationStaff

import app.bus.apply.VerificationStaffDto

/**
 * 核销员管理页面 UI 状态
 *
 * @param staffList 核销员列表
 * @param isLoading 是否正在加载
 * @param isSubmitting 是否正在提交添加/删除操作
 */
data class VerificationStaffState(
    val staffList: List<VerificationStaffDto> = emptyList(),
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false
)
