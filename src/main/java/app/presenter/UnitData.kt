/*
 * Holds a unit label and a mutable flag marking it chosen.
 */
package app.presenter

data class UnitData(val name:String,var choose:Boolean)
