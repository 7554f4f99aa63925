/*
 * Supplies the single Samsung Health permission this screen requests: write access to the weight
 * data type.
 */
package app.measure.home

import com.samsung.android.sdk.healthdata.HealthPermissionManager

object HealthPermissionProvider : () -> Set<HealthPermissionManager.PermissionKey> {
    override fun invoke(): Set<HealthPermissionManager.PermissionKey> {
        return setOf(HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.WRITE))
    }
}
