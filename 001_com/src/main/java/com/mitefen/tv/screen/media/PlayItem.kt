/*
 * Holds one playable media entry as an Orma table row. It is built either from a type and a local
 * path or from a server video record. The video constructor copies the record's fields and names
 * the local file from an MD5 of its url, so one url always maps to the same file under
 * FtpStarter.DIR.
 */
package com.mitefen.tv.screen.media

import com.facebook.common.util.SecureHashUtil
import com.github.gfx.android.orma.annotation.Column
import com.github.gfx.android.orma.annotation.OnConflict.REPLACE
import com.github.gfx.android.orma.annotation.PrimaryKey
import com.mitefen.tv.api.bean.Video
import com.mitefen.tv.server.FtpStarter
import java.io.File

open class PlayItem() {

    /**
     * Inserting a row whose item_id already exists replaces the old row.
     */
    @Column
    @PrimaryKey(onConflict = REPLACE)
    var item_id:String? = ""
    @Column
    var title:String = ""
    @Column
    var fileName:String = ""
    /**
     * filePath is also unique, so a second row with the same path replaces the first.
     */
    @Column(indexed = true, unique = true, uniqueOnConflict = REPLACE)
    var filePath:String = ""

    @Column(indexed = true)
    var url:String = ""
    @Column
    var group_type_id:String = ""
    @Column
    var group_id:String = ""
    @Column
    var salon_id:String = ""
    @Column
    var stylist_id:String = ""
    @Column
    var vip_id:String = ""
    @Column
    var customer_id:String = ""
    @Column
    var file_size:String = ""
    @Column
    var video_duration:String = ""
    @Column
    var created_at:String = ""
    // MediaType.IMAGE or MediaType.VIDEO
    @Column
    @Media
    var type = 0

    constructor(@Media type:Int, filePath:String) : this() {
        this.type = type
        this.filePath = filePath
    }

    constructor(video:Video) : this() {
        item_id = video.video_id
        type = MediaType.VIDEO
        title = video.video_name
        url = video.video_url
        group_type_id = video.group_type_id
        group_id = video.group_id
        salon_id = video.salon_id
        stylist_id = video.stylist_id
        vip_id = video.vip_id
        customer_id = video.customer_id
        file_size = video.video_size
        video_duration = video.video_duration
        created_at = video.created_at
        var suffix = ".mp4"
        // When MediaUtils accepts the url as video, the text after its last dot becomes the
        // suffix; otherwise ".mp4" is kept.
        if (MediaUtils.isSuffixVideo(url)) {
            suffix = ".${url.split(".").last()}"
        }
        fileName = SecureHashUtil.makeMD5Hash(url) + suffix
        filePath = File(FtpStarter.DIR, fileName).path
    }

}
