package app.core.main.util.ble.constant

/**
 * Bluetooth constants of the scales the app works with.
 */
object BleConst {
    /** Advertised names of the scales the scale SDK handles (see ScaleBleUtils). */
    @JvmField
    val DRAVANEX_BLE_NAME_LIST: List<String> =
        listOf("QN-Scale", "QN-Scale1", "QN-S3", "QS1", "OKOK", "KitchenScale", "Yolanda-CS10C")
}
