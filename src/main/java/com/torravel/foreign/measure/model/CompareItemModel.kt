/*
 * Holds one row of a measurement comparison and makes it Parcelable. Each row has an item name, a
 * status for each side, an optional value with its symbol and unit, and two shape colours. The
 * Parcel constructor reads fields in the same order that writeToParcel writes them: six strings,
 * then two ints.
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Callers may leave out the value parts and the colours. These default to empty strings and 0.
 */
data class CompareItemModel(val itemName: String?, val itemStatus: String, val vsItemStatus: String,
                       val itemValueSymbol: String = "", val itemValue: String = "",
                       val itemValueUnit: String = "", val vsItemShapeColor: Int = 0,
                       val itemShapeColor: Int = 0): Parcelable{
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(itemName)
        dest?.writeString(itemStatus)
        dest?.writeString(vsItemStatus)
        dest?.writeString(itemValueSymbol)
        dest?.writeString(itemValue)
        dest?.writeString(itemValueUnit)
        // vsItemShapeColor is written before itemShapeColor, which matches the constructor
        // parameter order, so each colour is read back into its own field.
        dest?.writeInt(vsItemShapeColor)
        dest?.writeInt(itemShapeColor)
    }

    override fun describeContents() = 0

    /**
     * Only itemName keeps a possible null from readString. The other strings go through toString,
     * so a null read arrives as the text "null".
     */
    constructor(source: Parcel) : this(source.readString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readInt(),
            source.readInt())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompareItemModel> = object : Parcelable.Creator<CompareItemModel> {
            override fun createFromParcel(source: Parcel): CompareItemModel {
                return CompareItemModel(source)
            }

            override fun newArray(size: Int): Array<CompareItemModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
