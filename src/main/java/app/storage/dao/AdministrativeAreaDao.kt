package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.geo.AdministrativeAreaEntity

@Dao
interface AdministrativeAreaDao {
    /** Rows keep their given ids, so inserting the region list again replaces it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<AdministrativeAreaEntity>)

    @Query("SELECT * FROM administrative_areas")
    fun getAll(): List<AdministrativeAreaEntity>

    @Query("SELECT * FROM administrative_areas WHERE p_id = :pId")
    fun listByPid(pId: Long): List<AdministrativeAreaEntity>
}
