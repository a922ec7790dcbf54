package account

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import model.ocr.BusinessLicenseOcrResult

/** The licence fields the merchant form takes from a recognised business licence. */
fun BusinessLicenseOcrResult.toAccountData(): AccountData = AccountData(
    unifiedCreditCode = reg_num,
    businessLicenseType = type,
    businessRegTime = ocrDateMillis(establish_date),
    businessValidTime = ocrDateMillis(valid_period),
    name = name,
    ownerName = person,
)

/** A yyyyMMdd date (the first eight digits found) as epoch millis at the start of that day; 0 when there is none. */
private fun ocrDateMillis(text: String): Long {
    val digits = text.filter { it.isDigit() }.take(8)
    return runCatching {
        LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }.getOrDefault(0L)
}
