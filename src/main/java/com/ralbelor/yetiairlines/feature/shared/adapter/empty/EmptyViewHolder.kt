/*
 * Holder with no views of its own, for rows that need no binding.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.empty

import android.view.View

import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class EmptyViewHolder (itemView: View): BaseViewHolder(itemView)
