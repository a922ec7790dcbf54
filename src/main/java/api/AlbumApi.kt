/*
 * Posts an AlbumUpdateDto as JSON to the album update path under MediaHttp.host.
 */
package api

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import dto.AlbumUpdateDto
import kotlinx.coroutines.Deferred

/** A post's album settings. */
object AlbumApi {
    /**
     * Unit payload: the answer carries no data.
     */
    fun updateAlbum(dto: AlbumUpdateDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson<Unit, AlbumUpdateDto>(MediaHttp.host + "/service/album/update", dto)
}
