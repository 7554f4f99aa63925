/*
 * Adapts a mixed list of rows: a CompareHeadModel item gets view type 0 and a CompareHeadView, and
 * every other item gets type 1 and a CompareItemHolder.
 */
package app.compare.list

import android.content.Context
import app.list.BaseListAdapter
import com.torravel.foreign.measure.model.CompareHeadModel

/**
 * Measure数据多种类型适配
 */
class CompareAdapter(context : Context) : BaseListAdapter<Any, Any>(
                holderCreator = {
                    when(it) {
                        // Type 0 comes only from typeSelector below, so these two lambdas must
                        // stay in step.
                        0 -> CompareHeadView(context)
                        else -> CompareItemHolder(context)
                    }
                },
                typeSelector = { data, _ ->
                            when(data) {
                                is CompareHeadModel -> 0
                                else -> 1
                            }
                })
