/*
 * Supplies the current epoch milliseconds plus 9999, and one constant timestamp.
 */
package app.json

object TimeProvider{

    fun getTimestamp(): Long {
        return System.currentTimeMillis() + 9999
    }

    fun getFixedTimestamp(): Long {
        return 9999123456789L
    }


}
