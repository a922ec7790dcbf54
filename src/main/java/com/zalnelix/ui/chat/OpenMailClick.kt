/*
 * Zero-argument handler that hands the mail stored at construction to onOpenMail.
 */
package com.zalnelix.ui.chat

import app.dto.resp.MailBoxItemDto

class OpenMailClick(
    private val onOpenMail: (MailBoxItemDto) -> Unit,
    private val mail: MailBoxItemDto
) : () -> Unit {
    override fun invoke() {
        onOpenMail(mail)
    }
}
