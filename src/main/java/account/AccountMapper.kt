/*
 * Builds the merchant application request from the form's AccountData by copying each field under
 * the same name, except authKind, which becomes kind.
 */
package account

import app.bus.apply.BusApplyReqDto

/** The merchant application as /bus/apply/apply takes it, from the form's account data. */
object AccountMapper {
    /**
     * A plain field copy with no checks or defaults, so empty or zero form values go out as they
     * are.
     */
    fun toBusApplyReqDto(data: AccountData): BusApplyReqDto = BusApplyReqDto(
        businessLicense = data.businessLicense,
        businessRegTime = data.businessRegTime,
        businessValidTime = data.businessValidTime,
        certifyID = data.certifyID,
        idCard = data.idCard,
        idCardBackKey = data.idCardBackKey,
        idCardFrontKey = data.idCardFrontKey,
        name = data.name,
        ownerName = data.ownerName,
        unifiedCreditCode = data.unifiedCreditCode,
        invitePhone = data.invitePhone,
        remarks = data.remarks,
        kind = data.authKind,
        aptitude = data.aptitude,
    )
}
