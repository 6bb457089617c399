/*
 * Resolves a role's theme attribute to a color int, loading the color when it references a
 * resource and otherwise using the inline data; unresolved attributes give 0.
 */
package com.kyant.aura.views

import android.util.TypedValue
import android.view.View
import com.kyant.aura.views.dynamic.MaterialColorRoles

object MaterialColors {
    @JvmStatic
    fun getMaterialColor(view: View, roles: MaterialColorRoles): Int {
        view.context.apply {
            val value = TypedValue()
            return if (theme.resolveAttribute(roles.resId, value, true)) {
                if (value.resourceId != 0) getColor(value.resourceId)
                else value.data
            } else 0
        }
    }
}
