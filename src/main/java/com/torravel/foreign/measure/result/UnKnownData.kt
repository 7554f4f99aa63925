/*
 * Holds one weight reading with its id and timestamp text, and lets it pass between Android
 * components as a Parcelable. The secondary constructor reads the three fields in the same order
 * writeToParcel writes them. The mutable checked flag is neither parcelled nor part of equals or
 * hashCode.
 */
package com.torravel.foreign.measure.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UnKnownData(
        @SerializedName("id")
        val id: Int,

        @SerializedName("weight")
        val weight: Float,

        @SerializedName("timestamp")
        val timestamp: String) :Parcelable{
    /**
     * Not written to the Parcel, so every instance rebuilt through CREATOR starts with false.
     */
    var checked=false

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readFloat(),
            source.readString().toString()
    )
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeFloat(weight)
        dest.writeString(timestamp)
    }
    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnKnownData> = object : Parcelable.Creator<UnKnownData> {
            override fun createFromParcel(source: Parcel): UnKnownData = UnKnownData(source)
            override fun newArray(size: Int): Array<UnKnownData?> = arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this===other)return true
        if (other !is UnKnownData )return false
        // Float.compareTo counts NaN as equal to NaN and 0.0 as different from -0.0, and hashCode
        // uses toBits so that equal objects still hash alike.
        if (id!=other.id || weight.compareTo(other.weight)!=0 || timestamp!=other.timestamp)return false
        return true
    }

    override fun hashCode(): Int {
        var result=id
        result=result*31+weight.toBits()
        result=result*31+timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "UnKnownData(id=$id, weight=$weight, timestamp=$timestamp)"
    }


}
