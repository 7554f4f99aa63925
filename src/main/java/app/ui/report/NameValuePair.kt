/*
 * Holds one name and value string pair passed as request parameters.
 */
package app.ui.report

data class NameValuePair(val name: String, val value: String) {
    override fun toString(): String {
        return "RetrieveData(name=$name, value=$value)"
    }
}
