package core.common.business.model.index

import common.index.IndexConstant

/** Indicator type ids grouped by how the chart marker shows their values. */
object IndexType {
    object types {
        fun weightA() = IndexConstant.weightIndex
        fun weightB() = IndexConstant.muscleIndex
        fun weightC() = IndexConstant.boneIndex
        fun weightD() = IndexConstant.fatFreeWeightIndex
        fun calories() = 12
        fun percentA() = 4
        fun percentB() = 7
        fun percentC() = 8
    }
}
