/*
 * Caches the five text views of a contact-details row (name, mobile, email, nationality and
 * special service), so an adapter can set their text on bind without looking them up again.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.contactDetails

import android.view.View
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class ContactDetailsViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Each reference is null when the layout lacks that id.
     */
    val txvFullName: TextView? = itemView.findViewById(R.id.txvFullName)
    val txvMobile: TextView? = itemView.findViewById(R.id.txvMobile)
    val txvEmail: TextView? = itemView.findViewById(R.id.txvEmail)
    val txvNationality: TextView? = itemView.findViewById(R.id.txvNationality)
    val txvSpecialService: TextView? = itemView.findViewById(R.id.txvSpecialService)
}
