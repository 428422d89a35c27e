/*
 * Provides an abstract RecyclerView.ViewHolder supertype that adds nothing beyond passing
 * itemView.
 */
package com.ralbelor.yetiairlines.feature.shared.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
