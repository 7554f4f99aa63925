package app.list

/**
 * The list a holder's row comes from.
 */
interface DataSource {
    fun getItemCount(): Int
}
