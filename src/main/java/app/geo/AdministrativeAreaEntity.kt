/*
 * Room table row, also serializable under a fixed serial name, holding one administrative area's
 * name, code and two integer flags.
 */
package app.geo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Leaving id at 0 lets Room generate the key when the row is inserted.
 */
@Entity(tableName = "administrative_areas")
@Serializable
@SerialName("com.zalnelix.repository.room.entity.AdministrativeAreaEntity")
data class AdministrativeAreaEntity(
    @PrimaryKey(autoGenerate = true)
    val id:Long=0,
    @ColumnInfo(name = "p_id")
    val pId: Long = 0L,
    val name:String="",
    val code:Int=0,
    val kind: Int =0, // 0代表省市区县 1 代表街道
    val directly:Int=0, // 0代表不是直辖市 1代表直辖市
)
