/*
 * Click callback for a content item. It opens PlayerActivity with is_live set when the id contains
 * "-livetv", and otherwise opens DetailsActivity, passing the id as "content_id" either way.
 */
package com.dravirio.tvstarlifev2.ui.home

import android.content.Context
import android.content.Intent

import com.dravirio.tvstarlifev2.data.model.ContentItem
import com.dravirio.tvstarlifev2.details.DetailsActivity
import com.dravirio.tvstarlifev2.player.PlayerActivity

internal class ContentClickAction(
    private val item: ContentItem,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val contentId = item.id
        // This is a case-sensitive substring match, so an id such as "abc-livetv-2" also counts as
        // live.
        if (contentId.contains("-livetv")) {
            context.startActivity(
                Intent(context, PlayerActivity::class.java)
                    .putExtra("content_id", contentId)
                    .putExtra("is_live", true),
            )
        } else {
            context.startActivity(
                Intent(context, DetailsActivity::class.java)
                    .putExtra("content_id", contentId),
            )
        }
    }
}
