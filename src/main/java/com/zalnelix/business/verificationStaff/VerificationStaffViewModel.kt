/*
 * Keeps the verification staff screen state in one MutableStateFlow and changes it from coroutine
 * actions launched in viewModelScope. Each action sets a busy flag, awaits an ApplyRepository
 * call, then patches the list and clears the flag in one update; add and delete report back
 * through onResult.
 */
package com.zalnelix.business.verificationStaff

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.apply.ApplyRepository
import app.bus.apply.VerificationStaffAddReq
import app.bus.apply.VerificationStaffDeleteReq
import app.bus.apply.VerificationStaffDto
import app.util.PhoneValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VerificationStaffViewModel : ViewModel() {

    /**
     * Every write below goes through update, which applies copy to the latest value, so list and
     * flag changes from overlapping actions are not lost.
     */
    val state = MutableStateFlow(VerificationStaffState())

    /**
     * 添加核销员
     */
    fun addStaff(phone: String, staffName: String, remark: String, onResult: (Boolean, String) -> Unit) {
        // 验证手机号
        if (!PhoneValidator().isValidPhone(phone)) {
            // Validation failures return before any coroutine starts, so isSubmitting stays
            // unchanged and no request is sent.
            onResult(false, "请输入正确的核销员手机号")
            return
        }

        // 验证核销员姓名
        if (staffName.isBlank()) {
            // A name of only spaces counts as missing; the phone is checked first, so with both
            // wrong only the phone message is reported.
            onResult(false, "请输入核销员姓名")
            return
        }

        viewModelScope.launch {
            state.update { it.copy(isSubmitting = true) }

            // The request takes name, remark, phone, which is not this method's parameter order.
            ApplyRepository.addVerificationStaff(VerificationStaffAddReq(staffName, remark, phone)).await()
                .onSuccess { staff ->
                    state.update {
                        it.copy(
                            staffList = listOf(staff) + it.staffList,
                            isSubmitting = false
                        )
                    }
                    onResult(true, "")
                }
                .onFailure { error ->
                    state.update { it.copy(isSubmitting = false) }
                    onResult(false, error.message)
                }
        }
    }

    /**
     * 删除核销员
     */
    fun deleteStaff(staff: VerificationStaffDto, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            state.update { it.copy(isSubmitting = true) }

            ApplyRepository.deleteVerificationStaff(VerificationStaffDeleteReq(staff.id)).await()
                .onSuccess {
                    state.update {
                        // Entries are matched by id, so a copy of the staff with changed fields is
                        // still removed.
                        it.copy(
                            staffList = it.staffList.filter { s -> s.id != staff.id },
                            isSubmitting = false
                        )
                    }
                    onResult(true, "")
                }
                .onFailure { error ->
                    state.update { it.copy(isSubmitting = false) }
                    onResult(false, error.message)
                }
        }
    }

    /**
     * 查询当前用户管理的核销员列表
     */
    fun loadCurrentStaff() {
        // Replaces the whole list with the server result, unlike add and delete, which patch it
        // locally.
        viewModelScope.launch {
            state.update { it.copy(isLoading = true) }
            ApplyRepository.getCurrentVerificationStaff().await()
                .onSuccess { list ->
                    state.update {
                        it.copy(
                            staffList = list,
                            isLoading = false
                        )
                    }
                }
                .onFailure {
                    // Only the loading flag is cleared; the previous list stays, and with no
                    // callback the failure reaches no caller.
                    state.update { it.copy(isLoading = false) }
                }
        }
    }
}
