/*
 * Holds the header of a comparison between two measurements and makes it Parcelable. Time, weight
 * and fat each come as a name, a value and a unit string, followed by the two measurement dates.
 * Parcel reads are positional, so writeToParcel and the Parcel constructor must keep the same
 * order: nine strings, then two Dates.
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class CompareHeadModel(val timeName: String, val timeValue:String, val timeUnit: String,
                       val weightName: String, val weightValue: String, val weightUnit: String,
                       val fatName: String, val fatValue: String, val fatUnit: String,
                       val measureDate: Date, val vsMeasureDate: Date): Parcelable{
    override fun writeToParcel(dest: Parcel?, flags: Int) {

        dest?.writeString(timeName)
        dest?.writeString(timeValue)
        dest?.writeString(timeUnit)
        dest?.writeString(weightName)
        dest?.writeString(weightValue)
        dest?.writeString(weightUnit)
        dest?.writeString(fatName)
        dest?.writeString(fatValue)
        dest?.writeString(fatUnit)
        // Dates are written as Serializable, and the Parcel constructor casts them back to Date.
        dest?.writeSerializable(measureDate)
        dest?.writeSerializable(vsMeasureDate)
    }

    override fun describeContents() = 0

    /**
     * readString can return null. Here toString turns that null into the text "null" rather than
     * failing, so every string field stays non-null.
     */
    constructor(source: Parcel) : this(source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readSerializable() as Date,
            source.readSerializable() as Date)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompareHeadModel> = object : Parcelable.Creator<CompareHeadModel> {
            override fun createFromParcel(source: Parcel): CompareHeadModel {
                return CompareHeadModel(source)
            }

            // The framework calls this when it unparcels arrays; every slot starts as null.
            override fun newArray(size: Int): Array<CompareHeadModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
