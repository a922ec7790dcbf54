/*
 * A suspending effect that asks AlbumBlogViewModel to load the blogs of one album and passes the
 * list from its callback to ImageUploadUtils.prefetchImages.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.viewModel.AlbumBlogViewModel

class LoadAlbumEffect(
    private val vm: AlbumBlogViewModel,
    private val albumId: Long,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        vm.loadAlbumBlogs(albumId) { list ->
            this.saveList(list)
        }
    }
    fun saveList(list: List<Blog>)  {
        ImageUploadUtils.prefetchImages(list)
    }
}
