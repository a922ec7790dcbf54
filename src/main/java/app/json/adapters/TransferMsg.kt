/*
 * Serializable record of a money transfer message whose status defaults to FAIL.
 */
package app.json.adapters

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed explicitly; uuid gets a fresh random value whenever none is supplied,
 * so two otherwise identical default-built instances are unequal.
 */
@Serializable
@SerialName("com.zalnelix.repository.http.service.TransferMsg")
data class TransferMsg(
  private var uuid: String = UUID.randomUUID().toString(),
  val price: Long = 0,
  val packageInfo: String = "",
  val isFirst: Boolean = false,
  val createTime: Long = 0,
  val id: String = "",
  val content: String = "",
  val status: TransferMoneyStatus = TransferMoneyStatus.FAIL,
)
